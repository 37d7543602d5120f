/*
 * Row model for a list that mixes index-case headers, contact headers and test items, which type
 * tells apart.
 */
package com.elrivia.service.modal;

import java.io.Serializable;

public class TestTask implements Serializable {
    public String nikshayId;
    public String contactName;
    public String testField;
    public String testDisplayName;
    public String appointmentTime;
    public String uploadDate;
    public String prescribedDate;
    public String indexCaseName;
    public String fileUrl;
    public String reportFileName;
    /**
     * Holds one of the TYPE_ constants below, 0, 1 or 2; nothing here checks the value.
     */
    public int type;
    public String pid;
    public String gender;
    public String age;

    public static final int TYPE_INDEX_HEADER = 0;
    public static final int TYPE_CONTACT_HEADER = 1;
    public static final int TYPE_TEST_ITEM = 2;

    /**
     * Joins three fields with spaces and lowercases them in the default locale; a null field shows
     * as the text null, so X1, AB and null give "x1 ab null".
     */
    public String getSearchableString() {
        return (nikshayId + " " + contactName + " " + indexCaseName).toLowerCase();
    }
}
