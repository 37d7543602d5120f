/*
 * Displays one uploaded report, either an image or a PDF, beneath header lines built from intent
 * extras. onCreate reads the file URL, file name, index case, contact, prescribed date and upload
 * date. It renders three lines as HTML with the key values in bold yellow, then calls loadReport.
 * loadReport routes by the URL's ending: ".pdf" goes to a WebView through the Google Docs viewer,
 * anything else goes through Glide into a zoomable PhotoView. The progress bar is shown when
 * loading starts and hidden by whichever load callback ends it, and every failure only reveals
 * tvError.
 */
package com.elrivia.service;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

public class ReportViewerActivity extends AppCompatActivity {

    private PhotoView photoView;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView tvError;
    private ImageView btnBack;
    private TextView tvTitle;
    private TextView tvPatientInfoFull;
    private TextView tvTestDetails;
    private TextView tvUploadDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_viewer);

        photoView = findViewById(R.id.photoView);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        tvError = findViewById(R.id.tvError);
        btnBack = findViewById(R.id.btnBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvPatientInfoFull = findViewById(R.id.tvPatientInfoFull);
        tvTestDetails = findViewById(R.id.tvTestDetails);
        tvUploadDate = findViewById(R.id.tvUploadDate);

        btnBack.setOnClickListener(v -> finish());

        String fileUrl = getIntent().getStringExtra("file_url");
        String fileName = getIntent().getStringExtra("file_name");
        String indexCase = getIntent().getStringExtra("index_case");
        String contactInfo = getIntent().getStringExtra("contact_info");
        String prescribedDate = getIntent().getStringExtra("prescribed_date");
        String uploadDate = getIntent().getStringExtra("upload_date");

        // Without a file name the title keeps its layout text.
        if (fileName != null) {
            tvTitle.setText(fileName);
        }

        // Patient Info Line: "Contact: 00000000 / Index: CUSTOM"
        String pInfo = "Contact: <font color='#FFFF00'><b>" + (contactInfo != null ? contactInfo : "-") + "</b></font>" +
                       " / Index: " + (indexCase != null ? indexCase : "-");
        setStyledText(tvPatientInfoFull, pInfo);

        // Test Info Line: "Test: TEST_NAME (Prescribed: date)"
        String tInfo = "Test: <font color='#FFFF00'><b>" + (fileName != null ? fileName : "-") + "</b></font>" +
                       " (Prescribed: " + (prescribedDate != null ? prescribedDate : "-") + ")";
        setStyledText(tvTestDetails, tInfo);

        // A null or empty upload date hides the line completely instead of showing "-".
        if (uploadDate != null && !uploadDate.isEmpty()) {
            // Split date and time if they are together, or just use as is
            String displayDate = uploadDate;
            // Keeps the text before the first space, so a "<date> <time>" value shows only the
            // date; a value with a leading space would show as empty.
            if (uploadDate.contains(" ")) {
                displayDate = uploadDate.split(" ")[0]; // Date only
            }
            String uInfo = "Report Uploaded on: <font color='#FFFF00'><b>" + displayDate + "</b></font>";
            setStyledText(tvUploadDate, uInfo);
            tvUploadDate.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the line's space in the layout, unlike INVISIBLE.
            tvUploadDate.setVisibility(View.GONE);
        }

        // Without a URL only the error text appears and the progress bar is never shown.
        if (fileUrl != null) {
            loadReport(fileUrl);
        } else {
            showError();
        }
    }

    private void setStyledText(TextView tv, String text) {
        // FROM_HTML_MODE_LEGACY makes the font and bold tags become styled spans; the two-argument
        // fromHtml exists from API 24 on.
        tv.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
    }

    private void loadReport(String url) {
        progressBar.setVisibility(View.VISIBLE);
        
        // The test ignores case and looks only at the URL's end, so "R.PDF" opens as a PDF, while
        // "r.pdf?t=1" takes the image path.
        if (url.toLowerCase().endsWith(".pdf")) {
            loadPdf(url);
        } else {
            loadImage(url);
        }
    }

    private void loadImage(String url) {
        photoView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        // Both listener callbacks return false, so Glide still delivers the result or error to
        // photoView itself; the listener only manages the progress bar and error text.
        Glide.with(this)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        showError();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(photoView);
    }

    private void loadPdf(String url) {
        photoView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);

        // Configure WebView
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pinch zoom is on, while setDisplayZoomControls(false) hides the on-screen zoom buttons.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Fires for every navigation inside the viewer, so the bar reappears for each page
                // the viewer loads.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressBar.setVisibility(View.GONE);
                showError();
            }
        });

        // Render the PDF through the Google Docs viewer
        String pdfViewerUrl = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url);
        webView.loadUrl(pdfViewerUrl);
    }

    /**
     * Nothing in this class hides tvError again or hides the image or web view, so the error text
     * stays on top of whatever is shown.
     */
    private void showError() {
        tvError.setVisibility(View.VISIBLE);
    }
}
