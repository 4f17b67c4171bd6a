package linh.nguyenthaitung.dota2livewallpapers.services;

import linh.nguyenthaitung.dota2livewallpapers.renderers.EmberRenderer;

import rajawali.wallpaper.Wallpaper;

public class EmberService extends Wallpaper
{
    @Override
    public Engine onCreateEngine()
    {
        // Shares its preferences file with the settings screens; renaming one name splits them.
        return new WallpaperEngine(getSharedPreferences("DotA2LiveWallpapersSharedPreferences", MODE_PRIVATE), getBaseContext(), new EmberRenderer(this), false);
    }
}
