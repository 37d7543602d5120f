/*
 * Data holder for one family member entry keyed by Niskshay_ID, with Gson mapping each field to
 * its JSON key. The shorter constructor leaves rowid and edit_delete null, while the longer one
 * sets all seven fields.
 */
package com.elrivia.service.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FamilyModal implements Serializable {
    @SerializedName("Niskshay_ID")
    @Expose
    private String Niskshay_ID;

    @SerializedName("Name")
    @Expose
    private String Name;
    @SerializedName("Mobile")
    @Expose
    private String Mobile;
    @SerializedName("Address")
    @Expose
    private String Address;
    @SerializedName("Created_on")
    @Expose
    private String Created_on;
    @SerializedName("rowid")
    @Expose
    private String rowid ;
    @SerializedName("edit_delete")
    @Expose
    private String edit_delete ;

    /**
     * Leaves rowid and edit_delete null, so code that reads them must handle null for entries
     * built this way.
     */
    public FamilyModal(String niskshay_ID, String name, String mobile, String address, String created_on) {
        Niskshay_ID = niskshay_ID;
        Name = name;
        Mobile = mobile;
        Address = address;
        Created_on = created_on;
    }

    /**
     * created_on is the last argument here but the fifth in the shorter constructor; with seven
     * String parameters, a misordered call still compiles.
     */
    public FamilyModal(String niskshay_ID, String name, String mobile, String address, String rowid, String edit_delete, String created_on) {
        Niskshay_ID = niskshay_ID;
        Name = name;
        Mobile = mobile;
        Address = address;
        this.rowid = rowid;
        this.edit_delete = edit_delete;
        Created_on = created_on;
    }

    public String getNiskshay_ID() {
        return Niskshay_ID;
    }

    /**
     * The fields start with a capital and the parameters with lower case, so Java treats them as
     * distinct names and no this. is needed; renaming a parameter to match its field would make
     * the assignment store the parameter into itself.
     */
    public void setNiskshay_ID(String niskshay_ID) {
        Niskshay_ID = niskshay_ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCreated_on() {
        return Created_on;
    }

    public void setCreated_on(String created_on) {
        Created_on = created_on;
    }

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public String getEdit_delete() {
        return edit_delete;
    }

    public void setEdit_delete(String edit_delete) {
        this.edit_delete = edit_delete;
    }
}
