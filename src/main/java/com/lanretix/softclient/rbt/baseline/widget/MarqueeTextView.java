/*
 * Draws one line of text that slides leftward inside a fixed-width TextView whenever the measured
 * text is wider than that width; otherwise it draws the text in place, or a trimmed copy ending in
 * "..." when requested. An init overload must run first: it measures the text, fixes the view
 * width and the text baseline. startScroll then puts a task on a shared timer that flags a refresh
 * and calls postInvalidate, and onDraw moves the offset by span on each flagged frame. Once the
 * text has passed fully, onDraw stops the task and hands drawing back to TextView with middle
 * ellipsizing.
 */
package com.lanretix.softclient.rbt.baseline.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.util.Util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 跑马灯效果
 */
public class MarqueeTextView extends TextView {
	
	static String TAG = MarqueeTextView.class.getSimpleName();
	private Thread marqueeThread;
	private String text;//要显示的内容
	private String ellipsisStr;

	private int span = 4;

	private float textWidth = 0.0f;
	private float viewWidth = 0.0f;
	/**
	 * Scroll counter, not a screen position: the text is drawn at textWidth - x, so starting at
	 * textWidth puts it at 0, and each step of span moves it left.
	 */
	private float x = 0.0f;
	private float y = 0.0f;
	
	private float viewWidthTextWidth = 0.0f;
	private float viewWidthDblTextWidth = 0.0f;

	private boolean isScroll = false;
	private boolean isRestart = false;
	private boolean isEllipsis = false;
	private boolean animationEnd = false;
	private Paint paint = null;
	private int frequency = 300;
	private int delay = 200;
	
	private TimerTask mTimerTask;
	/**
	 * Static, so every instance shares one timer thread, created lazily; each instance cancels
	 * only its own task.
	 */
	private static Timer mTimer;
	
	/**
	 * Set from the timer thread and cleared at the end of each onDraw, so only timer-driven
	 * redraws advance the scroll, not layout redraws.
	 */
	public boolean isNeedRefresh;

	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化
	 * 
	 * @param text
	 * @param viewWidth
	 */
	public void init(String text, float viewWidth,MusicControlWidget widget) {
		if (text == null || text.length() <= 0 || viewWidth <= 0.0f) {
			return;
		}
		paint = this.getPaint();
		animationEnd = false;
		this.text = text;
		textWidth = paint.measureText(text);
		
		// The mini player shrinks the width to text width plus 3dp, capped at the given width;
		// e.g. given 200 with text 250 the cap keeps 200 and scrolling is needed, while text 120
		// fits and never scrolls.
		if(widget.isMiniPlyer()){
			float maxLength = viewWidth;
			viewWidth = textWidth + Util.dip2px(this.getContext(), 3);
			if(viewWidth>=maxLength){
				viewWidth = maxLength;
			}
		}
		
		this.viewWidth = viewWidth;
		x = textWidth;
		viewWidthTextWidth = viewWidth + textWidth;
		viewWidthDblTextWidth = viewWidth + textWidth * 2;
		
		y = getTextSize() + getPaddingTop() + 1;
		
		LogX.getInstance().d(TAG, "y--->" + y);
		LogX.getInstance().d(TAG, "paddingTop--->" + getPaddingTop());
		LogX.getInstance().d(TAG, " getMeasuredHeight--->" + getMeasuredHeight());
		
		paint.setColor(getTextColors().getDefaultColor());
		this.setWidth((int) viewWidth);
	}

	/**
	 * 初始化
	 * 
	 * @param text
	 * @param viewWidth
	 */
	public void init(String text, float viewWidth) {
		if (text == null || text.length() <= 0 || viewWidth <= 0.0f) {
			return;
		}
		paint = this.getPaint();
		animationEnd = false;
		this.text = text;
		textWidth = paint.measureText(text);
		this.viewWidth = viewWidth;
		x = textWidth;
		viewWidthTextWidth = viewWidth + textWidth;
		viewWidthDblTextWidth = viewWidth + textWidth * 2;
		
		y = getTextSize() + getPaddingTop() + 1;
		
		LogX.getInstance().d(TAG, "y--->" + y);
		LogX.getInstance().d(TAG, "paddingTop--->" + getPaddingTop());
		LogX.getInstance().d(TAG, " getMeasuredHeight--->" + getMeasuredHeight());
		
		paint.setColor(getTextColors().getDefaultColor());
		this.setWidth((int) viewWidth);
	}

	/**
	 * 初始化
	 * 
	 * @param text
	 * @param viewWidth
	 */
	public void init(String text, float viewWidth, int span) {
		// Set before init because init never resets span.
		this.span = span;
		init(text, viewWidth);
	}
	
	public String getMarqueeText(){
		return this.text;
	}

	/**
	 * 初始化
	 * 
	 * @param text
	 * @param viewWidth
	 */
	public void init(String text, float viewWidth, boolean isEllipsis) {
		init(text, viewWidth);
		this.isEllipsis = isEllipsis;
		if (this.isEllipsis) {
			if (text == null || text.length() <= 0) {
				return;
			}
			ellipsisStr = text;
			// Removes characters until prefix plus "..." fits or one character is left, then drops
			// one more; if "abcdef..." is the longest fit the result is "abcde...".
			if (textWidth > viewWidth) {
				int strEnd = text.length();
				String plusStr = "...";
				while (paint.measureText(ellipsisStr.substring(0, strEnd)
						+ plusStr) > viewWidth && strEnd > 1) {
					strEnd--;
				}
				// 裁剪时比刚好能放下的长度再少保留一个字符
				ellipsisStr = ellipsisStr.substring(0, strEnd - 1) + plusStr;
				LogX.getInstance().d(TAG,
						"裁剪标题---->>>" + ellipsisStr);
			}
		}
	}

	/**
	 * 初始化
	 * 
	 * @param text
	 * @param viewWidth
	 * @param isEllipsis
	 * @param frequency
	 *            滚动频率
	 * @param delay
	 *            滚动延迟
	 */
	public void init(String text, float viewWidth, boolean isEllipsis,
			int frequency, int delay) {
		init(text, viewWidth, isEllipsis);
		// A negative value for either argument leaves both at their current values (300 ms and 200
		// ms by default).
		if (frequency >= 0 && delay >= 0) {
			this.frequency = frequency;
			this.delay = delay;
		}
	}

	/**
	 * 开始滚动
	 */
	public void startScroll() {
		if(!isNeedScroll()){
			return;
		}
		LogX.getInstance().d(TAG, "startScroll");
		isScroll = true;
		// Cancelling the previous task stops repeated calls from stacking ticks.
		if(mTimerTask!= null){
			mTimerTask.cancel();
		}
		if(mTimer == null){
			mTimer = new Timer();
		}
		mTimerTask = new TimerTask() {  
    		 @Override  
    		 public void run() {
    			 if(isScroll && text != null){
    				 if(isNeedScroll()){
    					 isNeedRefresh = true;
    					 postInvalidate();
    				 }
    		 	}
    		 }
    	};
    	
    	// First tick after delay ms, then one every frequency ms; postInvalidate can be called
    	// from the timer thread.
    	mTimer.schedule(mTimerTask, delay , frequency); 
	}

	/**
	 * 停止滚动
	 */
	public void stopScroll() {
		isScroll = false;
		if(mTimerTask!= null){
			LogX.getInstance().d(TAG, "stopScroll");
			mTimerTask.cancel();
			mTimerTask = null;
			// Only reset when a task existed, so the next scroll starts with the text at 0.
			x = textWidth;
		}
	}

	/**
	 * 是否需要滚动,文字长度大于宽度时需要滚动
	 * 
	 * @return
	 */
	public boolean isNeedScroll() {
		return textWidth > viewWidth;
	}

	/**
	 * 重来
	 */
	public void restart() {
		// Takes effect on the next scrolling onDraw, which ends the run.
		isRestart = true;
	}

	/**
	 * 设置起始坐标
	 *
	 * @param x
	 */
	public void setScrollX(float x) {
		this.x = x;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (text == null || paint == null) {
			return;
		}
		if (isScroll && textWidth > viewWidth) {
			canvas.drawText(text, viewWidthTextWidth - x - viewWidth, y, paint);
			if(isNeedRefresh){
				x += span;
			}
			int moveX = (int) (viewWidthTextWidth - x - viewWidth);
			// Ends once the text's right edge passes the view's right edge: with textWidth 300,
			// viewWidth 200 and span 4, x reaches 404 after 26 ticks, moveX is -104, below -100.
			if (moveX < viewWidth - textWidth || isRestart) {
				x = textWidth - viewWidth;
				isRestart = false;
				stopScroll();
				animationEnd = true;
				
				// From here on animationEnd sends later draws to TextView's own rendering rather
				// than the manual drawText.
				this.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			    super.setText(text);
			    super.onDraw(canvas);
				
				LogX.getInstance().d(TAG, "结束跑马灯---->" + text);
				
			}
		} else if (isEllipsis){
			// Only reached while not scrolling.
			canvas.drawText(ellipsisStr, 0.0f, y, paint);
		}else if (animationEnd){
			stopScroll();
			this.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		    super.setText(text);
		    super.onDraw(canvas);
		}else{
			canvas.drawText(text, 0.0f, y, paint);
		}
		isNeedRefresh = false;
	}

}
