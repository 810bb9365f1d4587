package com.zallano.officialboard.data;

import json.JsonField;

public class CompanyLevel {
    @JsonField("companyHeader")
    Company company;
    int level;

    public Company getCompany() {
        return company;
    }
    public int getLevel() {
        return level;
    }

}
