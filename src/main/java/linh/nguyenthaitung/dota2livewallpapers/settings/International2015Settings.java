/*
 * Settings screen for the International 2015 wallpaper, editing the preferences file that
 * International2015Service reads, with its layout loaded from XML. A change listener makes auto
 * rotate, drag rotate and the accelerometer exclusive: enabling either rotate mode unchecks the
 * accelerometer, and enabling the accelerometer unchecks both rotate modes. Registration happens
 * in onCreate and onResume and is undone in onPause and onDestroy. The restore-defaults preference
 * closes the screen and reopens it from its launch intent without animation.
 */
package linh.nguyenthaitung.dota2livewallpapers.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import linh.nguyenthaitung.dota2livewallpapers.R;
import linh.nguyenthaitung.dota2livewallpapers.providers.PrefsProvider;

public class International2015Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Intent this activity was started with, kept so the restore-defaults handler can reopen the
     * same screen after finish.
     */
    private Intent intent;

    @SuppressWarnings({ "deprecation" })
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set the shared preferences name
        getPreferenceManager().setSharedPreferencesName(PrefsProvider.PREFERENCE_FILE);

        // Load preferences from resource
        addPreferencesFromResource(R.xml.preference_ti5);

        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Restart activity when "Restore default settings"
        Preference restoreDefaultPreference = findPreference(getString(R.string.key_restore_default_settings));

        intent = getIntent();

        // Returning false turns down the change, so nothing is stored for this preference; its
        // only effect is the restart.
        restoreDefaultPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // Zero resources remove the closing animation, and FLAG_ACTIVITY_NO_ANIMATION
                // removes the opening animation of the new copy.
                International2015Settings.this.overridePendingTransition(0, 0);
                International2015Settings.this.intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                International2015Settings.this.finish();

                // Called again after finish so the new launch also has no transition.
                International2015Settings.this.overridePendingTransition(0, 0);
                International2015Settings.this.startActivity(International2015Settings.this.intent);
                return false;
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume()
    {
        super.onResume();

        // Matches the unregister in onPause, so preference changes are only reacted to while this
        // screen is in front.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPause()
    {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        super.onPause();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy()
    {
        // Removing a listener that onPause has already removed does nothing, so calling it here
        // again is harmless.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Keys are compared with string resources; any key other than these three leaves every
        // checkbox as it is.
        if (getString(R.string.key_auto_rotate).equals(key))
        {
            // If enable auto rotate, disable accelerometer
            if (PrefsProvider.getEnableAutoRotate(this) && PrefsProvider.getEnableAccelerometer(this))
            {
                // setChecked refreshes the checkbox and writes false, which calls this method
                // again with the accelerometer key; that branch only acts when the accelerometer
                // is on.
                CheckBoxPreference enableAccelerometerPreference = (CheckBoxPreference) findPreference(getString(R.string.key_enable_accelerometer));
                enableAccelerometerPreference.setChecked(false);
            }
        }
        else if (getString(R.string.key_drag_rotate).equals(key))
        {
            // If enable drag rotate, disable accelerometer
            if (PrefsProvider.getEnableDragRotate(this) && PrefsProvider.getEnableAccelerometer(this))
            {
                CheckBoxPreference enableAccelerometerPreference = (CheckBoxPreference) findPreference(getString(R.string.key_enable_accelerometer));
                enableAccelerometerPreference.setChecked(false);
            }
        }
        else if (getString(R.string.key_enable_accelerometer).equals(key))
        {
            // If enable accelerometer, disable drag rotate and auto rotate
            if (PrefsProvider.getEnableAccelerometer(this))
            {
                // Only modes that are on get cleared: with the accelerometer on, auto rotate off
                // and drag rotate on, just drag rotate is unchecked.
                if (PrefsProvider.getEnableAutoRotate(this))
                {
                    CheckBoxPreference autoRotatePreference = (CheckBoxPreference) findPreference(getString(R.string.key_auto_rotate));
                    autoRotatePreference.setChecked(false);
                }

                if (PrefsProvider.getEnableDragRotate(this))
                {
                    CheckBoxPreference dragRotatePreference = (CheckBoxPreference) findPreference(getString(R.string.key_drag_rotate));
                    dragRotatePreference.setChecked(false);
                }
            }
        }
    }
}
