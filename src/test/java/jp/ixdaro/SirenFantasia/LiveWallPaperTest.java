/*
 * Runs the wallpaper's engine under Robolectric in the platform's order of calls and checks each
 * frame through the text that the shadow canvas records of its draw calls. frame() builds a fresh
 * service and engine into the shared statics e and s. It must therefore run before size(), last()
 * or any engine event, both in these tests and in StartTest.
 */
package jp.ixdaro.SirenFantasia;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import jp.ixdaro.SirenFantasia.LiveWallpaper.LiveWallPaper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The live wallpaper's engine in its host: surface, launcher offsets and touches. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallPaperTest {
	static WallpaperService.Engine e;
	static SurfaceHolder s;
	/**
	 * These are the expected frames for 1280 x 720 and for 720 x 1280. The background keeps its
	 * 3:2 shape at the surface height, so 720 gives 1080 and 1280 gives 1920. The icon side is 32%
	 * of the short side: 230.4, cut to 230. Its corner is 5% of the width and 6% of the height,
	 * cut down: 64 and 43.2 give (64,43); 36 and 76.8 give (36,76).
	 */
	static final String L = "bg scaled to 1080 x 720\nicon scaled to 230 x 230 at (64,43)", P = "bg scaled to 1920 x 1280\nicon scaled to 230 x 230 at (36,76)";

	/** Starts the wallpaper and its engine on a w x h surface; returns what its frame drew. */
	public static String frame(int w, int h) {
		e = Robolectric.setupService(LiveWallPaper.class).onCreateEngine();
		// The engine's holder hands out a canvas only while this flag is set. Without it,
		// lockCanvas gives null and nothing can be drawn or read back.
		ReflectionHelpers.setField(e, "mDrawingAllowed", true);
		s = e.getSurfaceHolder();
		e.onCreate(s);
		e.onSurfaceCreated(s);
		return size(w, h);
	}

	static String size(int w, int h) {
		e.onSurfaceChanged(s, 1, w, h);
		return last();
	}

	static String last() {
		Canvas c = s.lockCanvas();
		s.unlockCanvasAndPost(c);
		String d = shadowOf(c).getDescription();
		// A canvas description gathers every frame drawn on it. Cutting after the last -16777216
		// (nine characters) keeps only the latest frame. The regex then strips each bitmap name up
		// to livewall and the filter note, leaving bg or icon and the geometry.
		return d.substring(d.lastIndexOf("-16777216") + 9).replaceAll("Bitmap for .*?livewall| with filter true", "").trim();
	}

	@Test // background fits the height, icon 32% of the short side at 5%/6%; both follow a turn
	public void scalesToSurface() {
		assertEquals(L, frame(1280, 720));
		assertEquals(P, frame(720, 1280));
		assertEquals(L, size(1280, 720));
		assertEquals(P, size(720, 1280));
	}

	@Test // the launcher's x offset pans the background across its overflow
	public void pansWithOffset() {
		frame(720, 1280);
		e.onOffsetsChanged(0.5f, 0, 0.5f, 0, -600, 0);
		// -600 is half of the 1200 pixels by which a 1920-wide background overflows a 720-wide
		// surface.
		assertTrue(last(), last().startsWith("bg scaled to 1920 x 1280 at (-600,0)\n"));
	}

	@Test // the engine takes touches, and only a press down on the icon opens the app
	public void touchOnIconOpensApp() {
		frame(720, 1280);
		// Zero means FLAG_NOT_TOUCHABLE is clear, so the engine's window receives touches.
		assertEquals(0, (int) ReflectionHelpers.getField(e, "mWindowFlags") & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		e.onTouchEvent(obtain(0, 0, ACTION_UP, 100, 100, 0));
		// On this surface the icon spans x 36–266 and y 76–306. The up at (100,100) is ignored for
		// its action, and the down at (300,100) falls right of the icon.
		e.onTouchEvent(obtain(0, 0, ACTION_DOWN, 300, 100, 0));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		e.onTouchEvent(obtain(0, 0, ACTION_DOWN, 100, 100, 0));
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("jp.ixdaro.SirenFantasia/.SirenFantasia", i.getComponent().flattenToShortString());
		// A service starts the activity outside any task, which Android allows only with
		// FLAG_ACTIVITY_NEW_TASK; no other flag may be set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags());
	}
}
