/*
 * Lets a screen pick an avatar by camera or gallery, then turns the result into a small square
 * JPEG in the cache directory. startCapture or startPhoto must run first, because they record the
 * request code that onActivityResult accepts. That code is saved and restored with the instance
 * state. Whether the result is read from the intent or from the camera's temp file is decided by
 * QueryAccountInfoManager.isFromPhoto, not by the request code. saveSquareImage decodes the image
 * twice, once for its size and once for its pixels, through decode.
 */
package com.lanretix.softclient.rbt.baseline.ui.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选取头像的界面基类: 拍照或从相册选图, 把图片居中裁成正方形并缩小后存为临时文件,
 * 结果(图片Uri、已处理标志)交给QueryAccountInfoManager, 由子类在onResume中取用.
 */
public abstract class HandleImageBaseActivity extends BaseActivity {

	private static final String TAG = "HandleImageBaseActivity";

	/** 头像边长(像素) */
	private static final int IMAGE_SIZE = 200;

	/**
	 * The name is fixed, so each handled image overwrites the previous head image in the cache
	 * directory.
	 */
	private static final String HEAD_IMAGE_NAME = "head_image.jpg";

	private static final String KEY_IMAGE_REQUEST_CODE = "image_request_code";

	/**
	 * -1 means no image request is pending. It is kept in the saved state because the activity can
	 * be recreated while the camera or gallery is open, and a result with an unknown code would
	 * then be dropped.
	 */
	private int mImageRequestCode = -1;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_IMAGE_REQUEST_CODE, mImageRequestCode);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// If the key is missing, the current value is kept.
		mImageRequestCode = savedInstanceState.getInt(KEY_IMAGE_REQUEST_CODE, mImageRequestCode);
	}

	/**
	 * 拍照, 照片存到UserAccountInfoActivity.tempImagePath
	 */
	public void startCapture(Activity activity, int requestCode) {
		mImageRequestCode = requestCode;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full photo to the temp path, so the result intent is not needed
		// for a capture.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(UserAccountInfoActivity.tempImagePath)));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 从相册选图
	 */
	public void startPhoto(Activity activity, int requestCode) {
		mImageRequestCode = requestCode;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of other requests, and cancelled picks, leave the manager unchanged.
		if (requestCode != mImageRequestCode || resultCode != RESULT_OK) {
			return;
		}
		QueryAccountInfoManager manager = QueryAccountInfoManager.getInstance();
		Uri source = manager.isFromPhoto() ? (data == null ? null : data.getData())
				: Uri.fromFile(new File(UserAccountInfoActivity.tempImagePath));
		// A gallery result with no data ends here silently.
		if (source == null) {
			return;
		}
		try {
			File headImage = new File(getCacheDir(), HEAD_IMAGE_NAME);
			saveSquareImage(source, headImage);
			manager.setImageUri(Uri.fromFile(headImage));
			// The flag is set only after the file is written, so the subclass sees it only when
			// the Uri points to a finished image.
			manager.setHandleImageDone(true);
		} catch (IOException e) {
			// On a read or write error the manager keeps its old Uri and flag.
			LogX.getInstance().e(TAG, "handle image failed: " + source, e);
		}
	}

	/**
	 * 居中裁成正方形, 缩小到IMAGE_SIZE后存为JPEG
	 */
	private void saveSquareImage(Uri source, File dest) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		decode(source, options);
		int side = Math.min(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the sample size while the image still covers IMAGE_SIZE. For a 1000x800 photo:
		// 800/2=400 gives 2, 800/4=200 gives 4, 800/8=100 stops, so it decodes to about 250x200.
		while (side / (options.inSampleSize * 2) >= IMAGE_SIZE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = decode(source, options);
		if (bitmap == null) {
			throw new IOException("not an image");
		}
		// The side is measured again on the sampled bitmap, because the decoder rounds its size.
		side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Centre crop. For 250x200 the offsets are (250-200)/2=25 and 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		// Using min means images smaller than IMAGE_SIZE are never scaled up.
		Bitmap scaled = Bitmap.createScaledBitmap(square, Math.min(side, IMAGE_SIZE), Math.min(side, IMAGE_SIZE), true);
		FileOutputStream out = new FileOutputStream(dest);
		try {
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Opens a new stream on each call, because the bounds pass uses up the first one.
	 */
	private Bitmap decode(Uri source, BitmapFactory.Options options) throws IOException {
		InputStream in = getContentResolver().openInputStream(source);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
