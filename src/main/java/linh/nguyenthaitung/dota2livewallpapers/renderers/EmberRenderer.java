/*
 * Renders an animated wallpaper scene with Rajawali: a lit 3D symbol model with two point lights,
 * a textured background plane and an ember particle system, each switched on or off by
 * preferences. Each time the wallpaper becomes visible, onVisibilityChanged re-reads every
 * preference, adjusts the frame rate, may start a sound and registers the accelerometer. The next
 * onDrawFrame then adds or tears down scene parts to match those preferences before rendering.
 * After rendering, the same frame applies auto rotation, decaying touch-drag rotation and
 * accelerometer tilt to the symbol, and feeds time and new particles to the particle system. The
 * isInitScene flag gates the whole draw loop, so nothing is drawn until initScene has finished or
 * while preferences are being re-read.
 */
package linh.nguyenthaitung.dota2livewallpapers.renderers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import linh.nguyenthaitung.dota2livewallpapers.R;
import linh.nguyenthaitung.dota2livewallpapers.particles.EmberParticleSystem;
import linh.nguyenthaitung.dota2livewallpapers.providers.ObjectsProvider;
import linh.nguyenthaitung.dota2livewallpapers.providers.PrefsProvider;
import linh.nguyenthaitung.dota2livewallpapers.providers.SoundsProvider;

import rajawali.Object3D;
import rajawali.lights.PointLight;
import rajawali.materials.Material;
import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.textures.NormalMapTexture;
import rajawali.materials.textures.Texture;
import rajawali.math.vector.Vector3;
import rajawali.primitives.Plane;
import rajawali.renderer.RajawaliRenderer;

/**
 * The renderer is its own accelerometer listener, so this same instance is what gets registered
 * with and unregistered from the sensor service.
 */
public class EmberRenderer extends RajawaliRenderer implements SensorEventListener {
    private final Context context;
    /**
     * Both lights exist only while the symbol model exists; they are created and removed together
     * with it.
     */
    private PointLight pointLightTop = null;
    private PointLight pointLightBottom = null;
    private Object3D object3DSymbol = null;
    private Texture diffuseSymbolTexture = null;
    private NormalMapTexture normalMapTexture = null;
    /**
     * While false, onDrawFrame does nothing, not even the base-class draw; it becomes true at the
     * end of initScene and of onVisibilityChanged.
     */
    private boolean isInitScene = false;
    private Plane planeBackground = null;
    private Texture diffuseBackgroundTexture = null;
    /**
     * Last pointer position in view pixels, recorded on down and move and reset to zero on lift.
     */
    private float[] touchPosition = {0f, 0f};
    /**
     * Size of the latest ACTION_MOVE step per axis; it is not cleared on lift but worn down by one
     * pixel per frame in onDrawFrame, which gives the drag a short coast.
     */
    private float[] deltaTouchPosition = {0f, 0f};
    /**
     * True between finger down and up; auto rotation is paused while it is set.
     */
    private boolean isDragging = false;
    private SensorManager sensorManager;
    /**
     * Guards against registering the listener twice, since both onVisibilityChanged and
     * onDrawFrame may register it.
     */
    private boolean isRegisteredSensor = false;
    /**
     * Filtered tilt values: index 0 feeds the X rotation and index 1 the Y rotation in
     * onDrawFrame.
     */
    private float[] accelerometerValues = {0f, 0f};
    /**
     * Low-pass filtered accelerometer readings for device X and Y, built up in onSensorChanged.
     */
    private float[] gravityValues = {0f, 0f};
    /**
     * A fresh player is created for each playback and released and nulled when it completes, when
     * it is stopped by a double tap, or when it is stopped because the wallpaper is hidden during
     * playback.
     */
    private MediaPlayer mediaPlayer;
    private GestureDetector gestureDetector;
    private boolean isPlaying = false;
    /**
     * Playback position in milliseconds saved when sound is stopped early, so the next start can
     * resume there; completion resets it to zero.
     */
    private int seekPoint;
    /**
     * Base for the particle shader time, which is taken as seconds elapsed since construction.
     */
    private long globalStartTime;
    private Texture diffuseEmberParticleTexture;
    private EmberParticleSystem emberParticleSystem;

    // Prefs
    private boolean showBackground = false;
    private boolean showParticles = false;
    private boolean showDotA2Symbol = false;
    private boolean enableAutoRotate = false;
    private int autoRotateSpeed = 0;
    /**
     * onDrawFrame acts on "1", "-1", "2" and "-2"; any other value leaves the symbol unrotated.
     */
    private String autoRotateDirection = "";
    private boolean enableDragRotate = false;
    private int dragRotateSpeed = 0;
    /**
     * onDrawFrame acts on "xy", "y" and "x"; any other value ignores drags.
     */
    private String dragRotateDirection = "";
    private boolean enableAccelerometer = false;
    /**
     * Weight applied to the filtered gravity before it is subtracted from the raw reading; zero
     * passes raw readings through.
     */
    private int accelerometerSensitivity = 0;
    private boolean inverseAccelerometer = false;
    private boolean enableSound = false;
    /**
     * "shwall" plays the sound when the wallpaper becomes visible; "dbclik" plays or stops it on a
     * double tap.
     */
    private String soundTrigger = "";
    /**
     * When true, every start rewinds to zero instead of resuming at seekPoint.
     */
    private boolean visibleReplaySound = false;
    /**
     * Frame rate used until preferences are first read; onVisibilityChanged applies the stored
     * value.
     */
    private int fps = 29;

    public EmberRenderer(Context context) {
        super(context);
        this.context = context;

        globalStartTime = System.nanoTime();

        // Touches reach this detector only when the double-tap sound trigger is selected.
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * Builds whichever scene parts the current preference fields ask for; the same construction is
     * repeated in onDrawFrame for parts switched on later, so changes to one should be mirrored in
     * the other.
     */
    @Override
    public void initScene() {
        // The 60 degree field of view set here is what getMaxX and getMaxY assume: at distance d
        // from the camera the visible half-width is d / sqrt(3).
        getCurrentCamera().setPosition(0, 0, 2);
        getCurrentCamera().setLookAt(0, 0, 0);
        getCurrentCamera().setFieldOfView(60);

        if (showDotA2Symbol) {
            // --- Lights ---
            pointLightTop = new PointLight();
            pointLightTop.setPower(5.5f);
            // Distance 2 is the origin plane, where the symbol sits: getMaxX(2) is about 1.155, so
            // the top light is at x of about 0.289, just above the top edge, and the bottom light
            // at x of about -0.577, just below the bottom edge.
            pointLightTop.setPosition(0.25 * getMaxX(2), getMaxY(2) + 0.1, 0.2);
            pointLightTop.setLookAt(0, 0, 0);
            pointLightTop.setColor(context.getResources().getColor(R.color.ember_light_top));

            pointLightBottom = new PointLight();
            pointLightBottom.setPower(4.0f);
            pointLightBottom.setPosition(-0.5 * getMaxX(2), -getMaxY(2) - 0.1, 0.55);
            pointLightBottom.setLookAt(0, 0, 0);
            pointLightBottom.setColor(context.getResources().getColor(R.color.ember_light_bottom));

            getCurrentScene().addLight(pointLightTop);
            getCurrentScene().addLight(pointLightBottom);
            // --- Light ---

            object3DSymbol = ObjectsProvider.loadSerializedFile(context, R.raw.model_ember, true);
            // This scale is overwritten below once orientation is checked.
            object3DSymbol.setScale(0.5);
            object3DSymbol.setPosition(0, 0, 0);
            object3DSymbol.setName("object3DSymbol");

            Material material = new Material();
            material.setDiffuseMethod(new DiffuseMethod.Lambert());
            material.enableLighting(true);

            // Textures are kept across calls and created only when missing; the removal branches
            // in onDrawFrame null them, so they are rebuilt the next time the part is enabled.
            if (diffuseSymbolTexture == null) {
                diffuseSymbolTexture = new Texture("diffuseSymbolTexture", R.drawable.tex_ember_diffuse);
            }

            if (normalMapTexture == null) {
                normalMapTexture = new NormalMapTexture("normalMapTexture", R.drawable.tex_ember_normal);
            }

            // If adding a texture throws, the exception is swallowed and the material goes on
            // without it.
            try {
                material.addTexture(diffuseSymbolTexture);
                material.addTexture(normalMapTexture);
            } catch (Exception e) {

            }
            // Zero colour influence means the surface colour comes from the textures rather than
            // the material colour.
            material.setColorInfluence(0);

            object3DSymbol.setMaterial(material);
            getCurrentScene().addChild(object3DSymbol);

            // Landscape widens the symbol with the aspect ratio: a 1920 by 1080 viewport gives
            // 1.778 times 0.625, about 1.11, against 0.5 in portrait.
            if (isPortrait()) {
                object3DSymbol.setScale(0.5);
            } else {
                object3DSymbol.setScale(((float) mViewportWidth / (float) mViewportHeight) * 0.625);
            }
        }

        if (showBackground) {
            // At z = -10 the plane is 12 units from the camera, so width 2 * getMaxY(12) and
            // height 2 * getMaxX(12) span the view at that depth.
            planeBackground = new Plane(2 * (float) getMaxY(12), 2 * (float) getMaxX(12), 1, 1);
            planeBackground.setPosition(0, 0, -10);
            // The plane is turned half a turn about its Y axis before texturing.
            planeBackground.setRotY(180);
            planeBackground.setName("planeBackground");

            Material material = new Material();
            material.setColorInfluence(0);

            if (diffuseBackgroundTexture == null) {
                diffuseBackgroundTexture = new Texture("diffuseBackgroundTexture", R.drawable.tex_ember_background);
            }

            try {
                material.addTexture(diffuseBackgroundTexture);
            } catch (Exception e) {

            }
            material.enableLighting(true);

            planeBackground.setMaterial(material);
            getCurrentScene().addChild(planeBackground);

            if (isPortrait()) {
                planeBackground.setScaleX(1);
            } else {
                // Landscape stretches the plane horizontally by three times the aspect ratio, e.g.
                // 1920 by 1080 gives a scale of about 5.33.
                planeBackground.setScaleX(((float) mViewportWidth / (float) mViewportHeight) * 3);
            }
        }

        if (showParticles) {
            int numParticles = 1000;
            float particleRadius = 0.04875f;
            // The particle system sits at z=-2, 4 units from the camera, matching getMaxX(4) and
            // getMaxY(4). speedVariance reuses the background depth of 12.
            Vector3 directionVector = new Vector3((getMaxY(4) / 2), (getMaxX(4)), 0);
            // Worked through for a 1080 by 1920 portrait viewport: speedVariance is 12 / sqrt(3),
            // about 6.93; maxBoundX is getMaxY(4), about 1.30; maxBoundY is about 2.80; the
            // direction vector is about (0.65, 2.31, 0).
            float speedVariance = (float) getMaxX(12),
                    maxBoundX = (float) getMaxY(4),
                    maxBoundY = maxBoundX + 1.5f,
                    maxBoundZ = 2f,
                    angleVariance = 5f;
            // The constructor takes the Z bound before the Y bound, so the argument order differs
            // from the declaration order above.
            emberParticleSystem = new EmberParticleSystem(numParticles, particleRadius, directionVector, speedVariance,
                    angleVariance, maxBoundX, maxBoundZ, maxBoundY);

            Material material = emberParticleSystem.getMaterial();
            material.setColorInfluence(0);
            // Particles share the colour resource used for the bottom light.
            material.setColor(context.getResources().getColor(R.color.ember_light_bottom));

            if (diffuseEmberParticleTexture == null) {
                diffuseEmberParticleTexture = new Texture("diffuseEmberParticleTexture",
                        R.drawable.tex_ember_particle);
            }

            try {
                material.addTexture(diffuseEmberParticleTexture);
            } catch (Exception e) {

            }

            emberParticleSystem.setPosition(0, 0, -2);

            getCurrentScene().addChild(emberParticleSystem);
        }

        // Set last so the draw loop starts only after every requested part is in the scene.
        isInitScene = true;
    }

    /**
     * Only delegates to the base renderer.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
    }

    /**
     * Re-applies the orientation-based scales from initScene once the new viewport size is known,
     * e.g. after a rotation; both checks skip parts that were never built.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);

        if (showBackground && planeBackground != null) {
            if (isPortrait()) {
                planeBackground.setScaleX(1);
            } else {
                planeBackground.setScaleX(((float) mViewportWidth / (float) mViewportHeight) * 3);
            }
        }

        if (showDotA2Symbol && object3DSymbol != null) {
            if (isPortrait()) {
                object3DSymbol.setScale(0.5);
            } else {
                object3DSymbol.setScale(((float) mViewportWidth / (float) mViewportHeight) * 0.625);
            }
        }
    }

    /**
     * Only delegates to the base renderer; page offsets do not move the scene.
     */
    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
    }

    /**
     * On show, re-reads all preferences and starts sound and sensor; on hide, saves the sound
     * position and releases the player and sensor.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            // Pausing the draw loop keeps onDrawFrame from acting on a half-updated set of
            // preference fields.
            isInitScene = false;

            // Show/Hide view if preferences changed
            showBackground = PrefsProvider.getShowBackground(context);
            showParticles = PrefsProvider.getShowParticles(context);
            showDotA2Symbol = PrefsProvider.getShowDotA2Symbol(context);
            enableAutoRotate = PrefsProvider.getEnableAutoRotate(context);
            autoRotateSpeed = PrefsProvider.getAutoRotateSpeed(context);
            autoRotateDirection = PrefsProvider.getAutoRotateDirection(context);
            enableDragRotate = PrefsProvider.getEnableDragRotate(context);
            dragRotateSpeed = PrefsProvider.getDragRotateSpeed(context);
            dragRotateDirection = PrefsProvider.getDragRotateDirection(context);
            enableAccelerometer = PrefsProvider.getEnableAccelerometer(context);
            accelerometerSensitivity = PrefsProvider.getAccelerometerSensitivity(context);
            inverseAccelerometer = PrefsProvider.getInverseAccelerometer(context);
            enableSound = PrefsProvider.getEnableSound(context);
            soundTrigger = PrefsProvider.getSoundTrigger(context);
            visibleReplaySound = PrefsProvider.getVisibleReplaySound(context);
            fps = PrefsProvider.getFramePerSecond(context);

            // mFrameRate is truncated to int before comparing, so the rate is only changed when
            // the stored value differs as a whole number.
            if ((int)mFrameRate != fps) {
                setFrameRate(fps);
            }

            // A new player is built on every show when this trigger is active, resuming from the
            // position saved on the last hide.
            if (enableSound && soundTrigger.equals("shwall")) {
                mediaPlayer = MediaPlayer.create(context, SoundsProvider.getSelectedSound(context));
                mediaPlayer.setLooping(false);

                if (visibleReplaySound) {
                    seekPoint = 0;
                }

                // seekPoint is the position saved by the last hide, or zero after a completed
                // playback or when visibleReplaySound is set.
                mediaPlayer.seekTo(seekPoint);
                // On natural end the position is reset and the player released, so the next show
                // starts from the beginning.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        seekPoint = 0;
                        isPlaying = false;
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                });

                mediaPlayer.start();
                isPlaying = true;
            }

            // The symbol may not exist yet if it is switched on by this same preference read;
            // onDrawFrame then registers the listener once it has built the symbol.
            if (enableAccelerometer && object3DSymbol != null && !isRegisteredSensor) {
                sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

                // Devices without an accelerometer leave sensorManager null, which the draw loop
                // uses to skip tilt.
                if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                    sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
                    isRegisteredSensor = true;
                } else {
                    sensorManager = null;
                }
            }
        } else {
            // Saving the position before stop lets the next show resume where playback was cut
            // off.
            if (enableSound && isPlaying && mediaPlayer != null) {
                seekPoint = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
                isPlaying = false;
                mediaPlayer.release();
                mediaPlayer = null;
            } else if (mediaPlayer != null) {
                mediaPlayer = null;
            }

            // Zeroing both arrays means a later registration starts filtering from rest instead of
            // from stale readings.
            if (isRegisteredSensor && sensorManager != null) {
                sensorManager.unregisterListener(this);
                accelerometerValues[1] = accelerometerValues[0] = 0;
                gravityValues[1] = gravityValues[0] = 0;
                isRegisteredSensor = false;
                sensorManager = null;
            }
        }

        // Re-enables the draw loop; on show, the next frame reconciles the scene with the new
        // preference values.
        isInitScene = true;

        super.onVisibilityChanged(visible);
    }

    /**
     * Drag handling only records pixel deltas here; the rotation itself is applied frame by frame
     * in onDrawFrame.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        if (enableDragRotate) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchPosition[0] = event.getX();
                    touchPosition[1] = event.getY();
                    isDragging = true;
                    break;
                // deltaTouchPosition is left as is on lift, so the last move step keeps rotating
                // the symbol until it decays to zero.
                case MotionEvent.ACTION_UP:
                    touchPosition[1] = touchPosition[0] = 0;
                    isDragging = false;
                    break;
                // Each move replaces rather than adds to the delta, so it holds only the distance
                // moved since the previous move event.
                case MotionEvent.ACTION_MOVE:
                    deltaTouchPosition[0] = event.getX() - touchPosition[0];
                    touchPosition[0] = event.getX();
                    deltaTouchPosition[1] = event.getY() - touchPosition[1];
                    touchPosition[1] = event.getY();
                    break;
            }
        }

        // The gesture detector sees events only for this trigger, so double taps do nothing
        // otherwise.
        if (enableSound && soundTrigger.equals("dbclik")) {
            gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Each frame, while isInitScene is set: reconcile scene parts with the preferences, render,
     * then update rotation and particles.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (isInitScene) {
            // --- Set new prefs values ---
            if (showBackground && planeBackground == null) {
                // Builds the background as initScene does, for when it is switched on after the
                // scene was built.
                planeBackground = new Plane(2 * (float) getMaxY(12), 2 * (float) getMaxX(12), 1, 1);
                planeBackground.setPosition(0, 0, -10);
                planeBackground.setRotY(180);
                planeBackground.setName("planeBackground");

                Material material = new Material();
                material.setColorInfluence(0);

                if (diffuseBackgroundTexture == null) {
                    diffuseBackgroundTexture = new Texture("diffuseBackgroundTexture", R.drawable.tex_ember_background);
                }

                try {
                    material.addTexture(diffuseBackgroundTexture);
                } catch (Exception e) {

                }
                material.enableLighting(true);

                planeBackground.setMaterial(material);
                // The particle system is taken out and re-added after the plane so the children
                // end in the same order initScene gives them: background first, particles after.
                if (showParticles && emberParticleSystem != null) {
                    getCurrentScene().removeChild(emberParticleSystem);
                }
                getCurrentScene().addChild(planeBackground);

                if (isPortrait()) {
                    planeBackground.setScaleX(1);
                } else {
                    planeBackground.setScaleX(((float) mViewportWidth / (float) mViewportHeight) * 3);
                }

                if (showParticles && emberParticleSystem != null) {
                    getCurrentScene().addChild(emberParticleSystem);
                }
            } else if (!showBackground && planeBackground != null) {
                // Disabling frees the texture and nulls both fields, so re-enabling rebuilds
                // everything through the branch above.
                planeBackground.setVisible(false);
                mTextureManager.removeTexture(diffuseBackgroundTexture);
                diffuseBackgroundTexture = null;
                getCurrentScene().removeChild(planeBackground);
                planeBackground = null;
            }

            // Same construction as in initScene; see the worked numbers there.
            if (showParticles && emberParticleSystem == null) {
                int numParticles = 1000;
                float particleRadius = 0.04875f;
                Vector3 directionVector = new Vector3((getMaxY(4) / 2), (getMaxX(4)), 0);
                float speedVariance = (float) getMaxX(12),
                        maxBoundX = (float) getMaxY(4),
                        maxBoundY = maxBoundX + 1.5f,
                        maxBoundZ = 2f,
                        angleVariance = 5f;
                emberParticleSystem = new EmberParticleSystem(numParticles, particleRadius, directionVector, speedVariance,
                        angleVariance, maxBoundX, maxBoundZ, maxBoundY);

                Material material = emberParticleSystem.getMaterial();
                material.setColorInfluence(0);
                material.setColor(context.getResources().getColor(R.color.ember_light_bottom));

                if (diffuseEmberParticleTexture == null) {
                    diffuseEmberParticleTexture = new Texture("diffuseEmberParticleTexture",
                            R.drawable.tex_ember_particle);
                }

                try {
                    material.addTexture(diffuseEmberParticleTexture);
                } catch (Exception e) {

                }

                emberParticleSystem.setPosition(0, 0, -2);

                getCurrentScene().addChild(emberParticleSystem);
            } else if (!showParticles && emberParticleSystem != null) {
                emberParticleSystem.setVisible(false);
                mTextureManager.removeTexture(diffuseEmberParticleTexture);
                diffuseEmberParticleTexture = null;
                getCurrentScene().removeChild(emberParticleSystem);
                emberParticleSystem = null;
            }

            // Same construction as in initScene, used when the symbol is switched on after the
            // scene was built.
            if (showDotA2Symbol && object3DSymbol == null) {
                // --- Lights ---
                pointLightTop = new PointLight();
                pointLightTop.setPower(5.5f);
                pointLightTop.setPosition(0.25 * getMaxX(2), getMaxY(2) + 0.1, 0.2);
                pointLightTop.setLookAt(0, 0, 0);
                pointLightTop.setColor(context.getResources().getColor(R.color.ember_light_top));

                pointLightBottom = new PointLight();
                pointLightBottom.setPower(4.0f);
                pointLightBottom.setPosition(-0.5 * getMaxX(2), -getMaxY(2) - 0.1, 0.55);
                pointLightBottom.setLookAt(0, 0, 0);
                pointLightBottom.setColor(context.getResources().getColor(R.color.ember_light_bottom));

                getCurrentScene().addLight(pointLightTop);
                getCurrentScene().addLight(pointLightBottom);
                // --- Light ---

                object3DSymbol = ObjectsProvider.loadSerializedFile(context, R.raw.model_ember, true);
                object3DSymbol.setScale(0.5);
                object3DSymbol.setPosition(0, 0, 0);
                object3DSymbol.setName("object3DSymbol");

                Material material = new Material();
                material.setDiffuseMethod(new DiffuseMethod.Lambert());
                material.enableLighting(true);

                if (diffuseSymbolTexture == null) {
                    diffuseSymbolTexture = new Texture("diffuseSymbolTexture", R.drawable.tex_ember_diffuse);
                }

                if (normalMapTexture == null) {
                    normalMapTexture = new NormalMapTexture("normalMapTexture", R.drawable.tex_ember_normal);
                }

                try {
                    material.addTexture(diffuseSymbolTexture);
                    material.addTexture(normalMapTexture);
                } catch (Exception e) {

                }
                material.setColorInfluence(0);

                object3DSymbol.setMaterial(material);
                getCurrentScene().addChild(object3DSymbol);

                if (isPortrait()) {
                    object3DSymbol.setScale(0.5);
                } else {
                    object3DSymbol.setScale(((float) mViewportWidth / (float) mViewportHeight) * 0.625);
                }
            } else if (!showDotA2Symbol && object3DSymbol != null) {
                // Both textures and both lights go with the symbol, leaving no lights in the
                // scene.
                object3DSymbol.setVisible(false);
                mTextureManager.removeTexture(normalMapTexture);
                mTextureManager.removeTexture(diffuseSymbolTexture);
                normalMapTexture = null;
                diffuseSymbolTexture = null;
                getCurrentScene().removeChild(object3DSymbol);
                object3DSymbol = null;
                getCurrentScene().removeLight(pointLightBottom);
                getCurrentScene().removeLight(pointLightTop);
                pointLightBottom = null;
                pointLightTop = null;
            }
            // --- Preference ---

            super.onDrawFrame(gl);

            // --- Enable object's behaviour ---
            // Enable auto rotate
            if (enableAutoRotate && object3DSymbol != null && !isDragging) {
                // Keeps the angles within one turn before adding the next step.
                normalizeRotation();

                switch (autoRotateDirection) {
                    case "1":
                        // Each frame adds 0.01 times the speed: a speed of 50 gives 0.5 degrees
                        // per frame, about 15 degrees a second at 29 to 30 frames per second.
                        object3DSymbol.setRotY(object3DSymbol.getRotY() + (0.01 * autoRotateSpeed));
                        break;
                    case "-1":
                        object3DSymbol.setRotY(object3DSymbol.getRotY() - (0.01 * autoRotateSpeed));
                        break;
                    case "2":
                        object3DSymbol.setRotX(object3DSymbol.getRotX() + (0.01 * autoRotateSpeed));
                        break;
                    case "-2":
                        object3DSymbol.setRotX(object3DSymbol.getRotX() - (0.01 * autoRotateSpeed));
                        break;
                }
            }

            // Enable drag rotate
            if (enableDragRotate && object3DSymbol != null) {
                // Drag rotation runs after auto rotation in the same frame, so both can act when
                // not dragging and a coasting delta remains.
                normalizeRotation();

                switch (dragRotateDirection) {
                    case "xy":
                        if (deltaTouchPosition[0] != 0) {
                            // Dragging right gives a positive delta and a negative Y rotation: at
                            // speed 10 a 5 pixel step turns 0.5 degrees this frame.
                            object3DSymbol.setRotY(object3DSymbol.getRotY() - (0.01 * dragRotateSpeed * deltaTouchPosition[0]));
                            // The delta moves one pixel toward zero per frame, and anything left
                            // between -1 and 1 is dropped: a 2.5 delta applies 2.5, then 1.5, then
                            // becomes 0.
                            deltaTouchPosition[0] = deltaTouchPosition[0] + (deltaTouchPosition[0] > 0 ? -1 : 1);

                            if (deltaTouchPosition[0] > -1 && deltaTouchPosition[0] < 1) {
                                deltaTouchPosition[0] = 0;
                            }
                        }

                        if (deltaTouchPosition[1] != 0) {
                            object3DSymbol.setRotX(object3DSymbol.getRotX() - (0.01 * dragRotateSpeed * deltaTouchPosition[1]));
                            deltaTouchPosition[1] = deltaTouchPosition[1] + (deltaTouchPosition[1] > 0 ? -1 : 1);

                            if (deltaTouchPosition[1] > -1 && deltaTouchPosition[1] < 1) {
                                deltaTouchPosition[1] = 0;
                            }
                        }
                        break;
                    case "y":
                        if (deltaTouchPosition[0] != 0) {
                            object3DSymbol.setRotY(object3DSymbol.getRotY() - (0.01 * dragRotateSpeed * deltaTouchPosition[0]));
                            deltaTouchPosition[0] = deltaTouchPosition[0] + (deltaTouchPosition[0] > 0 ? -1 : 1);

                            if (deltaTouchPosition[0] > -1 && deltaTouchPosition[0] < 1) {
                                deltaTouchPosition[0] = 0;
                            }

                            // In the single-axis modes the unused axis is cleared, but only on a
                            // frame where the used axis still has a delta.
                            if (deltaTouchPosition[1] != 0) {
                                deltaTouchPosition[1] = 0;
                            }
                        }
                        break;
                    case "x":
                        if (deltaTouchPosition[1] != 0) {
                            object3DSymbol.setRotX(object3DSymbol.getRotX() - (0.01 * dragRotateSpeed * deltaTouchPosition[1]));
                            deltaTouchPosition[1] = (deltaTouchPosition[1] + (deltaTouchPosition[1] > 0 ? -1 : 1));
                            if (deltaTouchPosition[1] > -1 && deltaTouchPosition[1] < 1) {
                                deltaTouchPosition[1] = 0;
                            }

                            // Mirror of the "y" case for vertical drags.
                            if (deltaTouchPosition[0] != 0) {
                                deltaTouchPosition[0] = 0;
                            }
                        }
                        break;
                }
            }

            // Enable accelerometer
            if (enableAccelerometer && object3DSymbol != null) {
                // Covers a symbol created in this frame's reconcile step, after
                // onVisibilityChanged had nothing to register for; without an accelerometer this
                // check repeats every frame.
                if (!isRegisteredSensor) {
                    sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

                    if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
                        isRegisteredSensor = true;
                    } else {
                        sensorManager = null;
                    }
                }

                if (sensorManager != null) {
                    // Runs after auto and drag rotation and sets all three angles, so with the
                    // sensor active the tilt values decide the final pose and Z stays at zero;
                    // inverse flips the sign of both axes.
                    object3DSymbol.setRotation(!inverseAccelerometer ? -accelerometerValues[0] : accelerometerValues[0],
                            !inverseAccelerometer ? accelerometerValues[1] : -accelerometerValues[1],
                            0);
                }
            }
            // --- Enable object's behaviour ---

            // --- Enable effects ---
            if (showParticles && emberParticleSystem != null) {
                // Shader time in seconds since the renderer was constructed.
                float time = (System.nanoTime() - globalStartTime) / 1e9f;
                emberParticleSystem.getMaterial().setTime(time);

                // New particles are added on every fifth frame, about six times a second at 29
                // frames per second.
                if (mFrameCount % 5 == 0)
                    emberParticleSystem.addParticle(time, 15);
            }
            // --- Enable effects ---
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        super.onSurfaceDestroyed();
    }

    /**
     * Removes at most one full turn per axis per call, which is enough while each frame changes
     * the angle by small steps: 361 becomes 1 and -365 becomes -5.
     */
    private void normalizeRotation() {
        if (object3DSymbol != null) {
            if (object3DSymbol.getRotY() >= 360) {
                object3DSymbol.setRotY(object3DSymbol.getRotY() - 360);
            } else if (object3DSymbol.getRotY() <= -360) {
                object3DSymbol.setRotY(object3DSymbol.getRotY() + 360);
            }

            if (object3DSymbol.getRotX() >= 360) {
                object3DSymbol.setRotX(object3DSymbol.getRotX() - 360);
            } else if (object3DSymbol.getRotX() <= -360) {
                object3DSymbol.setRotX(object3DSymbol.getRotX() + 360);
            }
        }
    }

    // portrait value will get incorrect before onSurfaceChanged called
    private boolean isPortrait() {
        // A square viewport counts as landscape.
        return mViewportWidth < mViewportHeight;
    }

    // camera will be placed horizontally, just get the max X position along the X-axis
    private double getMaxX(float zPosition) {
        // With the 60 degree field of view the half-angle is 30 degrees and tan 30 is 1 / sqrt(3);
        // for example getMaxX(2) is about 1.155 and getMaxX(12) about 6.93.
        return (zPosition / Math.sqrt(3));
    }

    /**
     * Scales getMaxX by the shorter side over the longer side, so the result is never larger than
     * getMaxX: portrait 1080 by 1920 gives getMaxY(2) of about 1.155 times 0.5625, about 0.65.
     */
    private double getMaxY(float zPosition) {
        return getMaxX(zPosition) * (isPortrait() ?
                (float) mViewportWidth / (float) mViewportHeight :
                (float) mViewportHeight / (float) mViewportWidth);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are only taken while tilt is enabled and the symbol exists, and only events
        // with at least two values are used.
        if (enableAccelerometer && object3DSymbol != null && event.values != null && event.values.length >= 2) {
            // Low-pass filter: each reading moves the estimate 20 percent of the way toward it;
            // from rest, a steady 9.8 reading gives 1.96 on the first event.
            gravityValues[0] = (gravityValues[0] * 0.8f) + (event.values[0] * 0.2f);
            gravityValues[1] = (gravityValues[1] * 0.8f) + (event.values[1] * 0.2f);

            // Axes are swapped here: device Y drives the X rotation and device X the Y rotation;
            // with sensitivity 1 and the 1.96 above, index 0 becomes 9.8 - 1.96 = 7.84, shrinking
            // toward zero as the filter catches up.
            accelerometerValues[0] = event.values[1] - (gravityValues[1] * accelerometerSensitivity);
            accelerometerValues[1] = event.values[0] - (gravityValues[0] * accelerometerSensitivity);
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Inner class so the double-tap handler can share the renderer's player, position and playing
     * state.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * Toggles playback: a playing sound is stopped and its position saved; otherwise a new
         * player starts at seekPoint, or at zero when visibleReplaySound is set.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (isPlaying && mediaPlayer != null) {
                seekPoint = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
                isPlaying = false;
                mediaPlayer.release();
                mediaPlayer = null;
            } else {
                // A new player is created for each start, since every stop path releases the
                // previous one.
                mediaPlayer = MediaPlayer.create(context, SoundsProvider.getSelectedSound(context));
                mediaPlayer.setLooping(false);

                if (visibleReplaySound) {
                    seekPoint = 0;
                }

                mediaPlayer.seekTo(seekPoint);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        seekPoint = 0;
                        isPlaying = false;
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                });

                mediaPlayer.start();
                isPlaying = true;
            }

            return true;
        }
    }
}
