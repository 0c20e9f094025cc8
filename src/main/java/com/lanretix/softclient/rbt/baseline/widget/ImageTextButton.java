/*
 * LinearLayout that adds nothing but a constructor for inflating it from XML.
 */
package com.lanretix.softclient.rbt.baseline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ImageTextButton extends LinearLayout {

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
