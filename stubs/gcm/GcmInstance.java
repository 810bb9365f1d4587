// Stand-in for the push messaging client (Google Cloud Messaging cannot be had here): it reads the
// message type that a push intent carries.
package gcm;

import android.content.Context;
import android.content.Intent;

public class GcmInstance {

    private static GcmInstance instance;

    public static synchronized GcmInstance getInstance(Context context) {
        if (instance == null) {
            instance = new GcmInstance();
        }
        return instance;
    }

    /**
     * The intent's message_type extra; a plain message has none and is of type "gcm".
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? "gcm" : type;
    }
}
