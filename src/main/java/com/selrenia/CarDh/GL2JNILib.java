package com.selrenia.CarDh;

import android.content.res.AssetManager;

/**
 * JNI bridge to the native game library.
 */
public class GL2JNILib {
	static {
		System.loadLibrary("gl2jni");
	}

	// Starts the game on a surface of the given size with the saved progress; step runs one frame.
	public static native void init(AssetManager assetManager, int width, int height, String saveString);
	public static native void step();
	// Touch codes: 1 down, 2 up, 3 move, 4 cancel.
	public static native void ProcessEvent(int x, int y, int type);
	public static native void SetExchangeCode(String code);

	public static native void SetMoreGameBtnVisible(int visible);
	public static native void SetAboutBtnVisible(int visible);
	public static native void SetQuDaoIndex(int index);
	public static native void SetIsQuDaoAPK(int isQuDaoAPK);
	public static native void SetThreadPause();
	// The command that the game raises for the host; 0 when none is pending.
	public static native int GetCommandType();
	public static native void SetCommandType(int type);
	// Hands a command or a payment result back to the game.
	public static native void SetCommandTypeIn(int type);
	public static native void SetAccel(float x, float y, float z);
	public static native String GetSaveString();
}
