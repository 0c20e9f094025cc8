/*
 * Binds a list of comment entries to rows that show an avatar, a display name, a relative time and
 * the comment text. Inflated rows are reused through a holder kept in each row's tag. The list is
 * replaced through setListData, and getCount reports zero when it is null. Tapping a row's answer
 * area sends the facade notification "msg_show_comment_dialog" with that row's entry as its body.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.widget.RoundImageView;
import com.lanretix.softclient.rbt.baseline.cache.image.LocalBitmapCache;
import com.lanretix.softclient.rbt.baseline.global.ApplicationImageLoader;
import com.lanretix.softclient.rbt.baseline.ui.musicradar.MusicRadarUtil;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.CommentDetail;
import com.lanretix.softclient.rbt.shanxi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

public class CommentDetailListAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommentDetail> mListData;
	private static final String TAG = "CommentDetailListAdapter";

	public CommentDetailListAdapter(Context context,
			List<CommentDetail> listData) {
		mContext = context;
		mListData = listData;
		LogX.getInstance().i(TAG, "created");

	}

	@Override
	public int getCount() {

		// A null list counts as zero rows, so the list view renders empty instead of failing.
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list is set; otherwise position must lie within 0..size-1 or
		// List.get throws.
		return mListData == null ? null : mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Only new rows are inflated and have their children looked up; a recycled row brings its
		// holder back through getTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_commentdetail_list_item, null);
			viewHolder.commentUserImage = (RoundImageView) convertView	
					.findViewById(R.id.signature_comments_image);
			viewHolder.commentUserName = (TextView) convertView
					.findViewById(R.id.signature_name_text);
			viewHolder.commentTime = (TextView) convertView
					.findViewById(R.id.signature_time_text);
			viewHolder.commentDetial = (TextView) convertView
					.findViewById(R.id.signature_comments_text);
			viewHolder.commentAnswer = (RelativeLayout) convertView
					.findViewById(R.id.signature_right_layout);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.position = position;

		// The entry is final because the click listener below captures it, and rebinding replaces
		// that listener, so a recycled row sends its current item.
		final CommentDetail data = mListData.get(position);
		// A null or empty URL shows the default header image from the local bitmap cache;
		// otherwise the loader gets the trimmed URL and the same default drawable.
		if (data.getUserphotourl() == null
				|| TextUtils.isEmpty(data.getUserphotourl())) {
			LogX.getInstance().d(TAG, "url is null");
			viewHolder.commentUserImage.setImageBitmap(LocalBitmapCache
					.getInstance().getBitmap(mContext,
							R.drawable.slidingmenu_header_default));
		} else {		
			LogX.getInstance().d(TAG, "url is not null");
			ApplicationImageLoader.getInstance().displayImage(
					data.getUserphotourl().trim(),
					viewHolder.commentUserImage,
							R.drawable.slidingmenu_header_default);
		}
		// When the nickname is null or empty, the uid is shown instead.
		if (TextUtils.isEmpty(data.getNickname())) {
		viewHolder.commentUserName.setText(data.getUid());
		} else {
			viewHolder.commentUserName.setText(data.getNickname());
		}
		// The raw date string is parsed first, and the result is formatted relative to the
		// context; a failed parse passes null on.
		viewHolder.commentTime.setText(MusicRadarUtil.getTime(
				changeStringToDate(data.getDate()), mContext));
		viewHolder.commentDetial.setText(data.getComment());

		viewHolder.commentAnswer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				

				// 点击针对message中的数据
				Facade.getInstance().sendNotification("msg_show_comment_dialog", data);
			}
		});

		return convertView;
	}

	/**
	 * Only the reference is swapped; the list view reflects the new data only after
	 * notifyDataSetChanged.
	 */
	public void setListData(List<CommentDetail> listData) {
		this.mListData = listData;
	}

	/**
	 * Expects fourteen digits: four for the year, then two each for month, day, 24-hour hour,
	 * minute and second. Any exception, including one from null or malformed input, is logged and
	 * null is returned. A new formatter is created on each call.
	 */
	private Date changeStringToDate(String time) {
		Date date = null;
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			date = df.parse(time);
		} catch (Exception e) {
			LogX.getInstance().e(TAG, "changeStringToDate：" + e.getMessage());
		}
		return date;
	}

	/**
	 * Caches a row's child views, and is stored as that row view's tag.
	 */
	static class ViewHolder {
		RelativeLayout commentAnswer;
		RoundImageView commentUserImage;
		TextView commentUserName;
		TextView commentDetial;
		TextView commentTime;
		Button viewBtn;
		Button editBtn;
		int position;
	}
}
