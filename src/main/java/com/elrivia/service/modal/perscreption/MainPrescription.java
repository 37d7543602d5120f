/*
 * Serializable prescription holder with public fields. Its strings start empty and its two lists
 * start empty, so a fresh instance has no null fields.
 */
package com.elrivia.service.modal.perscreption;

import java.io.Serializable;
import java.util.ArrayList;

public class MainPrescription implements Serializable
{
    public String str_id ="";
    public String M_ID ="";
    public String str_diagnosis = "";
    public String str_description = "";
    public ArrayList<MedicineDetailsModel> array_medicine = new ArrayList<>();
    public ArrayList<LabTestModel> array_lab_test = new ArrayList<>();
    public String str_special_instruction = "";
    public String str_follow_up = "";
    /**
     * These summary strings are separate from the lists, and nothing here keeps them in step with
     * array_medicine or array_lab_test.
     */
    public String str_full_medicine = "";
    public String str_full_lab_test = "";
    public String drugs_description = "";
    public String drugs_Type = "";
}
