// Stand-in for the crash-reporting SDK's entry point (the SDK cannot be had here). with() starts
// each kit, and the kits of a KitGroup, once; nothing is reported anywhere.
package fabric;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                singleton.start(kit);
            }
        }
        return singleton;
    }

    private void start(Kit kit) {
        if (kit instanceof KitGroup) {
            for (Object child : ((KitGroup) kit).getKits()) {
                start((Kit) child);
            }
        }
        kit.doInBackground();
    }
}
