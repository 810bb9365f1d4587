package com.zallano.officialboard.data;

import json.JsonField;

/**
 * Pairs a company, read from companyHeader, with its news.
 */
public class FavoriteNewsData {
    @JsonField("companyHeader")
    Company company;
    CompanyNews companyNews;

    public Company getCompany() {
        return company;
    }

    public CompanyNews getCompanyNews() {
        return companyNews;
    }
}
