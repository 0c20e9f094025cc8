/*
 * Turns a RelativeLayout into a two-handle range slider over a duration: a lower handle on the
 * left and a higher handle on the right bound a selected segment, a progress bar grows from the
 * lower handle, and a time label sits above each handle. Construction builds the child views, then
 * gives each handle starting and minimum margins based on its label's width; onLayout records each
 * handle's first center, and the distance between those centers is the pixel span that maps to
 * totalTime. Touches do nothing until setTotalTime gives a positive total. A down event grabs the
 * nearer handle, move events shift its margin within a clamped range and recompute lowerRange or
 * higherRange in seconds, and any other action reports the new fraction to the listener. Times are
 * turned into seconds by splitting Util.formatTime output on ":" and computing first field times
 * 60 plus second field.
 */
package com.lanretix.softclient.rbt.baseline.widget.cutring;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.util.Util;

import java.lang.reflect.Field;

public class RBTProgressView extends RelativeLayout {
    
    private static final String TAG = "RBTProgressView";

    /**
     * Added to both handles' starting and minimum margins in adjustViewPosition.
     */
    private static int minDistanceWithParent = 5;// 截取控制按钮距离控件最小间距

    // 手指能够触发移动limit的偏移量
    private static final int DEVIATION = 20;

    /**
     * Fixed ids let the selected and progress views name the handles in RIGHT_OF and LEFT_OF rules
     * before the handles exist, because RelativeLayout resolves those rules at layout time.
     */
    private static final int HIGHER_IMAGEVIEW_ID = 2222;

    private static final int LOWER_IMAGEVIEW_ID = 12222;
    
    /**
     * Last clamped margins applied while dragging each handle; this class only reads them through
     * their getters.
     */
    private int minLeft = 0;
    
    private int minRight = 0;

    private RelativeLayout innerLayout;

    private RBTImageView lowerImageView;

    private RBTImageView higherImageView;

    private RBTImageView backgroundImageView;

    private RBTImageView selectedImageView;

    private RBTImageView progressImageView;
    
    private TextView lowerLabel;

    private TextView higherLabel;

    /**
     * X of the down event that grabbed a handle; each move measures its offset from this value.
     */
    private int touchDownX = 0;

    /**
     * 总时间
     */
    private float totalTime = -1;

    /**
     * Minimum number of seconds kept between lowerRange and higherRange when the max margins are
     * computed.
     */
    private int minSegmentTime = 1;
    
    /**
     * 以秒为单位
     */
    private int lowerRange = 0;
    
    /**
     * 以秒为单位
     */
    private int higherRange = 0;

    private RBTSliderListener listener;

    private int backgroundDrawableSource;

    private int limitNormalDrawableSource;

    private int limitHighLightDrawableSource;

    private int segmentDrawableSource;
    
    private int progressSegmentDrawableSource;
    
    private int tvbackgroundDrawableSource;
    
    private float textSize = 20.0f;
    
    private int textColor = Color.WHITE;
    
    /**
     * When attributes are loaded, loadSytle defaults this to true; without attributes the false
     * start leaves both labels invisible.
     */
    private boolean visible = false;

    public RBTProgressView(Context context) {
        super(context);
        init();
    }

    /**
     * Styles load before init because the build methods read the drawable ids, text size, colour
     * and visibility set here.
     */
    public RBTProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadSytle(attrs);
        init();
    }

    public RBTProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The styleable array and each attribute index are looked up by name in the app's generated R
     * class at runtime. Missing attributes default to resource id 0, text size 15, white and
     * visible.
     */
    private void loadSytle(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,getArrayByReflection(getContext(), "styleable", "rbt_progressview"), 0, 0);
        backgroundDrawableSource = a.getResourceId(getIdByReflection(getContext(), "styleable", "rbt_progressview_background"), 0);
        limitNormalDrawableSource = a.getResourceId(getIdByReflection(getContext(), "styleable", "rbt_progressview_limit"), 0);
        limitHighLightDrawableSource = a.getResourceId(getIdByReflection(getContext(), "styleable", "rbt_progressview_limitHighlight"), 0);
        segmentDrawableSource = a.getResourceId(getIdByReflection(getContext(), "styleable", "rbt_progressview_limitSegment"), 0);
        textSize = a.getDimension(getIdByReflection(getContext(), "styleable", "rbt_progressview_labelTextSize"), 15);
        textColor = a.getColor(getIdByReflection(getContext(), "styleable", "rbt_progressview_labelTextColor"),Color.WHITE);
        visible = a.getBoolean(getIdByReflection(getContext(), "styleable", "rbt_progressview_labelTextVisible"), true);
        progressSegmentDrawableSource = a.getResourceId(getIdByReflection(getContext(), "styleable", "rbt_progressview_progressSegment"), 0);
        tvbackgroundDrawableSource = a.getResourceId(getIdByReflection(getContext(), "styleable", "rbt_progressview_tvbackground"), 0);
        
    }

    /**
     * Views must exist before adjustViewPosition, which measures the labels and handles; the zero
     * colour makes this view's own background transparent.
     */
    private void init() {

        buildInnerViews();
        adjustViewPosition();
        setBackgroundColor(0);
    }

    /**
     * Adding order sets drawing order: background first, then segment, progress, handles, and
     * labels on top. Both labels must come after the handles because their layout rules call the
     * handles' getId().
     */
    private void buildInnerViews() {
        buildInnerLayout();
        buildBackgroundView();
        buildSelectedView();
        buildProgressView();
        buildHigherView();
        buildLowerView();
        
        buildLeftLabel();
        buildRightLabel();
    }
    
    /**
     * Fills this view; every other part is added to this layout, not to this view directly.
     */
    private void buildInnerLayout() {
        innerLayout = new RelativeLayout(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        addView(innerLayout, params);
    }

    /**
     * Stretched across the full width and centred vertically as the track behind the handles.
     */
    private void buildBackgroundView() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        backgroundImageView = new RBTImageView(getContext());
        backgroundImageView.setScaleType(ScaleType.FIT_XY);
        backgroundImageView.setBackgroundDrawable(getContext().getResources().getDrawable(
                backgroundDrawableSource));
        innerLayout.addView(backgroundImageView, params);
    }

    /**
     * Sits above the lower handle and is aligned to its left edge, so it follows the handle when
     * that handle's margin changes.
     */
    private void buildLeftLabel(){
        lowerLabel = new TextView(getContext());
        lowerLabel.setText("00:00");
        lowerLabel.setTextColor(textColor);
        lowerLabel.setTextSize(textSize);
        lowerLabel.setGravity(Gravity.CENTER);
        lowerLabel.setVisibility(visible ? VISIBLE : INVISIBLE);
        lowerLabel.setBackgroundDrawable(getContext().getResources().getDrawable(
        		tvbackgroundDrawableSource));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE,lowerImageView.getId());
        params.addRule(RelativeLayout.ALIGN_LEFT,lowerImageView.getId());
        innerLayout.addView(lowerLabel, params);
    }
    
    /**
     * Sits above the higher handle and is aligned to its right edge, so it follows that handle's
     * right margin.
     */
    private void buildRightLabel(){
        higherLabel = new TextView(getContext());
        higherLabel.setText("00:00");
        higherLabel.setTextColor(textColor);
        higherLabel.setTextSize(textSize);
        higherLabel.setGravity(Gravity.CENTER);
        higherLabel.setVisibility(visible ? VISIBLE : INVISIBLE);
        higherLabel.setBackgroundDrawable(getContext().getResources().getDrawable(
        		tvbackgroundDrawableSource));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE,higherImageView.getId());
        params.addRule(RelativeLayout.ALIGN_RIGHT,higherImageView.getId());
        innerLayout.addView(higherLabel, params);
    }
    
    /**
     * Spans the gap between the two handles through LEFT_OF and RIGHT_OF; adjustViewPosition later
     * passes it negative half-handle widths so it reaches past the handle edges.
     */
    private void buildSelectedView() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.LEFT_OF, HIGHER_IMAGEVIEW_ID);
        params.addRule(RelativeLayout.RIGHT_OF, LOWER_IMAGEVIEW_ID);

        selectedImageView = new RBTImageView(getContext());
        selectedImageView.setScaleType(ScaleType.FIT_XY);
        selectedImageView.setImageDrawable(getContext().getResources().getDrawable(
                segmentDrawableSource));
        innerLayout.addView(selectedImageView, params);
    }
    
    /**
     * Starts at width 0 just right of the lower handle; setProgress replaces these params with a
     * computed width.
     */
    private void buildProgressView(){
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, LOWER_IMAGEVIEW_ID);
        params.width= 0;
        progressImageView = new RBTImageView(getContext());
        progressImageView.setScaleType(ScaleType.FIT_XY);
        progressImageView.setImageDrawable(getContext().getResources().getDrawable(
        		progressSegmentDrawableSource));
        innerLayout.addView(progressImageView, params);
    }

    /**
     * Pinned to the right edge, so a larger right margin moves it inward.
     */
    private void buildHigherView() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        higherImageView = new RBTImageView(getContext());
        higherImageView.setId(HIGHER_IMAGEVIEW_ID);
        higherImageView.setScaleType(ScaleType.FIT_XY);
        higherImageView.setBackgroundDrawable(getContext().getResources().getDrawable(
                limitNormalDrawableSource));
        innerLayout.addView(higherImageView, params);
    }

    /**
     * Has no horizontal rule, so it sits at the left edge and its left margin moves it right.
     */
    private void buildLowerView() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        lowerImageView = new RBTImageView(getContext());
        lowerImageView.setScaleType(ScaleType.FIT_XY);
        lowerImageView.setId(LOWER_IMAGEVIEW_ID);
        lowerImageView.setBackgroundDrawable(getContext().getResources().getDrawable(
                limitNormalDrawableSource));
        innerLayout.addView(lowerImageView, params);
    }

    /**
     * Returning true for down and move keeps the gesture coming to this view, even when the down
     * grabbed no handle. Up, cancel and other actions go to handleOtherEvent and return false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (totalTime <= 0) {
            return false;
        }
        int eventType = event.getAction();
        switch (eventType) {
        case MotionEvent.ACTION_DOWN:
            handleTouchDownEvent(event);
            return true;

        case MotionEvent.ACTION_MOVE:
            handleMoveEvent(event);
            return true;

        default:
            handleOtherEvent(event);
            break;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Example: a handle with left 100 and right 140 accepts any x from 80 to 160.
     */
    private boolean isViewInRange(View view, float x) {
        return view.getLeft() - DEVIATION <= x && x <= view.getRight() + DEVIATION;
    }

    /**
     * Chooses the handle whose centre is nearer to the touch x, with ties going to the lower one,
     * and keeps it only if x is within that handle's bounds plus DEVIATION; otherwise null and no
     * drag starts. Example: x 120, lower centre 110, higher centre 300 gives distances 10 and 180,
     * so lower is tested. The chosen handle's current margins are stored as the drag start, and
     * handleMoveEvent adds the finger offset to them.
     */
    private RBTImageView getHighlightView(MotionEvent event) {
        RBTImageView imageView = null;
        // 意图找出离当前点击点中心的进度条，进入可以移动
        int minDistanceWithLimit1 = Math.abs((int) event.getX() - (int) lowerImageView.getCenterX());
        int minDistanceWithLimit2 = Math.abs((int) event.getX()
                - (int) higherImageView.getCenterX());
        int minDistance = Math.min(minDistanceWithLimit1, minDistanceWithLimit2);
        if (minDistance == minDistanceWithLimit1) {
            LogX.getInstance().i(TAG, "lower is selected");
            if (isViewInRange(lowerImageView, event.getX()) ) {
                imageView = lowerImageView;
                imageView.setImageDrawable(getContext().getResources().getDrawable(
                        limitHighLightDrawableSource));
            }
        } else if (minDistance == minDistanceWithLimit2) {
            LogX.getInstance().i(TAG, "higher is selected");
            if (isViewInRange(higherImageView, event.getX())) {
                imageView = higherImageView;
                imageView.setImageDrawable(getContext().getResources().getDrawable(
                        limitHighLightDrawableSource));
            }
        }
        if (imageView != null) {
            imageView.setHighlight(true);
            RelativeLayout.LayoutParams params = (LayoutParams) imageView.getLayoutParams();
            int leftMargin = params.leftMargin;
            int rightMargin = params.rightMargin;
            imageView.setHightLightMarginLeft(leftMargin);
            imageView.setHightLightMarginRight(rightMargin);
        }
        return imageView;
    }

    /**
     * Reports the fraction only for a handle that is still highlighted; if a move already hit the
     * limit and cleared it, that report was made there and is not repeated. Both handles then
     * return to the normal image.
     */
    private void handleOtherEvent(MotionEvent e) {
        float lowRate = getLowRange();
        float highRate = getHighRange();
        
        if (lowerImageView.isHighlight()) {
			if (listener != null) {
				listener.onLowRangeChanged(lowRate);
			}
        } else if (higherImageView.isHighlight()) {
			if (listener != null) {
				listener.onHighRangeChanged(highRate);
			}
        }

        lowerImageView.setHighlight(false);
        higherImageView.setHighlight(false);

        lowerImageView.setImageDrawable(getContext().getResources().getDrawable(
                limitNormalDrawableSource));
        higherImageView.setImageDrawable(getContext().getResources().getDrawable(
                limitNormalDrawableSource));
    }

    /**
     * touchDownX is updated only when a handle was grabbed, so moves after a miss do nothing
     * because neither handle is highlighted.
     */
    private void handleTouchDownEvent(MotionEvent e) {
        RBTImageView imageView = getHighlightView(e);
        if (imageView != null) {

            touchDownX = (int) e.getX();
        }
    }

    /**
     * Finds the largest left margin for the lower handle whose time stays at or below higherRange
     * - minSegmentTime. A margin m maps to totalTime*(m - minMargin)/span seconds, where span is
     * higher initial centre minus lower initial centre. The estimate is rounded up, and the loop
     * tries extra, extra-1, ... down to 1. Example: total 60, span 200, minMargin 10, higherRange
     * 60, minSegmentTime 1 gives a limit of 59 and extra 207, which maps to 59.1 s. The loop
     * returns 207 if that formats to at most 59 seconds, otherwise it tries 206 at 58.8 s. If no
     * margin qualifies, lowerRange is returned.
     */
    @SuppressLint("FloatMath")
    public int getMaxLowerMargin() {
        int higherSegTime = higherRange - minSegmentTime;
        float higherRate = higherSegTime / totalTime;
        float higherDistance = higherRate * (higherImageView.getInitCenterX() - lowerImageView.getInitCenterX()) + lowerImageView.getMinMargin();
        int extra = (int) Math.ceil(higherDistance);
        int target = 0;

        for(int i = 0; i > 0-extra; i--){
        	String timeText = Util.formatTime(totalTime * (i + extra- lowerImageView.getMinMargin())  / (higherImageView.getInitCenterX() - lowerImageView.getInitCenterX()));
        	String[] times = timeText.split(":");
        	int lower  = Integer.valueOf(times[0]) * 60 + Integer.valueOf(times[1]);
        	if(lower <= higherSegTime){
        		target = i + extra;
        		return target;
        	}
        }
        
        return lowerRange;
    }

    /**
     * Mirrors getMaxLowerMargin from the right edge. A right margin m maps to totalTime minus
     * totalTime*(m - minMargin)/span seconds, and the loop returns the largest margin from the
     * rounded-up estimate down to 1 whose time is at least lowerRange + minSegmentTime. If none
     * qualifies, the handle's minimum margin is returned.
     */
    @SuppressLint("FloatMath")
    public int getMaxHigherMargin() {
        int lowerSegTime = lowerRange + minSegmentTime;
        float lowerRate = 1-(lowerSegTime / totalTime);
        float maxLeft = lowerRate * (higherImageView.getInitCenterX() - lowerImageView.getInitCenterX()) + higherImageView.getMinMargin();
        int extra = (int) Math.ceil(maxLeft);
        
        int tmp = 0;

        for(int i = 0; i > 0-extra; i--){
        	String timeText = Util.formatTime(totalTime - totalTime * (i + extra- higherImageView.getMinMargin())  / (higherImageView.getInitCenterX() - lowerImageView.getInitCenterX()));
        	String[] times = timeText.split(":");
        	int higher  = Integer.valueOf(times[0]) * 60 + Integer.valueOf(times[1]);
        	if(higher >= lowerSegTime){
        		tmp = i + extra;
        		return tmp;
        	}
        }
        
        return higherImageView.getMinMargin();
    }

    /**
     * Moving right adds to the lower handle's left margin and takes away from the higher handle's
     * right margin; each result is clamped to at most the max margin and then at least the min
     * margin. Example: lower margin 10 at down, touchDownX 100, x 160 gives a candidate of 70
     * before clamping. When a handle reaches its max margin, its highlight is cleared so later
     * moves in the same gesture are ignored, and the listener hears achieveMinDurationLimit plus
     * the new fraction.
     */
    private void handleMoveEvent(MotionEvent e) {
        int x = (int) e.getX();
        int xSegment = x - touchDownX;
        LogX.getInstance().d(TAG, "handleMoveEvent x----" + x);
        if (lowerImageView.isHighlight()) {
            int temp = Math.min((lowerImageView.getHightLightMarginLeft() + xSegment), getMaxLowerMargin());
            int value = Math.max(temp, lowerImageView.getMinMargin());
            
            minLeft = value;
            
            lowerImageView.setLeftMargin(value);
            LogX.getInstance().d(TAG, "minValue----" + value);
            LogX.getInstance().d(TAG, "lowerImageView----left"+ lowerImageView.getLeft());
            if (totalTime > 0) {
            	// Seconds are taken from the formatted text, so lowerRange and the label agree
            	// with each other.
            	String timeText = Util.formatTime(totalTime * (value - lowerImageView.getMinMargin())  / (higherImageView.getInitCenterX() - lowerImageView.getInitCenterX()));
            	
            	String[] times = timeText.split(":");
            	
            	lowerRange  = Integer.valueOf(times[0]) * 60 + Integer.valueOf(times[1]);
            	
                lowerLabel.setText(Util.formatTime(totalTime * (value - lowerImageView.getMinMargin())  / (higherImageView.getInitCenterX() - lowerImageView.getInitCenterX())));
                if(value == getMaxLowerMargin()){
                	lowerImageView.setHighlight(false);
                	if(listener != null){
                		listener.achieveMinDurationLimit();
                		listener.onLowRangeChanged(getLowRange());
                	}
                }
            }
        } else if (higherImageView.isHighlight()) {

            // The max margin is recomputed on every move because it depends on the other handle's
            // current range.
            int temp = Math.min(higherImageView.getHightLightMarginRight() - xSegment, getMaxHigherMargin());
            int value = Math.max(temp, higherImageView.getMinMargin());
            LogX.getInstance().d(TAG, "minValue right----" + value);
            
            minRight = value;
            
            higherImageView.setRightMargin(value);
            if (totalTime > 0) {
            	String timeText = Util.formatTime(totalTime - (totalTime * (value - higherImageView.getMinMargin())  / (higherImageView.getInitCenterX() - lowerImageView.getInitCenterX())));
            	String[] times = timeText.split(":");
            	higherRange = Integer.valueOf(times[0]) * 60 + Integer.valueOf(times[1]);
                higherLabel.setText(timeText);
                if(value == getMaxHigherMargin()){
                	higherImageView.setHighlight(false);
                	if(listener != null){
                		listener.achieveMinDurationLimit();
                		listener.onHighRangeChanged(getHighRange());
                	}
                }
            }
        }
    }

    /**
     * UNSPECIFIED measuring gives natural sizes before any layout pass. Each handle's starting
     * margin is label width minus handle width plus minDistanceWithParent, for example 60 - 20 + 5
     * = 45. The same value becomes the minimum margin, so a drag can never bring a handle nearer
     * the edge than where it starts.
     */
    private void adjustViewPosition() {
    	
        higherLabel.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        lowerLabel.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        
        lowerImageView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        higherImageView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        
        lowerImageView.setLeftMargin(lowerLabel.getMeasuredWidth() - lowerImageView.getMeasuredWidth() + minDistanceWithParent);
        higherImageView.setRightMargin(higherLabel.getMeasuredWidth() - higherImageView.getMeasuredWidth() + minDistanceWithParent);

        lowerImageView.setMinMargin(lowerLabel.getMeasuredWidth() - lowerImageView.getMeasuredWidth() + minDistanceWithParent);
        higherImageView.setMinMargin(higherLabel.getMeasuredWidth() - higherImageView.getMeasuredWidth() + minDistanceWithParent);

        selectedImageView.setLeftMargin(-lowerImageView.getMeasuredWidth() / 2);
        selectedImageView.setRightMargin(-higherImageView.getMeasuredWidth() / 2);

    }

    public RBTSliderListener getListener() {
        return listener;
    }

    public void setListener(RBTSliderListener listener) {
        this.listener = listener;
    }

    public float getTotalTime() {
        return totalTime;
    }

    /**
     * Non-positive totals are ignored. A valid total puts the full time on the higher label and
     * sets higherRange from it; for example, a text whose first two fields are 2 and 5 gives 125
     * seconds. lowerRange is left as it was.
     */
    public void setTotalTime(float totalTime) {
        if (totalTime > 0) {
            this.totalTime = totalTime;
            String timeText = Util.formatTime(totalTime);
            higherLabel.setText(timeText);
            
            String[] times = timeText.split(":");
            
            higherRange = Integer.valueOf(times[0]) * 60 + Integer.valueOf(times[1]);
            
            setEnabled(true);
        }
    }

    public RBTImageView getLowerImageView() {
        return lowerImageView;
    }

    /**
     * Only reassigns the field; the given view is not added to innerLayout.
     */
    public void setLowerImageView(RBTImageView lowerImageView) {
        this.lowerImageView = lowerImageView;
    }

    public RBTImageView getHigherImageView() {
        return higherImageView;
    }

    public void setHigherImageView(RBTImageView higherImageView) {
        this.higherImageView = higherImageView;
    }

    /**
     * Values outside 0 to 1 are ignored. The width is the current gap between the lower handle's
     * right edge and the higher handle's left edge times progress, so a gap of 200 at 0.25 gives
     * 50. Before the first layout both edges are 0, so the width is 0.
     */
    public void setProgress(double progress) {
        if (0<=progress&& progress<=1) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.RIGHT_OF, LOWER_IMAGEVIEW_ID);
            int max = higherImageView.getLeft() - lowerImageView.getRight();
            int width  = (int) (max * progress);
            params.width = width;
            progressImageView.setLayoutParams(params);
        }
    }

   

    public int getMinSegmentTime() {
		return minSegmentTime;
	}

	public void setMinSegmentTime(int minSegmentTime) {
		
		this.minSegmentTime = minSegmentTime;
	}

	/**
	 * Each initial centre is stored only while it is still negative, so the span used to convert
	 * margins to time stays the one from the first layout, when both handles sat at their minimum
	 * margins.
	 */
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (lowerImageView.getInitCenterX() < 0) {
            lowerImageView.setInitCenterX(lowerImageView.getCenterX());
        }

        if (higherImageView.getInitCenterX() < 0) {
            higherImageView.setInitCenterX(higherImageView.getCenterX());
        }

    }

    /**
     * Fraction of the total, such as 90 of 120 seconds giving 0.75; before setTotalTime the
     * divisor is -1, so the result is negative.
     */
    public float getHighRange() {
        
        return higherRange  / totalTime;
    }

    public float getLowRange() {
        
        return lowerRange  / totalTime;
    }
    
    /**
     * 通过反射获取id
     * @param className    类名
     * @param identifier 资源标识符
     */
    private int getIdByReflection(Context context, String className, String identifier) {
        int id = 0;
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".R$" + className);
            Field field = clazz.getField(identifier);
            id = Integer.parseInt(field.get(field.getName()).toString());
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return id;
    }
    
    
    /**
     * 通过反射获取数组
     * @param className    类名
     * @param field 资源标识符
     */
    private int[] getArrayByReflection(Context context, String className, String field) {
        int[] ids = null;
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".R$" + className);
            Field fieldid = clazz.getField(field);
            ids = (int[]) fieldid.get(fieldid.getName());
        } catch (Exception e) {
            LogX.getInstance().e(TAG, "getIdByReflection Exception:"+e.toString());
        }
        return ids;
    }

    
	/**
	 * INVISIBLE keeps the labels' space, so hiding them does not shift the handles that the labels
	 * are laid out around.
	 */
	public void setTimeLableVisible(boolean isVisible) {
		this.visible = isVisible;
		if(isVisible){
			lowerLabel.setVisibility(View.VISIBLE);
			higherLabel.setVisibility(View.VISIBLE);
		}else{
			lowerLabel.setVisibility(View.INVISIBLE);
			higherLabel.setVisibility(View.INVISIBLE);
		}
	}

	public int getMinLeft() {
		return minLeft;
	}

	/**
	 * Only overwrites the stored value; no handle moves.
	 */
	public void setMinLeft(int minLeft) {
		this.minLeft = minLeft;
	}

	public int getMinRight() {
		return minRight;
	}

	/**
	 * Only overwrites the stored value; the higher handle's margin is unchanged.
	 */
	public void setMinRight(int minRight) {
		this.minRight = minRight;
	}
	
}
