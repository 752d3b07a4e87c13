// Stand-in for the native game (the C++ library behind GL2JNILib), which is not rebuilt here: a
// Robolectric shadow that skips the library load, keeps the pending command and the save string,
// and keeps what the host hands the game for tests to read. No gameplay.
package com.selrenia.CarDh;

import android.content.res.AssetManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {
	public static volatile int command;
	public static volatile String saveString;
	public static AssetManager assetManager;
	public static int width, height, steps, pauses;
	public static int moreGameBtnVisible, aboutBtnVisible, quDaoIndex, isQuDaoAPK;
	public static float[] accel;
	public static String exchangeCode;
	/** Commands and payment results handed back to the game. */
	public static final List<Integer> commandsIn = new CopyOnWriteArrayList<>();
	/** Touches as {x, y, type}. */
	public static final List<int[]> touches = new CopyOnWriteArrayList<>();

	static {
		reset();
	}

	public static void reset() {
		command = 0;
		saveString = "";
		assetManager = null;
		width = height = steps = pauses = 0;
		moreGameBtnVisible = aboutBtnVisible = quDaoIndex = isQuDaoAPK = -1;
		accel = null;
		exchangeCode = null;
		commandsIn.clear();
		touches.clear();
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void init(AssetManager assets, int w, int h, String save) {
		assetManager = assets;
		width = w;
		height = h;
		saveString = save;
	}

	@Implementation
	protected static void step() {
		steps++;
	}

	@Implementation
	protected static void ProcessEvent(int x, int y, int type) {
		touches.add(new int[] {x, y, type});
	}

	@Implementation
	protected static void SetExchangeCode(String code) {
		exchangeCode = code;
	}

	@Implementation
	protected static void SetMoreGameBtnVisible(int visible) {
		moreGameBtnVisible = visible;
	}

	@Implementation
	protected static void SetAboutBtnVisible(int visible) {
		aboutBtnVisible = visible;
	}

	@Implementation
	protected static void SetQuDaoIndex(int index) {
		quDaoIndex = index;
	}

	@Implementation
	protected static void SetIsQuDaoAPK(int value) {
		isQuDaoAPK = value;
	}

	@Implementation
	protected static void SetThreadPause() {
		pauses++;
	}

	@Implementation
	protected static int GetCommandType() {
		return command;
	}

	@Implementation
	protected static void SetCommandType(int type) {
		command = type;
	}

	@Implementation
	protected static void SetCommandTypeIn(int type) {
		commandsIn.add(type);
	}

	@Implementation
	protected static void SetAccel(float x, float y, float z) {
		accel = new float[] {x, y, z};
	}

	@Implementation
	protected static String GetSaveString() {
		return saveString;
	}
}
