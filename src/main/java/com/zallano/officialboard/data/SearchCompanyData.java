package com.zallano.officialboard.data;

import com.google.gson.annotations.SerializedName;

/**
 * Company data searched by application
 *
 * @see Company
 */
public class SearchCompanyData {
    /**
     * Read from the companyHeader field of each search result.
     */
    @SerializedName("companyHeader")
    Company company;

    /**
     * Get searched company information
     *
     * @return searched company information
     */
    public Company getCompany() {

        return company;
    }
}
