/*
 * Holds one appointment as it arrives as JSON, with its ids, its scheduled and completed times as
 * text, and nested patient, practitioner, user and insurance objects, and lets it be passed
 * between Android components as a Parcelable. The scheduled time is parsed from the UTC string on
 * each call to getScheduledTime, and the time checks isFuture and isActive build on that value.
 * The parcel constructor and writeToParcel must keep the same field order. equals and hashCode
 * compare only the five plain string fields.
 */
package com.zalnoza.patients.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Appointment implements Parcelable {
    /**
     * isActive starts treating the appointment as active this long before its scheduled time.
     */
    public static final long ACTIVE_DELAY = 15 * DateUtils.MINUTE_IN_MILLIS; // 15 mins delay
    /**
     * isFuture keeps an uncompleted appointment counted as future until this long after its
     * scheduled time.
     */
    public static final long FUTURE_SHIFT = DateUtils.HOUR_IN_MILLIS * 2; // 2 hours future shift
    public static final String NAME_FORMAT_SHORT = "%s %s";
    public static final String NAME_FORMAT = "%s %s, %s";
    /**
     * The trailing Z is a quoted literal, so the pattern reads no zone itself; getScheduledTime
     * sets UTC on the formatter to give the text its meaning.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    
    public static final Creator<Appointment> CREATOR = new Creator<Appointment>() {
        @Override
        public Appointment createFromParcel(Parcel in) {
            return new Appointment(in);
        }

        @Override
        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }
    };
    
    @SerializedName("id")
    public String id;
    
    @SerializedName("global_appointment_id")
    public String globalId;
    
    @SerializedName("scheduled_at")
    public String scheduledAtString;

    @SerializedName("completed_at")
    public String completedAtString;

    @SerializedName("session_id")
    public String sessionId;
    
    @SerializedName("active_merchant")
    public String activeMerchant;
    
    @SerializedName("patient")
    public Patient patient;

    @SerializedName("practitioner")
    public Practioner practitioner;

    @SerializedName("user")
    public User user;
    
    @SerializedName("insurance_policy")
    public InsurancePolicy insurancePolicy;

    public Practice practice;

    public Appointment() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: five strings, then patient,
     * practitioner, insurancePolicy and user.
     */
    public Appointment(Parcel in) {
        id = in.readString();
        globalId = in.readString();
        scheduledAtString = in.readString();
        sessionId = in.readString();
        activeMerchant = in.readString();
        
        patient = in.readParcelable(Patient.class.getClassLoader());
        practitioner = in.readParcelable(Practioner.class.getClassLoader());
        
        insurancePolicy = in.readParcelable(InsurancePolicy.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
    }

    /**
     * A null or empty completedAtString both count as not completed.
     */
    public boolean isCompleted(){
        return !TextUtils.isEmpty(completedAtString);
    }
    
    /**
     * Example: scheduled at 10:00 and not completed gives true until 12:00, then false. The
     * completion test here is a plain null check.
     */
    public boolean isFuture() {
        return getScheduledTime() + FUTURE_SHIFT > new Date().getTime()
                && completedAtString == null;
    }

    /**
     * Example: scheduled at 10:00 gives true from just after 09:45 while isFuture still holds, so
     * until 12:00 if not completed.
     */
    public boolean isActive() {
        return System.currentTimeMillis() > (getScheduledTime() - ACTIVE_DELAY) && isFuture();
    }
    
    public String getPractionerFullName(){
        if (practitioner == null){
            return "";
        }
        
        // With first, last and suffix set this gives "first last, suffix"; with an empty suffix it
        // gives "first last".
        return TextUtils.isEmpty(practitioner.suffix) 
                ? String.format(NAME_FORMAT_SHORT, practitioner.firstName, practitioner.lastName)
                : String.format(NAME_FORMAT, practitioner.firstName, practitioner.lastName, practitioner.suffix); 
    }

    public String getPractionerShortName(){
        if (practitioner == null){
            return "";
        }

        // The suffix, when present, takes the place of the first name: "suffix last", otherwise
        // "first last".
        return String.format(NAME_FORMAT_SHORT, TextUtils.isEmpty(practitioner.suffix) ? practitioner.firstName : practitioner.suffix, practitioner.lastName);
    }
    
    public Date getScheduledDate(){
        return new Date(getScheduledTime());
    }
    
    /**
     * Builds a new formatter on each call. If the text cannot be parsed it returns the current
     * time, so an uncompleted appointment with such a time reads as both future and active.
     */
    public long getScheduledTime(){
        Date scheduledDate;
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            scheduledDate = dateFormat.parse(scheduledAtString);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date().getTime();
        }
        return scheduledDate.getTime();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(globalId);
        dest.writeString(scheduledAtString);
        dest.writeString(sessionId);
        dest.writeString(activeMerchant);

        dest.writeParcelable(patient, flags);
        dest.writeParcelable(practitioner, flags);
        
        dest.writeParcelable(insurancePolicy, flags);
        dest.writeParcelable(user, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Appointment)) return false;

        Appointment that = (Appointment) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (globalId != null ? !globalId.equals(that.globalId) : that.globalId != null)
            return false;
        if (scheduledAtString != null ? !scheduledAtString.equals(that.scheduledAtString) : that.scheduledAtString != null)
            return false;
        if (sessionId != null ? !sessionId.equals(that.sessionId) : that.sessionId != null)
            return false;
        return !(activeMerchant != null ? !activeMerchant.equals(that.activeMerchant) : that.activeMerchant != null);

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (globalId != null ? globalId.hashCode() : 0);
        result = 31 * result + (scheduledAtString != null ? scheduledAtString.hashCode() : 0);
        result = 31 * result + (sessionId != null ? sessionId.hashCode() : 0);
        result = 31 * result + (activeMerchant != null ? activeMerchant.hashCode() : 0);
        return result;
    }
}
