/*
 * Stand-in for the Rajawali 3D engine, which no registry serves. No GL runs here: the surface
 * calls set the viewport and build the scene once, and while the surface is set up and the
 * wallpaper is visible a main-looper handler calls onDrawFrame at the frame rate, which counts the
 * frame and renders the scene.
 */
package rajawali.renderer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.Camera;
import rajawali.materials.textures.TextureManager;
import rajawali.scene.RajawaliScene;

public class RajawaliRenderer {
	protected Context mContext;
	protected int mViewportWidth, mViewportHeight;
	protected double mFrameRate = 60;
	protected long mFrameCount;
	protected TextureManager mTextureManager = new TextureManager();

	private final RajawaliScene mCurrentScene = new RajawaliScene(mTextureManager);
	private final Camera mCurrentCamera = new Camera();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mSceneInitialized;
	private boolean mSurfaceReady;
	private boolean mVisible;
	private long mLastRender;

	private final Runnable mFrameRunnable = new Runnable() {
		@Override
		public void run() {
			if (mSurfaceReady && mVisible) {
				onDrawFrame(null);
				mHandler.postDelayed(this, (long) (1000 / mFrameRate));
			}
		}
	};

	public RajawaliRenderer(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public RajawaliScene getCurrentScene() {
		return mCurrentScene;
	}

	public Camera getCurrentCamera() {
		return mCurrentCamera;
	}

	public void setFrameRate(double frameRate) {
		mFrameRate = frameRate;
	}

	public void initScene() {
	}

	private void startFrames() {
		mHandler.removeCallbacks(mFrameRunnable);
		if (mSurfaceReady && mVisible) {
			mHandler.post(mFrameRunnable);
		}
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// A new surface has a new GL context, so a scene built before loads its buffers again.
		if (mSceneInitialized) {
			mCurrentScene.reload();
		}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mViewportWidth = width;
		mViewportHeight = height;
		if (!mSceneInitialized) {
			initScene();
			mSceneInitialized = true;
		}
		mSurfaceReady = true;
		startFrames();
	}

	public void onSurfaceDestroyed() {
		mSurfaceReady = false;
		startFrames();
	}

	public void onVisibilityChanged(boolean visible) {
		mVisible = visible;
		startFrames();
	}

	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
	}

	public void onTouchEvent(MotionEvent event) {
	}

	public void onDrawFrame(GL10 gl) {
		long now = System.nanoTime();
		double deltaTime = mLastRender == 0 ? 0 : (now - mLastRender) / 1e9;
		mLastRender = now;
		mFrameCount++;
		onRender(deltaTime);
	}

	public void onRender(double deltaTime) {
		mCurrentScene.render();
	}
}
