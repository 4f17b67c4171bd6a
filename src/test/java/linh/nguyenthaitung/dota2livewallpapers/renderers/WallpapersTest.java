/*
 * Drives the wallpaper renderers the way the system drives a live wallpaper engine, then checks
 * renderer state by reflection. Settings are written to the preferences file before show(),
 * because becoming visible is when the renderer reads them. Hiding, changing a setting and showing
 * again therefore rebuilds the scene from the new values. Time moves by idling the main looper at
 * 29 frames per second. Robolectric's touch, sensor and media player shadows supply the input and
 * the sound.
 */
package linh.nguyenthaitung.dota2livewallpapers.renderers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import linh.nguyenthaitung.dota2livewallpapers.R;
import linh.nguyenthaitung.dota2livewallpapers.providers.PrefsProvider;
import linh.nguyenthaitung.dota2livewallpapers.services.CrystalMaidenService;
import linh.nguyenthaitung.dota2livewallpapers.services.EmberService;
import linh.nguyenthaitung.dota2livewallpapers.services.International2015Service;
import linh.nguyenthaitung.utility.PrefsUtils;
import rajawali.Object3D;
import rajawali.math.vector.Vector3;
import rajawali.postprocessing.PostProcessingManager;
import rajawali.renderer.RajawaliRenderer;

@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The engine is null until the first show(). Later calls reuse it, so state carries across
	 * visibility changes within a test.
	 */
	private WallpaperService.Engine engine;
	private RajawaliRenderer renderer;

	private void set(int key, boolean value) {
		// Writes under the text of the string resource as the key, in the same file that
		// PrefsProvider reads.
		PrefsUtils.set(context, PrefsProvider.PREFERENCE_FILE, context.getString(key), value);
	}

	private void set(int key, String value) {
		PrefsUtils.set(context, PrefsProvider.PREFERENCE_FILE, context.getString(key), value);
	}

	private void touch(long time, int action, float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}

	/**
	 * Two down-up taps at one point, the second starting 150 ms after the first, which the
	 * renderer must take as a double tap.
	 */
	private void doubleTap(long time) {
		touch(time, MotionEvent.ACTION_DOWN, 100, 100);
		touch(time + 50, MotionEvent.ACTION_UP, 100, 100);
		touch(time + 150, MotionEvent.ACTION_DOWN, 100, 100);
		touch(time + 200, MotionEvent.ACTION_UP, 100, 100);
	}

	private MediaPlayer player() {
		return field("mediaPlayer");
	}

	private void show() {
		show(EmberService.class);
	}

	/** Starts the wallpaper as Android does: engine, surface, then shown, and lets frames run. */
	private void show(Class<? extends WallpaperService> service) {
		if (engine == null) {
			engine = Robolectric.setupService(service).onCreateEngine();
			// The renderer is taken from the engine's private field so that its state can be read
			// directly.
			renderer = ReflectionHelpers.getField(engine, "mRenderer");
			engine.onCreate(null);
			engine.onSurfaceCreated(null);
			// The surface is portrait, 1080 by 1920. The landscape test later swaps these two
			// values.
			engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, 1080, 1920);
		}
		// Runs on every call. A hidden engine becomes visible here and picks up any settings
		// changed while it was hidden.
		engine.onVisibilityChanged(true);
		frames(3);
	}

	private void frames(int count) {
		// Advances time by count frames at 29 per second. For example, 3 frames is 3000/29, which
		// integer division rounds down to 103 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(count * 1000 / 29));
	}

	private <T> T field(String name) {
		return ReflectionHelpers.getField(renderer, name);
	}

	private List<Object3D> scene() {
		// The scene's children list is live, so a list taken earlier still shows later removals.
		return ReflectionHelpers.getField(renderer.getCurrentScene(), "mChildren");
	}

	@Test
	public void showBuildsTheSceneFromTheSettingsAndTearsDownWhatIsTurnedOff() {
		show();
		List<Object3D> children = scene();
		Object3D background = field("planeBackground");
		Object3D symbol = field("object3DSymbol");
		assertTrue(children.contains(background));
		assertTrue(children.contains(field("emberParticleSystem")));
		assertTrue(children.contains(symbol));
		// 29 is the default frame rate, the same rate that frames() assumes.
		assertEquals(29, (int) (double) ReflectionHelpers.getField(renderer, "mFrameRate"));
		frames(5);
		// After five more frames, the particle system has emitted at least one particle.
		assertTrue((int) ReflectionHelpers.getField(field("emberParticleSystem"), "nextParticle") > 0);

		// Hiding, switching the background off and showing again must clear the background field.
		// It must also remove the background object from the earlier children list while keeping
		// the symbol.
		engine.onVisibilityChanged(false);
		set(R.string.key_show_background, false);
		show();
		assertNull(field("planeBackground"));
		assertFalse(children.contains(background));
		assertTrue(children.contains(symbol));
	}

	@Test
	public void landscapeScalesTheSymbolAndTheBackgroundByTheAspectRatio() {
		show();
		engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, 1920, 1080);
		Vector3 symbolScale = ReflectionHelpers.getField(field("object3DSymbol"), "mScale");
		Vector3 backgroundScale = ReflectionHelpers.getField(field("planeBackground"), "mScale");
		// In landscape, the aspect ratio 1920/1080 (about 1.778) multiplies the symbol's base
		// scale of 0.625 and the background's base scale of 3.
		assertEquals(1920 / 1080.0 * 0.625, symbolScale.x, 1e-6);
		assertEquals(1920 / 1080.0 * 3, backgroundScale.x, 1e-6);
	}

	@Test
	public void autoRotateTurnsTheSymbolEachFrameInTheSetDirection() {
		set(R.string.key_auto_rotate_direction, "-2");
		show();
		Object3D symbol = field("object3DSymbol");
		long frames = ReflectionHelpers.getField(renderer, "mFrameCount");
		// With direction "-2", the symbol turns about X only, by -0.5 per counted frame. rotX is
		// therefore -0.5 times mFrameCount, and rotY stays 0.
		assertEquals(-0.5 * frames, symbol.getRotX(), 1e-9);
		assertEquals(0, symbol.getRotY(), 0);
	}

	@Test
	public void dragTurnsTheSymbolAndTheTurnDecays() {
		set(R.string.key_auto_rotate, false);
		set(R.string.key_drag_rotate_direction, "y");
		show();
		Object3D symbol = field("object3DSymbol");
		long now = SystemClock.uptimeMillis();
		touch(now, MotionEvent.ACTION_DOWN, 100, 100);
		// A move of 4 in x and 30 in y, with drag direction "y", turns the symbol about Y only.
		// The first frame applies -0.4, which is -0.1 per unit of the x drag.
		touch(now, MotionEvent.ACTION_MOVE, 104, 130);
		touch(now, MotionEvent.ACTION_UP, 104, 130);

		frames(1);
		assertEquals(-0.4, symbol.getRotY(), 1e-6);
		assertEquals(0, symbol.getRotX(), 0);
		frames(10);
		// The turn per frame shrinks by 0.1 each frame: -0.4, -0.3, -0.2, -0.1, then nothing. The
		// total settles at -1.0 well within ten frames.
		assertEquals(-0.1 * (4 + 3 + 2 + 1), symbol.getRotY(), 1e-6);
	}

	@Test
	public void accelerometerTiltsTheSymbolAndInverseFlipsIt() {
		set(R.string.key_enable_accelerometer, true);
		// With sensitivity 0, the expected angles equal the raw readings. A reading of x 2, y 3
		// gives rotX -3 and rotY 2, and both signs flip when inverse is on.
		PrefsProvider.setAccelerometerSensitivity(context, 0);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensorManager).addSensor(accelerometer);

		for (boolean inverse : new boolean[] { false, true }) {
			set(R.string.key_inverse_accelerometer, inverse);
			show();
			shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { 2, 3, 9.8f }).build());
			frames(1);
			Object3D symbol = field("object3DSymbol");
			assertEquals(inverse ? 3 : -3, symbol.getRotX(), 1e-6);
			assertEquals(inverse ? -2 : 2, symbol.getRotY(), 1e-6);
			engine.onVisibilityChanged(false);
			// Hiding the engine must unregister the renderer as a sensor listener.
			assertFalse(shadowOf(sensorManager).hasListener((EmberRenderer) renderer));
		}
	}

	@Test
	public void soundPlaysOnShowResumingOrReplayingAndToggledByDoubleTap() {
		// Registers a 2000 ms duration for the bundled sound's URI so that the shadow player can
		// prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName()
				+ "/" + R.raw.sound_ui_hero_select), new ShadowMediaPlayer.MediaInfo(2000, 0));
		set(R.string.key_enable_sound, true);
		set(R.string.key_sound_trigger, "shwall");
		show();
		assertTrue(player().isPlaying());

		// Hiding releases the player, leaving the field null, and keeps the playback position in
		// seekPoint.
		engine.onVisibilityChanged(false);
		assertNull(player());
		int seekPoint = ReflectionHelpers.getField(renderer, "seekPoint");
		assertTrue(seekPoint > 0);
		engine.onVisibilityChanged(true);
		// frames(0) runs pending main-looper work without moving time forward. The player then
		// resumes at the stored seekPoint.
		frames(0);
		assertEquals(seekPoint, player().getCurrentPosition());
		engine.onVisibilityChanged(false);
		set(R.string.key_visible_replay_sound, true);
		engine.onVisibilityChanged(true);
		frames(0);
		// With replay on, showing the wallpaper again restarts the sound at 0 instead of at
		// seekPoint.
		assertEquals(0, player().getCurrentPosition());
		engine.onVisibilityChanged(false);

		set(R.string.key_sound_trigger, "dbclik");
		// With the double-tap trigger, showing the wallpaper must not create a player.
		show();
		assertNull(player());
		doubleTap(SystemClock.uptimeMillis());
		assertTrue(player().isPlaying());
		frames(20);
		// A second double tap twenty frames later stops the sound and clears the player.
		doubleTap(SystemClock.uptimeMillis());
		assertNull(player());
	}

	@Test
	public void international2015BuildsItsSceneAndTakesTheBloomPathWhenBloomIsOn() {
		set(R.string.key_enable_bloom_effect, false);
		show(International2015Service.class);
		assertTrue(scene().contains(field("object3DAegis")));
		assertTrue(scene().contains(field("international2015ParticleSystem")));
		final int[] bloomFrames = { 0 };
		// Swaps in a manager that counts its render calls, so the bloom path can be seen without
		// reading pixels. The count is read after a hide and a show, so the renderer must keep
		// this manager across them.
		ReflectionHelpers.setField(renderer, "postProcessingManager", new PostProcessingManager(renderer) {
			@Override
			public void render(double deltaTime) {
				bloomFrames[0]++;
				super.render(deltaTime);
			}
		});
		frames(3);
		// With bloom off, three frames go by without one call through the manager.
		assertEquals(0, bloomFrames[0]);

		engine.onVisibilityChanged(false);
		set(R.string.key_enable_bloom_effect, true);
		show(International2015Service.class);
		frames(15);
		// Fifteen frames with bloom on give at least fifteen render calls through the manager.
		assertTrue(bloomFrames[0] >= 15);
		assertTrue((int) ReflectionHelpers.getField(field("international2015ParticleSystem"), "nextParticle") > 0);
	}

	@Test
	public void crystalMaidenAddsTheFbxModelToItsScene() {
		show(CrystalMaidenService.class);
		// The Crystal Maiden scene holds exactly one object, the loaded model.
		assertEquals(1, scene().size());
		float[] vertices = ReflectionHelpers.getField(scene().get(0).getGeometry(), "mVertices");
		int[] indices = ReflectionHelpers.getField(scene().get(0).getGeometry(), "mIndices");
		// The placeholder cube: eight corners, six square faces of two triangles each
		assertEquals(8 * 3, vertices.length);
		assertEquals(6 * 2 * 3, indices.length);
	}
}
