package com.zallano.officialboard.data;

/**
 * Answer of the account calls, which carry no data.
 */
public class DefaultResponse {
    String error;
    String status;

    public String getStatus() {
        return status;
    }
}
