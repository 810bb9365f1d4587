/*
 * Holds a company header and its executives, each wrapped with an integer level by Gson.
 */
package com.zallano.officialboard.data;

import com.google.gson.annotations.SerializedName;

public class OrgCharData {
    @SerializedName("companyHeader")
    Company company;
    ExecutiveLevel[] executive;

    public Company getCompany() {
        return company;
    }

    public ExecutiveLevel[] getExecutive() {
        return executive;
    }

    /**
     * Pairs one executive header, read from "executiveHeader", with its level number.
     */
    public class ExecutiveLevel {
        @SerializedName("executiveHeader")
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
