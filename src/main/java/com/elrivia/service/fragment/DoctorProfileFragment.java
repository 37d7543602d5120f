/*
 * Shows and submits a doctor's profile form made of text fields, a gender toggle, a speciality
 * choice and five document or photo images. When the view is created, the stored user details
 * prefill the form. With pageNo 4 the profile is first fetched from the server and stored, then
 * every field and image is filled from it. Tapping an image records its slot in imageType and
 * opens a picker, and the result becomes a JPEG multipart part for that slot. Submit checks the
 * fields in a fixed order, requires all five images only when pageNo is 3, and then posts
 * everything as one multipart request.
 */
package com.elrivia.service.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.elrivia.service.R;
import com.elrivia.service.apisupport.ApiError;
import com.elrivia.service.apisupport.RestClient;
import com.elrivia.service.modal.login.SpecialityModal;
import com.elrivia.service.modal.login.UserData;
import com.elrivia.service.modal.login.UserModal;
import com.elrivia.service.support.SupportFragment;
import com.elrivia.service.ui.login.SelectSpecilityActivity;
import com.elrivia.service.ui.login.ThankuActivity;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.ImagePicker;
import com.elrivia.service.utils.Utility;
import com.elrivia.service.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ConnectException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State lives in instance fields shared by the click listeners, both Retrofit callbacks and
 * onActivityResult. Each image slot keeps a path and a ready multipart part. In submitForm the
 * path only marks the slot as picked, and serviceREgister sends the part.
 */
public class DoctorProfileFragment extends SupportFragment {

    private Dialog mProgressDialog;
    /**
     * Holds the request started last, either getProfile's or serviceREgister's, and onDestroyView
     * cancels only that one.
     */
    private Call<UserData> responseCall;
    private Dialog dialogProfilePicture;
    /**
     * Device token sent with getProfile. It stays empty until tokenReceiver receives a broadcast
     * carrying a "token" extra.
     */
    String regid = "";
    private TextView tvFemale, tvMale, tvSelectSpecilist;
    private LinearLayout llContainer, llProfile;
    private CircleImageView civProfile;
    private EditText etName, etPhone, etEmail, etExp, etQualification, etDesignation, etAddress, etCity, etMedicalRegId;
    private RelativeLayout rlSubmit;
    private String name, emailAdd, phone, expYear, qualification, designation, address, city, medicalRegId;
    /**
     * gender is "0" for male and "1" for female, matching the toggle listeners and getProfile, and
     * male is the default.
     */
    private String imgSignaturePath = "", imgDegreePath = "", imgIdProofPath = "", imgRegCerPath = "",
            imgProfilePath = "", gender = "0";
    private ImageView ivSignature, ivDegree, ivIdProof, ivReg_cir;
    /**
     * Elapsed-realtime time of the last accepted tap. Every listener shares it through
     * isDoubleClick.
     */
    private long mLastClickTime = 0;
    /**
     * Upload parts built in onActivityResult, one per image slot. Each stays null until a picture
     * is picked for that slot and is passed unchanged to completeProfile.
     */
    MultipartBody.Part imgProfilePathPart = null, imgDegreePathPart = null,
            imgIdProofPathPart = null, imgRegCerPathPart = null, imgSignaturePathPart = null;
    /**
     * Read from the fragment arguments. With 3, all five images are required and success opens
     * ThankuActivity. With 4, the profile is loaded first and success shows a toast.
     */
    int pageNo = 0;
    AppSettings appSettings;
    UserModal userModal;
    /**
     * Speciality id sent on submit. It is filled by the selection screen's result or by
     * getProfile, and submitForm refuses an empty one.
     */
    private String specialistId = "";

    /**
     * Returns a fragment with no arguments, so the caller must set a Bundle holding "pageNo"
     * before the view is created, because clickListener reads it from getArguments().
     */
    public static DoctorProfileFragment newInstance() {
        return new DoctorProfileFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // preEffort, the view lookups, clickListener and postEffort run in this order, so
        // listeners and prefilling only touch views that are already found.
        preEffort();
        View view = inflater.inflate(R.layout.fragment_doctorprofile, container, false);
        llContainer = view.findViewById(R.id.activity_register_llContainer);
        llProfile = view.findViewById(R.id.fragment_profile_ll_profileImage);
        civProfile = view.findViewById(R.id.fragment_profile_iv_profileImage);
        etName = view.findViewById(R.id.activity_register_etName);
        etEmail = view.findViewById(R.id.activity_register_etEmail);
        etPhone = view.findViewById(R.id.activity_register_etPhone);
        etExp = view.findViewById(R.id.activity_register_etExpYear);
        etQualification = view.findViewById(R.id.activity_register_etQualification);
        etDesignation = view.findViewById(R.id.activity_register_etDesignation);
        etAddress = view.findViewById(R.id.activity_register_etAdd);
        etCity = view.findViewById(R.id.activity_register_etCity);
        etMedicalRegId = view.findViewById(R.id.activity_register_etMedicinRegistratiionId);
        rlSubmit = view.findViewById(R.id.activity_register_rlSubmit);
        tvSelectSpecilist = view.findViewById(R.id.fragment_patient_tvSelectSpecialList);
        tvMale = view.findViewById(R.id.tvMale);
        tvFemale = view.findViewById(R.id.tvFeMale);
        ivSignature = view.findViewById(R.id.activity_register_iv_signature);
        ivDegree = view.findViewById(R.id.activity_register_iv_degree);
        ivIdProof = view.findViewById(R.id.activity_register_iv_id_proof);
        ivReg_cir = view.findViewById(R.id.activity_register_iv_registration_certificate);
        clickListener();
        postEffort();
        return view;
    }

    @Override
    public void postEffort() {

    }

    @Override
    public void clickListener() {
        // getArguments() must be non-null here. A Bundle without "pageNo" yields 0, which neither
        // requires images nor fetches the profile.
        pageNo = getArguments().getInt("pageNo");
        appSettings = new AppSettings(getActivity());
        // The locally stored details give an immediate prefill, and for pageNo 4 getProfile
        // overwrites them once the server answers.
        userModal = appSettings.getPersonDetail();
        // "Dr." is removed before display because serviceREgister adds it back on submit. Without
        // this, each save would add one more prefix. A field worker's login saves no doctor, so the
        // name may be missing.
        String storedName = isNullSet(userModal.getName());
        etName.setText(Utils.remove_dr(storedName.contains("Dr.") ? storedName.replace("Dr.", "") : storedName));
        etPhone.setText(userModal.getPhone());
        etEmail.setText(userModal.getEmail());

        // The phone stays read-only because it identifies the user in getProfile, yet
        // serviceREgister still reads it back from this field and submits it.
        etPhone.setEnabled(false);
        if (pageNo == 4) {
            // The dialog is created before the request, and every callback path of getProfile
            // dismisses it if it is still showing.
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            getProfile();
        }
        // Request code 96 routes the chosen speciality back to onActivityResult, and the current
        // id goes along as the "specialistId" extra.
        tvSelectSpecilist.setOnClickListener(v -> {
            if (isDoubleClick())
                return;
            Intent intent = new Intent(getActivity(), SelectSpecilityActivity.class);
            intent.putExtra("specialistId", specialistId);
            startActivityForResult(intent, 96);
        });
        // Slot codes are 1 degree, 2 ID proof, 3 registration certificate, 4 signature and 5
        // profile photo. They also index partNames in onActivityResult.
        ivSignature.setOnClickListener(v -> {
            if (isDoubleClick())
                return;
            imageType = 4;
            chekPermition();
        });
        ivDegree.setOnClickListener(v -> {
            if (isDoubleClick())
                return;
            imageType = 1;
            chekPermition();
        });
        ivReg_cir.setOnClickListener(v -> {
            if (isDoubleClick())
                return;
            imageType = 3;
            chekPermition();
        });
        ivIdProof.setOnClickListener(v -> {
            if (isDoubleClick())
                return;
            imageType = 2;
            chekPermition();
        });
        civProfile.setOnClickListener(v -> {
            if (isDoubleClick())
                return;
            imageType = 5;
            chekPermition();
        });
        // The shared double-click guard keeps a second tap within two seconds from starting a
        // second validation and upload.
        rlSubmit.setOnClickListener(v -> {
            if (isDoubleClick())
                return;
            submitForm();
        });
        // The two gender buttons are restyled as a pair: the chosen side gets white text on a
        // green drawable and the other gets colorPrimary text on a white one.
        tvMale.setOnClickListener(v -> {
            if (isDoubleClick())
                return;
            gender = "0";
            tvMale.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            tvFemale.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            tvMale.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.drawable_green_start));
            tvFemale.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.drawable_white_end));

        });
        tvFemale.setOnClickListener(v -> {
            if (isDoubleClick())
                return;

            gender = "1";
            tvMale.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            tvFemale.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            tvMale.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.drawable_white_start));
            tvFemale.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.drawable_green_end));

        });
    }

    /**
     * One timestamp serves all views, so a tap on any view within 2000 ms of the last accepted tap
     * returns true and is dropped. Rejected taps do not move the window. Example: a tap accepted
     * at 10000 ms makes a tap at 11500 ms ignored, and a tap at 12100 ms is accepted.
     */
    private boolean isDoubleClick() {
        // Preventing multiple clicks, using threshold of 2 seconds
        int MAX_CLICK_INTERVAL = 2000;
        if (SystemClock.elapsedRealtime() - mLastClickTime < MAX_CLICK_INTERVAL) {
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    /**
     * Reads every field first, then stops at the first failed check and shows only its snackbar.
     * The request starts only after every check passes, and an empty email gets the "enter email"
     * message before any format check.
     */
    private void submitForm() {
        name = etName.getText().toString();
        emailAdd = etEmail.getText().toString();
        phone = etPhone.getText().toString();
        expYear = etExp.getText().toString();
        qualification = etQualification.getText().toString();
        designation = etDesignation.getText().toString();
        address = etAddress.getText().toString();
        city = etCity.getText().toString();
        medicalRegId = etMedicalRegId.getText().toString();

        if (name.isEmpty()) {
            Utils.snackbar(llContainer, getString(R.string.val_enter_name), true, getActivity());
        } else if (emailAdd.isEmpty()) {
            Utils.snackbar(llContainer, getString(R.string.val_enter_email), true, getActivity());
        } else if (!Utils.isValidEmail(emailAdd)) {
            Utils.snackbar(llContainer, getString(R.string.val_enter_valid_email), true, getActivity());
        } else if (phone.isEmpty()) {
            Utils.snackbar(llContainer, getString(R.string.val_enter_phone), true, getActivity());
        } else if (expYear.isEmpty()) {
            Utils.snackbar(llContainer, getString(R.string.val_enter_exp), true, getActivity());
        } else if (qualification.isEmpty()) {
            Utils.snackbar(llContainer, getString(R.string.val_enter_qualification), true, getActivity());
        } else if (designation.isEmpty()) {
            Utils.snackbar(llContainer, getString(R.string.val_enter_designation), true, getActivity());
        } else if (address.isEmpty()) {
            Utils.snackbar(llContainer, getString(R.string.val_enter_clinic_name_address), true, getActivity());
        } else if (city.isEmpty()) {
            Utils.snackbar(llContainer, getString(R.string.val_enter_city), true, getActivity());
        } else if (medicalRegId.isEmpty()) {
            Utils.snackbar(llContainer, getString(R.string.val_enter_medicle_registration_id), true, getActivity());
        } else if (specialistId.isEmpty()) {
            Utils.snackbar(llContainer, getString(R.string.val_enter_speciality), true, getActivity());
        } else if (imgSignaturePath.isEmpty() && pageNo == 3) {
            Utils.snackbar(llContainer, getString(R.string.val_select_signature_img), true, getActivity());
        } else if (imgDegreePath.isEmpty() && pageNo == 3) {
            Utils.snackbar(llContainer, getString(R.string.val_select_degree_img), true, getActivity());
        } else if (imgIdProofPath.isEmpty() && pageNo == 3) {
            Utils.snackbar(llContainer, getString(R.string.val_select_id_proof_img), true, getActivity());
        } else if (imgRegCerPath.isEmpty() && pageNo == 3) {
            Utils.snackbar(llContainer, getString(R.string.val_select_reg_Cir_img), true, getActivity());
        } else if (imgProfilePath.isEmpty() && pageNo == 3) {
            Utils.snackbar(llContainer, getString(R.string.val_select_profile_img), true, getActivity());
        } else {
            // The dialog is created here and dismissed in serviceREgister's callbacks.
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            serviceREgister();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling makes onFailure run with call.isCanceled() true, so it only dismisses the
        // dialog and skips the error report.
        if (responseCall != null) {
            responseCall.cancel();
        }
    }

    @Override
    public void preEffort() {

    }

    private void getProfile() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("phone", userModal.getPhone());
        param.put("device_type", "1");
        param.put("device_token", regid);

        // The request carries the auth value from getUserAuth(), the stored phone, device type "1"
        // and the current regid.
        responseCall = RestClient.getService().getProfile(getUserAuth(), userModal.getPhone(), "1", regid);
        responseCall.enqueue(new Callback<UserData>() {
            @Override
            public void onResponse(Call<UserData> call, Response<UserData> response) {
                if (response.isSuccessful()) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    UserData apiResponse = response.body();

                    // Nothing is stored unless the HTTP status is a success and messages equals
                    // "success" in any case. Otherwise the server's message is shown as a toast.
                    if (apiResponse.messages.equalsIgnoreCase("success")) {
                        // The returned doctor is stored first and userModal is read back from
                        // AppSettings, so the form and later submits use the stored copy.
                        appSettings.savePersonDetail(apiResponse.getData().getDoctor());
                        userModal = appSettings.getPersonDetail();

                        // The auth token from the response is saved under "DELIVERY_ACCESS_TOKEN".
                        appSettings.saveString("DELIVERY_ACCESS_TOKEN", apiResponse.getData().getAuthToken());
                        // Each image view is loaded from its URL only when that URL is non-null
                        // and non-empty. Otherwise the view keeps whatever it was showing.
                        if (userModal.getDegreeUrl() != null && !userModal.getDegreeUrl().isEmpty()) {
                            Glide.with(getActivity())
                                    .load(userModal.getDegreeUrl())
                                    .into(ivDegree);
                        }

                        if (userModal.getIdProofUrl() != null && !userModal.getIdProofUrl().isEmpty()) {
                            Glide.with(getActivity())
                                    .load(userModal.getIdProofUrl())
                                    .into(ivIdProof);
                        }

                        if (userModal.getProfileImageUrl() != null && !userModal.getProfileImageUrl().isEmpty()) {

                            Glide.with(getActivity())
                                    .load(userModal.getProfileImageUrl())
                                    .into(civProfile);
                        }

                        if (userModal.getSignatureUrl() != null && !userModal.getSignatureUrl().isEmpty()) {
                            Glide.with(getActivity())
                                    .load(userModal.getSignatureUrl())
                                    .into(ivSignature);
                        }

                        if (userModal.getRegistrationCertificateUrl() != null && !userModal.getRegistrationCertificateUrl().isEmpty()) {
                            Glide.with(getActivity())
                                    .load(userModal.getRegistrationCertificateUrl())
                                    .into(ivReg_cir);
                        }
                        // Same prefix stripping as the prefill in clickListener, applied here to
                        // the name the server just returned.
                        etName.setText(Utils.remove_dr(isNullSet(userModal.getName().contains("Dr.") ? userModal.getName().replace("Dr.", "") : userModal.getName())));
                        etPhone.setText(isNullSet(userModal.getPhone()));
                        etEmail.setText(isNullSet(userModal.getEmail()));
                        etExp.setText(isNullSet(userModal.getExperience()));
                        etMedicalRegId.setText(isNullSet(userModal.getMedicalRegistrationId()));
                        etQualification.setText(isNullSet(userModal.getQualification()));
                        etDesignation.setText(isNullSet(userModal.getDesignation()));
                        etAddress.setText(isNullSet(userModal.getHospitalDetails()));

                        // A stored gender of "0" selects the male style and any other non-empty
                        // value the female style. An empty, null or "null" gender falls back to
                        // "0" without restyling.
                        if (Utils.isNotEmpaty(isNullSet(userModal.getGender()))) {
                            gender = userModal.getGender();
                            if (gender.equalsIgnoreCase("0")) {
                                tvMale.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                tvFemale.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                                tvMale.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.drawable_green_start));
                                tvFemale.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.drawable_white_end));
                            } else {
                                tvMale.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                                tvFemale.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                tvMale.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.drawable_white_start));
                                tvFemale.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.drawable_green_end));
                            }
                        } else {
                            gender = "0";
                        }
                        etCity.setText(isNullSet(userModal.getCity()));

                        // Each title is put in front with a trailing comma, so the label lists
                        // titles in reverse order. Example: titles A then B give "A,", then
                        // "B,A,", and dropping the last character leaves "B,A".
                        String spevilityName = "";
                        for (int i = 0; i < userModal.getSpeciality().size(); i++) {
                            spevilityName = userModal.getSpeciality().get(i).getTitle() + "," + spevilityName;
                        }
                        // An empty speciality list leaves "" and skips the trim, so the label is
                        // cleared.
                        if (spevilityName != null && spevilityName.length() > 0) {
                            spevilityName = spevilityName.substring(0, spevilityName.length() - 1);
                        }
                        tvSelectSpecilist.setText(isNullSet(spevilityName));
                        // Keeping the server's id lets submitForm pass its speciality check
                        // without a new selection.
                        specialistId = isNullSet(userModal.getSpecialityId());
                    } else {
                        Utils.showToast(getActivity(), apiResponse.messages);
                    }
                } else {
                    // A non-2xx response shows the generic ApiError.SERVER_ERROR dialog instead of
                    // reading the body.
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Utils.showMessageDialog(getActivity(), "", ApiError.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<UserData> call, Throwable t) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A cancelled call, as after onDestroyView, skips logging and the ApiError report.
                // Any other failure is handed to ApiError.
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    new ApiError(getActivity(), t);
                    if (t instanceof ConnectException) {

                    }
                }
            }
        });
    }

    /**
     * Maps null, "" and the text "null" in any case to "", and returns anything else unchanged.
     * Example: "NULL" gives "" and "abc" stays "abc".
     */
    private String isNullSet(String value) {
        return value != null && value.length() > 0 ? value.equalsIgnoreCase("null") ? "" : value : "";
    }

    /**
     * Wraps each text value as its own multipart/form-data body and sends them with the five image
     * parts in one completeProfile call. The name is sent with a "Dr." prefix, so "Lee" goes out
     * as "Dr.Lee".
     */
    private void serviceREgister() {
        RequestBody reqemail = RequestBody.create(MediaType.parse("multipart/form-data"), emailAdd);
        RequestBody reqdesignation = RequestBody.create(MediaType.parse("multipart/form-data"), designation);
        RequestBody reqname = RequestBody.create(MediaType.parse("multipart/form-data"), "Dr." + name);
        RequestBody reqexperience = RequestBody.create(MediaType.parse("multipart/form-data"), expYear);
        RequestBody reqephone = RequestBody.create(MediaType.parse("multipart/form-data"), phone);
        RequestBody reqqualification = RequestBody.create(MediaType.parse("multipart/form-data"), qualification);
        RequestBody reqhospital_details = RequestBody.create(MediaType.parse("multipart/form-data"), address);
        RequestBody reqmedicalRegId = RequestBody.create(MediaType.parse("multipart/form-data"), medicalRegId);
        RequestBody reqspecialistId = RequestBody.create(MediaType.parse("multipart/form-data"), specialistId);
        RequestBody reqcity = RequestBody.create(MediaType.parse("multipart/form-data"), city);
        RequestBody reqgender = RequestBody.create(MediaType.parse("multipart/form-data"), gender);

        responseCall = RestClient.getService().completeProfile(getUserAuth(), imgProfilePathPart,
                imgDegreePathPart, imgIdProofPathPart, imgSignaturePathPart, imgRegCerPathPart, reqemail, reqdesignation,
                reqname, reqexperience, reqephone, reqqualification, reqhospital_details, reqmedicalRegId,
                reqspecialistId, reqcity, reqgender);

        responseCall.enqueue(new Callback<UserData>() {
            @Override
            public void onResponse(Call<UserData> call, Response<UserData> response) {
                if (response.isSuccessful()) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    UserData apiResponse = response.body();
                    if (apiResponse.messages.equalsIgnoreCase("success")) {

                        // On success the returned doctor is stored. With pageNo 3, ThankuActivity
                        // starts with the clear-task flags, which clear the current task so Back
                        // cannot return to this form. Other pages only show a toast.
                        appSettings.savePersonDetail(apiResponse.getData().getDoctor());
                        if (pageNo == 3) {
                            Intent intent = new Intent(getActivity(), ThankuActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            Utils.showToast(getActivity(), "Profile Successfully updated");
                        }
                    } else {
                        // When messages is not "success", the server's text is shown as a short
                        // toast.
                        Toast.makeText(getActivity(), "" + apiResponse.messages, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Utils.showMessageDialog(getActivity(), "", ApiError.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<UserData> call, Throwable t) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    new ApiError(getActivity(), t);
                }
            }
        });
    }

    /**
     * Camera, read-storage and write-storage permissions must all be granted. If any is missing,
     * Utils.checkPermitionCameraGaller is called and this branch does not open the picker.
     */
    private void chekPermition() {
        if (getActivity() == null) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Utils.checkPermitionCameraGaller(getActivity());
        } else {
            // The picked image fills the slot imageType names, in onActivityResult.
            mSelectedFile = Utility.createTempImageFile(getActivity());
            // A new temp file is made for every pick and passed to the picker intent.
            // onActivityResult later uses its name and absolute path, so it must stay set until
            // request code 97 returns.
            startActivityForResult(ImagePicker.getPickImageIntent(getActivity(), mSelectedFile), 97);
        }
    }

    /**
     * Temp file of the image pick in progress, and its name becomes the upload file name.
     */
    private File mSelectedFile;
    /**
     * Slot code from 1 to 5, set by the tapped image view just before chekPermition and read in
     * onActivityResult.
     */
    private int imageType = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 96 comes from the speciality screen, whose "specialityId" and "specialityName"
        // extras replace specialistId and the label.
        if (resultCode == Activity.RESULT_OK && requestCode == 96) {
            SpecialityModal modal = (SpecialityModal) data.getSerializableExtra(getString(R.string.bdl_model_all));
            specialistId = data.getStringExtra("specialityId");
            tvSelectSpecilist.setText(String.format("%s", data.getStringExtra("specialityName")));
        }
        // Only request 97 is passed to ImagePicker for a bitmap. Any other request code, or a null
        // bitmap, leaves every image slot unchanged.
        Bitmap picked = requestCode == 97 ? ImagePicker.getImageFromResult(getActivity(), resultCode, data) : null;
        if (picked != null) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // The bitmap is encoded again as JPEG at quality 90 in memory, so the upload holds
            // these bytes and not the contents of mSelectedFile.
            picked.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            // Form-field names indexed by imageType, where entry 0 matches the initial imageType
            // of 0. Example: imageType 3 builds a part named "registration_certificate".
            String[] partNames = {"", "degree", "id_proof", "registration_certificate", "signature", "profile_image"};
            MultipartBody.Part part = MultipartBody.Part.createFormData(partNames[imageType], mSelectedFile.getName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray()));
            // The path is kept only so submitForm sees the slot as filled, while the part carries
            // the actual image bytes.
            String path = mSelectedFile.getAbsolutePath();
            if (imageType == 1) {
                imgDegreePath = path; imgDegreePathPart = part; ivDegree.setImageBitmap(picked);
            } else if (imageType == 2) {
                imgIdProofPath = path; imgIdProofPathPart = part; ivIdProof.setImageBitmap(picked);
            } else if (imageType == 3) {
                imgRegCerPath = path; imgRegCerPathPart = part; ivReg_cir.setImageBitmap(picked);
            } else if (imageType == 4) {
                imgSignaturePath = path; imgSignaturePathPart = part; ivSignature.setImageBitmap(picked);
            } else if (imageType == 5) {
                imgProfilePath = path; imgProfilePathPart = part; civProfile.setImageBitmap(picked);
            }
        }

    }

    /**
     * Saves the "token" extra of each broadcast it receives as regid, which the next getProfile
     * call sends as the device token.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            regid = intent.getStringExtra("token");
        }
    };
}
