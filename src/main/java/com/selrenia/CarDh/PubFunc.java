package com.selrenia.CarDh;

import android.app.Activity;

/**
 * Shared state for the SIM lookup and the billing calls.
 */
public class PubFunc {
	// Set in MainActivity.onCreate.
	public static Activity s_pActivity;
}
