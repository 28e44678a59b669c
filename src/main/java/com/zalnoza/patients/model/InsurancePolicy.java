/*
 * Holds an insurance policy from JSON: holder name, payer, member id, birth date and subscriber.
 * It can travel as a Parcelable inside an Appointment. The parcel constructor and writeToParcel
 * share one field order. equals and hashCode cover the same fields, so equal policies hash alike.
 */
package com.zalnoza.patients.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalnoza.patients.model.base.BaseModel;
import com.google.gson.annotations.SerializedName;

public class InsurancePolicy extends BaseModel implements Parcelable {


	/**
	 * Starts as null until JSON or a parcel sets it.
	 */
	@SerializedName("id")
	public String id = null;
	
	@SerializedName("first_name")
	public String firstName;

	@SerializedName("last_name")
	public String lastName;

	@SerializedName("user_id")
	public String userId;

	/**
	 * A boxed Long, so a policy with no payer id holds null rather than 0.
	 */
	@SerializedName("payer_id")
	public Long payerId;

	/**
	 * JSON key "payer" maps here as text, separate from the numeric payerId.
	 */
	@SerializedName("payer")
	public String payerName;

	/**
	 * Payer name kept apart from payerName; equals and hashCode treat the two as separate fields.
	 */
	@SerializedName("unverified_payer_name")
	public String unverifiedPayerName;

	/**
	 * Birth date is kept as the raw text from JSON and is not parsed here.
	 */
	@SerializedName("dob")
	public String birthDateString;

	@SerializedName("member_id")
	public String memberId;
	
	@SerializedName("subscriber")
	public String subscriber;

	public static final Parcelable.Creator<InsurancePolicy> CREATOR = new Parcelable.Creator<InsurancePolicy>() {
        @Override
        public InsurancePolicy createFromParcel(Parcel in) {
            return new InsurancePolicy(in);
        }

        @Override
        public InsurancePolicy[] newArray(int size) {
            return new InsurancePolicy[size];
        }
    };

	public InsurancePolicy() {
	}

	/**
	 * Reads in this order: id, firstName, lastName, payerId, payerName, unverifiedPayerName,
	 * birthDateString, memberId, subscriber. userId is not read, so a copy from a parcel has it
	 * null; since equals ignores userId, that copy still equals the original.
	 */
	public InsurancePolicy(Parcel in) {
	    id = in.readString();
	    firstName = in.readString();
	    lastName = in.readString();
	    // A policy written with no payer comes back with a null payerId.
	    payerId = (Long) in.readValue(Long.class.getClassLoader());
	    payerName = in.readString();
	    unverifiedPayerName = in.readString();
	    birthDateString = in.readString();
	    memberId = in.readString();
	    subscriber = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        // writeValue carries a null payerId as null.
        dest.writeValue(payerId);
        dest.writeString(payerName);
        dest.writeString(unverifiedPayerName);
        dest.writeString(birthDateString);
        dest.writeString(memberId);
        dest.writeString(subscriber);
	}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InsurancePolicy)) return false;

        InsurancePolicy that = (InsurancePolicy) o;

        // Every field but userId takes part.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (firstName != null ? !firstName.equals(that.firstName) : that.firstName != null)
            return false;
        if (lastName != null ? !lastName.equals(that.lastName) : that.lastName != null)
            return false;
        if (payerId != null ? !payerId.equals(that.payerId) : that.payerId != null)
            return false;
        if (unverifiedPayerName != null ? !unverifiedPayerName.equals(that.unverifiedPayerName) : that.unverifiedPayerName != null)
            return false;
        if (payerName != null ? !payerName.equals(that.payerName) : that.payerName != null)
            return false;
        if (birthDateString != null ? !birthDateString.equals(that.birthDateString) : that.birthDateString != null)
            return false;
        if (memberId != null ? !memberId.equals(that.memberId) : that.memberId != null)
            return false;
        return !(subscriber != null ? !subscriber.equals(that.subscriber) : that.subscriber != null);

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (payerId != null ? payerId.hashCode() : 0);
        result = 31 * result + (payerName != null ? payerName.hashCode() : 0);
        result = 31 * result + (unverifiedPayerName != null ? unverifiedPayerName.hashCode() : 0);
        result = 31 * result + (birthDateString != null ? birthDateString.hashCode() : 0);
        result = 31 * result + (memberId != null ? memberId.hashCode() : 0);
        result = 31 * result + (subscriber != null ? subscriber.hashCode() : 0);
        return result;
    }

    @Override
	public int describeContents() {
		return 0;
	}

    @Override
    public String toString() {
        return "InsurancePolicy{" +
                "id='" + id + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", userId='" + userId + '\'' +
                ", payerId=" + payerId +
                ", payerName=" + payerName +
                ", unverifiedPayerName='" + unverifiedPayerName + '\'' +
                ", birthDateString='" + birthDateString + '\'' +
                ", memberId='" + memberId + '\'' +
                ", subscriber='" + subscriber + '\'' +
                '}';
    }
}
