// Stand-in for cocos2d-x's Cocos2dxBitmap, the engine's text-to-bitmap helper: it keeps the context
// that the host hands it, as the engine does.
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxBitmap {
	private static Context context;

	public static void setContext(Context context) {
		Cocos2dxBitmap.context = context;
	}
}
