/*
 * Live wallpaper service that builds each engine from the shared preferences file, the base
 * context and a fresh EmberRenderer tied to this service.
 */
package linh.nguyenthaitung.dota2livewallpapers.services;

import linh.nguyenthaitung.dota2livewallpapers.providers.PrefsProvider;
import linh.nguyenthaitung.dota2livewallpapers.renderers.EmberRenderer;

import rajawali.wallpaper.Wallpaper;

public class EmberService extends Wallpaper
{
    @Override
    public Engine onCreateEngine()
    {
        // Reads the preferences file that the settings screens write to.
        return new WallpaperEngine(getSharedPreferences(PrefsProvider.PREFERENCE_FILE, MODE_PRIVATE), getBaseContext(), new EmberRenderer(this), false);
    }
}
