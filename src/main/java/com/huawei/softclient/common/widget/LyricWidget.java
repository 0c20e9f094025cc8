/*
 * Shows a window of lyric lines as a vertical stack of single-line TextViews, with the middle row
 * highlighted as the current line. Callers pass the playback time to refreshLyric, which acts only
 * after inflation has finished. It asks Lyric for the line index 800 ms ahead, then either scrolls
 * smoothly to that line or redraws the rows at once. A smooth scroll is a chain of delayed
 * messages on mScrollHandler, each moving the view 5 px; at the end the offset is reset and the
 * rows are redrawn around mCurIndex.
 */
package com.huawei.softclient.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.softclient.common.player.Lyric;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 歌词显示控件
 * 
 */
@SuppressLint("HandlerLeak")
public class LyricWidget extends LinearLayout {
    /**
     * With a null namespace, attributes are matched by their bare name, so layouts write them
     * without a prefix.
     */
    private static final String XML_NS = null;
    private static final String TAG = "LyricWidget";
    private static final float DEFAULT_TEXTSIZE = 14.0f;// 歌词字体大小
    private static final int DEFAULT_TEXTCOLOR = 0xFF808080;// 默认歌词字体的颜色
    private static final int DEFAULT_HIGHLIGHT_TEXTCOLOR = 0xFF0A9DCD;// 默认高亮字体的颜色
    private static final int DEFAULT_LYRIC_LINES = 10;
    /**
     * This look-ahead is added to the playback time before the index lookup, so a line starts
     * scrolling into the highlight row before its timestamp.
     */
    private static final int LYRIC_NEXT_TIME = 800;
    private static final int MSG_SRCOLLVIEW_ID = 1;
    private static final int LYRIC_SCROLL_STEP = 5;// 5px
    private static final String LYRIC_TEXTCOLOR = "lyricTextColor";
    private static final String LYRIC_HIGHLIGHT_TEXTCOLOR = "lyricHighlightColor";
    private static final String LYRIC_TEXTSIZE = "lyricTextSize";
    private static final String LYRIC_LINES = "lyricLines";

    private int mLyricTextColorId; // 歌词字体的颜色id
    private int mLyricHighlightColorId;// 歌词高亮字体的颜色id
    private int mLyricTextSizeId; // 歌词字体大小id
    private int mLyricLyricLinesId;// 歌词行数id
    private int mLyricTextColor;// 歌词字体的颜色
    private int mLyricHighlightColor;// 歌词高亮字体的颜色
    private float mLyricTextSize;// 歌词字体大小
    private int mLyricLines; // 歌词行数
    private int mCurIndex = 0;
    /**
     * The highlighted row is set to mLyricLines / 2, e.g. row 5 of 10.
     */
    private int mHighlightLine;
    private boolean mInitFinish = false;

    private Lyric mLyric = null;

    // 用于歌词的滚动
    private int mMaxScrollY = 36;

    /**
     * Each message scrolls 5 px in the direction given by the sign of mMaxScrollY. Once the offset
     * reaches its magnitude, the offset returns to zero and the rows are redrawn one line on, so
     * the text appears to move by whole lines. Otherwise the next step is queued after mScrollTime
     * ms.
     */
    private Handler mScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_SRCOLLVIEW_ID == msg.what && mLyric != null && mLyric.hasLyric()) {
                if (mMaxScrollY > 0) {
                    scrollBy(0, LYRIC_SCROLL_STEP);
                } else {
                    scrollBy(0, -LYRIC_SCROLL_STEP);
                }
                // A 36 px move takes eight steps, reaching 40 px before the reset.
                if (Math.abs(getScrollY()) >= Math.abs(mMaxScrollY)) {// finish
                    removeMessages(MSG_SRCOLLVIEW_ID);
                    scrollBy(0, -getScrollY());
                    setCurrentLyric(mCurIndex);
                } else {
                    scrollLyricView();
                }
            }
        }
    };

    private int mScrollTime = 50;
    /**
     * Holds the last map returned by getLRCByIndex. refreshLyric reads its first key as the next
     * line's time, and setCurrentLyric reads its first value as a row's text.
     */
    private SortedMap<Integer, String> mTimeandLyc = new TreeMap<Integer, String>();

    /**
     * @param context
     */
    public LyricWidget(Context context) {
        super(context);
        init();
    }

    /**
     * @param context
     * @param attrs
     */
    public LyricWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSytle(context, attrs);
        init();
    }

    /**
     * 刷新歌词
     * 
     * @param currentTime
     * @param lyricPath
     */
    public void refreshLyric(long currentTime, String lyricPath) {
        if (mInitFinish && lyricPath != null) {
            mLyric = Lyric.getInstance(getContext(), lyricPath);
            if (mLyric == null) {
                setVisibility(View.GONE);
            } else if (mLyric != null && mLyric.hasLyric()) {
                int index = mLyric.getLRCIndex((int) currentTime + LYRIC_NEXT_TIME);
                if (index != mCurIndex) {
                    // The highlight row's height is the distance one lyric line moves.
                    int baseMoveHeight = getChildAt(mHighlightLine).getHeight();
                    // Only steps of up to two lines, in either direction, are animated. Larger
                    // jumps and any move to index 0 are redrawn immediately.
                    if ((Math.abs(mCurIndex - index) <= 2) && (index != 0)) {
                        if (baseMoveHeight > 0) {
                            mTimeandLyc = mLyric.getLRCByIndex(index);
                            if (mTimeandLyc != null) {
                                // Moving from index 3 to 4 with 36 px rows gives 36; moving from 4
                                // back to 3 gives -36, which scrolls the other way.
                                mMaxScrollY = (index - mCurIndex) * baseMoveHeight;
                                // Spreads the time left until the new line, less the lyric offset,
                                // over the pixels to move. For example, 700 ms left over 36 px
                                // gives 19 ms per step after integer division.
                                mScrollTime = ((mTimeandLyc.firstKey().intValue() - (int) currentTime - (int) mLyric
                                        .getOffset()) / mMaxScrollY);
                                mCurIndex = index;

                                scrollLyricView();

                            }
                        }

                    } else {
                        mCurIndex = index;

                        // refresh lyric
                        mScrollHandler.removeMessages(MSG_SRCOLLVIEW_ID);
                        // Cancels any scroll in progress and clears the offset before redrawing at
                        // the new index.
                        scrollBy(0, -getScrollY());
                        setCurrentLyric(mCurIndex);
                        refreshLyric(currentTime, lyricPath);
                    }
                } else {
                    mCurIndex = index;
                }

            }
        }

    }

    /**
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d(TAG, "onFinishInflate");
        // Setting this flag lets refreshLyric use getChildAt and row heights.
        mInitFinish = true;
    }

    private void init() {

        // Adds one row per lyric line. The attribute constructor sets mLyricLines in initSytle
        // before this runs.
        for (int i = 0; i < mLyricLines; i++) {
            TextView textView = new TextView(getContext());
            // The default size of 14 is in sp. A size read from a dimension resource is already in
            // pixels, so it is applied as px.
            textView.setTextSize(mLyricTextSizeId == 0 ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX,
                    mLyricTextSize);
            textView.setTextColor(mLyricTextColor);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);

            LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            addView(textView, p);
        }
    }

    private void initSytle(final Context context, final AttributeSet attrs) {
        mLyricTextColorId = attrs.getAttributeResourceValue(XML_NS, LYRIC_TEXTCOLOR, 0);
        mLyricHighlightColorId = attrs.getAttributeResourceValue(XML_NS, LYRIC_HIGHLIGHT_TEXTCOLOR, 0);
        mLyricTextSizeId = attrs.getAttributeResourceValue(XML_NS, LYRIC_TEXTSIZE, 0);
        // A missing or non-positive line count falls back to 10 below.
        mLyricLines = attrs.getAttributeIntValue(XML_NS, LYRIC_LINES, 0);

        if (mLyricTextColorId == 0) {
            mLyricTextColor = DEFAULT_TEXTCOLOR;
        } else {
            mLyricTextColor = context.getResources().getColor(mLyricTextColorId);
        }

        if (mLyricHighlightColorId == 0) {
            mLyricHighlightColor = DEFAULT_HIGHLIGHT_TEXTCOLOR;
        } else {
            mLyricHighlightColor = context.getResources().getColor(mLyricHighlightColorId);
        }

        if (mLyricTextSizeId == 0) {
            mLyricTextSize = DEFAULT_TEXTSIZE;
        } else {
            mLyricTextSize = context.getResources().getDimension(mLyricTextSizeId);
        }
        if (mLyricLines <= 0) {
            mLyricLines = DEFAULT_LYRIC_LINES;
        }

        mHighlightLine = mLyricLines / 2;
        Log.d(TAG, "mLyricLines:" + mLyricLines);
    }

    private void scrollLyricView() {
        Message msg = mScrollHandler.obtainMessage(MSG_SRCOLLVIEW_ID);
        mScrollHandler.sendMessageDelayed(msg, mScrollTime);
    }

    private void setCurrentLyric(int index) {

        // Each row gets an equal share of the widget's height plus one pixel, e.g. 360 / 10 + 1 =
        // 37.
        int height = (getHeight() / mLyricLines) + 1;
        if (0 == height) {
            height = (getMeasuredHeight() / mLyricLines) + 1;
        }

        mScrollHandler.removeMessages(MSG_SRCOLLVIEW_ID);
        if (getScrollY() != 0) {
            scrollBy(0, -getScrollY());
        }
        if (mLyric != null && mLyric.hasLyric()) {
            int begin = 0;

            if ((mHighlightLine - index) > 0) {
                begin = mHighlightLine - index;
            }

            for (int i = 0; i < mLyricLines; i++) {

                TextView item = (TextView) this.getChildAt(i);
                item.setHeight(height);
                if (i >= begin) {
                    int itemindex = i;
                    // Row i shows lyric line index + i - mHighlightLine, which puts the current
                    // line on the highlight row.
                    mTimeandLyc = mLyric.getLRCByIndex(index + itemindex - mHighlightLine);
                    if (mTimeandLyc != null) {
                        CharSequence content = (CharSequence) (mTimeandLyc.get(mTimeandLyc.firstKey()));

                        String lyricText = content.toString().replaceAll("\r", "").replaceAll("\n", "");
                        item.setText(lyricText);

                        if (itemindex == mHighlightLine) {
                            item.setTextColor(mLyricHighlightColor);
                        }
                    } else {
                        // When there is no entry at that index, e.g. past the last line, the row
                        // is left empty.
                        item.setText("");
                    }
                } else {
                    item.setText("");
                }
            }
        }
    }

}
