/*
 * Plain Serializable holder for one lab test whose three public fields are set by the constructor.
 */
package com.elrivia.service.modal.perscreption;

import java.io.Serializable;

public class LabTestModel implements Serializable {

    public String lab_id;
    public String M_ID;
    public String test_name;

    /**
     * The test_id argument is stored in lab_id.
     */
    public LabTestModel(String test_id, String m_ID, String test_name)
    {
        this.lab_id = test_id;
        this.M_ID = m_ID;
        this.test_name = test_name;
    }
}
