package com.elrivia.service.ui.home;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrivia.service.R;
import com.elrivia.service.utils.BitmapUtil;

public class DetailsActivity extends Activity {

    ImageView ivProfile;
    private ScaleGestureDetector scaleGestureDetector;
    private Matrix matrix = new Matrix();
    private Matrix fitMatrix = new Matrix();
    private float scaleFactor = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Stretches the window to fill the screen even if the theme gives it a dialog size.
        this.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        this.setFinishOnTouchOutside(true);
        Bundle mBundle = getIntent().getExtras();
        // The launching intent must carry an "image" string extra. Android does not enforce Java
        // assert by default, so a missing value fails later with a NullPointerException.
        assert mBundle != null;
        String url = mBundle.getString("image");
        ivProfile = (ImageView) findViewById(R.id.dialog_profileimage_ivImage);
        RelativeLayout llMAin = (RelativeLayout) findViewById(R.id.llMain);

        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
        // Setting a listener makes the root layout clickable, so taps on it are consumed and do
        // nothing.
        llMAin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The clickable root takes every touch before the activity sees it, so it hands each one
        // to the scale detector too.
        llMAin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleGestureDetector.onTouchEvent(event);
                return false;
            }
        });

        assert url != null;
        if (url.contains("http")) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load(url);
            requestBuilder.placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(false).into(ivProfile);
        } else {
            Uri uri = Uri.parse("file://" + url);
            ivProfile.setImageBitmap(BitmapUtil.decodeUriAsBitmap(getApplicationContext(), uri));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Let the ScaleGestureDetector inspect the events that no view takes; the root layout
        // hands it the others.
        scaleGestureDetector.onTouchEvent(ev);
        // Consumes every touch that reaches the activity, so none fall through to default
        // handling.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Plays the reverse shared-element transition if there is one, otherwise simply finishes.
        ActivityCompat.finishAfterTransition(this);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each event's ratio since the previous one builds up the zoom, limited to 0.1–5. The
            // first pinch keeps the fitted view as the zoom's start and switches to MATRIX, the
            // scale type that shows the matrix.
            if (ivProfile.getScaleType() != ImageView.ScaleType.MATRIX) {
                fitMatrix.set(ivProfile.getImageMatrix());
                ivProfile.setScaleType(ImageView.ScaleType.MATRIX);
            }
            scaleFactor = Math.max(0.1f, Math.min(scaleFactor * detector.getScaleFactor(), 5.0f));
            matrix.set(fitMatrix);
            matrix.postScale(scaleFactor, scaleFactor, ivProfile.getWidth() / 2f, ivProfile.getHeight() / 2f);
            ivProfile.setImageMatrix(matrix);
            return true;
        }
    }

}
