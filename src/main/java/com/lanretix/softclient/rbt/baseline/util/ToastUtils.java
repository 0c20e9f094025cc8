/*
 * Shows toasts through one shared Toast that is always created and updated on the main thread, so
 * calls from any thread replace the current message rather than queueing behind it.
 */
package com.lanretix.softclient.rbt.baseline.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具: 全应用共用一个Toast, 新提示替换正在显示的提示而不排队; 可在任意线程调用.
 */
public class ToastUtils {

	/**
	 * Bound to the main looper, so posted runnables run on the UI thread wherever the call comes
	 * from.
	 */
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private static Toast mToast;

	public static void showCustomeToast(Context context, int resId, int duration) {
		showCustomeToast(context, context.getString(resId), duration);
	}

	public static void showCustomeToast(final Context context, final CharSequence text, final int duration) {
		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (mToast == null) {
					// The application context is used so the static toast does not hold on to an
					// activity.
					mToast = Toast.makeText(context.getApplicationContext(), text, duration);
				} else {
					// Reusing the one Toast swaps the text in place instead of stacking a new
					// toast.
					mToast.setText(text);
					mToast.setDuration(duration);
				}
				mToast.show();
			}
		});
	}
}
