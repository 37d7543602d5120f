/*
 * A TextView that reads a font file name from its XML attribute and applies the typeface FontCache
 * returns for the fonts/ path.
 */
package com.elrivia.service.customecomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.elrivia.service.R;
import com.elrivia.service.utils.FontCache;

public class CustomTextView extends AppCompatTextView {


    private Typeface fontType;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skips reading attributes and loading fonts inside the layout editor preview.
        if (this.isInEditMode()) {
            return;
        }
        // The TypedArray is recycled once the attribute has been read. If font_name is absent, the
        // default typeface is kept.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String fontName = a.getString(R.styleable.CustomTextView_font_name);
        if (fontName != null) {
            Typeface myTypeface = FontCache.getInstance().getFont(context, "fonts/" + fontName);
            setTypeface(myTypeface);
        }
        a.recycle();
    }
}
