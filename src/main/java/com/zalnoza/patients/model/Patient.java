/*
 * Links a patient id to its practice and insurance policy, filled by Gson from JSON and passed
 * between components as a parcel. The nested practice and policy are parcelled too, so both types
 * must stay Parcelable.
 */
package com.zalnoza.patients.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A patient record of the user: its practice and insurance policy (null for self-pay).
 */
public class Patient implements Parcelable {

    public static final Creator<Patient> CREATOR = new Creator<Patient>() {
        @Override
        public Patient createFromParcel(Parcel source) {
            return new Patient(source);
        }

        @Override
        public Patient[] newArray(int size) {
            return new Patient[size];
        }
    };

    @SerializedName("id")
    public String id;

    @SerializedName("practice")
    public Practice practice;

    @SerializedName("insurance_policy")
    public InsurancePolicy insurancePolicy;

    public Patient() {
    }

    public Patient(Parcel in) {
        this.id = in.readString();
        // Nested parcelables need a class loader to be rebuilt. writeParcelable stores the class
        // name, so a null practice or policy is written and read back as null.
        this.practice = in.readParcelable(Practice.class.getClassLoader());
        this.insurancePolicy = in.readParcelable(InsurancePolicy.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the reading constructor: id, then practice, then policy.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.practice, flags);
        dest.writeParcelable(this.insurancePolicy, flags);
    }
}
