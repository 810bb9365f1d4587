/*
 * Holds one integer resource identifier as a compile-time constant.
 */
package app.ids;

public abstract class ResourceIds {
    public static final int resId = 2131296486;
}
