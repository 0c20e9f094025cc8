/*
 * Reports the soft keyboard opening or closing by watching this layout's height change between
 * layout passes.
 */
package com.lanretix.softclient.rbt.baseline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 能感知软键盘弹出/收起的布局: 高度变小视为键盘弹出, 变大视为收起
 */
public class ResizeLayout extends RelativeLayout {

	/** 软键盘弹出 */
	public static final int KEYBOARD_SHOW = -3;

	/** 软键盘收起 */
	public static final int KEYBOARD_HIDE = -2;

	private OnKybdsChangeListener mListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only one listener is kept; a new call replaces the earlier one.
	 */
	public void setOnkbdStateListener(OnKybdsChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first layout, which is ignored; 1200 to 700 reports KEYBOARD_SHOW, 700
		// to 1200 reports KEYBOARD_HIDE, and width-only changes report nothing.
		if (mListener != null && oldh != 0 && h != oldh) {
			mListener.onKeyBoardStateChange(h < oldh ? KEYBOARD_SHOW : KEYBOARD_HIDE);
		}
	}

	/**
	 * 软键盘状态变化监听
	 */
	public interface OnKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}
}
