/*
 * Static random helpers that share one Random, created and seeded from System.nanoTime on the
 * first call to any of them.
 */
package linh.nguyenthaitung.utility;

import java.util.Random;

public class RandomUtils
{
    private static Random random;
    private static boolean isInit = false;

    private static void init()
    {
        random = new Random(System.nanoTime());
        isInit = true;
    }

    public static int getInt(int min, int max)
    {
        if (isInit == false) init();

        // Both ends are included: getInt(2, 5) draws nextInt(4) in 0..3 and adds 2, giving 2..5.
        return random.nextInt(max - min + 1) + min;
    }

    public static float getFloat(float min, float max)
    {
        if (isInit == false) init();

        // max itself is never returned, since nextFloat is below 1.
        return random.nextFloat() * (max - min) + min;
    }

    public static double getDouble(double min, double max)
    {
        if (isInit == false) init();

        // For the full double range max - min is infinite, so that case returns 0.
        if (max == Double.MAX_VALUE && min == -max)
            return 0;
        else
            return random.nextDouble() * (max - min) + min;
    }

    public static long getLong(long min, long max)
    {
        if (isInit == false) init();

        // The cast truncates toward zero, so results run from min up to below max.
        return (long) (random.nextDouble() * (max - min)) + min;
    }
}
