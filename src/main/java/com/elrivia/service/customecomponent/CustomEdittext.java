/*
 * An EditText that reads a font file name from its XML attribute and applies the typeface
 * FontCache returns for the fonts/ path.
 */
package com.elrivia.service.customecomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.elrivia.service.R;
import com.elrivia.service.utils.FontCache;

public class CustomEdittext extends AppCompatEditText {


    private Typeface fontType;

    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skips reading attributes and loading fonts inside the layout editor preview.
        if (this.isInEditMode()) {
            return;
        }
        // The TypedArray is recycled once the attribute has been read. If font_name_et is absent,
        // the default typeface is kept.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
        String fontName = a.getString(R.styleable.CustomEditText_font_name_et);
        if (fontName != null) {
            Typeface myTypeface = FontCache.getInstance().getFont(context, "fonts/" + fontName);
            setTypeface(myTypeface);
        }
        a.recycle();

    }
}
