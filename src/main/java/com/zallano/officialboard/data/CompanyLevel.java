/*
 * Pairs a company header, read from "companyHeader", with an integer level.
 */
package com.zallano.officialboard.data;

import com.google.gson.annotations.SerializedName;

public class CompanyLevel {
    @SerializedName("companyHeader")
    Company company;
    int level;

    public Company getCompany() {
        return company;
    }
    public int getLevel() {
        return level;
    }

}
