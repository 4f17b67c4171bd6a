/*
 * Describes the selectable wallpapers as three parallel arrays in which one index selects a
 * thumbnail, a title and an enabled flag. COUNT comes from names, so all three arrays must keep
 * the same length and order.
 */
package linh.nguyenthaitung.dota2livewallpapers.providers;

import linh.nguyenthaitung.dota2livewallpapers.R;

public class WallpapersProvider {
    public static final int[] resourceIds = new int[] {
            R.drawable.img_thumb_ember,
            R.drawable.img_thumb_international_2015,
            R.drawable.img_thumb_crystal_maiden
    };

    public static final int[] names = new int[] {
            R.string.title_ember,
            R.string.title_international_2015,
            R.string.title_crystal_maiden
    };

    public static final boolean[] enables = new boolean[] {
            true,
            true,
            false,
    };

    public static final int COUNT = names.length;
}
