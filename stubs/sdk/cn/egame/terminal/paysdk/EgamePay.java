// Stand-in for China Telecom's Egame pay SDK: no billing service is reached. Every purchase answers
// unpaid (payFailed) at once; only a test's own call to answerPaid makes it answer paid.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class EgamePay {
	private static boolean paid;
	/** The parameters of the last purchase asked for. */
	public static Map<String, String> lastParams;

	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static void init(Context context) {
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		lastParams = params;
		if (paid)
			listener.paySuccess(params);
		else
			listener.payFailed(params, -1);
	}
}
