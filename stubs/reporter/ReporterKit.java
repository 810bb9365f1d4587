// Stand-in for the crash-reporting SDK's reporter kit (the SDK cannot be had here): it does no work.
package reporter;

import fabric.Kit;

public class ReporterKit extends Kit {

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
        return "reporter";
    }
}
