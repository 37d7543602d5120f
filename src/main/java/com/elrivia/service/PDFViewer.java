/*
 * Shows a PDF, whose address comes in the "url" extra, inside a WebView through the Google Drive
 * viewer, and lets the user save it to the public Downloads folder. onCreate loads the viewer page
 * and also starts RetrievePDFfromUrl on the same URL. The download icon runs Submit_Data, which
 * hands the URL to the system DownloadManager under a file name made by downloadFileName.
 */
package com.elrivia.service;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PDFViewer extends AppCompatActivity{
    ImageView iv_download;
    WebView webview;
    String pdfurl="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_view);

        iv_download=findViewById(R.id.iv_download);
        webview=findViewById(R.id.webview);

        pdfurl=getIntent().getStringExtra("url");
        webview.getSettings().setJavaScriptEnabled(true);
        // Loading every link in the same view, and returning true to drop the original navigation,
        // keeps browsing inside this WebView instead of sending links to an outside browser.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Uri.encode escapes the PDF address so its own "?" and "&" don't split the viewer's
        // query, e.g. "&" becomes "%26".
        webview.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(pdfurl));
        new RetrievePDFfromUrl().execute(pdfurl);

        iv_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Submit_Data().execute();
            }
        });

    }

    private class Submit_Data extends AsyncTask<Void, Void, Long> {

        /**
         * Created on the UI thread in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog dialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(PDFViewer.this);
            dialog.setMessage("Downloading....");
            // Not cancelable, so the user waits until enqueue returns.
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected Long doInBackground(Void... voids) {
            // Only queues the request: enqueue returns an id at once and the system service does
            // the transfer, posting its own notification when done.
            DownloadManager downloadmanager=(DownloadManager)getSystemService(DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(pdfurl);

            DownloadManager.Request request = new DownloadManager.Request(uri);
            String path = downloadFileName(pdfurl);
            request.setTitle(path);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, path);
            return downloadmanager.enqueue(request);
        }

        @Override
        protected void onPostExecute(Long downloadId) {
            super.onPostExecute(downloadId);
            dialog.dismiss();
            Toast.makeText(PDFViewer.this,"Download completed!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the text after the last "/", e.g. ".../lab/r.pdf?v=2" gives "r.pdf?v=2", query
     * included. An empty name, ".", or ".." falls back to URLUtil.guessFileName.
     */
    private static String downloadFileName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            name = URLUtil.guessFileName(url, null, "application/pdf");
        }
        // File.getName keeps only the last path segment, so the saved file lands directly in
        // Downloads.
        return new File(name).getName();
    }

    class RetrievePDFfromUrl extends AsyncTask<String, Void, InputStream> {
        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Only HTTP 200 yields a stream; any other status returns null.
                if (urlConnection.getResponseCode() == 200) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                }
                // Nothing reads the stream (onPostExecute is empty), so the connection is
                // released here.
                urlConnection.disconnect();
                return inputStream;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {

        }
    }
}
