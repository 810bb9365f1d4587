package com.zallano.officialboard.data;

import json.JsonField;

public class BreakingNewsData {
    /**
     * The company is read from the companyHeader field of the JSON.
     */
    @JsonField("companyHeader")
    Company company;
    News news;

    public Company getCompany() {
        return company;
    }

    public News getNews() {
        return news;
    }
}
