// Stand-in for the crash-reporting SDK's Kit (the SDK cannot be had here): a named, versioned
// component that Fabric.with starts by running doInBackground once.
package fabric;

public abstract class Kit {

    protected abstract Object doInBackground();

    public abstract String getVersion();

    public abstract String getIdentifier();
}
