/*
 * Callback that receives each broadcast PhoneStateBroadCastReceiver gets.
 */
package com.lanretix.softclient.common.media;

import android.content.Context;
import android.content.Intent;

public interface PhoneStateChangeListener {
	public void handleEvent(Context context, Intent intent);
}
