/*
 * Holds one medical practice, read from JSON through the Gson field names and passed between
 * Android components as a Parcelable. Gson fills the public fields directly and uses the
 * no-argument constructor. A Parcel carries no field names, so the Parcel constructor and
 * writeToParcel must handle the same fields in the same order and with the same types. The nested
 * practitioner list travels through Practioner's own CREATOR, so a change to that class's parcel
 * layout also changes this one.
 */
package com.zalnoza.patients.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Practice implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild Practice objects, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<Practice> CREATOR = new Creator<Practice>() {
        @Override
        public Practice createFromParcel(Parcel source) {
            return new Practice(source);
        }

        @Override
        public Practice[] newArray(int size) {
            return new Practice[size];
        }
    };

    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("phone")
    public String phone;
    @SerializedName("city")
    public String city;
    @SerializedName("state")
    public String state;
    @SerializedName("address")
    public String address;
    @SerializedName("zip")
    public String zip;
    @SerializedName("ehr")
    public String ehr;
    @SerializedName("active_merchant")
    public boolean activeMerchant;
    @SerializedName("self_pay_only")
    public boolean selfPayOnly;
    @SerializedName("appointment_request_enabled")
    public boolean appointmentRequestEnabled;
    @SerializedName("scheduler_email")
    public String schedulerEmail;
    @SerializedName("specialty")
    public String speciality;
    @SerializedName("facility")
    public String facility;
    @SerializedName("group_npi")
    public String groupNpi;
    @SerializedName("tax_id")
    public String taxId;
    @SerializedName("practitioners")
    public List<Practioner> practitioners;

    public Practice() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, seven strings, three flag bytes, five
     * strings, then the practitioner list. Moving one field shifts every later read.
     */
    public Practice(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.phone = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.address = in.readString();
        this.zip = in.readString();
        this.ehr = in.readString();
        // Any nonzero byte counts as true, which matches the 1 or 0 written below.
        this.activeMerchant = in.readByte() != 0;
        this.selfPayOnly = in.readByte() != 0;
        this.appointmentRequestEnabled = in.readByte() != 0;
        this.schedulerEmail = in.readString();
        this.speciality = in.readString();
        this.facility = in.readString();
        this.groupNpi = in.readString();
        this.taxId = in.readString();
        // Gives null when a null list was written and an empty list when an empty one was, so that
        // difference survives the round trip.
        this.practitioners = in.createTypedArrayList(Practioner.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.address);
        dest.writeString(this.zip);
        dest.writeString(this.ehr);
        dest.writeByte(this.activeMerchant ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selfPayOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.appointmentRequestEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.schedulerEmail);
        dest.writeString(this.speciality);
        dest.writeString(this.facility);
        dest.writeString(this.groupNpi);
        dest.writeString(this.taxId);
        // Writes the list length first, then each practitioner through its own writeToParcel.
        dest.writeTypedList(this.practitioners);
    }

    /**
     * Returns only the name, which is null when the server sent none, so anything that prints a
     * Practice shows just that name.
     */
    @Override
    public String toString() {
        return name;
    }
}
