/*
 * Creates view models by finding the registered initializer whose class equals the requested class
 * and running it with the creation extras.
 */
package app.lifecycle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

public final class InitializerFactory implements ViewModelProvider.Factory {

    private final InitializerEntry[] initializers;

    public InitializerFactory(InitializerEntry... initializers) {
        this.initializers = initializers;
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        // Stays null unless some matching entry produces a ViewModel; that null leads to the
        // exception below.
        ViewModel viewModel = null;

        // The loop runs over every entry without stopping, so each matching initializer is invoked
        // and the last match decides the result. The match uses equality, so an entry for a
        // superclass does not serve a subclass.
        for (InitializerEntry entry : initializers) {
            if (Intrinsics.areEqual(entry.getModelClass(), modelClass)) {
                Object created = entry.getInitializer().invoke(extras);
                if (created instanceof ViewModel) {
                    viewModel = (ViewModel) created;
                } else {
                    // A non-ViewModel result clears any earlier match, so the request fails unless
                    // a later entry matches.
                    viewModel = null;
                }
            }
        }

        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        } else {
            return viewModel;
        }
    }
}
