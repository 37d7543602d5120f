/*
 * Shows a modal error dialog chosen by the type of a failed request's throwable. All the work
 * happens in the constructor, so building an instance is the whole call. The stack trace is
 * printed first, then the first matching branch picks the message, and a throwable that matches no
 * branch gets no dialog.
 */
package com.elrivia.service.apisupport;

import android.content.Context;

import com.elrivia.service.utils.Utils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class ApiError {
    private String ERROR_NO_INTERNET = "Please check your internet connection.";
    private String ERROR_TIMEOUT = "ups something went wrong";
    private String ERROR_COMMON = "Server Unreachable";
    private String ERROR_PARSING = "ups something went wrong";
    public static String SERVER_ERROR = "Server Error";

    /**
     * Branch order matters because the tested types nest: ConnectException is a SocketException,
     * and MalformedJsonException, SocketTimeoutException and SocketException are all IOExceptions,
     * so testing IOException earlier would hide them. JsonSyntaxException is not an IOException,
     * so it is reached only by the last branch.
     */
    public ApiError(Context mContext, Throwable t) {
        t.printStackTrace();
        if (t instanceof ConnectException) {
            Utils.showMessageDialog(mContext, "Error", ERROR_NO_INTERNET);
        } else if (t instanceof SocketTimeoutException) {
            Utils.showMessageDialog(mContext, "Error", ERROR_TIMEOUT);
        } else if (t instanceof MalformedJsonException) {
            Utils.showMessageDialog(mContext, "Error", ERROR_COMMON);
        } else if (t instanceof SocketException) {
            Utils.showMessageDialog(mContext, "Error", ERROR_TIMEOUT);
        } else if (t instanceof IOException) {
            Utils.showMessageDialog(mContext, "Error", ERROR_COMMON);
        }
        else if (t instanceof JsonSyntaxException) {
            // Consultations or prescription arriving as a string instead of an array are not reported
            if(!t.getMessage().equalsIgnoreCase("java.lang.IllegalStateException: Expected BEGIN_ARRAY but was STRING at line 1 column 27 path $.data.consultations")
                    && !t.getMessage().equalsIgnoreCase("java.lang.IllegalStateException: Expected BEGIN_ARRAY but was STRING at line 1 column 26 path $.data.prescription")) {
                Utils.showMessageDialog(mContext, "Error", ERROR_COMMON);
            }
        }
    }
}
