/*
 * Looks up the doctor-profile views under a root view, stores them in the package-visible fields
 * of a DoctorProfileFragment, and wires nine of them so their clicks reach the fragment's single
 * onClick(View). The constructor does all the binding in one pass, and unbind() reverses it by
 * nulling the fragment's twenty view fields and removing each click listener. The nine clickable
 * views are also kept in fields here, because unbind() still needs them after the fragment's
 * references are cleared. An instance binds once and unbinds once; a second unbind() throws.
 */
package com.elrivia.service.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivia.service.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DoctorProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first in unbind(); null here means the bindings are already
   * cleared, which is how a repeated unbind() is detected.
   */
  private DoctorProfileFragment target;

  /**
   * Holds the profile image as a plain View only so unbind() can remove its click listener; the
   * eight View fields below do the same for the other clickable views.
   */
  private View civProfileView;

  private View rlSubmitView;

  private View tvSelectSpecilistView;

  private View tvMaleView;

  private View tvFemaleView;

  private View ivSignatureView;

  private View ivDegreeView;

  private View ivIdProofView;

  private View ivRegCirView;

  /**
   * Every lookup is required: if source lacks an id, or the view found is not of the expected
   * class, ButterKnife's Utils throws IllegalStateException and binding fails. Views bound before
   * the failing one stay assigned on target.
   */
  public DoctorProfileFragment_ViewBinding(DoctorProfileFragment target, View source) {
    this.target = target;

    target.llContainer = Utils.findRequiredViewAsType(source, R.id.activity_register_llContainer, "field 'llContainer'", LinearLayout.class);
    target.llProfile = Utils.findRequiredViewAsType(source, R.id.fragment_profile_ll_profileImage, "field 'llProfile'", LinearLayout.class);
    // Reused for each clickable view: it is found as a plain View first so the listener can be
    // attached, then cast separately into the typed fragment field.
    View view;
    view = Utils.findRequiredView(source, R.id.fragment_profile_iv_profileImage, "field 'civProfile' and method 'onClick'");
    target.civProfile = Utils.castView(view, R.id.fragment_profile_iv_profileImage, "field 'civProfile'", CircleImageView.class);
    civProfileView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the reset it posts to the main
    // thread after a click has run, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls the same onClick(View), so the fragment must tell them apart
        // by the view passed in, for example by its id.
        target.onClick(v);
      }
    });
    // The nine text inputs get no listener, so they are not kept in fields here and unbind() only
    // nulls them on target.
    target.etName = Utils.findRequiredViewAsType(source, R.id.activity_register_etName, "field 'etName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.activity_register_etEmail, "field 'etEmail'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.activity_register_etPhone, "field 'etPhone'", EditText.class);
    target.etExp = Utils.findRequiredViewAsType(source, R.id.activity_register_etExpYear, "field 'etExp'", EditText.class);
    target.etQualification = Utils.findRequiredViewAsType(source, R.id.activity_register_etQualification, "field 'etQualification'", EditText.class);
    target.etDesignation = Utils.findRequiredViewAsType(source, R.id.activity_register_etDesignation, "field 'etDesignation'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.activity_register_etAdd, "field 'etAddress'", EditText.class);
    target.etCity = Utils.findRequiredViewAsType(source, R.id.activity_register_etCity, "field 'etCity'", EditText.class);
    target.etMedicalRegId = Utils.findRequiredViewAsType(source, R.id.activity_register_etMedicinRegistratiionId, "field 'etMedicalRegId'", EditText.class);
    view = Utils.findRequiredView(source, R.id.activity_register_rlSubmit, "field 'rlSubmit' and method 'onClick'");
    target.rlSubmit = Utils.castView(view, R.id.activity_register_rlSubmit, "field 'rlSubmit'", RelativeLayout.class);
    rlSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_patient_tvSelectSpecialList, "field 'tvSelectSpecilist' and method 'onClick'");
    target.tvSelectSpecilist = Utils.castView(view, R.id.fragment_patient_tvSelectSpecialList, "field 'tvSelectSpecilist'", TextView.class);
    tvSelectSpecilistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMale, "field 'tvMale' and method 'onClick'");
    target.tvMale = Utils.castView(view, R.id.tvMale, "field 'tvMale'", TextView.class);
    tvMaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFeMale, "field 'tvFemale' and method 'onClick'");
    target.tvFemale = Utils.castView(view, R.id.tvFeMale, "field 'tvFemale'", TextView.class);
    tvFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_register_iv_signature, "field 'ivSignature' and method 'onClick'");
    target.ivSignature = Utils.castView(view, R.id.activity_register_iv_signature, "field 'ivSignature'", ImageView.class);
    ivSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_register_iv_degree, "field 'ivDegree' and method 'onClick'");
    target.ivDegree = Utils.castView(view, R.id.activity_register_iv_degree, "field 'ivDegree'", ImageView.class);
    ivDegreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_register_iv_id_proof, "field 'ivIdProof' and method 'onClick'");
    target.ivIdProof = Utils.castView(view, R.id.activity_register_iv_id_proof, "field 'ivIdProof'", ImageView.class);
    ivIdProofView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The failure message names the field ivReg_cir, while the view is kept here in ivRegCirView.
    view = Utils.findRequiredView(source, R.id.activity_register_iv_registration_certificate, "field 'ivReg_cir' and method 'onClick'");
    target.ivReg_cir = Utils.castView(view, R.id.activity_register_iv_registration_certificate, "field 'ivReg_cir'", ImageView.class);
    ivRegCirView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DoctorProfileFragment target = this.target;
    // The first call nulls this.target just below, so a second call throws IllegalStateException
    // instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.llProfile = null;
    target.civProfile = null;
    target.etName = null;
    target.etEmail = null;
    target.etPhone = null;
    target.etExp = null;
    target.etQualification = null;
    target.etDesignation = null;
    target.etAddress = null;
    target.etCity = null;
    target.etMedicalRegId = null;
    target.rlSubmit = null;
    target.tvSelectSpecilist = null;
    target.tvMale = null;
    target.tvFemale = null;
    target.ivSignature = null;
    target.ivDegree = null;
    target.ivIdProof = null;
    target.ivReg_cir = null;

    // Listeners are removed through the views kept here, since the fragment's fields were nulled
    // above; each anonymous listener holds the fragment through the captured target, so removing
    // it breaks that link.
    civProfileView.setOnClickListener(null);
    civProfileView = null;
    rlSubmitView.setOnClickListener(null);
    rlSubmitView = null;
    tvSelectSpecilistView.setOnClickListener(null);
    tvSelectSpecilistView = null;
    tvMaleView.setOnClickListener(null);
    tvMaleView = null;
    tvFemaleView.setOnClickListener(null);
    tvFemaleView = null;
    ivSignatureView.setOnClickListener(null);
    ivSignatureView = null;
    ivDegreeView.setOnClickListener(null);
    ivDegreeView = null;
    ivIdProofView.setOnClickListener(null);
    ivIdProofView = null;
    ivRegCirView.setOnClickListener(null);
    ivRegCirView = null;
  }
}
