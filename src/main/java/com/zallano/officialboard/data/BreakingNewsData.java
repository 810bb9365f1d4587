/*
 * Pairs a news item with its company, read by Gson from the "companyHeader" key.
 */
package com.zallano.officialboard.data;

import com.google.gson.annotations.SerializedName;

public class BreakingNewsData {
    @SerializedName("companyHeader")
    Company company;
    News news;

    public Company getCompany() {
        return company;
    }

    public News getNews() {
        return news;
    }
}
