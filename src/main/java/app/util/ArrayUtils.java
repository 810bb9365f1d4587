/*
 * Static membership checks for object and int arrays that scan from the start and stop at the
 * first match.
 */
package app.util;

import java.util.Objects;

public abstract class ArrayUtils {
    /**
     * A null or empty array gives false. Elements are compared with Objects.equals, and the
     * search stops at the first match.
     */
    public static boolean containsObject(Object[] targetArray, Object targetWord) {
        boolean found = false;
        int cpt = 0;
        int size = (targetArray != null) ? targetArray.length : 0;
        while (cpt < size)
        {
            if (Objects.equals(targetArray[cpt], targetWord))
            {
                found = true;
                break;
            }
            ++cpt;
        }
        return found;
    }

    public static boolean containsInt(int[] targetArray, int targetWord) {
        // A null array is treated like an empty one and gives false. Values are compared with ==,
        // so {3, 7} with 7 returns true after checking two elements.
        boolean found = false;
        if (targetArray != null)
        {
            int cpt = 0;
            while (cpt < targetArray.length)
            {
                if (targetArray[cpt] == targetWord)
                {
                    found = true;
                    break;
                }
                ++cpt;
            }
        }
        return found;
    }
}
