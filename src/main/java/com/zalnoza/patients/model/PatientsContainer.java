/*
 * Wraps a list of patients under the JSON key "patients".
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PatientsContainer {
    @SerializedName("patients")
    public List<Patient> patients;
}
