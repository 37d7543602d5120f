/*
 * Holds shared string constants plus three mutable static values: a prescription-closed flag and
 * two file names.
 */
package com.elrivia.service.modal.perscreption;

public class FinalClass {

    public static final String MyClass = "MyClass";
    public static final String FALSE = "false";
    public static final String TRUE = "true";
    /**
     * These fields are static and not final, so any code can overwrite them, and each value lasts
     * until it is reassigned.
     */
    public static  boolean is_close_prescription = false;
    public static  String file_name1 = "";
    public static  String file_name2 = "";
    public static final String from_chat = "from_chat";
    public static final String review_data = "review_data";
}
