package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * Stand-in for the cocos2d-x engine's activity: it only puts the engine's GL view on the screen.
 * The engine and its renderer are not rebuilt.
 */
public class Cocos2dxActivity extends Activity {
	protected GLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No renderer is set, so the view draws nothing.
		mGLSurfaceView = new GLSurfaceView(this);
		mGLSurfaceView.setFocusableInTouchMode(true);
		setContentView(mGLSurfaceView);
	}
}
