/*
 * An ImageView that carries a highlight flag, a minimum margin, left/right highlight margins and
 * an initial centre x, and reads and writes its own margins in a RelativeLayout. The margin
 * accessors cast the layout params to RelativeLayout.LayoutParams, so the view must already sit in
 * a RelativeLayout before any of them is called. Values of -1 mark the highlight margins and
 * initial centre as not yet set.
 */
package com.lanretix.softclient.rbt.baseline.widget.cutring;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 
 * 非常规ImageView，可读写其在RelativeLayout中的边距
 */
public class RBTImageView extends ImageView {

	private boolean highlight;
	private int minMargin;
	private int hightLightMarginLeft;
	private int hightLightMarginRight;
	private float initCenterX;

	public RBTImageView(Context context) {
		super(context);
		highlight = false;
		hightLightMarginLeft = -1;
		hightLightMarginRight = -1;
		minMargin = 0;
		initCenterX = -1;

	}

	public boolean isHighlight() {
		return highlight;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

	public int getMinMargin() {
		return minMargin;
	}

	public void setMinMargin(int minMargin) {
		this.minMargin = minMargin;
	}

	public int getHightLightMarginLeft() {
		return hightLightMarginLeft;
	}

	public void setHightLightMarginLeft(int hightLightMarginLeft) {
		this.hightLightMarginLeft = hightLightMarginLeft;
	}

	public int getHightLightMarginRight() {
		return hightLightMarginRight;
	}

	public void setHightLightMarginRight(int hightLightMarginRight) {
		this.hightLightMarginRight = hightLightMarginRight;
	}

	public int getTopMargin() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		return params.topMargin;
	}

	public int getLeftMargin() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		return params.leftMargin;
	}

	public int getBottomMargin() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		return params.bottomMargin;
	}

	public int getRightMargin() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		return params.rightMargin;
	}

	public void setTopMargin(int topMargin) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.topMargin = topMargin;
		// Writing the field alone does not relayout the view; passing the params back through
		// setLayoutParams requests a new layout with the changed margin.
		setLayoutParams(params);
	}

	public void setLeftMargin(int leftMargin) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.leftMargin = leftMargin;
		setLayoutParams(params);
	}

	public void setRightMargin(int rightMargin) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.rightMargin = rightMargin;
		setLayoutParams(params);
	}

	public void setBottomMargin(int bottomMargin) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.bottomMargin = bottomMargin;
		setLayoutParams(params);
	}

	public float getInitCenterX() {
		return initCenterX;
	}

	public void setInitCenterX(float initCenterX) {
		this.initCenterX = initCenterX;
	}

	public float getCenterX() {
		// Takes the midpoint of the laid-out left and right edges in float, so left 40 and right
		// 101 give 70.5 rather than 70.
		return (getLeft() + getRight()) / 2f;
	}
}
