/*
 * Draws a WheelAdapter's items as a vertical wheel centred on currentItem and turns it by touch.
 * Drag events from the GestureDetector go to doScroll, which adds pixels to scrollingOffset and
 * moves currentItem one step per whole itemHeight. Flings and the final snap run as Scroller
 * animations that animationHandler advances every 10 ms, feeding each Y change into doScroll. When
 * a drag is released or a fling stops, justify animates the leftover offset to the nearest item,
 * and finishScrolling then clears it.
 */
package com.huawei.softclient.common.picktime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.huawei.softclient.common.widget.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel view: shows the items of a {@link WheelAdapter} on a wheel that turns with the finger,
 * the current item in the middle.
 */
public class WheelView extends View {
    /** Scrolling duration */
    private static final int SCROLLING_DURATION = 400;

    /** Minimum delta for scrolling */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    /** Delay between two animation steps */
    private static final int FRAME_DELAY = 10;

    /** Default count of visible items */
    private static final int DEF_VISIBLE_ITEMS = 5;

    /** Text size in dip */
    private static final int TEXT_SIZE = 20;

    /**
     * The queued message's code decides what follows when the Scroller stops: MESSAGE_SCROLL leads
     * to justify, MESSAGE_JUSTIFY to finishScrolling.
     */
    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;

    private int currentItemColor = 0xFF000000;
    private int otherItemColor = 0xFF888888;

    private Drawable bgDrawable;
    private Drawable centerDrawable;
    private TextPaint paint;
    /**
     * Twice the text size in pixels, set in init; at density 2 the 20dip text is 40 px and an item
     * 80 px.
     */
    private int itemHeight;

    // Scrolling
    private boolean isScrollingPerformed;
    /**
     * Pixels the items are shifted from rest; a positive value moves them down, toward earlier
     * items. doScroll keeps it under one item except at a non-cyclic end.
     */
    private int scrollingOffset;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * The last Scroller Y applied, so each frame scrolls only by the change since the previous
     * frame.
     */
    private int lastScrollY;

    // Listeners
    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    /**
     * Constructor
     * @param context the context
     * @param bgResId the background of the wheel
     * @param valResId the background of the current item
     */
    public WheelView(Context context, int bgResId, int valResId) {
        super(context);
        init(context, bgResId, valResId);
    }

    /**
     * Constructor for the layout inflater, with the library's wheel backgrounds
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, R.drawable.wheel_bg, R.drawable.wheel_val);
    }

    /**
     * Long press is turned off because GestureDetector stops reporting moves after one, so a
     * finger held still before dragging would freeze the wheel.
     */
    private void init(Context context, int bgResId, int valResId) {
        bgDrawable = context.getResources().getDrawable(bgResId);
        centerDrawable = context.getResources().getDrawable(valResId);
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TEXT_SIZE * context.getResources().getDisplayMetrics().density);
        itemHeight = (int) (paint.getTextSize() * 2);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // The offset is cleared for the new items; currentItem is left unchanged.
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setCurrentItemColor(int color) {
        currentItemColor = color;
        invalidate();
    }

    public void setOtherItemColor(int color) {
        otherItemColor = color;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets the current item; out of range indexes wrap round on a cyclic wheel and are ignored otherwise.
     * @param index the item index
     */
    public void setCurrentItem(int index) {
        // Example with 5 items on a cyclic wheel: -1 becomes 4 and 7 becomes 2. Listeners are
        // called only when the index really changes.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = (index % count + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width allows one text size per character of the longest item, or four item heights when
        // there is no adapter. Height is one itemHeight per visible item, e.g. 5 × 80 = 400 px.
        // Both pass through resolveSize.
        int maxLength = adapter == null ? -1 : adapter.getMaximumLength();
        int width = maxLength > 0 ? (int) (maxLength * paint.getTextSize()) : 4 * itemHeight;
        width += getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int center = getHeight() / 2;
        bgDrawable.setBounds(0, 0, width, getHeight());
        bgDrawable.draw(canvas);
        centerDrawable.setBounds(0, center - itemHeight / 2, width, center + itemHeight / 2);
        centerDrawable.draw(canvas);
        if (adapter == null) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the glyphs vertically; ascent is
        // negative, so this lowers the baseline.
        float baseline = center + scrollingOffset - (fm.ascent + fm.descent) / 2;
        // One extra row above and below is drawn so items sliding in during a scroll are already
        // visible: with 5 visible, rows -3..3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = getItemText(currentItem + i);
            if (text != null) {
                paint.setColor(i == 0 ? currentItemColor : otherItemColor);
                canvas.drawText(text, width / 2f, baseline + i * itemHeight, paint);
            }
        }
    }

    private String getItemText(int index) {
        int count = adapter.getItemsCount();
        if (count == 0) {
            return null;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return null;
            }
            index = (index % count + count) % count;
        }
        return adapter.getItem(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An ACTION_UP the detector did not consume ends a drag, so justify snaps it; a fling's UP
        // is consumed and its own animation snaps later. The event is always claimed so the rest
        // of the gesture arrives here.
        if (adapter != null && !gestureDetector.onTouchEvent(event)
                && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch during an animation stops it, so the wheel stays under the finger.
            if (isScrollingPerformed) {
                scroller.forceFinished(true);
                animationHandler.removeCallbacksAndMessages(null);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous Y minus the current one, so its negation is positive when
            // the finger moves down, the same sign as scrollingOffset.
            startScrolling();
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The fling runs in absolute pixels: item 3, height 80 and offset 10 start at 250. A
            // non-cyclic wheel is bounded by 0..count × itemHeight. The velocity is negated, so a
            // higher Y means later items.
            lastScrollY = currentItem * itemHeight + scrollingOffset;
            int maxY = isCyclic ? 0x7FFFFFFF : adapter.getItemsCount() * itemHeight;
            int minY = isCyclic ? -maxY : 0;
            scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
            setNextMessage(MESSAGE_SCROLL);
            return true;
        }
    };

    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // the scroller may stop short of its final Y: finish it here
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                setNextMessage(msg.what);
            } else if (msg.what == MESSAGE_SCROLL) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    private void setNextMessage(int message) {
        // Clearing pending messages first keeps only one frame queued at a time.
        animationHandler.removeCallbacksAndMessages(null);
        animationHandler.sendEmptyMessageDelayed(message, FRAME_DELAY);
    }

    /**
     * Turns the wheel by the given pixels, moving the current item by whole items.
     */
    private void doScroll(int delta) {
        // Integer division drops any part below one item: with itemHeight 80, currentItem 2,
        // offset 0 and delta 170, steps is 2, the item becomes 0 and 10 px remain. A non-cyclic
        // wheel cuts steps at its ends: from item 1 the same delta stops at 0 and leaves 90 px for
        // justify to spring back.
        int count = adapter.getItemsCount();
        scrollingOffset += delta;
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        if (isCyclic && count > 0) {
            pos = (pos % count + count) % count;
        } else if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        } else {
            invalidate();
        }
        scrollingOffset = offset - steps * itemHeight;
        // Only a positive offset past the view height is folded, into one to two heights: height
        // 400 and offset 950 give 550.
        if (scrollingOffset > getHeight() && getHeight() > 0) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    /**
     * Turns the wheel to the nearest item.
     */
    private void justify() {
        lastScrollY = 0;
        int offset = scrollingOffset;
        // More than half an item toward an existing neighbour, or any neighbour on a cyclic wheel,
        // targets that neighbour, and the extra pixel carries past the boundary. With height 80,
        // offset 50 becomes -31; the animation then adds 31, reaching 81, one item up. Otherwise
        // the wheel moves back by offset.
        boolean hasNeighbour = offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1;
        if ((isCyclic || hasNeighbour) && Math.abs(offset) > itemHeight / 2) {
            if (offset < 0) {
                offset += itemHeight + MIN_DELTA_FOR_SCROLLING;
            } else {
                offset -= itemHeight + MIN_DELTA_FOR_SCROLLING;
            }
        }
        if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
            scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
            setNextMessage(MESSAGE_JUSTIFY);
        } else {
            finishScrolling();
        }
    }

    private void startScrolling() {
        // The flag makes the many onScroll calls of one drag notify listeners only once.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // Clearing the offset puts the current item exactly in the middle; listeners hear of the
        // end only if a start was reported.
        scrollingOffset = 0;
        invalidate();
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
