package linh.nguyenthaitung.dota2livewallpapers.services;

import linh.nguyenthaitung.dota2livewallpapers.renderers.International2015Renderer;

import rajawali.wallpaper.Wallpaper;

public class International2015Service extends Wallpaper
{
    @Override
    public Engine onCreateEngine()
    {
        // Reads the same preferences file name that the settings screens write to, so both must
        // stay identical.
        return new WallpaperEngine(getSharedPreferences("DotA2LiveWallpapersSharedPreferences", MODE_PRIVATE), getBaseContext(), new International2015Renderer(this), false);
    }
}
