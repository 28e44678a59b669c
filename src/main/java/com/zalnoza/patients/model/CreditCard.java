/*
 * Holds payment card fields that Gson fills from the server's snake_case JSON and that Android
 * parcels when a card is handed between components.
 */
package com.zalnoza.patients.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A payment card. From the server, number holds only the last digits; expirationDate is "MM/yy".
 */
public class CreditCard implements Parcelable {

    /**
     * Parcelable requires this static CREATOR to rebuild cards and arrays of cards from a parcel.
     */
    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel source) {
            return new CreditCard(source);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };

    @SerializedName("number")
    public String number;

    @SerializedName("expiration_date")
    public String expirationDate;

    @SerializedName("cvv")
    public String cvv;

    public CreditCard() {
    }

    /**
     * Reads the strings in the order writeToParcel writes them; changing only one of the two
     * orders swaps the fields.
     */
    public CreditCard(Parcel in) {
        this.number = in.readString();
        this.expirationDate = in.readString();
        this.cvv = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.number);
        dest.writeString(this.expirationDate);
        dest.writeString(this.cvv);
    }
}
