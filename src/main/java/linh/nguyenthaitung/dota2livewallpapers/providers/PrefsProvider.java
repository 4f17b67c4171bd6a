/*
 * Gives typed access to the wallpaper's settings, all kept in one named shared-preferences file.
 * Each accessor resolves its key from a string resource and passes a default taken from a bool,
 * integer or string resource to PrefsUtils. Settings are therefore identified only by those
 * resource keys, and the defaults live in resources rather than in code. Only the selected
 * wallpaper, the two rotate speeds, the accelerometer sensitivity and the frame rate have setters
 * here; the remaining values are only read through this class.
 */
package linh.nguyenthaitung.dota2livewallpapers.providers;

import android.content.Context;

import linh.nguyenthaitung.dota2livewallpapers.R;
import linh.nguyenthaitung.utility.PrefsUtils;

public class PrefsProvider {
    /**
     * Name of the preferences file every accessor reads and writes; changing it would leave values
     * saved under the old name unread.
     */
    public static final String PREFERENCE_FILE = "DotA2LiveWallpapersSharedPreferences";

    // Wallpaper attribute setter/getter
    public static int getSelectedWallpaper(Context context) {
        // Passes the integer resource default, so a first run with nothing stored still yields a
        // wallpaper index; the index is meant for the parallel arrays in WallpapersProvider.
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_selected_wallpaper), context.getResources().getInteger(R.integer.pref_selected_wallpaper_default_value));
    }

    public static void setSelectedWallpaper(Context context, int selectedWallpaper) {
        // Writes under the same resource key that getSelectedWallpaper reads, so the two stay
        // paired only while both use key_selected_wallpaper.
        PrefsUtils.set(context, PREFERENCE_FILE, context.getString(R.string.key_selected_wallpaper), selectedWallpaper);
    }

    // Background attribute getter
    public static boolean getShowBackground(Context context) {
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_show_background), context.getResources().getBoolean(R.bool.pref_show_background_default_value));
    }

    // Particle attribute getter
    public static boolean getShowParticles(Context context) {
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_show_particle), context.getResources().getBoolean(R.bool.pref_show_particle_default_value));
    }

    // DotA2 Symbol attribute getter
    public static boolean getShowDotA2Symbol(Context context) {
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_show_symbol), context.getResources().getBoolean(R.bool.pref_show_symbol_default_value));
    }

    // Aegis of Immortal attribute getter
    public static boolean getShowAegisOfImmortal(Context context) {
        // Reads key_show_symbol with the symbol default, the same key and default used by
        // getShowDotA2Symbol.
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_show_symbol), context.getResources().getBoolean(R.bool.pref_show_symbol_default_value));
    }

    // Auto Rotate attribute setter/getter
    public static boolean getEnableAutoRotate(Context context) {
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_auto_rotate), context.getResources().getBoolean(R.bool.pref_auto_rotate_default_value));
    }

    public static int getAutoRotateSpeed(Context context) {
        // The speed is an integer with an integer resource default; setAutoRotateSpeed below
        // writes the same key.
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_auto_rotate_speed), context.getResources().getInteger(R.integer.pref_auto_rotate_speed_default_value));
    }

    public static void setAutoRotateSpeed(Context context, int value) {
        PrefsUtils.set(context, PREFERENCE_FILE, context.getString(R.string.key_auto_rotate_speed), value);
    }

    public static String getAutoRotateDirection(Context context) {
        // The direction is kept as a string, with its default taken from a string resource rather
        // than an integer.
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_auto_rotate_direction), context.getString(R.string.pref_auto_rotate_direction_default_value));
    }

    // Drag to Rotate attribute setter/getter

    public static boolean getEnableDragRotate(Context context) {
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_drag_rotate), context.getResources().getBoolean(R.bool.pref_drag_rotate_default_value));
    }

    public static int getDragRotateSpeed(Context context) {
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_drag_rotate_speed), context.getResources().getInteger(R.integer.pref_drag_rotate_speed_default_value));
    }

    public static void setDragRotateSpeed(Context context, int value) {
        PrefsUtils.set(context, PREFERENCE_FILE, context.getString(R.string.key_drag_rotate_speed), value);
    }

    public static String getDragRotateDirection(Context context) {
        // Like the auto-rotate direction, this is a string value with a string resource default,
        // read under its own drag key.
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_drag_rotate_direction), context.getString(R.string.pref_drag_rotate_direction_default_value));
    }

    // Accelerometer attribute setter/getter
    public static boolean getEnableAccelerometer(Context context) {
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_enable_accelerometer), context.getResources().getBoolean(R.bool.pref_enable_accelerometer_default_value));
    }

    public static int getAccelerometerSensitivity(Context context) {
        // Sensitivity is stored as an integer and written back by setAccelerometerSensitivity
        // under the same key.
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_accelerometer_sensitivity), context.getResources().getInteger(R.integer.pref_accelerometer_sensitivity_default_value));
    }

    public static void setAccelerometerSensitivity(Context context, int value) {
        PrefsUtils.set(context, PREFERENCE_FILE, context.getString(R.string.key_accelerometer_sensitivity), value);
    }

    public static boolean getInverseAccelerometer(Context context) {
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_inverse_accelerometer), context.getResources().getBoolean(R.bool.pref_inverse_accelerometer_default_value));
    }

    // Sound attribute getter
    public static boolean getEnableSound(Context context) {
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_enable_sound), context.getResources().getBoolean(R.bool.pref_enable_sound_default_value));
    }

    public static String getSoundTrigger(Context context) {
        // The trigger is a string setting whose default comes from a string resource.
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_sound_trigger), context.getString(R.string.pref_sound_trigger_default_value));
    }

    public static boolean getVisibleReplaySound(Context context) {
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_visible_replay_sound), context.getResources().getBoolean(R.bool.pref_visible_replay_sound_default_value));
    }

    public static String getSelectedSound(Context context) {
        // Returns the stored sound name; SoundsProvider turns it into a raw resource id, so the
        // names stored here must match the names in its switch.
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_selected_sound), context.getString(R.string.pref_selected_sound_default_value));
    }

    // Graphic Options attribute setter/getter
    public static boolean getEnableBloom(Context context) {
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_enable_bloom_effect), context.getResources().getBoolean(R.bool.pref_enable_bloom_effect_default_value));
    }

    public static int getFramePerSecond(Context context) {
        // Frame rate is an integer setting; setFramePerSecond writes the same key.
        return PrefsUtils.get(context, PREFERENCE_FILE, context.getString(R.string.key_frame_per_second), context.getResources().getInteger(R.integer.pref_frame_per_second_default_value));
    }

    public static void setFramePerSecond(Context context, int value) {
        PrefsUtils.set(context, PREFERENCE_FILE, context.getString(R.string.key_frame_per_second), value);
    }
}
