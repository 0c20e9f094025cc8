/*
 * Shows a confirmation dialog built from musicradar_allow_dialog and forwards its two buttons to a
 * caller-supplied OnClickLister, with cancel calling cancel() and ok calling sure(). Every
 * constructor inflates the same layout and then wires the buttons, so that layout must hold views
 * with ids cancel and ok. Neither button dismisses the dialog itself, so closing it is left to the
 * listener.
 */
package com.lanretix.softclient.rbt.baseline.ui.musicradar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.lanretix.softclient.rbt.shanxi.R;

/**开启音乐雷达提示框
 * 
 *
 */
public class MusicRadarDialog extends Dialog {
	private Button mCancelButton;
	private Button mSureButton;

	/**
	 * Optional; while it is null, taps on both buttons do nothing.
	 */
	private OnClickLister mClickLister;
	
	public MusicRadarDialog(Context context) {
		super(context);
		setContentView(R.layout.musicradar_allow_dialog);
		getView(context);
	}
	
	public MusicRadarDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		setContentView(R.layout.musicradar_allow_dialog);
		getView(context);
	}

	public MusicRadarDialog(Context context, int theme) {
		super(context, R.style.rbt_dialog);
		setContentView(R.layout.musicradar_allow_dialog);
		getView(context);
	}
	
	public OnClickLister getmClickLister() {
		return mClickLister;
	}

	public void setmClickLister(OnClickLister mClickLister) {
		this.mClickLister = mClickLister;
	}

	//控件的获得
	private void getView(Context context) {
		// Must run after setContentView, because findViewById searches the layout that call
		// inflated.
		mCancelButton = (Button) findViewById(R.id.cancel);
		mSureButton = (Button) findViewById(R.id.ok);
		
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickLister != null) 
					mClickLister.cancel();
			}
		});
		
		mSureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickLister != null) 
					mClickLister.sure();
			}
		});
	}

	/**确认和取消的接口
	 * 
	 *
	 */
	public interface OnClickLister{
		void cancel();
		void sure();
	};

	
}
