/*
 * A GLSurfaceView that runs the native game. init asks for an OpenGL ES 2 context, picks a colour
 * format and installs a renderer that starts the game when the surface gets its size and steps it
 * once per frame. m_SaveFileString must be set before that size arrives, since onSurfaceChanged
 * reads it then.
 */
package com.selrenia.CarDh;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

/**
 * The native game's OpenGL ES 2 view.
 */
public class GL2JNIViewer extends GLSurfaceView {
	// The saved progress, handed to the game when its surface comes.
	public String m_SaveFileString;

	public GL2JNIViewer(Context context) {
		super(context);
	}

	public void init(AssetManager assetManager, boolean translucent, int depth, int stencil) {
		setEGLContextClientVersion(2);
		if (translucent) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			// Translucent views get 8 bits per channel with alpha; others use 5-6-5 colour with no
			// alpha.
			setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
		} else
			setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
		setRenderer(new Renderer(assetManager));
	}

	public void ProcessEvent(int x, int y, int type) {
		GL2JNILib.ProcessEvent(x, y, type);
	}

	private class Renderer implements GLSurfaceView.Renderer {
		private final AssetManager m_assetManager;

		Renderer(AssetManager assetManager) {
			m_assetManager = assetManager;
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// Runs on every size change, so the game may be started more than once, each time with
			// the current m_SaveFileString.
			GL2JNILib.init(m_assetManager, width, height, m_SaveFileString);
		}

		public void onDrawFrame(GL10 gl) {
			GL2JNILib.step();
		}
	}
}
