package app.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.Map;

/**
 * CreationExtras whose entries subclasses fill through getMap. It is CreationExtras' own map, so
 * the entries stay in the copy that ViewModelProvider hands to the factory.
 */
public abstract class ViewModelExtras extends CreationExtras {

    public final Map getMap() {
        return getMap$lifecycle_viewmodel_release();
    }

    @Override
    public Object get(Key key) {
        return getMap().get(key);
    }

    /**
     * Extras without any entry.
     */
    public static final class Empty extends ViewModelExtras {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }
    }
}
