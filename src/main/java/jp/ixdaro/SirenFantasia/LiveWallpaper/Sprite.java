/*
 * Holds a bitmap and a rectangle giving its position and size, so the wallpaper can draw the
 * bitmap at that spot and hit-test touches against it. The position is set through setPosition and
 * read by draw.
 */
package jp.ixdaro.SirenFantasia.LiveWallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class Sprite
{
	protected Bitmap resData;
	
	private float ang;
	
	public Rect rect;
	
	private Matrix matrix;
	
    boolean flag;
	
	Sprite (Bitmap bitmap)
	{
		resData = null;
		ang = 0.0f;
		rect = new Rect ();
		
		matrix = null;
		
		flag = false;

		resData = bitmap;
		
		// The rectangle takes its size from the bitmap, so touch tests match the drawn area.
		rect.width = resData.getWidth();
		rect.height = resData.getHeight();
		
		return;
	}
	
	
/////////////////////////////////////////////////
//  プロパティ系
/////////////////////////////////////////////////
	
	Rect getRect ()
	{
		return (rect);
	}
	
	
////////////////////////////////////////////////////////////////////////////
//  処理系
////////////////////////////////////////////////////////////////////////////
	
	public void setPosition (int x, int y)
	{
		rect.pos.x = x;
		rect.pos.y = y;
		return;
	}
	
	public void draw (Canvas c)
	{
		if ( matrix == null )
		{
		  // Draws the bitmap unscaled with its top-left corner at the rectangle's position.
		  c.drawBitmap (resData, rect.pos.x, rect.pos.y, new Paint ());
		}
		else
		{
			Bitmap bm = Bitmap.createBitmap (resData, 0, 0, resData.getWidth(), resData.getHeight(), matrix, true);
			
			c.drawBitmap (bm, rect.pos.x, rect.pos.y, new Paint ());
			matrix = null;
		}
	}
}
