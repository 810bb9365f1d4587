// Stand-in for the push messaging client (Google Cloud Messaging cannot be had here): it registers
// the device, with a new random id each time, and reads the message type that a push intent carries.
package gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class GcmInstance {

    private static GcmInstance instance;

    public static synchronized GcmInstance getInstance(Context context) {
        if (instance == null) {
            instance = new GcmInstance();
        }
        return instance;
    }

    /**
     * A new registration id on every call, as there is no push service to ask for one.
     */
    public String register() {
        return UUID.randomUUID().toString();
    }

    /**
     * The intent's message_type extra; a plain message has none and is of type "gcm".
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? "gcm" : type;
    }
}
