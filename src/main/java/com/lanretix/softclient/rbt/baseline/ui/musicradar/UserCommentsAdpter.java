/*
 * Supplies list rows for user comments, each showing a name, a relative time from MusicRadarUtil,
 * the comment text and a photo, plus two reply targets. Rows are recycled through a view holder
 * kept in the view tag, and every bind attaches fresh listeners that carry the row position. A
 * reply tap looks up the comment again by position and asks the hosting MusicRadarInfoActivity to
 * open its comment dialog with a reply prefix. Callers change the held list, or swap it with
 * setmUserComments, and then call notifyData.
 */
package com.lanretix.softclient.rbt.baseline.ui.musicradar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.cache.image.BitmapManager;
import com.lanretix.softclient.rbt.baseline.cache.image.LocalBitmapCache;
import com.lanretix.softclient.rbt.baseline.global.ApplicationImageLoader;
import com.lanretix.softclient.rbt.baseline.model.UserComments;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.List;

public class UserCommentsAdpter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mInflater;
	private static final String TAG = "UserCommentsAdpter";

	private List<UserComments> mUserComments = null;
	private List<UserComments> userComments1 = null;

	//构造器
	public UserCommentsAdpter(Activity context, List<UserComments> userComments) {
		super();
		mContext = context;
		userComments1 = userComments;
		mUserComments = userComments1;
		mInflater = LayoutInflater.from(mContext);
		// Sets the placeholder on the shared BitmapManager singleton, so the change reaches every
		// user of that instance.
		BitmapManager.INSTANCE
				.setPlaceholder(R.drawable.base_user_comments_bg);
		LogX.getInstance().d(TAG, "UserCommentsAdpter | userComments:" + userComments);
	}
	
	/**
	 * Redraws the list view from the current contents of mUserComments.
	 */
	public void notifyData(){
		getmUserComments();
		notifyDataSetChanged();
	}

	public List<UserComments> getmUserComments() {
		return mUserComments;
	}

	public void setmUserComments(List<UserComments> mUserComments) {
		this.mUserComments = mUserComments;
	}

	@Override
	public int getCount() {
		// mUserComments must be non-null before the list view asks for rows.
		return mUserComments.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserComments peopleBean = mUserComments.get(position);
		View view = convertView;
		MyViewHolder viewHolder = null;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.user_comments_item, null);
			viewHolder = new MyViewHolder();
			viewHolder.commentsImage = (ImageView) view
					.findViewById(R.id.comments_image);
			viewHolder.nameText = (TextView) view.findViewById(R.id.name_text);
			viewHolder.timeText = (TextView) view.findViewById(R.id.time_text);
			viewHolder.commentsText = (TextView) view
					.findViewById(R.id.comments_text);
			viewHolder.rightImage = (TextView) view
					.findViewById(R.id.right_image);
			viewHolder.mRightLayout = (RelativeLayout) view.findViewById(R.id.right_layout);
			view.setTag(viewHolder);
		} else {
			viewHolder = (MyViewHolder) view.getTag();
		}

		String nickName = peopleBean.getNickname();
		// An empty nickname falls back to the uid, which is not truncated. A name over 12
		// characters becomes its first 11 plus "...", so 15 characters become 14, while exactly 12
		// stays whole.
		if (TextUtils.isEmpty(nickName)) {
			nickName = peopleBean.getUid();
		} else if (nickName != null && nickName.length() > 12) {
			nickName = nickName.substring(0, 11) + "...";
		}
		viewHolder.nameText.setText(nickName);
		viewHolder.timeText
				.setText(MusicRadarUtil.getTime(peopleBean.getCommentDate(),mContext));
		viewHolder.commentsText.setText(peopleBean.getComment());

		if (peopleBean.getUserphotourl() != null
				&& !TextUtils.isEmpty(peopleBean.getUserphotourl())) {
			BitmapManager.INSTANCE.loadBitmap(peopleBean.getUserphotourl()
					.trim(), viewHolder.commentsImage);

			ApplicationImageLoader.getInstance().displayImage(
					peopleBean.getUserphotourl().trim(),
					viewHolder.commentsImage,
					R.drawable.slidingmenu_header_default);
			LogX.getInstance().d(TAG, "peopleBean" +peopleBean.toString());
		} else {
			// Setting the default bitmap here also replaces a photo left over in a recycled row.
			viewHolder.commentsImage
					.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(
							mContext, R.drawable.slidingmenu_header_default));
			LogX.getInstance().d(TAG, "peopleBean  sss" +peopleBean.toString());
		}

		// New listeners are attached on every bind because a recycled row may now show a different
		// position.
		viewHolder.rightImage.setOnClickListener(new CommentOnClickListener(position));
		viewHolder.mRightLayout.setOnClickListener(new CommentOnClickListener(position));
		
		return view;
	}

	//回复事件
	private class CommentOnClickListener implements View.OnClickListener {
		private int postion;
		
		public CommentOnClickListener(int postion) {
			super();
			this.postion = postion;
		}

		@Override
		public void onClick(View v) {
			// The name is read from the list at click time and falls back to the uid as in the
			// row. The constructor's Activity must be a MusicRadarInfoActivity, because it is cast
			// to receive user_reply + " " + name + ": ".
			String nickname = mUserComments.get(postion).getNickname();
			if (TextUtils.isEmpty(nickname)) {
				nickname = mUserComments.get(postion).getUid();
			}
			((MusicRadarInfoActivity)mContext).createCommentsDialog(mContext.getResources()
					.getString(R.string.user_reply)
					+ " " + nickname + ": ");
		}
		
	}
	
	/**
	 * Caches a row's child views in its tag, so rebinding skips findViewById.
	 */
	static class MyViewHolder {
		private ImageView commentsImage;
		private TextView nameText;
		private TextView timeText;
		private TextView commentsText;
		private TextView rightImage;
		private RelativeLayout mRightLayout;

		public MyViewHolder() {
		}
	}

}
