/*
 * Shows the PDF named by the "pdf" intent extra. It URL-encodes the value and loads it in a
 * WebView through the Google Docs embedded viewer, with a transparent progress dialog shown
 * meanwhile. A custom WebViewClient reloads when the page finishes with an empty title and
 * dismisses the dialog on finish or error.
 */
package com.elrivia.service.ui.home;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.service.R;
import com.elrivia.service.support.PermissionActivity;
import com.elrivia.service.utils.Utils;

import java.net.URLEncoder;

public class PdfViewActivity extends PermissionActivity {

    WebView webview;
    private Dialog mProgressDialog;
    TextView txt_hometitle;
    /**
     * After ClickTabListener runs, holds the URL-encoded form of the extra.
     */
    String pdf = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        txt_hometitle = findViewById(R.id.txt_hometitle);
        webview = findViewById(R.id.webview);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        ClickTabListener();
    }

    @Override
    public void ClickTabListener() {
        txt_hometitle.setText("PDF");
        mProgressDialog = Utils.callTransparentDialog(PdfViewActivity.this);
        pdf = getIntent().getStringExtra("pdf");
        try {
            pdf = URLEncoder.encode(pdf, "UTF-8");
        } catch (Exception ex) {
        }
        showPdf(pdf);
    }

    private void showPdf(String pdfUrl) {
        webview.invalidate();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + pdfUrl);

        webview.setWebViewClient(new WebViewClient() {
            // Belongs to this client instance and becomes true at the first onPageStarted.
            boolean checkhasOnPageStarted = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                checkhasOnPageStarted = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (checkhasOnPageStarted) {
                    // An empty title means the viewer did not render; reload it
                    if (view.getTitle().equals("")) {
                        // The dialog still showing stays up until the reload finishes.
                        view.reload();
                        return;
                    }
                } else {
                    // A finish with no start seen replaces the dialog and calls showPdf again with
                    // the same URL, which installs a fresh client.
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    mProgressDialog = Utils.callTransparentDialog(PdfViewActivity.this);
                    showPdf(pdfUrl);
                }
                // Reached after a finish with a non-empty title, or after the restart branch.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the error text and closes the dialog without retrying.
                Toast.makeText(PdfViewActivity.this, "Error:" + description, Toast.LENGTH_SHORT).show();
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });

    }

}
