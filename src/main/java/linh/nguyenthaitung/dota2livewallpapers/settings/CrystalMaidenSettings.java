/*
 * Preference screen that registers as a shared-preference change listener, with a callback that
 * takes no action on any key.
 */
package linh.nguyenthaitung.dota2livewallpapers.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceActivity;

public class CrystalMaidenSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
    }
}
