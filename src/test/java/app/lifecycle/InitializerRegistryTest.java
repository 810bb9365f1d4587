/*
 * Checks that InitializerRegistry.build() yields a ViewModelProvider factory that builds
 * registered models from CreationExtras and rejects unregistered ones. The NAME key carries the
 * model's argument through ExtrasWithInitial into the initializer lambda.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.Test;

public class InitializerRegistryTest {

    /**
     * One shared key instance is used both to put the name and to read it back.
     */
    static final CreationExtras.Key<String> NAME = new CreationExtras.Key<String>() {
    };

    public static class NamedModel extends ViewModel {
        final String name;

        NamedModel(String name) {
            this.name = name;
        }
    }

    public static class OtherModel extends ViewModel {
    }

    @Test
    public void providerCreatesTheModelFromTheExtras() {
        InitializerRegistry registry = new InitializerRegistry();
        // addInitializer takes a Kotlin class, hence the JvmClassMappingKt conversion.
        registry.addInitializer(JvmClassMappingKt.getKotlinClass(NamedModel.class), extras -> new NamedModel(((CreationExtras) extras).get(NAME)));
        ExtrasWithInitial extras = new ExtrasWithInitial();
        extras.putExtra(NAME, "board");
        ViewModelProvider provider = new ViewModelProvider(new ViewModelStore(), registry.build(), extras);

        assertEquals("board", provider.get(NamedModel.class).name);
        // OtherModel has no initializer, so the factory throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> provider.get(OtherModel.class));
    }
}
