/*
 * A text change, a size change or setMaxLines marks the view stale, and the next onDraw rebuilds
 * the shown text from mFullText. mProgrammaticChange keeps the view's own setText from overwriting
 * the stored full text.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 多行省略的TextView: 文字超过setMaxLines的行数时截断, 末尾加省略号
 */
public class EllipsizingTextView extends TextView {

	private static final String ELLIPSIS = "\u2026";

	/** 最大行数, 0为不限; 不设初值, 因为父类构造时已可能通过setMaxLines赋值 */
	private int mMaxLines;

	private String mFullText;

	private boolean mStale;

	private boolean mProgrammaticChange;

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		mMaxLines = maxLines;
		mStale = true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		// Skipped while resetText sets the shortened text, so mFullText keeps the caller's full
		// string.
		if (!mProgrammaticChange) {
			mFullText = text.toString();
			mStale = true;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mStale = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The work waits until drawing, when getWidth holds the laid-out width.
		if (mStale) {
			resetText();
		}
		super.onDraw(canvas);
	}

	private void resetText() {
		// Cleared first; with mProgrammaticChange set, the setText below does not mark the view
		// stale again.
		mStale = false;
		String workingText = mFullText == null ? "" : mFullText;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Shortens the text only when there is a line limit, a positive content width and more
		// lines than the limit allows.
		if (mMaxLines > 0 && width > 0 && createWorkingLayout(workingText, width).getLineCount() > mMaxLines) {
			// Cuts at the end of the last allowed line; with a limit of 2 lines, that is
			// getLineEnd(1).
			workingText = workingText.substring(0,
					createWorkingLayout(workingText, width).getLineEnd(mMaxLines - 1)).trim();
			// Drops one character at a time until the text plus the ellipsis fits. Each step
			// builds a new layout.
			while (workingText.length() > 0
					&& createWorkingLayout(workingText + ELLIPSIS, width).getLineCount() > mMaxLines) {
				workingText = workingText.substring(0, workingText.length() - 1);
			}
			workingText = workingText + ELLIPSIS;
		}
		// setText is called only when the result differs, which avoids a needless relayout.
		if (!workingText.equals(getText().toString())) {
			mProgrammaticChange = true;
			try {
				setText(workingText);
			} finally {
				mProgrammaticChange = false;
			}
		}
	}

	/**
	 * Uses the view's own paint and line spacing, with font padding excluded, so the measured
	 * lines match the drawn ones.
	 */
	private Layout createWorkingLayout(String text, int width) {
		return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(),
				getLineSpacingExtra(), false);
	}
}
