/*
 * Live wallpaper service that answers every engine request with a WallpaperEngine over the common
 * preferences file, the base context and a new International2015Renderer for this service.
 */
package linh.nguyenthaitung.dota2livewallpapers.services;

import linh.nguyenthaitung.dota2livewallpapers.providers.PrefsProvider;
import linh.nguyenthaitung.dota2livewallpapers.renderers.International2015Renderer;

import rajawali.wallpaper.Wallpaper;

public class International2015Service extends Wallpaper
{
    @Override
    public Engine onCreateEngine()
    {
        // Reads the preferences file that the settings screens write to.
        return new WallpaperEngine(getSharedPreferences(PrefsProvider.PREFERENCE_FILE, MODE_PRIVATE), getBaseContext(), new International2015Renderer(this), false);
    }
}
