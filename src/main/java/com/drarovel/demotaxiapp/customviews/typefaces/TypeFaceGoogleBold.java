/*
 * Text view for XML layouts that keeps the typeface family from its attributes but forces the bold
 * style.
 */
package com.drarovel.demotaxiapp.customviews.typefaces;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that always shows its text in bold.
 */
public class TypeFaceGoogleBold extends AppCompatTextView {

    /**
     * Only this two-argument constructor exists, so the view is meant to be inflated from a
     * layout.
     */
    public TypeFaceGoogleBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
