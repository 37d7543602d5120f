/*
 * Serializable holder of three medicine strings, each of which starts as an empty string.
 */
package com.elrivia.service.modal.perscreption;

import java.io.Serializable;

public class Medicine implements Serializable
{
    public String MEDICINE_C_ID = "";
    public String MEDICINE_C_NAME = "";
    public String MEDICINE_C_COM = "";
}
