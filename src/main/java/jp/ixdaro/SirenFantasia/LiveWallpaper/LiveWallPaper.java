/*
 * Runs a live wallpaper that draws a background image scaled to the screen height, pans it with
 * the launcher's page offset, and overlays an icon that opens the app's main activity when
 * pressed. The engine decodes the source image once and builds one scaled copy for each
 * orientation as the surface reports its size. The source image is released once both copies
 * exist. Every callback that changes what is shown ends in drawFrame, which paints black first and
 * then whatever pieces are ready.
 */
package jp.ixdaro.SirenFantasia.LiveWallpaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import jp.ixdaro.SirenFantasia.R;

public class LiveWallPaper extends WallpaperService
{
	@Override
	public void onCreate ()
	{
		super.onCreate ();
		
		return;
	}
	
	@Override
	public void onDestroy ()
	{
		super.onDestroy ();
		return;
	}
	
	@Override
	public WallpaperService.Engine onCreateEngine ()
	{
		return new LiveEngin ();
	}
	
	
	class LiveEngin extends WallpaperService.Engine
	{

	    int x;
		int mWidth;
		boolean isLoad = false;
		/**
		 * Cached backgrounds by orientation: index 0 is portrait and index 1 is landscape, each
		 * built the first time that orientation's surface appears.
		 */
		Bitmap backGround[] = new Bitmap[2];

		/**
		 * Stays -1 until the first onSurfaceChanged; draw skips the background while it is -1.
		 */
		int direc = -1;

		Sprite icon;
		
		Bitmap base;
		int bw;
		int bh;
		
		LiveEngin ()
		{
			x = 0;
			mWidth = 0;
			icon = null;
			
			base = BitmapFactory.decodeResource (getResources(), R.drawable.livewallbg);
			bw = base.getWidth ();
			bh = base.getHeight ();
			
			return;
		}
		
		@Override
		public void onDestroy ()
		{
			super.onDestroy ();
			return;
		}
		
		@Override
		public void onVisibilityChanged (boolean visible)
		{
			if ( visible )
			{
				drawFrame ();
			}
		}
		
		@Override
		public void onCreate (SurfaceHolder surfaceHolder)
		{
			super.onCreate (surfaceHolder);
			// Without this the engine gets no touches, so the icon could not open the app.
			setTouchEventsEnabled (true);
		}
		
		@Override
		public void onSurfaceCreated (SurfaceHolder holder)
		{
			super.onSurfaceCreated (holder);
			drawFrame ();
		}
		
		@Override
		public void onSurfaceChanged (SurfaceHolder holder, int format, int width, int height)
		{
			super.onSurfaceChanged (holder, format, width, height);
			mWidth = width;
			
			if ( width < height )
			{
				direc = 0;
			}
			else
			{
				direc = 1;
			}

			if ( backGround [direc] == null )
			{
				// Both sides are scaled by height/bh, so the copy is exactly as tall as the
				// surface; for example, a 1000x800 source on a 1600-high surface becomes
				// 2000x1600.
				backGround [direc] = Bitmap.createScaledBitmap (base, (int) (bw * ((float) height / bh)), (int) (bh * ((float) height / bh)), true);
			}
			
			// The source is needed only to build the two copies, so it is freed once both exist; a
			// later orientation change reuses the cached copy instead.
			if ( backGround [0] != null && backGround [1] != null && base != null )
			{
				base.recycle ();
				base = null;
			}
			
			// The icon is sized only on the first surface change, so later rotations move it but
			// keep its original size.
			if ( icon == null )
			{
				if ( width < height )
				{
					Bitmap temp = BitmapFactory.decodeResource (getResources (), R.drawable.livewallicon);
					// The icon is scaled to 32% of the shorter screen side; for example, a
					// 200-pixel-wide icon on a 720-wide portrait screen gets scl = 1.152, which
					// gives a width of 230.
					float scl = (width * 0.32f) / temp.getWidth ();
					icon = new Sprite (Bitmap.createScaledBitmap (temp, (int) (temp.getWidth() * scl), (int) (temp.getHeight () * scl), true));
				}
				else
				{
					Bitmap temp = BitmapFactory.decodeResource (getResources (), R.drawable.livewallicon);
					float scl = (height * 0.32f) / temp.getWidth ();
					icon = new Sprite (Bitmap.createScaledBitmap (temp, (int) (temp.getWidth() * scl), (int) (temp.getHeight () * scl), true));
				}
			}
			
			icon.setPosition ((int) (width * 0.05f), (int) (height * 0.06f));

			// Puts the left edge of the background back at the screen edge until the next offset
			// update arrives.
			x = 0;
			
			drawFrame ();
		}
		
		@Override
		public void onOffsetsChanged (float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels)
		{
			if ( backGround [direc] != null )
			{
				// Pans across the part of the background that is wider than the screen; for
				// example, a 2000-wide image on a 900-wide screen at xOffset 0.5 gives x = -550.
				x = -(int) ((backGround [direc].getWidth () - mWidth) * xOffset);
			}
			drawFrame ();
		}
		
		@Override
		public void onTouchEvent (MotionEvent event)
		{
			super.onTouchEvent (event);
			Intent intent;
			
			if ( event.getAction() == MotionEvent.ACTION_DOWN )
			{
				if ( icon != null )
				{
					if ( icon.getRect ().containsPoint ((int) event.getX (), (int) event.getY ()) )
					{
						intent = new Intent ();
						intent.setClassName ("jp.ixdaro.SirenFantasia", "jp.ixdaro.SirenFantasia.SirenFantasia");
						// The activity is started from the service's context, which has no task of
						// its own, so Android requires the new-task flag.
						intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
						LiveWallPaper.this.startActivity (intent);
					}
				}
			}
		}
		
		void draw (Canvas c)
		{
			if ( direc != -1 && backGround [direc] != null ) c.drawBitmap (backGround [direc], x, 0, new Paint());
			
			if ( icon != null )
			{
				icon.draw (c);
			}
		}
		
		public void drawFrame ()
		{
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try
			{
				c = holder.lockCanvas();
				c.save();
				c.drawColor (Color.BLACK);
				c.restore();
				
				draw (c);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// The canvas is posted whenever it was locked, even if drawing threw, so the
				// surface is not left locked.
				if ( c != null ) holder.unlockCanvasAndPost (c);
			}
		}
	}
}
