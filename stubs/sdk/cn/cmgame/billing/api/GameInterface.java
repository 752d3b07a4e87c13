// Stand-in for China Mobile's billing SDK: no billing service is reached. Every purchase answers
// unpaid (result 2, failure) at once; only a test's own call to answerPaid makes it answer paid.
package cn.cmgame.billing.api;

import android.content.Context;

public class GameInterface {
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	private static boolean paid;
	/** The item of the last purchase asked for. */
	public static String lastBillingIndex;

	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static void initializeApp(Context context) {
	}

	public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		lastBillingIndex = billingIndex;
		callback.onResult(paid ? 1 : 2, billingIndex, null);
	}
}
