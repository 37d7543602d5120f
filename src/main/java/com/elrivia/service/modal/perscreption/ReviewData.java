/*
 * Serializable holder of doctor and patient details, all strings that start empty, plus the
 * is_add_prescription flag, which starts false.
 */
package com.elrivia.service.modal.perscreption;

import java.io.Serializable;

public class ReviewData implements Serializable {
    public String doctor_name = "";
    public String mci_number = "";
    public String doc_signature = "";
    public String pat_name = "";
    public String pat_age = "";
    public String pat_sex = "";
    public String pat_serial_number = "";
    public String degree = "";
    public String address = "";
    public String hospital_details = "";
    public boolean is_add_prescription = false;
}
