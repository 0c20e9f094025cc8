/*
 * Sets a local song as the phone's default ringtone by finding its MediaStore row from the file
 * path, flagging that row as a ringtone and pointing the system ringtone at its content URI. Every
 * outcome, failure or success, ends with a toast, and nothing is thrown to the caller for rejected
 * input.
 */
package com.lanretix.softclient.rbt.baseline.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.shanxi.R;

/**
 * 手机铃声设置
 */
public class Setting {

	/**
	 * 把本地歌曲设为来电铃声, 结果以提示告知
	 */
	public static void setMyRingtone(Music music, Context context) {
		// Only music of type "l" with a non-empty path goes on; anything else shows the error
		// toast and returns.
		if (music == null || !"l".equals(music.getMusicType()) || music.getPath() == null
				|| "".equals(music.getPath())) {
			ToastUtils.showCustomeToast(context, R.string.setting_ring_error, Toast.LENGTH_SHORT);
			return;
		}
		String path = music.getPath();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String where = MediaStore.Audio.Media.DATA + "=?";
		// Looks up the MediaStore row whose DATA column equals the file path, reading only its
		// _ID.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Audio.Media._ID },
				where, new String[] { path }, null);
		// A missing row means the file is not in the media library; the cursor is closed before
		// returning.
		if (cursor == null || !cursor.moveToFirst()) {
			if (cursor != null) {
				cursor.close();
			}
			ToastUtils.showCustomeToast(context, R.string.setting_file_not_exist, Toast.LENGTH_SHORT);
			return;
		}
		long id = cursor.getLong(0);
		cursor.close();

		ContentValues cv = new ContentValues();
		cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		cv.put(MediaStore.Audio.Media.IS_MUSIC, true);
		// The same path filter updates the row, so IS_RINGTONE is set on the file just found.
		context.getContentResolver().update(uri, cv, where, new String[] { path });
		// The ringtone URI is the audio content URI with the id appended, e.g. id 42 gives
		// .../audio/media/42.
		RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
				ContentUris.withAppendedId(uri, id));
		ToastUtils.showCustomeToast(context, R.string.setting_ring_success, Toast.LENGTH_SHORT);
	}
}
