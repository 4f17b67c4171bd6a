/*
 * A settings entry that, when tapped, shows the auto-rotate speed dialog through the fragment
 * manager of the selected wallpaper's settings activity.
 */
package linh.nguyenthaitung.dota2livewallpapers.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import linh.nguyenthaitung.dota2livewallpapers.dialogs.AutoRotateSpeedDialog;
import linh.nguyenthaitung.dota2livewallpapers.providers.PrefsProvider;
import linh.nguyenthaitung.dota2livewallpapers.settings.EmberSettings;
import linh.nguyenthaitung.dota2livewallpapers.settings.International2015Settings;

public class AutoRotateSpeedPreference extends Preference 
{
	/**
	 * Stored because onClick needs it as the hosting activity, not just for resources.
	 */
	private final Context context;
	
	public AutoRotateSpeedPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	
	@Override 
	public void onClick()
	{
		super.onClick();
		
		AutoRotateSpeedDialog autoRotateSpeedDialog = new AutoRotateSpeedDialog();
		// 0 maps to EmberSettings and 1 to International2015Settings, and the context must really
		// be that class. Other values leave the click without a dialog.
		switch(PrefsProvider.getSelectedWallpaper(context))
		{
		case 0:
			autoRotateSpeedDialog.show(((EmberSettings)context).getFragmentManager(), "");
			break;

		case 1:
			autoRotateSpeedDialog.show(((International2015Settings)context).getFragmentManager(), "");
			break;
		}
	}	
}
