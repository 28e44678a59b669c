/*
 * Checks that model objects written to a Parcel and read back through their CREATOR keep their
 * fields. copy writes the value, rewinds the parcel and reads a new object from it, always
 * recycling the parcel.
 */
package com.zalnoza.patients.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What screens hand each other through a Parcel comes back whole. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    private static <T extends Parcelable> T copy(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // Writing leaves the position at the end of the data; without the rewind the creator
            // would read past it.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void policyWithOnlyAnUnverifiedPayerKeepsNoPayerId() {
        InsurancePolicy policy = new InsurancePolicy();
        policy.unverifiedPayerName = "Acme Health";
        InsurancePolicy copy = copy(policy, InsurancePolicy.CREATOR);
        // Only the unverified payer name is set, so payerId must still be null after the round
        // trip, and the copy must equal the original.
        assertNull(copy.payerId);
        assertEquals(policy, copy);
    }

    @Test
    public void practiceKeepsItsRequestSettings() {
        Practice practice = new Practice();
        practice.appointmentRequestEnabled = true;
        practice.schedulerEmail = "desk@example.com";
        practice.taxId = "12-3456789";
        Practice copy = copy(practice, Practice.CREATOR);
        assertTrue(copy.appointmentRequestEnabled);
        assertEquals("desk@example.com", copy.schedulerEmail);
        assertEquals("12-3456789", copy.taxId);
    }

    @Test
    public void userWithoutBirthDateHasNone() {
        // A new User with no birth date set gives null, not a default date.
        assertNull(new User().getBirthDate());
    }
}
