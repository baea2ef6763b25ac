/*
 * TextView that applies a font asset named in its XML attributes, using the same logic as
 * CustomEditText.
 */
package com.web.browser.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import iron.web.jalepano.browser.R;
import app.browser.handlers.TypefaceCache;

public class CustomTextView extends AppCompatTextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyFont(attrs);
	}

	/**
	 * Attribute 0 of the CustomTextView styleable is an asset path loaded through TypefaceCache.
	 * The current style is kept, and the step is skipped in the layout editor preview or when
	 * anything is missing.
	 */
	public final void applyFont(AttributeSet attrs) {
		if (isInEditMode()) {
			return;
		}

		if (attrs != null) {
			TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
			String typefaceAssetPath = styledAttrs.getString(0);
			styledAttrs.recycle();
			if (typefaceAssetPath != null) {
				Typeface typeface = TypefaceCache.loadTypeface(getContext(), typefaceAssetPath);
				if (typeface != null) {
					setTypeface(typeface, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
				}
			}
		}
	}

}
