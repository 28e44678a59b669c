/*
 * Carries a user's profile, credentials and insurance policies, read from and sent as JSON by Gson
 * and parcelled between Android components. The date of birth stays as the server's month/day/year
 * string. getBirthDate parses it into a Date on demand through parseUserBirthDate. The Parcel
 * constructor and writeToParcel must handle the fields in the same order and with the same types.
 * The insurance list and hardware status travel through their own Parcelable code.
 */
package com.zalnoza.patients.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zalnoza.patients.utils.UrlUtils;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class User implements Parcelable {


    public static final String BIRTH_DATE_FORMAT = "MM/dd/yyyy";

    /**
     * Android reads this static field by name to rebuild User objects, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @SerializedName("id")
    public String id;

    @SerializedName("first_name")
    public String firstName;

    @SerializedName("last_name")
    public String lastName;

    @SerializedName("avatar_url")
    public String avatarUrl;

    @SerializedName("email")
    public String email;

    @SerializedName("dob")
    public String birthDateString;

    @SerializedName("mobile_phone")
    public String phone;

    @SerializedName("authentication")
    public String authenticationToken;

    @SerializedName("insurance_policies")
    public List<InsurancePolicy> insurances;

    @SerializedName("hardware_status")
    public HardwareStatus hardwareStatus;

    @SerializedName("password")
    public String password;

    @SerializedName("password_confirmation")
    public String passwordConfirm;

    public User() {
    }

    /**
     * Reads in writeToParcel's order: eight strings, the insurance list, the hardware status, then
     * both password fields.
     */
    public User(Parcel in) {
        this.id = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.avatarUrl = in.readString();
        this.email = in.readString();
        this.birthDateString = in.readString();
        this.phone = in.readString();
        this.authenticationToken = in.readString();
        this.insurances = in.createTypedArrayList(InsurancePolicy.CREATOR);
        // Needs a class loader that can see HardwareStatus; a null written on the other side comes
        // back as null.
        this.hardwareStatus = in.readParcelable(HardwareStatus.class.getClassLoader());
        this.password = in.readString();
        this.passwordConfirm = in.readString();
    }

    /**
     * Returns the current date and time when the text does not match the pattern, logging the
     * error instead of throwing. The formatter is lenient by default, so a day past the month's
     * end rolls into the next month rather than failing. It also uses the device's time zone, so
     * the result is local midnight. Callers must not pass null, because parse then throws a
     * NullPointerException, which this catch does not handle; getBirthDate checks for null first.
     */
    public static Date parseUserBirthDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(BIRTH_DATE_FORMAT, Locale.US);
        Date result = new Date();
        try {
            result = simpleDateFormat.parse(date);
        } catch (ParseException err) {
            Log.e("User", "parse date exception", err);
        }
        return result;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordConfirm(String passwordConfirm) {
        this.passwordConfirm = passwordConfirm;
    }

    /**
     * Parses birthDateString again on every call, so the same fallback applies when the string is
     * malformed. Null when the server gave no date of birth.
     */
    public Date getBirthDate() {
        return birthDateString != null ? parseUserBirthDate(birthDateString) : null;
    }

    public String getAvatar() {
        // Passes the stored avatarUrl through UrlUtils.completeUrl instead of returning it raw.
        return UrlUtils.completeUrl(avatarUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.email);
        dest.writeString(this.birthDateString);
        dest.writeString(this.phone);
        dest.writeString(this.authenticationToken);
        dest.writeTypedList(this.insurances);
        // Passes the caller's flags on to the nested object's own writeToParcel.
        dest.writeParcelable(this.hardwareStatus, flags);
        dest.writeString(this.password);
        dest.writeString(this.passwordConfirm);
    }
}
