package com.zallano.officialboard.data;

import com.google.gson.annotations.SerializedName;

/**
 * Company/Executive pair data
 *
 * @see Executive
 */
public class SearchExecutiveData {
    /**
     * Each hit carries both headers, so the executive's company comes without a second lookup.
     */
    @SerializedName("executiveHeader")
    Executive executive;
    @SerializedName("companyHeader")
    Company company;

    /**
     * Get searched company information
     *
     * @return searched company information for the current executive
     */
    public Company getCompany() {

        return company;
    }

    /**
     * Get searched executive information
     *
     * @return searched executive information
     */
    public Executive getExecutive() {

        return executive;
    }
}
