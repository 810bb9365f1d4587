/*
 * Groups three child kits into one kit and reports a fixed identifier and version for the group.
 * The default constructor builds fresh child kits, while the package-private one accepts
 * ready-made kits. getKits returns the children in the order core, answers, reporter, as a
 * collection that cannot be modified. The background step does no work and returns null.
 */
package app.crashlytics;

import answers.AnswersKit;

import core.CoreKit;

import fabric.Kit;
import fabric.KitGroup;

import reporter.ReporterKit;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class CrashlyticsKit extends Kit implements KitGroup {
    public final CoreKit core;
    public final AnswersKit answers;
    public final ReporterKit reporter;
    public final Collection kits;
    private static final String NAME = "com.crashlytics.sdk.android:crashlytics";
    private static final String VERSION = "2.10.1.34";

    CrashlyticsKit(CoreKit core, AnswersKit answers, ReporterKit reporter) {
        super();
        this.core = core;
        this.answers = answers;
        this.reporter = reporter;
        // The wrapper rejects add and remove calls, so callers cannot change the kit list after
        // construction.
        this.kits = Collections.unmodifiableCollection(Arrays.asList(new Kit[]{this.core, this.answers, this.reporter}));
    }

    @Override
    public Collection getKits() {
        return kits;
    }

    public CrashlyticsKit() {
        this(new CoreKit(), new AnswersKit(), new ReporterKit());
    }

    @Override
    protected Void doInBackground() {
        return null;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getIdentifier() {
        return NAME;
    }
}
