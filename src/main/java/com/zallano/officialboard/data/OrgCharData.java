package com.zallano.officialboard.data;

import json.JsonField;

/**
 * Org chart of one company. Each ExecutiveLevel pairs an executive with its level.
 */
public class OrgCharData {
    @JsonField("companyHeader")
    Company company;
    ExecutiveLevel[] executive;

    public Company getCompany() {
        return company;
    }

    public ExecutiveLevel[] getExecutive() {
        return executive;
    }

    public class ExecutiveLevel {
        @JsonField("executiveHeader")
        Executive executive;
        int level;

        public Executive getExecutive() {
            return executive;
        }

        public int getLevel() {
            return level;
        }
    }
}
