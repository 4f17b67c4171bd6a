package linh.nguyenthaitung.dota2livewallpapers.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import linh.nguyenthaitung.dota2livewallpapers.providers.PrefsProvider;

/**
 * Puts every setting back to its default by removing it from the preferences file, where the
 * getters of PrefsProvider then find their defaults. The selected wallpaper is kept, because the
 * number preferences read it to find their settings screen. The change listener is then told, so
 * the settings screen can restart and show the defaults.
 */
public class RestoreDefaultSettingsPreference extends Preference 
{
	private final Context context;
	
	public RestoreDefaultSettingsPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	
	@Override 
	public void onClick()
	{
		super.onClick();

		int selectedWallpaper = PrefsProvider.getSelectedWallpaper(context);
		context.getSharedPreferences(PrefsProvider.PREFERENCE_FILE, Context.MODE_PRIVATE).edit().clear().commit();
		PrefsProvider.setSelectedWallpaper(context, selectedWallpaper);

		callChangeListener(true);
	}
}
