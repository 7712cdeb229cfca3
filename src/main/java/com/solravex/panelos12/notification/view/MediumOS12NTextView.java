package com.solravex.panelos12.notification.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solravex.panelos12.notification.util.FontUtilOS12N;

/**
 * Every constructor applies FontUtilOS12N.MEDIUM_FONT, so instances from XML or from code look
 * the same. The lint suppression permits extending the plain TextView.
 */
@SuppressLint("AppCompatCustomView")
public class MediumOS12NTextView extends TextView {

	private Context context;

	public MediumOS12NTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public MediumOS12NTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public MediumOS12NTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		setTypeface(FontUtilOS12N.MEDIUM_FONT);
	}
}
