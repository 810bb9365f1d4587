/*
 * Pairs a company, read from "companyHeader", with that company's news list and text.
 */
package com.zallano.officialboard.data;

import com.google.gson.annotations.SerializedName;

public class FavoriteNewsData {
    @SerializedName("companyHeader")
    Company company;
    CompanyNews companyNews;

    public Company getCompany() {
        return company;
    }

    public CompanyNews getCompanyNews() {
        return companyNews;
    }
}
