/*
 * Static typed wrappers over SharedPreferences that take a file name and key. Each set overload
 * opens the private preferences file, puts one value and commits it; each get overload opens the
 * file and reads one value with a fallback. The overload is chosen by the Java type of the value
 * or default argument, so a literal 5 goes to the int version, 5L to the long one and 5f to the
 * float one.
 */
package linh.nguyenthaitung.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils
{

    /**
     * Opens a new editor on every call, so several values need several calls and several writes.
     */
    public static void set(Context context, String prefFileName, String prefKey, boolean value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(prefKey, value);
        // commit writes to storage on the calling thread before returning.
        editor.commit();
    }

    public static void set(Context context, String prefFileName, String prefKey, int value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        editor.putInt(prefKey, value);
        editor.commit();
    }

    /**
     * Read a value back with the same type it was stored with: an int stored by the int overload
     * cannot be read through the long get.
     */
    public static void set(Context context, String prefFileName, String prefKey, long value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        editor.putLong(prefKey, value);
        editor.commit();
    }

    public static void set(Context context, String prefFileName, String prefKey, float value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        editor.putFloat(prefKey, value);
        editor.commit();
    }

    public static void set(Context context, String prefFileName, String prefKey, String value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        editor.putString(prefKey, value);
        editor.commit();
    }

    /**
     * Returns defaultValue when the key is absent; a key stored under another type makes the typed
     * getter throw ClassCastException.
     */
    public static boolean get(Context context, String prefFileName, String prefKey, boolean defaultValue)
    {
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getBoolean(prefKey, defaultValue);
    }

    public static int get(Context context, String prefFileName, String prefKey, int defaultValue)
    {
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getInt(prefKey, defaultValue);
    }

    public static long get(Context context, String prefFileName, String prefKey, long defaultValue)
    {
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getLong(prefKey, defaultValue);
    }

    public static float get(Context context, String prefFileName, String prefKey, float defaultValue)
    {
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getFloat(prefKey, defaultValue);
    }

    public static String get(Context context, String prefFileName, String prefKey, String defaultValue)
    {
        // A null default is accepted and is returned when the key is missing.
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getString(prefKey, defaultValue);
    }

}
