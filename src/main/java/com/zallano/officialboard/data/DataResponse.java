package com.zallano.officialboard.data;

/**
 * Generic wrapper for single-object responses.
 */
public class DataResponse<T> {
    T data;
    String error;
    String status;

    /**
     * Get the data returned by web-service call
     *
     * @return data
     */
    public T getData() {
        return data;
    }

    /**
     * Get network call status
     *
     * @return network call status
     */
    public String getStatus() {
        return status;
    }
}
