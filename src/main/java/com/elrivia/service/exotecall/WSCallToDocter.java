/*
 * Connects mobileNo and docterNo through a remote call service by chaining three background tasks.
 * The constructor encodes both numbers and starts PostApiDNDTask, which whitelists mobileNo. Its
 * onPostExecute starts PostApiDNDTaskUSer, which whitelists docterNo, and that task's
 * onPostExecute starts PostApiTask, which shows a progress dialog, posts the connect-call request,
 * then dismisses the dialog and shows a toast. Each step starts only after the previous response
 * reaches the main thread, whatever that response says, so a failed whitelist request does not
 * stop the chain.
 */
package com.elrivia.service.exotecall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.service.R;
import com.elrivia.service.utils.Utils;

import java.util.Objects;

public class WSCallToDocter {
    /**
     * Both hold already-encoded values, so the tasks put them into form bodies without encoding
     * them again.
     */
    private String mobileNo, docterNo;
    /**
     * Only PostApiTask uses this, for the dialog, its strings and the toast, and the chain holds
     * it until the last task ends.
     */
    private Activity activity;

    public WSCallToDocter(Activity activity, String mobileNo, String docterNo) {
        this.activity = activity;
        // Encoded for the form bodies, where a number's leading "+" would otherwise arrive as a space.
        this.mobileNo = Uri.encode(mobileNo);
        this.docterNo = Uri.encode(docterNo);
        // Only the first task starts here; each later one is started from the previous task's
        // onPostExecute.
        new PostApiDNDTask().execute();

    }

    @SuppressLint("StaticFieldLeak")
    private class PostApiTask extends AsyncTask<Void, Void, String> {
        /**
         * Assigned in onPreExecute and read in onPostExecute, which both run on the main thread.
         */
        private AlertDialog mDialog = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View customLayout = activity.getLayoutInflater().inflate(R.layout.progress_activity, null);
                TextView txt_progress=customLayout.findViewById(R.id.txt_progress);
                txt_progress.setText(activity.getString(R.string.please_wait));
                builder.setView(customLayout);
                mDialog = builder.create();
                // requireNonNull throws if the dialog has no window; clearing FLAG_DIM_BEHIND
                // leaves the screen behind the dialog undimmed.
                Objects.requireNonNull(mDialog.getWindow()).clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                mDialog.setCanceledOnTouchOutside(false);
                // Showing a dialog over a finishing activity can throw, so that case is skipped
                // before show() is tried.
                if (!activity.isFinishing()) {
                    try {
                        mDialog.show();
                    } catch (Exception e) {
                        // the progress dialog is optional; carry on without it
                    }
                }
        }

        @Override
        protected String doInBackground(Void... voids) {
            if ("1".equalsIgnoreCase("1")) {
                // mobileNo goes out as From and docterNo as To, both already encoded in the
                // constructor, with a fixed CallerId.
                return new WebUtil().postMethod("From=" + mobileNo + "&" + "To=" + docterNo + "&" + "CallerId=" + "01100000001", "https://api.exotel.com/v1/Accounts" + "/" + "YOUR_ACCOUNT_SID_1" + "/" + "Calls" + "/" + "connect");
            } else {
                return new WebUtil().postMethod("From=" + mobileNo + "&" + "To=" + docterNo + "&" + "CallerId=" + "01100000002", "https://api.exotel.com/v1/Accounts" + "/" + "YOUR_ACCOUNT_SID" + "/" + "Calls" + "/" + "connect");
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The check covers the cases where show() was skipped or threw, leaving the dialog
            // hidden.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }

                // The toast appears whatever result holds, including an error response.
                Toast.makeText(activity, "Sort Time To Connecting Call With us", Toast.LENGTH_SHORT).show();

            Utils.Log("-------  TAG", "********************** Completed Task *************" + result);
        }
    }




    @SuppressLint("StaticFieldLeak")
    private class PostApiDNDTaskUSer extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            if ("1".equalsIgnoreCase("1")) {
                return new WebUtil().postMethod("VirtualNumber=" + "01100000001" + "&" + "Number=" + docterNo + "&" + "Language=en", "https://api.exotel.com/v1/Accounts" + "/" + "YOUR_ACCOUNT_SID_1" + "/" + "CustomerWhitelist" + "/");
            } else {
                return new WebUtil().postMethod("VirtualNumber=" + "01100000002" + "&" + "Number=" + docterNo + "&" + "Language=en", "https://api.exotel.com/v1/Accounts" + "/" + "YOUR_ACCOUNT_SID" + "/" + "CustomerWhitelist" + "/");
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.Log("-------  TAG", "********************** Completed Task *************" + result);
            // Starting the connect request only here means both whitelist requests have returned
            // before the call is placed.
            new PostApiTask().execute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class PostApiDNDTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            if ("1".equalsIgnoreCase("1")) {
                return new WebUtil().postMethod("VirtualNumber=" + "01100000001" + "&" + "Number=" + mobileNo + "&" + "Language=en", "https://api.exotel.com/v1/Accounts" + "/" + "YOUR_ACCOUNT_SID_1" + "/" + "CustomerWhitelist" + "/");
            } else {
                return new WebUtil().postMethod("VirtualNumber=" + "01100000002" + "&" + "Number=" + mobileNo + "&" + "Language=en", "https://api.exotel.com/v1/Accounts" + "/" + "YOUR_ACCOUNT_SID" + "/" + "CustomerWhitelist" + "/");
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.Log("-------  TAG", "********************** Completed Task *************" + result);
            // This chains to the docterNo whitelist request only after the mobileNo one has
            // returned.
            new PostApiDNDTaskUSer().execute();
        }
    }
}
