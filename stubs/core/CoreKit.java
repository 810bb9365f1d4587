// Stand-in for the crash-reporting SDK's core kit (the SDK cannot be had here): it does no work.
package core;

import fabric.Kit;

public class CoreKit extends Kit {

    @Override
    protected Object doInBackground() {
        return null;
    }

    @Override
    public String getVersion() {
        return "0";
    }

    @Override
    public String getIdentifier() {
        return "core";
    }
}
