package com.selrenia.CarDh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;

	@Before
	public void resetGame() {
		ShadowGL2JNILib.reset();
	}

	@After
	public void finish() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	private MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	@Test
	public void startShowsViewerWithSavedProgressAndSetsFlags() {
		RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit()
				.putString("info", "level=3").commit();
		MainActivity activity = start();
		GL2JNIViewer viewer = activity.m_Viewer;
		assertEquals(activity.findViewById(android.R.id.content), viewer.getParent());
		assertEquals("level=3", viewer.m_SaveFileString);
		assertArrayEquals(new int[] {0, 0, 1, 1}, new int[] {ShadowGL2JNILib.moreGameBtnVisible,
				ShadowGL2JNILib.aboutBtnVisible, ShadowGL2JNILib.quDaoIndex, ShadowGL2JNILib.isQuDaoAPK});
	}
}
