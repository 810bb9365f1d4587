package com.zallano.officialboard.data;

/**
 * Holds a single push id, set only by the constructor.
 */
public class GCMKey {
    String pushId;

    public GCMKey(String pushId) {
        this.pushId = pushId;
    }

}
