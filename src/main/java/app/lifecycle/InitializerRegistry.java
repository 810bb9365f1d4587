/*
 * Collects class-to-initializer pairs in the order they are added and turns them into a factory.
 * Because the factory keeps the last matching entry, a later registration for the same class wins.
 */
package app.lifecycle;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.JvmClassMappingKt;

import kotlin.reflect.KClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class InitializerRegistry {

    private final List initializers = new ArrayList();

    public final void addInitializer(KClass clazz, Function1 initializer) {
        this.initializers.add(new InitializerEntry(JvmClassMappingKt.getJavaClass(clazz), initializer));
    }

    public final ViewModelProvider.Factory build() {
        // build takes a snapshot, so initializers added afterwards do not reach a factory that was
        // already built.
        InitializerEntry[] entries = (InitializerEntry[]) this.initializers.toArray(new InitializerEntry[0]);
        return new InitializerFactory(Arrays.copyOf(entries, entries.length));
    }
}
