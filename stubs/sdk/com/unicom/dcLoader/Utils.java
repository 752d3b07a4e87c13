// Stand-in for China Unicom's offline pay SDK: no billing service is reached. Every purchase answers
// unpaid (result 2, failure) at once; only a test's own call to answerPaid makes it answer paid.
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
	public interface UnipayPayResultListener {
		void PayResult(String payCode, int resultCode, int flag2, String error);
	}

	private static final Utils instance = new Utils();
	private static boolean paid;
	/** The item of the last purchase asked for. */
	public static String lastPayCode;

	public static Utils getInstances() {
		return instance;
	}

	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		lastPayCode = payCode;
		if (paid)
			listener.PayResult(payCode, 1, 0, "");
		else
			listener.PayResult(payCode, 2, 0, "unpaid");
	}
}
