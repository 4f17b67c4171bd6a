/*
 * A settings entry that, when tapped, shows the frames-per-second dialog within the settings
 * activity of the currently selected wallpaper.
 */
package linh.nguyenthaitung.dota2livewallpapers.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import linh.nguyenthaitung.dota2livewallpapers.dialogs.FramePerSecondDialog;
import linh.nguyenthaitung.dota2livewallpapers.providers.PrefsProvider;
import linh.nguyenthaitung.dota2livewallpapers.settings.EmberSettings;
import linh.nguyenthaitung.dota2livewallpapers.settings.International2015Settings;

public class FramePerSecondPreference extends Preference 
{
	/**
	 * Saved so onClick can treat it as the hosting settings activity.
	 */
	private final Context context;
	
	public FramePerSecondPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	
	@Override 
	public void onClick()
	{
		super.onClick();

		FramePerSecondDialog framePerSecondDialog = new FramePerSecondDialog();
		// With 0 the host is cast to EmberSettings and with 1 to International2015Settings; the
		// cast fails if the host is the other class. Any other value opens no dialog.
		switch(PrefsProvider.getSelectedWallpaper(context))
		{
		case 0:
			framePerSecondDialog.show(((EmberSettings)context).getFragmentManager(), "");
			break;

		case 1:
			framePerSecondDialog.show(((International2015Settings)context).getFragmentManager(), "");
			break;
		}
	}
}
