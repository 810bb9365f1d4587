/*
 * Holds the detail response for one executive: the header read from "executiveHeader", the
 * companies it is linked to, colleague entries, section texts and a numeric lastUpdate, all set by
 * Gson. Companies groups SameCompany entries into one current record and two arrays, others and
 * same. Each entry pairs a company header with the executive id and the short and long function
 * text.
 */
package com.zallano.officialboard.data;

import com.google.gson.annotations.SerializedName;

public class ExecutiveData {
    @SerializedName("executiveHeader")
    Executive executive;
    Companies companies;
    Colleague[] colleagues;
    Text text;
    /**
     * A long here, unlike the String lastUpdate held in Executive.
     */
    long lastUpdate;

    public Colleague[] getColleagues() {
        return colleagues;
    }

    public Companies getCompanies() {
        return companies;
    }

    public Executive getExecutive() {
        return executive;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public Text getText() {
        return text;
    }

    public class Colleague {
        int companyId;
        @SerializedName("colleaguesInfo")
        String info;

        public int getCompanyId() {
            return companyId;
        }

        public String getInfo() {
            return info;
        }
    }

    public class Companies {
        SameCompany current;
        SameCompany[] others;
        SameCompany[] same;

        public SameCompany getCurrent() {
            return current;
        }

        public SameCompany[] getOthers() {
            return others;
        }

        public SameCompany[] getSame() {
            return same;
        }
    }

    public class SameCompany {
        @SerializedName("companyHeader")
        Company company;
        int executiveId;
        String shortFunction;
        String longFunction;

        public Company getCompany() {
            return company;
        }

        public int getExecutiveId() {
            return executiveId;
        }

        public String getLongFunction() {
            return longFunction;
        }

        public String getShortFunction() {
            return shortFunction;
        }

        /**
         * These two setters are the only members that change the response after parsing, letting a
         * caller replace the function text of one company entry.
         */
        public void setLongFunction(String longFunction) {
            this.longFunction = longFunction;
        }

        public void setShortFunction(String shortFunction) {
            this.shortFunction = shortFunction;
        }
    }

    /**
     * Holds one string for each section: colleagues, charts and career.
     */
    public class Text {
        String colleagues;
        String charts;
        String career;

        public String getCareer() {
            return career;
        }

        public String getCharts() {
            return charts;
        }

        public String getColleagues() {
            return colleagues;
        }
    }
}
