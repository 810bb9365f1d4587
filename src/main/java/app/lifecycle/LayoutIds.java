/*
 * Holds one integer layout resource identifier as a compile-time constant.
 */
package app.lifecycle;

public abstract class LayoutIds {
    public static final int layoutResId = 2131296489;
}
