/*
 * Builds a mutable set of view-model extras, starting from a copy of another set's entries or from
 * the empty set.
 */
package app.lifecycle;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ExtrasWithInitial extends ViewModelExtras {

    public ExtrasWithInitial(ViewModelExtras initialExtras) {
        super();
        // The entries are copied into this object's own map, so later putExtra calls do not change
        // initialExtras.
        this.getMap().putAll(initialExtras.getMap());
    }

    // Default-argument constructor: bit 0 of the mask selects the empty extras
    public ExtrasWithInitial(ViewModelExtras extras, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? ViewModelExtras.Empty.INSTANCE : extras);
    }

    public ExtrasWithInitial() {
        this(null, 1, null);
    }

    /**
     * An existing key is overwritten with the new value.
     */
    public final void putExtra(Key key, Object value) {
        this.getMap().put(key, value);
    }
}
