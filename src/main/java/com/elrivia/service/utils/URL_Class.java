/*
 * Holds the field API's endpoints in two forms: plain action names, which are appended to mURL to
 * make a request, and ready URLs that are used as they are.
 */
package com.elrivia.service.utils;

/**
 * The field-work API: mURL is the orw_api.php prefix, each constant the name of an action that
 * follows it; the report uploads are whole URLs (two taking a JSON POST, one multipart).
 */
public class URL_Class {
    /**
     * Ends in action=, so appending a name gives the request; VERIFY_OTP gives
     * orw_api.php?action=verify_otp.
     */
    public static final String mURL = "https://backend.example//api/orw_api.php?action=";

    // Login
    public static final String VERIFY_OTP = "verify_otp";
    public static final String RESEND_OTP = "resend_otp";

    // Test reports: the user's test tasks, and the report upload (multipart, through ApiService)
    public static final String TEST_TASK_LIST = "test_task_list";
    /**
     * This is not built from mURL but is a separate script under another path, so it must not be
     * prefixed.
     */
    public static final String UPLOAD_TEST_REPORT = "https://backend.example/counsellor/api/upload_test_report.php";

    // Sample collection
    public static final String SAMPLE_COLLECTION_REQUEST = "sample_collection_request";
    /**
     * These are bare names like the login ones, and the text after action= must match the server's
     * action name exactly.
     */
    public static final String SAMPLE_COLLECTION_ACCEPT = "sample_collection_accept";
    public static final String SAMPLE_COLLECTION_REJECT = "sample_collection_reject";
    public static final String SAMPLE_COLLECTION_PENDING = "sample_collection_pending";
    public static final String SAMPLE_COLLECTION_DONE = "sample_collection_done";
    public static final String COMPLETED_SAMPLE_COLLECTION = "completed_sample_collection";
    public static final String COMPLETED_APPOINTMENT_LIST = "completed_appointment_list";
    public static final String SUBMIT_TO_LAB = "submit_to_lab";
    public static final String PENDING_SAMPLE_COLLECTION_REPORT = "pending_sample_collection_report";

    // Families
    public static final String GET_DISTRICT = "get_district";
    public static final String ADD_FAMILY_MEMBER = "add_family_member";
    public static final String EDIT_FAMILY_MEMBER = "edit_family_member";
    public static final String GET_FAMILY_MEMBER = "get_family_member";
    public static final String FAMILY_LIST = "family_list";
    public static final String FAMILY_LIST_PENDING_REPORT = "family_list_pending_report";
    public static final String FAMILY_LIST_UPLOADED_REPORT = "family_list_uploaded_report";

    // Medicine delivery
    public static final String DELIVERY_MANAGEMENT = "delivery_management";
    public static final String ACCEPT_DELIVERY_MANAGEMENT = "accept_delivery_management";
    public static final String REJECT_DELIVERY_MANAGEMENT = "reject_delivery_management";
    public static final String ACCEPTED_DELIVERY_MANAGEMENT = "accepted_delivery_management";
    public static final String COLLECT_DELIVERY_MANAGEMENT = "collect_delivery_management";
    public static final String PENDING_DELIVERY_MANAGEMENT = "pending_delivery_management";
    public static final String DELIVER_DELIVERY_MANAGEMENT = "deliver_delivery_management";
    public static final String DELIVERED_DELIVERY_MANAGEMENT = "delivered_delivery_management";

    // Report uploads (JSON POST)
    public static final String SAMPLE_COLLECTION_REPORT = mURL + "sample_collection_report";
    /**
     * Like SAMPLE_COLLECTION_REPORT, this is already joined with mURL when the class loads;
     * prefixing mURL again would put two queries in one URL.
     */
    public static final String FAMILY_UPLOAD_REPORT = mURL + "family_upload_report";
}
