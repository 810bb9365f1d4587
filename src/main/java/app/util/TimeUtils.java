/*
 * Converts milliseconds to whole seconds, passing -1 through unchanged.
 */
package app.util;

public abstract class TimeUtils {
    public static int toSeconds(int milliseconds) {
        if (milliseconds == -1)
        {
            return -1;
        }
        // Integer division drops the remainder, so 2500 gives 2 and 999 gives 0.
        return milliseconds / 1000;
    }
}
