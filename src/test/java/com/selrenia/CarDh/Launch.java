package com.selrenia.CarDh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a tap on the launcher would, under Robolectric with the native game's
 * stand-in: create, start and resume, about a second of the main looper while the poller runs,
 * then pause and destroy. Run by the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		System.out.println("MainActivity shows: " + activity.m_Viewer.getClass().getSimpleName() + " as its content, full screen: "
				+ ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0)
				+ ", shown: " + (activity.m_Viewer.getParent() == activity.findViewById(android.R.id.content)));
		System.out.println("Progress on the viewer: \"" + activity.m_Viewer.m_SaveFileString + "\"");
		long end = System.nanoTime() + 1_000_000_000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		controller.pause().stop().destroy();
		System.out.println("Progress saved in preferences \"info\": \""
				+ activity.getSharedPreferences("info", MainActivity.MODE_PRIVATE).getString("info", "") + "\"");
	}
}
