// Stand-in for the Google Play services view com.google.android.gms.common.SignInButton: a plain
// clickable frame.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws no sign-in label or styling of its own, unlike the library's button.
 */
public class SignInButton extends FrameLayout {

	public SignInButton(Context context) {
		super(context);
	}

	public SignInButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
