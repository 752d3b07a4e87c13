// Stand-in for the OBilling SDK that goes with China Mobile's billing: it reaches no service.
package com.lylib;

import android.content.Context;

public class OBilling {
	public static void init(Context context) {
	}

	public static void startBilling(Context context) {
	}
}
