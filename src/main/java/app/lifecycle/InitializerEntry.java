/*
 * Pairs a view-model class with the function that builds it from creation extras; both fields are
 * fixed at construction.
 */
package app.lifecycle;

import kotlin.jvm.functions.Function1;

public final class InitializerEntry {
    private final Class modelClass;
    private final Function1 initializer;

    public final Class getModelClass() {
        return this.modelClass;
    }

    public final Function1 getInitializer() {
        return this.initializer;
    }

    public InitializerEntry(Class modelClass, Function1 initializer) {
        super();
        this.modelClass = modelClass;
        this.initializer = initializer;
    }
}
