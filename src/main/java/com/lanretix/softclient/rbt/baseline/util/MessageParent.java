/*
 * Keeps one shared Dialog behind a lazily created singleton and offers helpers to create, size,
 * position, show and dismiss it. Each create method overwrites the dialog field, so later show,
 * dismiss and sizing calls act on the dialog created last. The showing helpers create a dialog
 * only when none exists and use the viewLayout field as its content.
 */
package com.lanretix.softclient.rbt.baseline.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanretix.softclient.rbt.shanxi.R;

public class MessageParent {
	/**
	 * Created on the first getMessageParent call and never cleared.
	 */
	private static MessageParent messageParent=null;

	public static MessageParent getMessageParent() {
		if(messageParent==null)
		{
			messageParent = new MessageParent();
		}
		return messageParent;
	}
	
	public View viewLayout=null;
	public  Dialog dialog=null;
	/**
	 * The last dialog window a setter adjusted; it is compared with dialog.getWindow() to skip
	 * repeat adjustments.
	 */
	private Window window=null;
	
	public  Dialog createDialog(View viewLayout,Activity activity)
	{
		dialog=new Dialog(activity,R.style.rbt_dialog);
		setDialog(viewLayout);
		return dialog;
	}
	
	public  Dialog createMyDialog(View viewLayout,Activity activity,int dialogStyle)
	{
		dialog=new Dialog(activity,dialogStyle);
		setDialog(viewLayout);
		return dialog;
	}
	
	public  Dialog createMyDialog(Activity activity,int dialogStyle)
	{
		dialog=new Dialog(activity,dialogStyle);
		return dialog;
	}
	
	public Dialog createDefaultDialog(View viewLayout,Activity activity)
	{
		dialog=new Dialog(activity,R.style.rbt_dialog);
		dialog.setContentView(viewLayout);
		
		dialog.setCancelable(true);
		return dialog;
	}
	public Dialog createDialogByLayout(int viewResourceId,Activity activity)
	{
		dialog=new Dialog(activity,R.style.rbt_dialog);
		dialog.setContentView(viewResourceId);
		dialog.setCanceledOnTouchOutside(true);

		dialog.setCancelable(true);
		return dialog;
	}
	
	/**
	 * Shared by createDialog and the three-argument createMyDialog; the result can be cancelled
	 * with the back key or by touching outside it.
	 */
	private  void setDialog(View viewLayout) {
		dialog.setContentView(viewLayout);//窗口布局
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
	}
	
	public void setDialogLocation(int x,int y)
	{
		// Since window is updated here, any later setter call on the same dialog is skipped,
		// including the other setters such as setDialogWH; only a newly created dialog, with its
		// own window, passes again.
		if(dialog!=null&&window!=dialog.getWindow())
		{
			window= dialog.getWindow();

			WindowManager.LayoutParams wmlp=window.getAttributes();
			// With TOP gravity, y is an offset down from the top edge; for example, y=100 places
			// the dialog 100 pixels lower.
			wmlp.gravity=Gravity.TOP;
			wmlp.x=x;  //设置bg 坐标
			wmlp.y=y;
			dialog.onWindowAttributesChanged(wmlp); 
		}

		
	}
	public void setDialogLocation(int width,int height,int x,int y)
	{
		if(dialog!=null&&window!=dialog.getWindow())
		{
			window= dialog.getWindow();

			WindowManager.LayoutParams wmlp=window.getAttributes();
			wmlp.gravity=Gravity.TOP;
			wmlp.x=x;  //设置bg 坐标
			wmlp.y=y;
			wmlp.width=width;
			wmlp.height=height;
			window.setAttributes(wmlp);
			dialog.onWindowAttributesChanged(wmlp); 
		}

		
	}
	public void setDialogWidth(int width)
	{
		if(dialog!=null&&window!=dialog.getWindow())
		{
			window= dialog.getWindow();

			WindowManager.LayoutParams wmlp=window.getAttributes();
			wmlp.width=width;
			window.setAttributes(wmlp);
			dialog.onWindowAttributesChanged(wmlp); 
		}
	}
	
	
	public void setDialogWH(int width,int height)
	{
		if(dialog!=null&&window!=dialog.getWindow())
		{
			window= dialog.getWindow();

			WindowManager.LayoutParams wmlp=window.getAttributes();
			wmlp.width=width;
			wmlp.height=height;
			window.setAttributes(wmlp);
			dialog.onWindowAttributesChanged(wmlp); 
		}
	}
	
	public Dialog showDefaultDialogDialog(Activity activity)
	{
		// An existing dialog is shown unchanged, whatever its content; only a missing one is built
		// from viewLayout, which must be set beforehand.
		if(dialog==null)
			createDefaultDialog(viewLayout,activity);
		show();
		return dialog;
	}
	
	public Dialog showMyDialog(View viewLayout)
	{
		// Does nothing when no dialog exists or it is already showing; otherwise it swaps in the
		// given view before showing.
		if(dialog!=null&&!dialog.isShowing())
		{
			setDialog(viewLayout);
			dialog.show();
		}
		return dialog;
	}
	
	public Dialog showMyDialog(Activity activity,int dialogStyle)
	{
            if(dialog==null)
			    createMyDialog(viewLayout,activity,dialogStyle);
		    show();
		return dialog;
	}
	
	public Dialog show()
	{
		if(dialog!=null&&!dialog.isShowing())
		{
			dialog.show();
		}
		return dialog;
	}
	
	public Dialog showDialog(Activity activity)
	{
		    if(dialog==null)
		    createDialog(viewLayout,activity);
		return show();
	}
	
	public void dismiss()
	{
		if(dialog!=null&&dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
}
