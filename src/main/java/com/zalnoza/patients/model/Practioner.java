/*
 * Describes one practitioner of a practice, filled by Gson from JSON and parcelled between Android
 * components. The parcel layout, not the field declaration order, sets the sequence: six strings
 * from id through suffix, then practiceId last. Practice parcels its practitioner list through the
 * CREATOR here.
 */
package com.zalnoza.patients.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalnoza.patients.utils.UrlUtils;
import com.google.gson.annotations.SerializedName;

public class Practioner implements Parcelable {

    public static final Creator<Practioner> CREATOR = new Creator<Practioner>() {
        @Override
        public Practioner createFromParcel(Parcel source) {
            return new Practioner(source);
        }

        @Override
        public Practioner[] newArray(int size) {
            return new Practioner[size];
        }
    };

    @SerializedName("id")
    public String id;

    @SerializedName("practice_id")
    public int practiceId;

    @SerializedName("first_name")
    public String firstName;

    @SerializedName("last_name")
    public String lastName;

    @SerializedName("avatar_url")
    public String avatarUrl;

    @SerializedName("email")
    public String email;

    @SerializedName("suffix")
    public String suffix;

    public Practioner() {
    }

    /**
     * practiceId is declared second but read last, to match writeToParcel. Reordering only one
     * side garbles every field after the change.
     */
    public Practioner(Parcel in) {
        this.id = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.avatarUrl = in.readString();
        this.email = in.readString();
        this.suffix = in.readString();
        this.practiceId = in.readInt();
    }

    /**
     * Passes the raw avatarUrl through UrlUtils.completeUrl rather than returning it as stored.
     */
    public String getAvatar() {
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
        dest.writeString(this.suffix);
        dest.writeInt(this.practiceId);
    }
}
