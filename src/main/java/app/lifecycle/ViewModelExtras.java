package app.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CreationExtras that keep their entries in a map of their own, which subclasses fill.
 */
public abstract class ViewModelExtras extends CreationExtras {

    private final Map map = new LinkedHashMap();

    public final Map getMap() {
        return map;
    }

    @Override
    public Object get(Key key) {
        return map.get(key);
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
