package com.zallano.officialboard.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A parcelable company header. parentCompany nests another Company, so a parcel carries the whole
 * parent chain.
 */
public class Company implements Parcelable {
    public static final Creator CREATOR = new Creator() {
        @Override
        public Company createFromParcel(Parcel source) {
            return new Company(source);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };
    int id;
    String name;
    String domain;
    String country;
    String phone;
    String phoneFormatString;
    String lastUpdate;
    @SerializedName("parentCompanyHeader")
    Company parentCompany;
    int numberOfSubsidiaries;
    int numberOfExecutives;
    int numberOfNews;
    boolean accessAllowed;
    boolean deletedOnServer;

    /**
     * Must read fields in exactly the order writeToParcel writes them. Here lastUpdate comes
     * before phone, unlike the field declarations.
     */
    public Company(Parcel source) {
        id = source.readInt();
        name = source.readString();
        domain = source.readString();
        country = source.readString();
        lastUpdate = source.readString();
        phone = source.readString();
        phoneFormatString = source.readString();
        // A null parent is read back as null. The Company class loader is needed to resolve the
        // nested type.
        parentCompany = source.readParcelable(Company.class.getClassLoader());
        numberOfSubsidiaries = source.readInt();
        numberOfExecutives = source.readInt();
        numberOfNews = source.readInt();
        // Booleans travel as ints, and any non-zero value reads as true.
        accessAllowed = source.readInt() != 0;
        deletedOnServer = source.readInt() != 0;
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors.
        return 0;
    }

    /**
     * Get company country
     *
     * @return company country
     */
    public String getCountry() {

        return country;
    }

    /**
     * Get company domain
     *
     * @return company domain
     */
    public String getDomain() {

        return domain;
    }

    /**
     * Get company id
     *
     * @return company id
     */
    public int getId() {

        return id;
    }

    /**
     * Get date of last company's update
     *
     * @return date of last company's update
     */
    public String getLastUpdate() {

        return lastUpdate;
    }

    /**
     * Get company name
     *
     * @return company name
     */
    public String getName() {

        return name;
    }

    /**
     * Number of company executives
     *
     * @return company number of executives
     */
    public int getNumberOfExecutives() {

        return numberOfExecutives;
    }

    /**
     * Number of company news
     *
     * @return company number of news
     */
    public int getNumberOfNews() {

        return numberOfNews;
    }

    /**
     * Number of company subsidiaries
     *
     * @return company number of subsidiaries
     */
    public int getNumberOfSubsidiaries() {
        // A stored count, not computed from any loaded list.
        return numberOfSubsidiaries;
    }

    /**
     * Get company's parent company
     *
     * @return company parent company
     */
    public Company getParentCompany() {

        return parentCompany;
    }

    /**
     * Get company phone number
     *
     * @return company phone number
     */
    public String getPhone() {

        return phone;
    }

    /**
     * Get format of company phone number
     *
     * @return format of company phone number
     */
    public String getPhoneFormatString() {

        return phoneFormatString;
    }

    /**
     * Company access info
     *
     * @return true if pay wall doesn't affect this company, false otherwise
     */
    public boolean isAccessAllowed() {

        return accessAllowed;
    }

    public boolean isDeletedOnServer() {
        return deletedOnServer;
    }

    /**
     * Field order and the 1/0 encoding of booleans must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(domain);
        dest.writeString(country);
        dest.writeString(lastUpdate);
        dest.writeString(phone);
        dest.writeString(phoneFormatString);
        dest.writeParcelable(parentCompany, flags);
        dest.writeInt(numberOfSubsidiaries);
        dest.writeInt(numberOfExecutives);
        dest.writeInt(numberOfNews);
        dest.writeInt(accessAllowed ? 1 : 0);
        dest.writeInt(deletedOnServer ? 1 : 0);
    }
}
