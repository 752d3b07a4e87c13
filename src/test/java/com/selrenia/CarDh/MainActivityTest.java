/*
 * Robolectric tests that drive MainActivity and ExchangerActivity while ShadowGL2JNILib records,
 * in static fields, every call the host makes into the game, and billing SDK classes answer each
 * purchase at once. Each test starts the activity through start, which sets the SIM's subscriber
 * id before setup. The After method tears the activity down and sets every billing SDK back to
 * answering unpaid, and Before clears the shadow. A command from the game is simulated by writing
 * ShadowGL2JNILib.command and waiting for the activity's poller to clear it and post work, which
 * raise then runs by idling the main looper.
 */
package com.selrenia.CarDh;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.selrenia.CarDh.ttyyb.R;
import com.unicom.dcLoader.Utils;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	/**
	 * Read from the application's preferences, so a test sees what MainActivity writes under file
	 * "info" and key "info".
	 */
	private final SharedPreferences info = RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);

	@Before
	public void resetGame() {
		// The shadow's fields are static and outlive each test, so without this a pending command
		// or recorded touches would leak into the next test.
		ShadowGL2JNILib.reset();
	}

	@After
	public void end() {
		// Null when no activity was started, or when start has just ended the previous one.
		if (controller != null)
			controller.pause().stop().destroy();
		controller = null;
		// The paid answer is static in each billing class, so one test setting it would make later
		// purchases succeed.
		GameInterface.answerPaid(false);
		Utils.answerPaid(false);
		EgamePay.answerPaid(false);
	}

	/** Starts MainActivity as the launcher does, with this SIM (null: none). */
	private MainActivity start(String imsi) {
		// Ends any earlier activity, so a test may call start several times, as the purchase test
		// does for three SIMs.
		end();
		controller = Robolectric.buildActivity(MainActivity.class);
		// Set after buildActivity but before setup, so the id is in place before the lifecycle
		// runs.
		shadowOf(controller.get().getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
		return controller.setup().get();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 5 ms for up to 10 s, then asserts, so a condition that never holds fails the
		// test instead of hanging it.
		for (long end = System.nanoTime() + 10_000_000_000L; !condition.getAsBoolean() && System.nanoTime() < end;)
			Thread.sleep(5);
		assertTrue(condition.getAsBoolean());
	}

	/** The game raises a command; the poller takes it and the main thread handles it. */
	private static void raise(int command) throws InterruptedException {
		ShadowGL2JNILib.command = command;
		// A cleared command together with a non-idle main looper shows that the poller read it and
		// posted its handling; idle then runs that handling here.
		await(() -> ShadowGL2JNILib.command == 0 && !shadowOf(Looper.getMainLooper()).isIdle());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ShadowSensorManager sensors() {
		return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
	}

	@Test
	public void startShowsViewerWithSavedProgressAndSetsFlags() {
		info.edit().putString("info", "level=3").commit();
		MainActivity activity = start(null);
		assertEquals(activity.findViewById(android.R.id.content), activity.m_Viewer.getParent());
		assertEquals("level=3", activity.m_Viewer.m_SaveFileString);
		// reset sets all four to -1, so 0, 0, 1, 1 proves the activity made each call.
		assertArrayEquals(new int[] {0, 0, 1, 1}, new int[] {ShadowGL2JNILib.moreGameBtnVisible,
				ShadowGL2JNILib.aboutBtnVisible, ShadowGL2JNILib.quDaoIndex, ShadowGL2JNILib.isQuDaoAPK});
	}

	@Test
	public void rendererStartsGameWithAssetsSizeAndProgressAndStepsEachFrame() {
		info.edit().putString("info", "level=5").commit();
		MainActivity activity = start(null);
		// Taken from GLSurfaceView's private mRenderer field, so the callbacks run directly on the
		// test thread with no GL thread.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(activity.m_Viewer, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 480, 800);
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		assertSame(activity.getAssets(), ShadowGL2JNILib.assetManager);
		// Two onDrawFrame calls give steps == 2, one step each.
		assertArrayEquals(new int[] {480, 800, 2}, new int[] {ShadowGL2JNILib.width, ShadowGL2JNILib.height, ShadowGL2JNILib.steps});
		assertEquals("level=5", ShadowGL2JNILib.saveString);
	}

	/**
	 * xy holds one x, y pair per pointer, with pointer ids 0, 1 and so on; four values make a
	 * two-pointer event.
	 */
	private static MotionEvent touch(int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachTheGameForOneOrTwoPointers() {
		MainActivity activity = start(null);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL})
			assertTrue(activity.onTouchEvent(touch(action, 10, 20)));
		for (int action : new int[] {MotionEvent.ACTION_POINTER_2_DOWN, MotionEvent.ACTION_POINTER_2_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL})
			assertTrue(activity.onTouchEvent(touch(action, 10, 20, 30, 40)));
		assertTrue(activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 20, 30, 40, 50, 60)));
		// Traced: one-pointer DOWN, UP, MOVE and CANCEL send types 1 to 4 at (10, 20). With two
		// pointers, second-pointer down and up send 1 and 2 at (30, 40), first-pointer up sends 2
		// at (10, 20), MOVE sends 3 at (30, 40) and CANCEL sends 4 at (10, 20). The three-pointer
		// move is accepted but adds nothing.
		assertEquals("[[10, 20, 1], [10, 20, 2], [10, 20, 3], [10, 20, 4], [30, 40, 1], [30, 40, 2], [10, 20, 2], [30, 40, 3], [10, 20, 4]]",
				Arrays.deepToString(ShadowGL2JNILib.touches.toArray()));
	}

	@Test
	public void tiltReachesTheGameNormalisedAndSmoothed() {
		// Only created, never resumed, and with no accelerometer added, the activity must not be
		// listening.
		ActivityController<MainActivity> bare = Robolectric.buildActivity(MainActivity.class).create();
		assertFalse(sensors().hasListener(bare.get()));
		bare.destroy();

		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors().addSensor(accelerometer);
		start(null);
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {1, 2}).build());
		// A reading with two values sends nothing to the game.
		assertNull(ShadowGL2JNILib.accel);
		// Each reading moves the filtered vector part of the way to the unit vector (0, 0.6, 0.8):
		// by 100 times the squared distance, held to 0.02 to 0.2.
		float done = 0;
		for (int i = 0; i < 200; i++) {
			sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] {0, 3, 4}).build());
			// Worked numbers: from done = 0 the step is min(0.2, 100) = 0.2, so done = 0.2 and the
			// game gets (0, 0.12, 0.16). Next, 100 × 0.64 is again capped at 0.2, so done = 0.36.
			// Once (1 - done)² falls below 0.0002, each step closes 0.02 of the gap.
			done += Math.max(0.02f, Math.min(0.2f, 100 * (1 - done) * (1 - done))) * (1 - done);
			assertArrayEquals(new float[] {0, 0.6f * done, 0.8f * done}, ShadowGL2JNILib.accel, 1e-5f);
		}
	}

	@Test
	public void polledCommandIsClearedAndHandledOnceOnTheMainThreadAndOthersGoBack() throws InterruptedException {
		start(null);
		ShadowGL2JNILib.command = 9999;
		await(() -> ShadowGL2JNILib.command == 0 && !shadowOf(Looper.getMainLooper()).isIdle());
		// Nothing has reached the game yet, so the handling waits for the main looper rather than
		// running on the poller thread.
		assertTrue(ShadowGL2JNILib.commandsIn.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		// The pause gives the poller time to take the command again if it were still set, so a
		// single entry proves it was handled once.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList(9999), ShadowGL2JNILib.commandsIn);
	}

	@Test
	public void simPrefixesPickTheCarrier() {
		MainActivity activity = start(null);
		assertEquals(0, MainActivity.judgeIMSI());
		// The index in this array is the expected judgeIMSI result. Slot 0 is unused, and with no
		// subscriber id the result is 0.
		String[] prefixesByType = {"", "46000 46002 46007 46020 31026", "46001 46006", "46003 46005 46011 20404"};
		for (int type = 1; type < prefixesByType.length; type++)
			for (String prefix : prefixesByType[type].split(" ")) {
				// Ten digits after each five-digit prefix make a 15-digit id.
				shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId(prefix + "1234567890");
				assertEquals(prefix, type, MainActivity.judgeIMSI());
			}
	}

	@Test
	public void purchaseGoesToTheSimsCarrierAndReportsTheResult() throws InterruptedException {
		start("460001234567890");
		// For each SIM the first purchase of 131 answers unpaid and reports -131; after
		// answerPaid(true) the second reports 131.
		raise(131);
		assertEquals("014", GameInterface.lastBillingIndex);
		GameInterface.answerPaid(true);
		raise(131);
		// start calls end, which sets every SDK back to unpaid, so each new SIM's first purchase
		// fails again.
		start("460011234567890");
		raise(131);
		assertEquals("015", Utils.lastPayCode);
		Utils.answerPaid(true);
		raise(131);
		start("460031234567890");
		raise(131);
		assertEquals("TOOL21", EgamePay.lastParams.get("toolsAlias"));
		EgamePay.answerPaid(true);
		raise(131);
		assertEquals(asList(-131, 131, -131, 131, -131, 131), ShadowGL2JNILib.commandsIn);
	}

	@Test
	public void cancelledPaymentsReportMinusTheCodeAndUnknownUnicomResultsNothing() throws InterruptedException {
		MainActivity activity = start(null);
		raise(104);
		// Drops whatever handling 104 reported, so only the direct listener calls below are
		// counted.
		ShadowGL2JNILib.commandsIn.clear();
		ReflectionHelpers.<GameInterface.IPayCallback>getStaticField(MainActivity.class, "ipayCallBack").onResult(3, "001", null);
		ReflectionHelpers.<EgamePayListener>getField(activity, "egamePayListener").payCancel(null);
		Utils.UnipayPayResultListener unicom = ReflectionHelpers.getStaticField(MainActivity.class, "offLineListener");
		// Four cancel-like answers give three entries, so one of the two offLineListener result
		// codes reaches the game as nothing. The reported code is minus the last raised command,
		// 104, not taken from the item string "001".
		unicom.PayResult("001", 3, 0, "");
		unicom.PayResult("001", 4, 0, "");
		assertEquals(asList(-104, -104, -104), ShadowGL2JNILib.commandsIn);
	}

	@Test
	public void exitDialogSavesAndEndsTheProcessOrOnlyCloses() throws InterruptedException {
		MainActivity activity = start(null);
		ShadowGL2JNILib.saveString = "level=9";
		// The back key opens the exit dialog, and its negative button must close it without saving
		// or killing the process.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(info.contains("info") || ShadowProcess.wasKilled(android.os.Process.myPid()));

		// Command 1 from the game also opens an exit dialog. Its positive button saves
		// GetSaveString's value under "info" and kills the process.
		raise(1);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("level=9", info.getString("info", null));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void exchangeScreenSendsTheTypedCodeOrAsksForOne() throws InterruptedException {
		MainActivity activity = start(null);
		// Command 70000 starts ExchangerActivity, which is then built from the captured intent.
		raise(70000);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExchangerActivity.class.getName(), intent.getComponent().getClassName());
		ExchangerActivity exchanger = Robolectric.buildActivity(ExchangerActivity.class, intent).setup().get();
		exchanger.findViewById(R.id.buttonOK).performClick();
		assertEquals(exchanger.getString(R.string.hello_world), ShadowToast.getTextOfLatestToast());
		// An empty field must neither send a code nor finish the screen.
		assertFalse(ShadowGL2JNILib.exchangeCode != null || exchanger.isFinishing());
		((EditText) exchanger.findViewById(R.id.editTextMid)).setText("A1B2");
		exchanger.findViewById(R.id.buttonOK).performClick();
		assertEquals("A1B2", ShadowGL2JNILib.exchangeCode);
		assertTrue(exchanger.isFinishing());

		exchanger = Robolectric.buildActivity(ExchangerActivity.class, intent).setup().get();
		exchanger.findViewById(R.id.buttonCancel).performClick();
		assertTrue(exchanger.isFinishing());
	}

	@Test
	public void pauseStopsTiltAndPollingAndSavesAndResumeRestoresThem() throws InterruptedException {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors().addSensor(accelerometer);
		MainActivity activity = start(null);
		// With no saved preference the viewer gets an empty string, not null.
		assertEquals("", activity.m_Viewer.m_SaveFileString);
		ShadowGL2JNILib.saveString = "level=2";
		controller.pause();
		// Each pause calls SetThreadPause once.
		assertEquals(1, ShadowGL2JNILib.pauses);
		assertFalse(sensors().hasListener(activity));
		assertEquals("level=2", info.getString("info", null));
		ShadowGL2JNILib.command = 9999;
		// While paused the poller does not run, so 9999 is still pending after 300 ms.
		Thread.sleep(300);
		assertEquals(9999, ShadowGL2JNILib.command);

		controller.resume();
		// Resume registers the accelerometer again and restarts polling, which then clears the
		// pending 9999.
		assertTrue(sensors().hasListener(activity, accelerometer));
		await(() -> ShadowGL2JNILib.command == 0);
		ShadowGL2JNILib.saveString = "level=3";
		controller.pause();
		// Each pause saves the game's current string, overwriting the earlier level=2.
		assertEquals("level=3", info.getString("info", null));
		controller.resume();
	}
}
