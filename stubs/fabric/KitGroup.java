// Stand-in for the crash-reporting SDK's KitGroup: a kit made of other kits.
package fabric;

import java.util.Collection;

public interface KitGroup {

    Collection getKits();
}
