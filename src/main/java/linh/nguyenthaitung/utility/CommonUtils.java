/*
 * Static helpers that read the SDK level and the screen size and orientation from a Context's
 * resources.
 */
package linh.nguyenthaitung.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class CommonUtils
{

    public static boolean hasJellyBean()
    {
        // Check if jelly bean or higher
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) return true;
        return false;
    }

    /**
     * Outside portrait the width is 9/16 of the pixel width, e.g. 1920 gives 1920/16*9 = 1080; the
     * integer division comes first, so 1000 gives 62*9 = 558.
     */
    public static int getScreenWidthInPixel(Context context)
    {
        // If not portrait, the screen width is taken as 9/16 of the pixel width
        if (getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) return context.getResources().getDisplayMetrics().widthPixels;
        else return (context.getResources().getDisplayMetrics().widthPixels / 16) * 9;
    }

    public static int getScreenHeightInPixel(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenRatio(Context context)
    {
        // Height over the adjusted width, e.g. landscape 1080 high and 1920 wide gives 1080/1080 =
        // 1.0.
        return (float) getScreenHeightInPixel(context) / (float) getScreenWidthInPixel(context);
    }

    public static int getScreenOrientation(Context context)
    {
        return context.getResources().getConfiguration().orientation;
    }
}
