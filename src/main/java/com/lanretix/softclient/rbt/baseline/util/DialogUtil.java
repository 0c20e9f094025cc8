/*
 * Static helpers that attach key listeners to dialogs and dismiss them null-safely. blockSearchKey
 * installs one shared listener, while setOnKeyListener installs the caller's own. Each returns the
 * same dialog for chaining, and every overload except blockSearchKey(Dialog) also stops outside
 * touches from cancelling it.
 */
package com.lanretix.softclient.rbt.baseline.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class DialogUtil {

	/**
	 * Returning true marks the search key as handled so the dialog ignores it; any other key
	 * returns false and gets the default handling, such as Back closing the dialog.
	 */
	private static DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
			if(keyCode == android.view.KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else {
				return false;
			}
		}
	};
	
	public static Dialog blockSearchKey(Dialog dialog) {
		dialog.setOnKeyListener(keyListener);
		dialog.setOnKeyListener(keyListener);
		return dialog;
	}
	
	/**
	 * Overloads are chosen by the argument's static type, so an AlertDialog held in a Dialog
	 * variable gets the version that leaves outside touches cancelling.
	 */
	public static AlertDialog blockSearchKey(AlertDialog dialog) {
		dialog.setOnKeyListener(keyListener);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	public static ProgressDialog blockSearchKey(ProgressDialog dialog) {
		dialog.setOnKeyListener(keyListener);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static Dialog setOnKeyListener(Dialog dialog, DialogInterface.OnKeyListener keyListeners) {
		dialog.setOnKeyListener(keyListeners);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	public static AlertDialog setOnKeyListener(AlertDialog dialog, DialogInterface.OnKeyListener keyListeners) {
		dialog.setOnKeyListener(keyListeners);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	public static ProgressDialog setOnKeyListener(ProgressDialog dialog, DialogInterface.OnKeyListener keyListeners) {
		dialog.setOnKeyListener(keyListeners);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	public static void progressDialogDismiss(ProgressDialog dialog)
	{
		if(dialog != null)
			dialog.dismiss();
	}
	public static void alertDialogDismiss(AlertDialog dialog)
	{
		if(dialog != null)
			dialog.dismiss();
	}
	public static void dialogDismiss(Dialog dialog)
	{
		if(dialog != null)
			dialog.dismiss();
	}
}
