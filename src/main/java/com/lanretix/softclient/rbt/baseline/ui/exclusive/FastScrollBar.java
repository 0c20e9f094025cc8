/*
 * Draws an alphabetical index strip ("#" then A–Z) beside a ListView and jumps the list to a
 * section when the strip is touched or dragged. The caller supplies the list through setView and
 * the section starts through notifyDataSetChanged. The strip draws nothing until that section list
 * is non-empty. Two bitmaps, one with and one without the touched background, are rendered on the
 * first onDraw and then reused, and their size sets the touch area. While a finger is on the
 * strip, a centred TextView overlay in the parent RelativeLayout shows the touched letter; it is
 * attached after the first global layout and hidden on release or when the finger leaves the
 * strip.
 */
package com.lanretix.softclient.rbt.baseline.ui.exclusive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;

public class FastScrollBar extends View implements ViewTreeObserver.OnGlobalLayoutListener {
	private static final int KEY_COLOR = 0xffb7b2a7;
	private static final int MOVE_UP_POS = 0;
	private static final int MOVE_DOWN_POS = 1;
	private Bitmap mBgShang;
	private Bitmap mBgXia;
	private Bitmap mBgSearch;
	private Bitmap mBgBackColor;
	/**
	 * Index letters in display order; the index a touch maps to is also the index into this array,
	 * and "#" sorts before every letter in String.compareTo.
	 */
	public static final String[] KEYS = { "#", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	/**
	 * Touch height per key is the full bitmap height divided by the 27 keys; for example, a 600 px
	 * strip gives about 22.2 px per key.
	 */
	private float mWeightHeight;
	private boolean isTouch = false;
	private ListView mListView;
	private EditText mSearchET;
	private int mExtraScroll;
	private Context mContext;
	private int mHeight;
	private int mWidth;

	private TextView overlay;
	private ArrayList<KeyInfo> mKeyList;

	/**
	 * Text size in dp, replaced in init by its pixel value.
	 */
	private int keySize = 11;

	private RelativeLayout mRelativeLayout;

	private Bitmap onTonchBmp;
	private Bitmap notOnTonchBmp;
	private int currentHeightPixels;
	private int currentWidthPixels;
	private int currentDensityDpi;
	private float currentDensity;
	private String currentscreenSize = null;
	/**
	 * Last list position selected in the current gesture, so moving within the same section does
	 * not call setSelection again; -1 forces the next selection.
	 */
	private int lastPositon = -1;

	private String curKey;

	/**
	 * Shifts every attached child of the ListView by distance pixels and redraws it, leaving the
	 * adapter position unchanged.
	 */
	private class AdjustItemPositionRunner implements Runnable {
		private int distance;

		public AdjustItemPositionRunner(int distance) {
			this.distance = distance;
		}

		@Override
		public void run() {
			offsetChildrenTopAndBottom(mListView, distance);
			mListView.invalidate();
		}
	}
	
	/**
	 * One section of the list: key is compared upper-cased with the index letters, and position is
	 * the list position selected for it; size is not read here.
	 */
	public static class KeyInfo {
		public String key;
		public int position, size;

		public KeyInfo(String key, int position, int size) {
			this.key = key;
			this.position = position;
			this.size = size;
		}
	}

	public FastScrollBar(Context context) {
		super(context);
		init(context);
	}

	public FastScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * keySize must be converted before the bitmaps are drawn, and the layout listener attaches the
	 * overlay once the view has a parent.
	 */
	private void init(Context context) {
		mContext = context;
		mExtraScroll = ViewConfiguration.get(mContext)
				.getScaledFadingEdgeLength();
		keySize = dip2px(keySize);
		initBitmap(context);

		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	private void initBitmap(Context context) {
		mBgShang = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.base_fastbar_shang);
		mBgXia = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.base_fastbar_xia);
		mBgBackColor = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.base_fastbar_backcolor);

	}

	/**
	 * Renders the index bar with its key letters; the background is drawn
	 * only for the touched state.
	 **/
	private Bitmap drawBitmap(boolean isTouch) {
		// Text rows span the height minus 24 dp, and h uses integer division before becoming a
		// float; for example, a 600 px view at density 2 gives height 552 and h = 551 / 27 = 20,
		// so key i has its baseline at 20·(i+1)+24.
		int height = this.getHeight() - dip2px(24);
		int width = mBgShang.getWidth();
		float h = (height - 1) / KEYS.length;
		Bitmap myBitmap = Bitmap.createBitmap(width, height + dip2px(24),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(myBitmap);

		if (isTouch) {
			int BackColorHeight = mBgBackColor.getHeight();
			int BackColorWidth = mBgBackColor.getWidth();

			Matrix matrix = new Matrix();

			// The stretched middle fills whatever the top and bottom caps leave of the full
			// height, and it is scaled only vertically.
			int afterHeight = (height + dip2px(24)) - mBgShang.getHeight()
					- mBgXia.getHeight();
			float scaleHeight = ((float) afterHeight / BackColorHeight);

			matrix.postScale(1, scaleHeight);

			Bitmap newBit = Bitmap.createBitmap(mBgBackColor, 0, 0,
					BackColorWidth, BackColorHeight, matrix, true);
			canvas.drawBitmap(mBgShang, 0, 0, null);
			canvas.drawBitmap(newBit, 0, mBgShang.getHeight(), null);
			canvas.drawBitmap(mBgXia, 0, (height + dip2px(24))
					- mBgXia.getHeight(), null);
		}
		Paint paintText = new Paint();
		paintText.setColor(KEY_COLOR);
		paintText.setTextAlign(Paint.Align.CENTER);
		paintText.setAntiAlias(true);
		paintText.setTextSize(keySize);
		if (KEYS.length > 0) {
			// Since width is the cap width, this is its horizontal centre; text is centred there,
			// shifted 2 px right.
			float widthCenter = width - mBgShang.getWidth() / 2f;
			for (int i = 0; i < KEYS.length; i++) {
				canvas.drawText(KEYS[i], widthCenter + 2, h * (i + 1) + dip2px(12), paintText);
			}
		}
		return myBitmap;
	}

	/**
	 * Both states are rendered only once, on the first draw; mHeight and mWidth stay 0 until then,
	 * so any earlier touch falls outside the strip.
	 */
	private void initBitmap() {
		if (onTonchBmp == null || notOnTonchBmp == null) {
			onTonchBmp = drawBitmap(true);
			notOnTonchBmp = drawBitmap(false);
			mHeight = onTonchBmp.getHeight();
			mWidth = onTonchBmp.getWidth();
			mWeightHeight = mHeight / (float) KEYS.length;
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initBitmap();
		// With no section list nothing is drawn, though touches are still handled.
		if (mKeyList != null && mKeyList.size() > 0) {
			if (isTouch) {
				canvas.drawBitmap(onTonchBmp, 0, 0, null);
			} else {
				canvas.drawBitmap(notOnTonchBmp, 0, 0, null);
			}
		}

	}

	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		// A new gesture clears lastPositon so its first letter always selects, even if it matches
		// the previous gesture's position.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastPositon = -1;
		}
		if (x >= 0 && x <= mWidth && y >= 0 && y < mHeight) {
			if (!isTouch) {
				isTouch = true;
				invalidate();
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				final int position = getPosition(y);
				// Only position changes reach the ListView; getPosition still updates the overlay
				// on each event.
				if (lastPositon != position) {
					lastPositon = position;
					if (position >= 0) {
						mListView.setSelection(position);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				isTouch = false;
				invalidate();
				hideOverlay();
				return true;
			default:
				break;
			}
		} else {
			// Leaving the strip mid-gesture ends the touched look and hides the letter;
			// lastPositon is kept until the next ACTION_DOWN.
			isTouch = false;
			invalidate();
			hideOverlay();
		}
		return true;
	}

	public void offsetChildrenTopAndBottom(ListView listView, int offset) {
		if (listView != null) {
			int count = listView.getChildCount();
			for (int i = 0; i < count; i++) {
				listView.getChildAt(i).offsetTopAndBottom(offset);
			}
		}
	}

	/**
	 * Picks the first section, in list order, whose upper-cased key is not before the touched
	 * letter. Example: sections A at 0, C at 5 and F at 12, with a touch on D, give 12. A touch
	 * past every key gives the last section's position, and an empty list gives -100, which
	 * onTouchEvent ignores.
	 */
	private int getPosition(float y) {
		int index = (int) (y / mWeightHeight);
		int position = -100;
		if (mKeyList != null) {
			// Showing the letter is a side effect of every lookup, even when no section matches.
			showOverlay(KEYS[index]);
			mListView.requestFocus();
			int length = mKeyList.size();
			for (int i = 0; i < length; i++) {
				String key = mKeyList.get(i).key.toUpperCase();
				position = mKeyList.get(i).position;
				if (KEYS[index].compareTo(key) <= 0) {
					return position;
				}
			}
		}
		return position;
	}

	private void initOverlay() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// If the parent is not a RelativeLayout, the overlay is inflated but never attached, so
		// showing and hiding it has no visible effect.
		if (getParent() != null && getParent() instanceof RelativeLayout) {
			mRelativeLayout = (RelativeLayout) getParent();
			mRelativeLayout.addView(overlay, lp);
		}
	}

	/**
	 * Detaches the overlay but keeps the reference, so later show and hide calls update a detached
	 * view instead of inflating a new one.
	 */
	public void destroyView() {
		if (mRelativeLayout != null) {
			mRelativeLayout.removeView(overlay);
			mRelativeLayout = null;
		}
	}

	private void showOverlay(String c) {
		curKey = c;
		if (overlay == null) {
			initOverlay();
		}
		overlay.setText(curKey);
		overlay.setVisibility(VISIBLE);

	}

	private void hideOverlay() {
		if (overlay == null) {
			initOverlay();
		}
		overlay.setVisibility(GONE);
	}

	/**
	 * Unlike destroyView, this also drops the overlay, so the next show or hide inflates a new
	 * one; mRelativeLayout is kept.
	 */
	public void disOverlay() {
		if (mRelativeLayout != null && overlay != null) {
			mRelativeLayout.removeView(overlay);
			overlay = null;
		}
	}

	public void setView(ListView listView, EditText searchET) {
		mSearchET = searchET;
		setView(listView);
	}

	public final void setView(ListView listView) {
		mListView = listView;
	}

	/**
	 * The list replaces any previous one and is read on each touch; invalidate lets the strip
	 * appear once the list is non-empty.
	 */
	public void notifyDataSetChanged(ArrayList<KeyInfo> list) {
		mKeyList = list;
		invalidate();
	}

	/**
	 * dip转换为px
	 */
	public int dip2px(float dpValue) {
		// Rounds to the nearest pixel; for example, 11 dp at density 1.5 is 16.5 + 0.5, giving 17
		// px.
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onGlobalLayout() {
		// Runs after the first layout, when the parent is known; removing the listener keeps the
		// overlay from being added again on later layouts.
		initOverlay();

		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
