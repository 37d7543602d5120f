/*
 * Binds the views of the add-family form layout into the fields of an AddFamilyFragment, and later
 * clears them. The constructor looks up each view by id inside the given root view, checks its
 * type and stores it on the fragment. unbind reverses this by nulling every field the constructor
 * set. The binding must be created after the layout is inflated, and unbind may run only once
 * because a second call throws.
 */
package com.elrivia.service.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrivia.service.R;
import com.elrivia.service.customecomponent.CustomEdittext;

public class AddFamilyFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled. It is non-null from construction until unbind, and
     * null afterwards marks this binding as spent.
     */
    private AddFamilyFragment target;

    /**
     * source must be the root of an inflated layout that holds every id below. Each lookup
     * searches that view hierarchy. If an id is absent or its view has another class, construction
     * stops with an error built from the quoted field description.
     */
    public AddFamilyFragment_ViewBinding(AddFamilyFragment target, View source) {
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
        // The two detail sections are bound as plain LinearLayout containers rather than as
        // inputs, so the fragment gets each section itself and not its children.
        target.ll_private_hospital_details = Utils.findRequiredViewAsType(source, R.id.ll_private_hospital_details, "field 'll_private_hospital_details'", LinearLayout.class);
        target.ll_public_hospital_details = Utils.findRequiredViewAsType(source, R.id.ll_public_hospital_details, "field 'll_public_hospital_details'", LinearLayout.class);
        target.rg_service_status = Utils.findRequiredViewAsType(source, R.id.rg_service_status, "field 'rg_service_status'", RadioGroup.class);
        target.rg_service_type = Utils.findRequiredViewAsType(source, R.id.rg_service_type, "field 'rg_service_type'", RadioGroup.class);
        target.txt_service_date = Utils.findRequiredViewAsType(source, R.id.txt_service_date, "field 'txt_service_date'", TextView.class);
        target.welcome_rl_submit = Utils.findRequiredViewAsType(source, R.id.welcome_rl_submit, "field 'welcome_rl_submit'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        AddFamilyFragment target = this.target;
        // A repeated unbind finds null here and throws instead of passing silently. Without this
        // check, a stale binding could clear fields that a newer binding has since set on the same
        // fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the fragment's references to views of this layout, so
        // those views can be collected while the fragment object lives on. Each line mirrors one
        // assignment in the constructor, so a field added there must also be cleared here.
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
