package com.zallano.officialboard.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Data for executive
 *
 * @see ExecutiveData
 */
public class Executive implements Parcelable {
    public static final Creator CREATOR = new Creator() {
        @Override
        public Executive createFromParcel(Parcel source) {
            return new Executive(source);
        }

        @Override
        public Executive[] newArray(int size) {
            return new Executive[size];
        }
    };
    int id;
    String firstName;
    String name;
    String shortFunction;
    String longFunction;
    /**
     * Stored separately from firstName and name, not built from them.
     */
    String fullName;
    String lastUpdate;
    /**
     * Read from the companyID JSON field. It holds only an id, not a nested Company.
     */
    @SerializedName("companyID")
    int companyId;
    boolean deletedOnServer;

    /**
     * Reads in the same order writeToParcel writes: id, first name, name, short and long function,
     * full name, last update, company id, then the deleted flag.
     */
    public Executive(Parcel source) {
        id = source.readInt();
        firstName = source.readString();
        name = source.readString();
        shortFunction = source.readString();
        longFunction = source.readString();
        fullName = source.readString();
        lastUpdate = source.readString();
        companyId = source.readInt();
        // Any non-zero int reads as true.
        deletedOnServer = source.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get executive's company id
     *
     * @return executive's company id
     */
    public int getCompanyId() {

        return companyId;
    }

    /**
     * Get executive's first name
     *
     * @return executive's first name
     */
    public String getFirstName() {

        return firstName;
    }

    /**
     * Get executive's full name
     *
     * @return executive's full name
     */
    public String getFullName() {

        return fullName;
    }

    /**
     * Get executive's id
     *
     * @return executive's id
     */
    public int getId() {

        return id;
    }

    /**
     * Get date of last executive info update
     *
     * @return date of last executive info update
     */
    public String getLastUpdate() {

        return lastUpdate;
    }

    /**
     * Get the executive job long description
     *
     * @return the executive job long description
     */
    public String getLongFunction() {

        return longFunction;
    }

    /**
     * Get executive's name
     *
     * @return executive's name
     */
    public String getName() {

        return name;
    }

    /**
     * Get the executive job description
     *
     * @return the executive job description
     */
    public String getShortFunction() {

        return shortFunction;
    }

    public boolean isDeletedOnServer() {

        return deletedOnServer;
    }

    /**
     * Order must match the Parcel constructor, so a new field must be added at the same position
     * in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(firstName);
        dest.writeString(name);
        dest.writeString(shortFunction);
        dest.writeString(longFunction);
        dest.writeString(fullName);
        dest.writeString(lastUpdate);
        dest.writeInt(companyId);
        dest.writeInt(deletedOnServer ? 1 : 0);
    }
}
