/*
 * Wraps a two-button dialog that carries a Music item for its caller. The constructor stores the
 * callback, type and music, then builds the dialog from the download_again_dialog layout. The show
 * and dismiss methods forward to that dialog, and show rebuilds it if it is null.
 */
package com.lanretix.softclient.rbt.baseline.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.widget.RBTTwoButtonDialog;
import com.lanretix.softclient.rbt.shanxi.R;

public class ReDownLoadDialog{
	
	
	private Context mContext;
	private RBTTwoButtonDialog mDialog;
	private RBTTwoButtonDialog.DialogCallback mCallback;
	/**
	 * Only stored and exposed through the getter and setter, since the dialog never reads it.
	 */
	private Music music;
	private int type;
	
	public Music getMusic() {
		return music;
	}

	public void setMusic(Music music) {
		this.music = music;
	}
	
	public ReDownLoadDialog(Context context,RBTTwoButtonDialog.DialogCallback callback,int type,Music music) {
		mContext = context;
		mCallback = callback;
		this.type = type;
		this.music = music;
		initDialog();
	}
	
	public void show() {
		if(mDialog == null) {
			initDialog();
		}
		
		mDialog.show();
	}
	
	public void dismiss() {
		if(mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	private void initDialog() {
		LayoutInflater inflanter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bodyView = inflanter.inflate(R.layout.download_again_dialog, null);
		mDialog = new RBTTwoButtonDialog(mContext,R.string.tisi,bodyView);
		mDialog.setDialogType(type);
		mDialog.setCanceledOnTouchOutside(true);
		// Button presses go to the callback given at construction, which has no setter.
		mDialog.setDialogCallback(mCallback);
	}
}
