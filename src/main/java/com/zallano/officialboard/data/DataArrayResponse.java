package com.zallano.officialboard.data;

/**
 * Generic wrapper for array responses, carrying status, code and error alongside the data.
 */
public class DataArrayResponse<T> {
    T[] data;
    int code;
    /**
     * matches is a separate value, not derived from data.length, so the two can differ.
     */
    int matches;
    String error;
    String status;

    /**
     * Get network call response code
     *
     * @return network call response code
     */
    public int getCode() {

        return code;
    }

    /**
     * Get the data returned by web-service call
     *
     * @return data
     */
    public T[] getData() {

        return data;
    }

    /**
     * Get network call error
     *
     * @return network call error
     */
    public String getError() {

        return error;
    }

    /**
     * Get number of results of this call
     *
     * @return number of result of this call
     */
    public int getMatches(){
        return matches;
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
