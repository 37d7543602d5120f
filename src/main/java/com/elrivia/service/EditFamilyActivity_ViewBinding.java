/*
 * Binds the views of an EditFamilyActivity layout to that activity's fields, and clears those
 * fields again when the bindings are released. The constructor looks up each view by resource id
 * from a root view and writes it straight into the activity's fields. unbind() later sets each of
 * those fields back to null. No click listeners are attached here, so unbinding only clears
 * references. unbind() must be called at most once per binding.
 */
package com.elrivia.service;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrivia.service.customecomponent.CustomEdittext;

public class EditFamilyActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind() runs; once it is null, the binding counts as
     * cleared, and unbind() checks for this.
     */
    private EditFamilyActivity target;

    /**
     * Uses the window's decor view as the search root, so ids are found anywhere in the activity's
     * layout; the content view must already be set, or the first lookup fails.
     */
    public EditFamilyActivity_ViewBinding(EditFamilyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is missing or the view has the wrong class; the quoted string
     * names the field in that error. Twenty-one fields are filled, in layout-independent order.
     */
    public EditFamilyActivity_ViewBinding(EditFamilyActivity target, View source) {
        this.target = target;

        target.edt_nikshay_id = Utils.findRequiredViewAsType(source, R.id.edt_nikshay_id, "field 'edt_nikshay_id'", CustomEdittext.class);
        target.edt_enrollment_id = Utils.findRequiredViewAsType(source, R.id.edt_enrollment_id, "field 'edt_enrollment_id'", CustomEdittext.class);
        target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", CustomEdittext.class);
        target.edt_age = Utils.findRequiredViewAsType(source, R.id.edt_age, "field 'edt_age'", CustomEdittext.class);
        target.sp_gender = Utils.findRequiredViewAsType(source, R.id.sp_gender, "field 'sp_gender'", Spinner.class);
        target.edt_mobile_no = Utils.findRequiredViewAsType(source, R.id.edt_mobile_no, "field 'edt_mobile_no'", CustomEdittext.class);
        target.edt_address = Utils.findRequiredViewAsType(source, R.id.edt_address, "field 'edt_address'", CustomEdittext.class);
        target.sp_district = Utils.findRequiredViewAsType(source, R.id.sp_district, "field 'sp_district'", Spinner.class);
        target.edt_block = Utils.findRequiredViewAsType(source, R.id.edt_block, "field 'edt_block'", CustomEdittext.class);
        target.rg_referred_by = Utils.findRequiredViewAsType(source, R.id.rg_referred_by, "field 'rg_referred_by'", RadioGroup.class);
        target.edt_private_hospital_name = Utils.findRequiredViewAsType(source, R.id.edt_private_hospital_name, "field 'edt_private_hospital_name'", CustomEdittext.class);
        target.edt_private_doctor_name = Utils.findRequiredViewAsType(source, R.id.edt_private_doctor_name, "field 'edt_private_doctor_name'", CustomEdittext.class);
        target.rg_public_hospital_11 = Utils.findRequiredViewAsType(source, R.id.rg_public_hospital_11, "field 'rg_public_hospital_11'", RadioGroup.class);
        target.rg_public_hospital_12 = Utils.findRequiredViewAsType(source, R.id.rg_public_hospital_12, "field 'rg_public_hospital_12'", RadioGroup.class);
        target.edt_public_hospital_13 = Utils.findRequiredViewAsType(source, R.id.edt_public_hospital_13, "field 'edt_public_hospital_13'", CustomEdittext.class);
        // The private and public hospital detail containers are only bound here; what shows or
        // hides them lies with the activity.
        target.ll_private_hospital_details = Utils.findRequiredViewAsType(source, R.id.ll_private_hospital_details, "field 'll_private_hospital_details'", LinearLayout.class);
        target.ll_public_hospital_details = Utils.findRequiredViewAsType(source, R.id.ll_public_hospital_details, "field 'll_public_hospital_details'", LinearLayout.class);
        target.rg_service_status = Utils.findRequiredViewAsType(source, R.id.rg_service_status, "field 'rg_service_status'", RadioGroup.class);
        target.rg_service_type = Utils.findRequiredViewAsType(source, R.id.rg_service_type, "field 'rg_service_type'", RadioGroup.class);
        target.txt_service_date = Utils.findRequiredViewAsType(source, R.id.txt_service_date, "field 'txt_service_date'", TextView.class);
        target.welcome_rl_submit = Utils.findRequiredViewAsType(source, R.id.welcome_rl_submit, "field 'welcome_rl_submit'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        EditFamilyActivity target = this.target;
        // A second unbind() call fails here instead of silently clearing an activity that is
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The stored reference is cleared before the fields, so even a partial failure below
        // leaves the binding marked as cleared.
        this.target = null;

        // Nulling each field drops the activity's hold on the old view hierarchy; every field set
        // in the constructor is cleared here.
        target.edt_nikshay_id = null;
        target.edt_enrollment_id = null;
        target.edt_name = null;
        target.edt_age = null;
        target.sp_gender = null;
        target.edt_mobile_no = null;
        target.edt_address = null;
        target.sp_district = null;
        target.edt_block = null;
        target.rg_referred_by = null;
        target.edt_private_hospital_name = null;
        target.edt_private_doctor_name = null;
        target.rg_public_hospital_11 = null;
        target.rg_public_hospital_12 = null;
        target.edt_public_hospital_13 = null;
        target.ll_private_hospital_details = null;
        target.ll_public_hospital_details = null;
        target.rg_service_status = null;
        target.rg_service_type = null;
        target.txt_service_date = null;
        target.welcome_rl_submit = null;
    }
}
