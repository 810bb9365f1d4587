// Stand-in for the crash-reporting SDK's answers kit (the SDK cannot be had here): it does no work.
package answers;

import fabric.Kit;

public class AnswersKit extends Kit {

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
        return "answers";
    }
}
