/*
 * Wraps one Company under the "companyHeader" key. The JSON that App saves for favorites therefore
 * uses the same key as the server's company data.
 */
package com.zallano.officialboard.data;

import com.google.gson.annotations.SerializedName;

public class FavoriteData {
    @SerializedName("companyHeader")
    Company company;

    public FavoriteData(Company company) {
        this.company = company;
    }

    public Company getCompany() {
        return company;
    }
}
