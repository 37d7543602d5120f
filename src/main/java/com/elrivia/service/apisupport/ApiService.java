/*
 * Declares the Retrofit HTTP calls for the doctor side: phone, OTP and password login,
 * registration, password recovery, profile fetch and update, consultations, prescriptions,
 * payments, specialities and report uploads. Retrofit builds the implementation and resolves each
 * relative path against its configured base URL. Each method returns a Call that does nothing
 * until it is executed or enqueued, and a Call can be used only once. Calls that take an
 * authorization argument send it in the auth-token header. Replies are parsed into the model types
 * shown, except the last three calls, which return the raw body.
 */
package com.elrivia.service.apisupport;

import com.elrivia.service.modal.login.SpecialityData;
import com.elrivia.service.modal.login.UserData;
import com.elrivia.service.modal.order.OrderData;
import com.elrivia.service.modal.payment.DoctorPaymentData;
import com.elrivia.service.modal.paymentnew.PaymentNewData;
import com.elrivia.service.modal.perscreption.PercerptionData;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {


    @FormUrlEncoded
    @POST("verifycontact")
    Call<UserData> checkMobile(@Field("phone") String phone,
                               @Field("device_type") String device_type,
                               @Field("login_type") String login_type,
                               @Field("version") String version);

    /**
     * Sends the OTP together with the phone it was issued for. Unlike checkMobile, no device type
     * is sent.
     */
    @FormUrlEncoded
    @POST("doc/doctors/otp-verification")
    Call<UserData> checkOtp(@Field("phone") String phone,
                            @Field("otp") String otp,
                            @Field("version") String version);

    /**
     * Password login also sends the device token and the country code, and returns the same
     * UserData model as the OTP calls.
     */
    @FormUrlEncoded
    @POST("doc/doctors/login")
    Call<UserData> loginPassword(@Field("phone") String phone,
                                 @Field("device_type") String device_type,
                                 @Field("version") String version,
                                 @Field("device_token") String device_token,
                                 @Field("password") String password,
                                 @Field("country_code") String country_code);


    /**
     * Registration sends every login field plus the email and the full name.
     */
    @FormUrlEncoded
    @POST("doc/doctors/registeration")
    Call<UserData> register(@Field("phone") String phone,
                            @Field("device_type") String device_type,
                            @Field("version") String version,
                            @Field("device_token") String device_token,
                            @Field("password") String password,
                            @Field("country_code") String country_code,
                            @Field("email") String email,
                            @Field("full_name") String full_name
                            );
    @FormUrlEncoded
    @POST("doc/doctors/otp-resend")
    Call<UserData> otpResend(@Field("phone") String phone,
                                     @Field("device_type") String device_type,
                                     @Field("version") String version);

    @FormUrlEncoded
    @POST("doc/doctors/forgot-password")
    Call<UserData> forgotpassword(@Field("phone") String phone,
                                 @Field("device_type") String device_type,
                                 @Field("version") String version);
    /**
     * Resets the password using the OTP. The token travels in the auth-token header, not in the
     * form body.
     */
    @FormUrlEncoded
    @POST("doc/doctors/reset-password")
    Call<UserData> reseatPassword(@Header("auth-token") String authorization,
                                  @Field("password") String password,
                                  @Field("otp") String otp,
                                  @Field("version") String version);


    /**
     * Fetches the profile by phone and also sends the current device type and device token.
     */
    @FormUrlEncoded
    @POST("doc/doctors/get-profile")
    Call<UserData> getProfile(@Header("auth-token") String authorization,
                              @Field("phone") String phone,
                              @Field("device_type") String device_type,
                              @Field("device_token") String device_token);

    /**
     * Assigns the consultation with the given id to the doctor. The reply carries only status,
     * message and url.
     */
    @FormUrlEncoded
    @POST("doc/consultations/assign_doctor")
    Call<ApiResponse> ApproveConsultancy(@Header("auth-token") String authorization,
                                         @Field("doctor_id") String doctor_id,
                                         @Field("id") String id);

    /**
     * medicine and lab_test are JSONArray values sent as form fields, so each one travels as a
     * single text value made by Retrofit's string conversion, which by default is the array's
     * toString JSON text. This call shares its path with editPerscreption.
     */
    @FormUrlEncoded
    @POST("doc/add-edit-prescription")
    Call<ApiResponse> addPerscreption(@Header("auth-token") String authorization,
                                      @Field("doctor_id") String doctor_id,
                                      @Field("consultation_id") String consultation_id,
                                      @Field("is_drug_allergies") String is_drug_allergies,
                                      @Field("drug_allergies") String drug_allergies,
                                      @Field("diagnosis") String diagnosis,
                                      @Field("description") String description,
                                      @Field("medicine") JSONArray medicine,
                                      @Field("lab_test") JSONArray lab_test,
                                      @Field("special_instruction") String special_instruction,
                                      @Field("follow_up") String follow_up);


    /**
     * Editing posts to the same endpoint as adding, with prescription_id sent ahead of the same
     * fields.
     */
    @FormUrlEncoded
    @POST("doc/add-edit-prescription")
    Call<ApiResponse> editPerscreption(@Header("auth-token") String authorization,
                                       @Field("prescription_id") String prescription_id,
                                       @Field("doctor_id") String doctor_id,
                                       @Field("consultation_id") String consultation_id,
                                       @Field("is_drug_allergies") String is_drug_allergies,
                                       @Field("drug_allergies") String drug_allergies,
                                       @Field("diagnosis") String diagnosis,
                                       @Field("description") String description,
                                       @Field("medicine") JSONArray medicine,
                                       @Field("lab_test") JSONArray lab_test,
                                       @Field("special_instruction") String special_instruction,
                                       @Field("follow_up") String follow_up);

    /**
     * Multipart request: each MultipartBody.Part carries its own form name and file, and each
     * RequestBody is sent under its quoted name. Retrofit skips null parts, so any of the five
     * documents can be left out.
     */
    @Multipart
    @POST("doc/doctors/update-doctor")
    Call<UserData> completeProfile(@Header("auth-token") String authorization,
                                   @Part MultipartBody.Part doctor_pic,
                                   @Part MultipartBody.Part resume,
                                   @Part MultipartBody.Part registration_cert,
                                   @Part MultipartBody.Part cancel_cheque,
                                   @Part MultipartBody.Part pan_card_pic,
                                   @Part("email") RequestBody email,
                                   @Part("designation") RequestBody designation,
                                   @Part("name") RequestBody name,
                                   @Part("experience") RequestBody experience,
                                   @Part("phone") RequestBody phone,
                                   @Part("qualification") RequestBody qualification,
                                   @Part("hospital_details") RequestBody hospital_details,
                                   @Part("medical_registration_id") RequestBody medical_registration_id,
                                   @Part("speciality_id") RequestBody speciality_id,
                                   @Part("city") RequestBody city,
                                   @Part("gender") RequestBody gender);


    /**
     * Lists pending consultations and sends no query parameters.
     */
    @GET("doc/consultations/pending")
    Call<OrderData> getNewConsult(@Header("auth-token") String authorization);

    /**
     * Each entry in params is appended as a query parameter. Retrofit throws if the map, a key or
     * a value is null.
     */
    @GET("doc/consultations")
    Call<OrderData> getCurrentConsult(@Header("auth-token") String authorization,
                                      @QueryMap HashMap<String, Object> params);

    /**
     * Handles the query map the same way as getCurrentConsult and returns prescription data.
     */
    @GET("doc/prescriptions")
    Call<PercerptionData> getPerscerption(@Header("auth-token") String authorization,
                                          @QueryMap HashMap<String, Object> params);

    /**
     * The trailing slash is kept in the resolved path. Payment details come back as
     * DoctorPaymentData.
     */
    @GET("doc/doctors/")
    Call<DoctorPaymentData> getPayment(@Header("auth-token") String authorization,
                                          @QueryMap HashMap<String, Object> params);

    @GET("doc/payment_requests")
    Call<PaymentNewData> paymentRequest(@Header("auth-token") String authorization);

    @GET("specialities")
    Call<SpecialityData> getspecialities(@Header("auth-token") String authorization);


    /**
     * Its path lies outside the doc/ prefix but resolves against the same base URL. test_name is
     * sent URL-encoded in the query, and the body is returned unparsed.
     */
    @GET("counsellor/api/get_test_results.php")
    Call<ResponseBody> getTestResults(@Query("test_name") String test_name);

    @Multipart
    @POST
    Call<ResponseBody> uploadReport(@Url String url, @Part("upload_single") RequestBody uploadType,
                                    @Part("user_id") RequestBody userId, @Part("pid") RequestBody pid,
                                    @Part("ref_nikshay_id")RequestBody nikshayid,
                                    @Part( "field") RequestBody field,
                                    @Part( "appointment_time") RequestBody appotime,
                                    @Part("report_result") RequestBody reportResult,
                                    @Part MultipartBody.Part file);
    /**
     * Sends the same fields as uploadReport plus a second file part. If file2 is null, Retrofit
     * skips it and only one file is sent.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadReportMultiple(@Url String url, @Part("upload_single") RequestBody uploadType,
                                    @Part("user_id") RequestBody userId, @Part("pid") RequestBody pid,
                                    @Part("ref_nikshay_id")RequestBody nikshayid,
                                    @Part( "field") RequestBody field,
                                    @Part( "appointment_time") RequestBody appotime,
                                    @Part("report_result") RequestBody reportResult,
                                    @Part MultipartBody.Part file,
                                    @Part MultipartBody.Part file2);


}
