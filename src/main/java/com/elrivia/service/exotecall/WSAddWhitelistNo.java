/*
 * Registers one mobile number on a remote customer whitelist as soon as an instance is built. The
 * constructor stores the number and starts a background task, which POSTs a form body to the
 * whitelist endpoint and logs the raw response when it finishes. Nothing goes back to the caller,
 * so the outcome can only be seen in the log.
 */
package com.elrivia.service.exotecall;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;

import com.elrivia.service.utils.Utils;

public class WSAddWhitelistNo {
    private String mobileNo;

    /**
     * Building the object sends the request, so each new instance starts one POST. The field is
     * assigned before execute() because doInBackground reads it on a worker thread.
     */
    public WSAddWhitelistNo(String mobileNo) {
        this.mobileNo = mobileNo;
        new PostApiTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class PostApiTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {

            if ("1".equalsIgnoreCase("1")) {
                // Uri.encode keeps a "+" or "&" in the number from being read as form syntax,
                // while the virtual number and language stay fixed.
                return new WebUtil().postMethod("VirtualNumber=" + "01100000001" + "&" + "Number=" + Uri.encode(mobileNo) + "&" + "Language=en", "https://api.exotel.com/v1/Accounts" + "/" + "YOUR_ACCOUNT_SID_1" + "/" +"CustomerWhitelist"+"/");
            } else {
                return new WebUtil().postMethod("VirtualNumber=" + "01100000002" + "&" + "Number=" + Uri.encode(mobileNo) + "&" + "Language=en", "https://api.exotel.com/v1/Accounts" + "/" + "YOUR_ACCOUNT_SID" + "/" +"CustomerWhitelist"+"/");
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // No caller is told whether the request succeeded.
            Utils.Log("-------  TAG","********************** Completed Task *************"+result);

        }
    }
}
