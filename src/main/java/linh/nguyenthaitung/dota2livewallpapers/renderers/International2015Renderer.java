/*
 * Draws an animated wallpaper scene with Rajawali: an optional lit 3D model, a textured background
 * plane and a particle system, sent to the screen either directly or through a bloom
 * post-processing chain. Each time the wallpaper becomes visible, onVisibilityChanged reloads the
 * settings from PrefsProvider into fields. onDrawFrame then builds or tears down each scene
 * element to match those flags, draws, and afterwards applies auto-rotation, drag rotation and
 * accelerometer tilt to the model. Touch and sensor callbacks only store deltas and filtered
 * readings that the next frame consumes. isInitScene holds rendering back while settings reload,
 * and a MediaPlayer can be started on show or on double tap, with its position kept across stops.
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
import linh.nguyenthaitung.dota2livewallpapers.particles.International2015ParticleSystem;
import linh.nguyenthaitung.dota2livewallpapers.providers.ObjectsProvider;
import linh.nguyenthaitung.dota2livewallpapers.providers.PrefsProvider;
import linh.nguyenthaitung.dota2livewallpapers.providers.SoundsProvider;

import rajawali.Object3D;
import rajawali.lights.PointLight;
import rajawali.materials.Material;
import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.methods.SpecularMethod;
import rajawali.materials.textures.NormalMapTexture;
import rajawali.materials.textures.SpecularMapTexture;
import rajawali.materials.textures.Texture;
import rajawali.postprocessing.PostProcessingManager;
import rajawali.postprocessing.effects.BloomEffect;
import rajawali.postprocessing.passes.BlendPass;
import rajawali.postprocessing.passes.RenderPass;
import rajawali.primitives.Plane;
import rajawali.renderer.RajawaliRenderer;

/**
 * Implements SensorEventListener so the renderer itself can be registered with SensorManager;
 * isRegisteredSensor records whether that registration is currently active.
 */
public class International2015Renderer extends RajawaliRenderer implements
        SensorEventListener {
    private final Context context;
    /**
     * Baseline for the particle clock; onDrawFrame converts the nanoseconds elapsed since
     * construction into seconds for the particle material.
     */
    private long globalStartTime;

    private PointLight pointLightLeft = null;
    private PointLight pointLightRight = null;

    private Object3D object3DAegis = null;
    private Texture diffuseAegisTexture = null;
    private NormalMapTexture normalMapTexture = null;
    private SpecularMapTexture specularMapTexture = null;

    private PostProcessingManager postProcessingManager = null;
    private RenderPass renderPass = null;
    private BloomEffect bloomEffect = null;

    /**
     * Set true at the end of initScene and again by onVisibilityChanged; while false, onRender and
     * onDrawFrame skip all work.
     */
    private boolean isInitScene = false;

    private Plane planeBackground = null;
    private Texture diffuseBackgroundTexture = null;

    private International2015ParticleSystem international2015ParticleSystem;
    private Texture diffuseInternational2015ParticleTexture;

    /**
     * Last touch point in pixels; each move event replaces it, so the paired delta array holds
     * only the movement since the previous event, which onDrawFrame then decays.
     */
    private float[] touchPosition = new float[] {0, 0};
    private float[] deltaTouchPosition = new float[] {0, 0};
    /**
     * True between ACTION_DOWN and ACTION_UP; auto-rotation is suspended while it is set.
     */
    private boolean isDragging = false;
    private GestureDetector gestureDetector;

    private boolean isRegisteredSensor = false;
    private SensorManager sensorManager;
    /**
     * Low-pass filtered X and Y accelerometer readings; accelerometerValues holds the angles
     * derived from them. Both are zeroed when the listener is unregistered, so the filter starts
     * again from zero.
     */
    private float[] gravityValues = new float[] {0, 0};
    private float[] accelerometerValues = new float[] {0, 0};

    private MediaPlayer mediaPlayer;
    private boolean isPlaying = false;
    /**
     * Playback position in milliseconds, saved when sound is stopped by hiding the wallpaper or by
     * a double tap. It is reset to 0 when a track completes, or before playback when
     * visibleReplaySound is set.
     */
    private int seekPoint;

    private boolean showBackground = false;
    private boolean showParticles = false;
    private boolean showAegisOfImmortal = false;

    private boolean enableAutoRotate = false;
    private int autoRotateSpeed = 0;
    /**
     * Matched in onDrawFrame against "1" and "-1" (spin about Y) and "2" and "-2" (spin about X);
     * any other value leaves the model still.
     */
    private String autoRotateDirection = "";

    private boolean enableDragRotate = false;
    private int dragRotateSpeed = 0;
    /**
     * Matched against "y", "x" and "xy" in onDrawFrame to choose which drag axes rotate the model.
     */
    private String dragRotateDirection = "";

    private boolean enableAccelerometer = false;
    private int accelerometerSensitivity = 0;
    private boolean inverseAccelerometer = false;

    private boolean enableSound = false;
    /**
     * "shwall" starts sound when the wallpaper is shown; "dbclik" routes touches to the gesture
     * detector so a double tap toggles sound.
     */
    private String soundTrigger = "";
    private boolean visibleReplaySound = false;

    /**
     * Used until preferences are read; onVisibilityChanged passes a new value to setFrameRate only
     * when it differs from the current rate.
     */
    private int fps = 29;
    private boolean isEnableBloom = false;


    public International2015Renderer(Context context) {
        super(context);
        this.context = context;

        // Taken here rather than in initScene, so particle time keeps counting across scene
        // rebuilds.
        this.globalStartTime = System.nanoTime();

        // Built once, but it only receives events when the sound trigger is the double-tap one.
        this.gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public void initScene() {
        // The camera sits 2 units in front of the origin with a 60 degree field of view; getMaxX
        // is derived from that angle, so changing it here would misplace the lights, the
        // background and the particle bounds.
        getCurrentCamera().setPosition(0, 0, 2);
        getCurrentCamera().setLookAt(0, 0, 0);
        getCurrentCamera().setFieldOfView(60);

        // The flags set when this runs decide which elements are built here. Any element that is
        // flagged on later but is still null gets built by onDrawFrame instead.
        if(showAegisOfImmortal) {
            pointLightLeft = new PointLight();
            pointLightLeft.setPower(5);
            pointLightLeft.setAttenuation(0.25f, 1f, 0.6f, 0.0075f);
            // At distance 2, getMaxX(2) = 2/√3 ≈ 1.155, so the two lights sit at the left and
            // right visible edges, slightly below and in front of the model.
            pointLightLeft.setPosition(-getMaxX(2), -0.100, 0.125);
            pointLightLeft.setLookAt(0, 0, -0.1);
            pointLightLeft.setColor(0xFFFFFFFF);
            pointLightRight = new PointLight();
            pointLightRight.setPower(5);
            pointLightRight.setAttenuation(0.25f, 1f, 0.6f, 0.0075f);
            pointLightRight.setPosition(getMaxX(2), -0.100, 0.125);
            pointLightRight.setLookAt(0, 0, -0.1);
            pointLightRight.setColor(0xFFFFFFFF);
            getCurrentScene().addLight(pointLightLeft);
            getCurrentScene().addLight(pointLightRight);

            // The 0.5 scale set here is provisional; the orientation check at the end of this
            // block replaces it.
            object3DAegis = ObjectsProvider.loadSerializedFile(context, R.raw.model_aegis, true);
            object3DAegis.setScale(0.5);
            object3DAegis.setPosition(0.0, 0.0, 0.0);
            object3DAegis.setName("object3DAegis");

            Material m = new Material();
            m.setDiffuseMethod(new DiffuseMethod.Lambert());
            m.setSpecularMethod(new SpecularMethod.Phong(0xFFFFFFFF, 200, 1.0f));
            m.enableLighting(true);
            // Each texture is created only while its field is null, so a texture that survived an
            // earlier build is reused. The teardown branch in onDrawFrame nulls these fields so
            // they are created again.
            if(diffuseAegisTexture == null)
                diffuseAegisTexture = new Texture("diffuseAegisTexture", R.drawable.tex_aegis_diffuse);
            if(normalMapTexture == null)
                normalMapTexture = new NormalMapTexture("normalMapTexture", R.drawable.tex_aegis_normal);
            if(specularMapTexture == null)
                specularMapTexture = new SpecularMapTexture("specularMapTexture", R.drawable.tex_aegis_lightmap);
            try {
                m.addTexture(diffuseAegisTexture);
                m.addTexture(normalMapTexture);
                m.addTexture(specularMapTexture);
            }
            catch (Exception e) {}
            // With colour influence 0 the diffuse texture alone sets the surface colour, and zero
            // ambient leaves the two point lights as the only light on the model.
            m.setColorInfluence(0);
            m.setAmbientIntensity(0.0f, 0.0f, 0.0f);
            object3DAegis.setMaterial(m);

            getCurrentScene().addChild(object3DAegis);

            // In landscape the scale grows with the aspect ratio: at 1920×1080 it is 0.625 × 1.778
            // ≈ 1.11, against 0.5 in portrait.
            if(isPortrait())
                object3DAegis.setScale(0.5);
            else
                object3DAegis.setScale(0.625 * (mViewportWidth / (float) mViewportHeight));
        }

        if(showBackground) {
            // The plane sits at z = -10, which is 12 units from the camera, and its size follows
            // from that distance. getMaxX(12) = 12/√3 ≈ 6.93; on a 1080×1920 portrait viewport
            // getMaxY(12) ≈ 3.90, giving a 7.79 × 13.86 plane.
            planeBackground = new Plane(2 * (float) getMaxY(12), 2 * (float) getMaxX(12), 1, 1);
            planeBackground.setPosition(0, 0, -10);
            planeBackground.setRotY(180);
            planeBackground.setName("planeBackground");

            Material m = new Material();
            m.setColorInfluence(0);
            if(diffuseBackgroundTexture == null)
                diffuseBackgroundTexture = new Texture("diffuseBackgroundTexture", R.drawable.tex_ember_background);
            try {
                m.addTexture(diffuseBackgroundTexture);
            }
            catch (Exception e) {}
            m.enableLighting(true);
            planeBackground.setMaterial(m);

            getCurrentScene().addChild(planeBackground);

            // The landscape stretch is 3 × aspect, e.g. 3 × 1.778 ≈ 5.33 at 1920×1080; in portrait
            // the width is left unscaled.
            if(isPortrait())
                planeBackground.setScaleX(1);
            else
                planeBackground.setScaleX(3 * (mViewportWidth / (float) mViewportHeight));
        }

        if(showParticles) {
            // Particle bounds use distance 9: getMaxX(9) = 9/√3 ≈ 5.20, and getMaxY(9) is that
            // times the short-over-long side ratio.
            float particleMaxY = (float) getMaxY(9);
            float particleMaxX = (float) getMaxX(9);
            international2015ParticleSystem = new International2015ParticleSystem(1000, 0.268125f, particleMaxY, particleMaxX);
            Material m = international2015ParticleSystem.getMaterial();
            m.setColorInfluence(0);
            m.setColor(context.getResources().getColor(R.color.ti5_particle));
            if(diffuseInternational2015ParticleTexture == null)
                diffuseInternational2015ParticleTexture = new Texture("diffuseInternational2015ParticleTexture", R.drawable.tex_ti5_particle);
            try {
                m.addTexture(diffuseInternational2015ParticleTexture);
            } catch (Exception e) {}
            international2015ParticleSystem.setPosition(0, 0, -2);

            getCurrentScene().addChild(international2015ParticleSystem);
        }

        // The bloom chain is built on every init, whatever isEnableBloom says, so onRender can
        // switch between it and plain rendering whenever the preference changes, without a
        // rebuild.
        postProcessingManager = new PostProcessingManager(this);
        // The RenderPass draws the scene for the BloomEffect to process; the effect is the last
        // step and is set to write to the screen.
        renderPass = new RenderPass(getCurrentScene(), getCurrentCamera(), 0);
        postProcessingManager.addPass(renderPass);
        bloomEffect = new BloomEffect(getCurrentScene(), getCurrentCamera(),
                mViewportWidth, mViewportHeight,
                0x927437,
                0x0fffffff,
                BlendPass.BlendMode.ADD);
        postProcessingManager.addEffect(bloomEffect);
        bloomEffect.setRenderToScreen(true);

        // Only now can frames draw, because onRender needs postProcessingManager to exist when
        // bloom is on.
        isInitScene = true;
    }

    @Override
    public void onRender(double deltaTime) {
        // Frames arriving before initialisation, or during a preference reload, draw nothing.
        if(isInitScene) {
            if(isEnableBloom)
                postProcessingManager.render(deltaTime);
            else
                super.onRender(deltaTime);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        super.onSurfaceCreated(glUnused, config);
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        // Scaling below reads mViewportWidth and mViewportHeight, so it comes after super has
        // taken in the new surface size.
        super.onSurfaceChanged(glUnused, width, height);

        // Only the scale is refreshed on a size or orientation change, using the same portrait and
        // landscape rules as initScene; the plane keeps the geometry it was built with.
        if(showBackground && planeBackground != null) {
            if(isPortrait())
                planeBackground.setScaleX(1);
            else
                planeBackground.setScaleX(3 * (mViewportWidth / (float) mViewportHeight));
        }

        if(showAegisOfImmortal && object3DAegis != null) {
            if (isPortrait())
                object3DAegis.setScale(0.5);
            else
                object3DAegis.setScale(0.625 * (mViewportWidth / (float) mViewportHeight));
        }
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if(visible) {
            // Cleared first so draw calls that arrive while the preferences reload do nothing; set
            // true again just before super is called.
            isInitScene = false;

            showBackground = PrefsProvider.getShowBackground(context);
            showParticles = PrefsProvider.getShowParticles(context);
            showAegisOfImmortal = PrefsProvider.getShowAegisOfImmortal(context);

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

            isEnableBloom = PrefsProvider.getEnableBloom(context);

            fps = PrefsProvider.getFramePerSecond(context);
            // mFrameRate is truncated to int before the comparison, so setFrameRate runs only when
            // the whole-number rate really changes.
            if((int) mFrameRate != fps)
                setFrameRate(fps);

            // For the show-wallpaper trigger, each show creates a new player that resumes from
            // seekPoint, unless visibleReplaySound forces a restart from 0.
            if(enableSound && soundTrigger.equals("shwall")) {
                mediaPlayer = MediaPlayer.create(context, SoundsProvider.getSelectedSound(context));
                mediaPlayer.setLooping(false);
                if(visibleReplaySound)
                    seekPoint = 0;
                mediaPlayer.seekTo(seekPoint);
                // When the track ends, the position resets so the next play starts at the
                // beginning, and the player is released.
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

            // Registration needs the model to exist. If the model is not built yet, or no
            // accelerometer is found, onDrawFrame repeats this check on each frame while still
            // unregistered.
            if(enableAccelerometer && object3DAegis != null && !isRegisteredSensor) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                if(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                    sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
                    isRegisteredSensor = true;
                }
                else
                    sensorManager = null;
            }
        }
        else {
            // The position is saved before stop and release, so the next show or double tap can
            // resume from it.
            if(enableSound && isPlaying && mediaPlayer != null) {
                seekPoint = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
                isPlaying = false;
                mediaPlayer.release();
                mediaPlayer = null;
            }
            else {
                if(mediaPlayer != null)
                    mediaPlayer = null;
            }

            // Zeroing both arrays keeps stale tilt off the model and restarts the gravity filter
            // cleanly on the next registration.
            if(isRegisteredSensor && sensorManager != null) {
                sensorManager.unregisterListener(this);
                accelerometerValues[0] = accelerometerValues[1] = 0;
                gravityValues[0] = gravityValues[1] = 0;
                isRegisteredSensor = false;
                sensorManager = null;
            }
        }
        // Reached on both show and hide, so rendering resumes either way.
        isInitScene = true;
        super.onVisibilityChanged(visible);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // ACTION_DOWN stores the reference point and each ACTION_MOVE stores the movement since
        // the previous event: x going from 100 to 130 gives a delta of 30. ACTION_UP clears the
        // reference but not the delta, so rotation keeps easing out after the finger lifts.
        if(enableDragRotate) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchPosition[0] = event.getX();
                    touchPosition[1] = event.getY();
                    isDragging = true;
                    break;

                case MotionEvent.ACTION_UP:
                    touchPosition[0] = touchPosition[1] = 0;
                    isDragging = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    deltaTouchPosition[0] = event.getX() - touchPosition[0];
                    touchPosition[0] = event.getX();
                    deltaTouchPosition[1] = event.getY() - touchPosition[1];
                    touchPosition[1] = event.getY();
                    break;
            }
        }

        // The detector is fed only for the double-tap trigger; otherwise taps never reach
        // GestureListener.
        if(enableSound && soundTrigger.equals("dbclik"))
            gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        // Each element is reconciled with its flag on every frame: it is built when flagged and
        // still null, and torn down when unflagged but present. This applies preference changes
        // that arrive after initScene.
        if(isInitScene) {
            // Uses the same construction and sizing as initScene, so a background enabled later
            // looks the same as one built at startup.
            if(showBackground && planeBackground == null) {
                planeBackground = new Plane(2 * (float) getMaxY(12), 2 * (float) getMaxX(12), 1, 1);
                planeBackground.setPosition(0, 0, -10);
                planeBackground.setRotY(180);
                planeBackground.setName("planeBackground");

                Material m = new Material();
                m.setColorInfluence(0);
                if (diffuseBackgroundTexture == null)
                    diffuseBackgroundTexture = new Texture("diffuseBackgroundTexture", R.drawable.tex_ember_background);
                try {
                    m.addTexture(diffuseBackgroundTexture);
                } catch (Exception e) { }
                m.enableLighting(true);
                planeBackground.setMaterial(m);

                // Re-add the particles after the background so they stay drawn on top of it
                if(showParticles && international2015ParticleSystem != null)
                    getCurrentScene().removeChild(international2015ParticleSystem);
                getCurrentScene().addChild(planeBackground);

                if (isPortrait())
                    planeBackground.setScaleX(1);
                else
                    planeBackground.setScaleX(3 * (mViewportWidth / (float) mViewportHeight));
                if(showParticles && international2015ParticleSystem != null)
                    getCurrentScene().addChild(international2015ParticleSystem);
            }
            else if(!showBackground && planeBackground != null) {
                planeBackground.setVisible(false);
                mTextureManager.removeTexture(diffuseBackgroundTexture);
                diffuseBackgroundTexture = null;
                getCurrentScene().removeChild(planeBackground);
                planeBackground = null;
            }

            // Same setup as in initScene; added last, so it is drawn after any background already
            // in the scene.
            if(showParticles && international2015ParticleSystem == null) {
                float particleMaxY = (float) getMaxY(9);
                float particleMaxX = (float) getMaxX(9);
                international2015ParticleSystem = new International2015ParticleSystem(1000, 0.268125f, particleMaxY, particleMaxX);
                Material m = international2015ParticleSystem.getMaterial();
                m.setColorInfluence(0);
                m.setColor(context.getResources().getColor(R.color.ti5_particle));
                if (diffuseInternational2015ParticleTexture == null)
                    diffuseInternational2015ParticleTexture = new Texture("diffuseInternational2015ParticleTexture", R.drawable.tex_ti5_particle);
                try {
                    m.addTexture(diffuseInternational2015ParticleTexture);
                } catch (Exception e) { }
                international2015ParticleSystem.setPosition(0, 0, -2);

                getCurrentScene().addChild(international2015ParticleSystem);
            }
            else if(!showParticles && international2015ParticleSystem != null) {
                international2015ParticleSystem.setVisible(false);
                mTextureManager.removeTexture(diffuseInternational2015ParticleTexture);
                diffuseInternational2015ParticleTexture = null;
                getCurrentScene().removeChild(international2015ParticleSystem);
                international2015ParticleSystem = null;
            }

            // Rebuilds the lights, model, material and textures exactly as initScene does,
            // including the orientation-based scale.
            if(showAegisOfImmortal && object3DAegis == null) {
                pointLightLeft = new PointLight();
                pointLightLeft.setPower(5);
                pointLightLeft.setAttenuation(0.25f, 1f, 0.6f, 0.0075f);
                pointLightLeft.setPosition(-getMaxX(2), -0.100, 0.125);
                pointLightLeft.setLookAt(0, 0, -0.1);
                pointLightLeft.setColor(0xFFFFFFFF);
                pointLightRight = new PointLight();
                pointLightRight.setPower(5);
                pointLightRight.setAttenuation(0.25f, 1f, 0.6f, 0.0075f);
                pointLightRight.setPosition(getMaxX(2), -0.100, 0.125);
                pointLightRight.setLookAt(0, 0, -0.1);
                pointLightRight.setColor(0xFFFFFFFF);
                getCurrentScene().addLight(pointLightLeft);
                getCurrentScene().addLight(pointLightRight);

                object3DAegis = ObjectsProvider.loadSerializedFile(context, R.raw.model_aegis, true);
                object3DAegis.setScale(0.5);
                object3DAegis.setPosition(0.0, 0.0, 0.0);
                object3DAegis.setName("object3DAegis");

                Material m = new Material();
                m.setDiffuseMethod(new DiffuseMethod.Lambert());
                m.setSpecularMethod(new SpecularMethod.Phong(0xFFFFFFFF, 200, 1.0f));
                m.enableLighting(true);
                if (diffuseAegisTexture == null)
                    diffuseAegisTexture = new Texture("diffuseAegisTexture", R.drawable.tex_aegis_diffuse);
                if (normalMapTexture == null)
                    normalMapTexture = new NormalMapTexture("normalMapTexture", R.drawable.tex_aegis_normal);
                if (specularMapTexture == null)
                    specularMapTexture = new SpecularMapTexture("specularMapTexture", R.drawable.tex_aegis_lightmap);
                try {
                    m.addTexture(diffuseAegisTexture);
                    m.addTexture(normalMapTexture);
                    m.addTexture(specularMapTexture);
                } catch (Exception e) { }
                m.setColorInfluence(0);
                m.setAmbientIntensity(0.0f, 0.0f, 0.0f);
                object3DAegis.setMaterial(m);

                getCurrentScene().addChild(object3DAegis);

                if (isPortrait())
                    object3DAegis.setScale(0.5);
                else
                    object3DAegis.setScale(0.625 * (mViewportWidth / (float) mViewportHeight));
            }
            else if(!showAegisOfImmortal && object3DAegis != null) {
                // The textures, the model and both lights are all dropped, so turning the model
                // back on rebuilds everything from scratch.
                object3DAegis.setVisible(false);

                mTextureManager.removeTexture(diffuseAegisTexture);
                mTextureManager.removeTexture(normalMapTexture);
                mTextureManager.removeTexture(specularMapTexture);
                diffuseAegisTexture = null;
                normalMapTexture = null;
                specularMapTexture = null;

                getCurrentScene().removeChild(object3DAegis);
                object3DAegis = null;
                getCurrentScene().removeLight(pointLightLeft);
                getCurrentScene().removeLight(pointLightRight);
                pointLightLeft = pointLightRight = null;
            }

            // Rotation changes made below take effect on the next frame, since this call has
            // already drawn the current one.
            super.onDrawFrame(glUnused);

            // Each frame adds 0.01 × speed degrees; at speed 50 that is 0.5° per frame, or about
            // 15° per second at 30 fps.
            if(enableAutoRotate && object3DAegis != null && !isDragging) {
                normalizeRotation();
                switch (autoRotateDirection) {
                    case "1":
                        object3DAegis.setRotY(object3DAegis.getRotY() + 0.01 * autoRotateSpeed);
                        break;
                    case "-1":
                        object3DAegis.setRotY(object3DAegis.getRotY() - 0.01 * autoRotateSpeed);
                        break;
                    case "2":
                        object3DAegis.setRotX(object3DAegis.getRotX() + 0.01 * autoRotateSpeed);
                        break;
                    case "-2":
                        object3DAegis.setRotX(object3DAegis.getRotX() - 0.01 * autoRotateSpeed);
                        break;
                }
            }

            // The angle changes by -0.01 × speed × delta: at speed 10 and a 30 pixel delta the
            // model turns -3° this frame.
            if(enableDragRotate && object3DAegis != null) {
                normalizeRotation();
                // The drag delta decays by one unit per frame until it reaches zero
                switch (dragRotateDirection) {
                    case "y":
                        if (deltaTouchPosition[0] != 0) {
                            object3DAegis.setRotY(object3DAegis.getRotY() - 0.01 * dragRotateSpeed * deltaTouchPosition[0]);
                            // With speed 10 and a delta of 3, the frames turn -0.3°, -0.2° and
                            // -0.1° in turn, for -0.6° in total.
                            deltaTouchPosition[0] += (deltaTouchPosition[0] > 0) ? -1 : 1;
                            // Fractional deltas are snapped, so 2.5 goes to 1.5, then 0.5, then 0
                            // instead of swinging around zero.
                            if(deltaTouchPosition[0] > -1 && deltaTouchPosition[0] < 1)
                                deltaTouchPosition[0] = 0;
                            // In single-axis mode the other delta is discarded, so a diagonal drag
                            // cannot build up rotation on the unused axis.
                            if(deltaTouchPosition[1] != 0)
                                deltaTouchPosition[1] = 0;
                        }
                        break;
                    case "x":
                        if (deltaTouchPosition[1] != 0) {
                            object3DAegis.setRotX(object3DAegis.getRotX() - 0.01 * dragRotateSpeed * deltaTouchPosition[1]);
                            deltaTouchPosition[1] += (deltaTouchPosition[1] > 0) ? -1 : 1;
                            if(deltaTouchPosition[1] > -1 && deltaTouchPosition[1] < 1)
                                deltaTouchPosition[1] = 0;
                            if(deltaTouchPosition[0] != 0)
                                deltaTouchPosition[0] = 0;
                        }
                        break;
                    case "xy":
                        if (deltaTouchPosition[0] != 0) {
                            object3DAegis.setRotY(object3DAegis.getRotY() - 0.01 * dragRotateSpeed * deltaTouchPosition[0]);
                            deltaTouchPosition[0] += (deltaTouchPosition[0] > 0) ? -1 : 1;
                            if(deltaTouchPosition[0] > -1 && deltaTouchPosition[0] < 1)
                                deltaTouchPosition[0] = 0;
                        }
                        if (deltaTouchPosition[1] != 0) {
                            object3DAegis.setRotX(object3DAegis.getRotX() - 0.01 * dragRotateSpeed * deltaTouchPosition[1]);
                            deltaTouchPosition[1] += (deltaTouchPosition[1] > 0) ? -1 : 1;
                            if (deltaTouchPosition[1] > -1 && deltaTouchPosition[1] < 1)
                                deltaTouchPosition[1] = 0;
                        }
                        break;
                }
            }

            // Registration is retried here so the sensor starts as soon as a model exists, even if
            // it was built after onVisibilityChanged.
            if(enableAccelerometer && object3DAegis != null) {
                if(!isRegisteredSensor) {
                    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
                        isRegisteredSensor = true;
                    } else
                        sensorManager = null;
                }

                // setRotation replaces the X and Y angles each frame, so while a sensor is active,
                // tilt overrides the auto and drag rotation applied just above; inversion flips
                // the sign on both axes.
                if(sensorManager != null)
                    object3DAegis.setRotation(inverseAccelerometer ? accelerometerValues[0] : -accelerometerValues[0],
                            inverseAccelerometer ? -accelerometerValues[1] : accelerometerValues[1],
                            0);
            }

            if(showParticles && international2015ParticleSystem != null) {
                // Seconds since construction drive the particle shader time.
                float elapsed = (System.nanoTime() - globalStartTime) / 1000000000.0f;
                international2015ParticleSystem.getMaterial().setTime(elapsed);
                // One particle call every 15th frame gives about two calls per second at 30 fps.
                if (mFrameCount % 15 == 0)
                    international2015ParticleSystem.addParticle(elapsed, 1);
            }
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        super.onSurfaceDestroyed();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if(enableAccelerometer && object3DAegis != null && sensorEvent.values != null && sensorEvent.values.length >= 2) {
            // Low-pass filter to isolate gravity
            gravityValues[0] = gravityValues[0] * 0.8f + sensorEvent.values[0] * 0.2f;
            // A first reading of 9.8 after a reset moves the filtered value from 0 to 1.96, so
            // tilt settles over several samples.
            gravityValues[1] = gravityValues[1] * 0.8f + sensorEvent.values[1] * 0.2f;

            // Axes are swapped: sensor Y drives rotation about X, and sensor X drives rotation
            // about Y. With sensitivity 1 and a device held still, the filtered gravity approaches
            // the reading and the angle tends to 0. With sensitivity 2 and a steady reading of
            // 9.8, it tends to 9.8 - 19.6 = -9.8.
            accelerometerValues[0] = sensorEvent.values[1] - gravityValues[1] * accelerometerSensitivity;
            accelerometerValues[1] = sensorEvent.values[0] - gravityValues[0] * accelerometerSensitivity;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {}

    private void normalizeRotation() {
        //Normalize rotation of object3DAegis
        if (object3DAegis != null) {
            // One wrap per call brings the angle back by a full turn, e.g. 361° becomes 1°; it
            // runs before each rotation update.
            if (object3DAegis.getRotY() >= 360)
                object3DAegis.setRotY(object3DAegis.getRotY() - 360);
            else if (object3DAegis.getRotY() <= -360)
                object3DAegis.setRotY(object3DAegis.getRotY() + 360);

            if (object3DAegis.getRotX() >= 360)
                object3DAegis.setRotX(object3DAegis.getRotX() - 360);
            else if (object3DAegis.getRotX() <= -360)
                object3DAegis.setRotX(object3DAegis.getRotX() + 360);
        }
    }

    private boolean isPortrait() {
        // A square viewport counts as landscape.
        return mViewportWidth < mViewportHeight;
    }

    // Half-extent visible at the given distance for the camera's 60 degree field of view
    private double getMaxX(float distance) {
        // 1/√3 is tan 30°, half of the 60° field of view, so getMaxX(2) ≈ 1.155 and getMaxX(12) ≈
        // 6.93.
        return distance / Math.sqrt(3.0);
    }

    private double getMaxY(float distance) {
        double maxY = getMaxX(distance);
        // The ratio is short side over long side in both orientations, e.g. 0.5625 for both
        // 1080×1920 and 1920×1080, so the result is never larger than getMaxX.
        float ratio = isPortrait() ? (mViewportWidth / (float) mViewportHeight) : (mViewportHeight / (float) mViewportWidth);
        return maxY * ratio;
    }

    /**
     * Handles only double taps, which toggle sound; onDown marks each touch-down as handled.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap toggles playback. If sound is playing, its position is saved and the
            // player is released. Otherwise a new player starts from seekPoint, or from 0 when
            // visibleReplaySound is set.
            if(isPlaying && mediaPlayer != null) {
                seekPoint = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
                isPlaying = false;
                mediaPlayer.release();
                mediaPlayer = null;

            }
            else {
                mediaPlayer = MediaPlayer.create(context, SoundsProvider.getSelectedSound(context));
                mediaPlayer.setLooping(false);
                if(visibleReplaySound)
                    seekPoint = 0;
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
