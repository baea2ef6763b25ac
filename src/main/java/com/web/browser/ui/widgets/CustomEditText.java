/*
 * EditText that applies a font asset named in its XML attributes and lets a listener take over key
 * events before the input method sees them.
 */
package com.web.browser.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import iron.web.jalepano.browser.R;
import app.browser.handlers.TypefaceCache;

public class CustomEditText extends AppCompatEditText {

    public OnKeyPreImeListener keyImeChangeListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(attrs);
    }

    /**
     * Reads attribute 0 of the CustomTextView styleable as an asset path, loads it through
     * TypefaceCache and applies it with the current style, or NORMAL if no typeface is set.
     * Nothing happens in the layout editor preview, without attributes, without a path, or when
     * loading returns null.
     */
    public final void applyFont(AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        if (attrs != null) {
            TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            String typefaceAssetPath = styledAttrs.getString(0);
            // The path string is already read out, so the array can be recycled before the load.
            styledAttrs.recycle();
            if (typefaceAssetPath != null) {
                Typeface typeface = TypefaceCache.loadTypeface(getContext(), typefaceAssetPath);
                if (typeface != null) {
                    setTypeface(typeface, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
                }
            }
        }
    }

    public OnKeyPreImeListener getKeyImeChangeListener() {
        return keyImeChangeListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // When a listener is set, it replaces the default handling entirely and its result is
        // returned.
        if (keyImeChangeListener != null) {
            return keyImeChangeListener.onKeyPreIme2(keyCode, event);
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    public void setKeyImeChangeListener(OnKeyPreImeListener keyImeChangeListener) {
        this.keyImeChangeListener = keyImeChangeListener;
    }

    public interface OnKeyPreImeListener {
        boolean onKeyPreIme2(int keyCode, KeyEvent event);
    }
}
