/*
 * Hit test with half-open bounds: with pos (10, 20) and width 5, x from 10 to 14 hits and 15 does
 * not.
 */
package jp.ixdaro.SirenFantasia.LiveWallpaper;

import android.graphics.Point;

/**
 * A sprite's top-left position and size, for the touch's hit test.
 */
public class Rect {
	public Point pos = new Point();
	public int width;
	public int height;

	public boolean containsPoint(int x, int y) {
		return x >= pos.x && x < pos.x + width && y >= pos.y && y < pos.y + height;
	}
}
