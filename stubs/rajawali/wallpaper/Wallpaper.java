/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: a wallpaper service whose engine
 * hands its surface, visibility, offset and touch events to a renderer.
 */
package rajawali.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import rajawali.renderer.RajawaliRenderer;

public abstract class Wallpaper extends WallpaperService {
	public class WallpaperEngine extends Engine {
		protected final SharedPreferences mPreferences;
		protected final Context mContext;
		protected final RajawaliRenderer mRenderer;
		protected final boolean mIsTransparent;

		public WallpaperEngine(SharedPreferences preferences, Context context, RajawaliRenderer renderer,
				boolean isTransparent) {
			mPreferences = preferences;
			mContext = context;
			mRenderer = renderer;
			mIsTransparent = isTransparent;
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			// The renderer gets null for the GL and config here and hears of every event on the
			// main thread, whereas Rajawali's engine calls its renderer on a GL thread with a live
			// context.
			mRenderer.onSurfaceCreated(null, null);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mRenderer.onSurfaceChanged(null, width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			mRenderer.onSurfaceDestroyed();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			mRenderer.onVisibilityChanged(visible);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			mRenderer.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			mRenderer.onTouchEvent(event);
		}
	}
}
