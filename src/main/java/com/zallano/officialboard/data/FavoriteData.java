package com.zallano.officialboard.data;

import json.JsonField;

/**
 * Entry stored in the favorites JSON. App.removeFavorite calls getCompany().getId(), so company
 * must not be null.
 */
public class FavoriteData {
    @JsonField("companyHeader")
    Company company;

    public FavoriteData(Company company) {
        this.company = company;
    }

    public Company getCompany() {
        return company;
    }
}
