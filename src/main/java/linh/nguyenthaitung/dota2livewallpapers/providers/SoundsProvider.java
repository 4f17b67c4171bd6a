/*
 * Turns the sound name stored in preferences into a raw sound resource id. A known name maps to
 * its own sound. "random" picks one of the same seven sounds through RandomUtils.getInt(0, 6). Any
 * other name, and any random value outside 0 to 6, falls back to the hero-select sound.
 */
package linh.nguyenthaitung.dota2livewallpapers.providers;

import android.content.Context;

import linh.nguyenthaitung.dota2livewallpapers.R;
import linh.nguyenthaitung.utility.RandomUtils;

public class SoundsProvider {
    public static int getSelectedSound(Context context) {
        String soundName = PrefsProvider.getSelectedSound(context);

        switch (soundName) {
            case "countdown":
                return R.raw.sound_countdown;

            case "ui_hero_select":
                return R.raw.sound_ui_hero_select;

            case "ui_main_01":
                return R.raw.sound_ui_main_01;

            case "ui_main_02":
                return R.raw.sound_ui_main_02;

            case "ui_startup_01":
                return R.raw.sound_ui_startup_01;

            case "ui_startup_02":
                return R.raw.sound_ui_startup_02;

            case "ui_startup_03":
                return R.raw.sound_ui_startup_03;

            case "random":
                // Cases 0 through 6 cover both ends of the range, so the result is one of the
                // seven sounds whether or not getInt includes 6; for example 4 gives
                // sound_ui_startup_01.
                int randomNumber = RandomUtils.getInt(0, 6);

                switch (randomNumber) {
                    case 0:
                        return R.raw.sound_countdown;

                    case 1:
                        return R.raw.sound_ui_hero_select;

                    case 2:
                        return R.raw.sound_ui_main_01;

                    case 3:
                        return R.raw.sound_ui_main_02;

                    case 4:
                        return R.raw.sound_ui_startup_01;

                    case 5:
                        return R.raw.sound_ui_startup_02;

                    case 6:
                        return R.raw.sound_ui_startup_03;

                    default:
                        return R.raw.sound_ui_hero_select;
                }

            // An empty or unrecognized name also ends here and gets the hero-select sound.
            default:
                return R.raw.sound_ui_hero_select;
        }
    }
}
