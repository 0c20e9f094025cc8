/*
 * Binds a paged list of nearby-user records to rows: the first row describes the current user and
 * has its own layout, and every later row also shows distance and update time. getView inflates a
 * layout for the row type only when no recycled view is given, and it keeps the looked-up views in
 * a holder stored as the view tag. It then fills the nickname, signature, ringtone name, gender
 * icons and photo from the record. Tapping a row's song name hands that record to a listener,
 * which either shows a toast or opens the detail screen.
 */
package com.lanretix.softclient.rbt.baseline.ui.musicradar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.widget.PageableListAdapter;
import com.lanretix.softclient.rbt.baseline.cache.image.BitmapManager;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.model.MusicRadarResp;
import com.lanretix.softclient.rbt.baseline.model.RbtCommenInfo;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.shanxi.R;

public class MusicRadarAdpter extends PageableListAdapter<MusicRadarResp> {
	private static final int TYPE_0 = 0;
	private static final int TYPE_1 = 1;
	private static final int VIEW_TYPE = 2;

	private float mSpeed = 0f;

	/**
	 * Holds a row's looked-up views so that recycled rows skip findViewById. For the first-row
	 * layout, the distance, time and time-background fields stay null.
	 */
	static class MyViewHolder {
		private ImageView mPhotourlView;
		private TextView mNicknameView;
		private TextView mDistanceView;
		private TextView mSignatureView;
		private TextView mSongNameView;
		private TextView mTimeView;
		private ImageView activeIcon;
		private ImageView inactiveIcon;
		private ImageView maleIcon;
		private ImageView mTimeBgView;
		private ImageView femaleIcon;
		private Animation alphaAnimation;

		private int position = -1;

		/**
		 * Each holder gets its own fade-in, from 0.1 to full opacity over 1000 ms. It plays when a
		 * photo is first loaded into that holder's image.
		 */
		public MyViewHolder() {
			// 透明度10%到100%
			alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
			// 设置显示的时间
			alphaAnimation.setDuration(1000);
		}
	}

	private class OnClickUserInfo implements View.OnClickListener {
		private MusicRadarResp peopleBean;

		public OnClickUserInfo(MusicRadarResp peopleBean) {
			this.peopleBean = peopleBean;
		}

		@Override
		public void onClick(View v) {
			// A record with no ccode has nothing for the detail screen, so only a toast appears.
			if (TextUtils.isEmpty(peopleBean.getCcode())) {
				ToastUtils.showCustomeToast(mContext, mContext.getResources()
						.getString(R.string.user_has_norbt), 1);
			} else {
				// Only ccode, nickname and uid go to the detail screen, packed as a parcelable
				// under the key "rbtCommenInfo".
				Bundle bundle = new Bundle();
				RbtCommenInfo rbtCommenInfo = new RbtCommenInfo();
				rbtCommenInfo.setCcode(peopleBean.getCcode());
				rbtCommenInfo.setNickname(peopleBean.getNickname());
				rbtCommenInfo.setUid(peopleBean.getUid());
				bundle.putParcelable("rbtCommenInfo", rbtCommenInfo);
				Intent intent = new Intent(mContext,
						MusicRadarInfoActivity.class);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				mContext.startActivity(intent);
			}
		}
	}

	private Context mContext;

	private String emptyNickName;

	public MusicRadarAdpter(Context context, ListView mListView,
			int itemCountPerPage) {
		super(context, itemCountPerPage);
		mContext = context;
		// Read once here and shown as the first row's nickname when the account info holds no
		// nickname.
		emptyNickName = SharedPreferencesUtil.getPhoneNumber(mContext,
				GlobalConstant.AES_KEY);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicRadarResp peopleBean = mListData.get(position);
		View view = convertView;
		MyViewHolder viewHolder = null;
		int type = getItemViewType(position);
		// ListView hands back only views of the same type (see getViewTypeCount), so a tagged
		// holder always matches the layout of the current position.
		if (convertView == null) {
			viewHolder = new MyViewHolder();
			switch (type) {
			case TYPE_0:
				view = LayoutInflater.from(mContext).inflate(
						R.layout.around_people_me_item, null);

				viewHolder.mPhotourlView = (ImageView) view
						.findViewById(R.id.home_accountinfo_headimage);
				viewHolder.mNicknameView = (TextView) view
						.findViewById(R.id.nickname);
				viewHolder.mSignatureView = (TextView) view
						.findViewById(R.id.signature);
				viewHolder.mSongNameView = (TextView) view
						.findViewById(R.id.song_Name);

				viewHolder.activeIcon = (ImageView) view
						.findViewById(R.id.left_image_music_icon_active);
				viewHolder.inactiveIcon = (ImageView) view
						.findViewById(R.id.left_image_music_icon_inactive);

				viewHolder.maleIcon = (ImageView) view
						.findViewById(R.id.gender_image_male);
				viewHolder.femaleIcon = (ImageView) view
						.findViewById(R.id.gender_image_female);
				break;
			case TYPE_1:
				view = LayoutInflater.from(mContext).inflate(
						R.layout.around_people_item, null);

				viewHolder.mPhotourlView = (ImageView) view
						.findViewById(R.id.photourl);
				viewHolder.mNicknameView = (TextView) view
						.findViewById(R.id.nickname);
				viewHolder.mDistanceView = (TextView) view
						.findViewById(R.id.distance);
				viewHolder.mSignatureView = (TextView) view
						.findViewById(R.id.signature);
				viewHolder.mSongNameView = (TextView) view
						.findViewById(R.id.song_Name);
				viewHolder.mTimeView = (TextView) view
						.findViewById(R.id.ago_time_text);

				viewHolder.activeIcon = (ImageView) view
						.findViewById(R.id.left_image_music_icon_active);
				viewHolder.inactiveIcon = (ImageView) view
						.findViewById(R.id.left_image_music_icon_inactive);

				viewHolder.maleIcon = (ImageView) view
						.findViewById(R.id.gender_image_male);

				viewHolder.mTimeBgView = (ImageView) view
						.findViewById(R.id.left_time_image);

				viewHolder.femaleIcon = (ImageView) view
						.findViewById(R.id.gender_image_female);
				break;
			}
			view.setTag(viewHolder);
		} else {
			viewHolder = (MyViewHolder) view.getTag();
		}

		String nickName = peopleBean.getNickname();

		//取出个人昵称
		String[] meInfo = QueryAccountInfoManager.getUserInfo(mContext);

		// The own row with a blank stored nickname shows the phone number. Other rows with an
		// empty nickname show a placeholder string. Any other name longer than 8 chars is cut, so
		// a 10-char "abcdefghij" becomes "abcdefg...", while an 8-char name stays whole.
		if (type == TYPE_0 && StringUtils.isBlank(meInfo[0])) {
			viewHolder.mNicknameView.setText(emptyNickName);
		} else if (TextUtils.isEmpty(nickName) && type == TYPE_1) {
			viewHolder.mNicknameView.setText(R.string.nickname_null);
		} else {
			if (nickName != null && nickName.length() > 8) {
				nickName = nickName.substring(0, 7) + "...";
			}
			viewHolder.mNicknameView.setText(nickName);
		}

		// The first-row holder has no distance or time views, so these are set only for later
		// rows.
		if (position != 0) {
			viewHolder.mDistanceView.setText(peopleBean.getmMydistance());
			viewHolder.mTimeView.setText(peopleBean.getUpTime());
		}

		viewHolder.mSignatureView.setText(peopleBean.getSignature());

		// The active and inactive music icons are kept mutually exclusive. An empty ringtone name
		// shows the inactive icon and blank text; otherwise the active icon and the name are
		// shown.
		if (TextUtils.isEmpty(peopleBean.getCname())) {
			if (viewHolder.activeIcon.getVisibility() == View.VISIBLE) {
				viewHolder.activeIcon.setVisibility(View.INVISIBLE);
			}
			if (viewHolder.inactiveIcon.getVisibility() == View.INVISIBLE) {
				viewHolder.inactiveIcon.setVisibility(View.VISIBLE);
			}
			viewHolder.mSongNameView.setText("");
		} else {
			if (viewHolder.activeIcon.getVisibility() == View.INVISIBLE) {
				viewHolder.activeIcon.setVisibility(View.VISIBLE);
			}
			if (viewHolder.inactiveIcon.getVisibility() == View.VISIBLE) {
				viewHolder.inactiveIcon.setVisibility(View.INVISIBLE);
			}
			viewHolder.mSongNameView.setText(peopleBean.getCname());
		}

		// Sex "1" shows the male icon, "2" shows the female icon, and any other value hides both.
		if (peopleBean.getSex().equals("1")) {
			viewHolder.maleIcon.setVisibility(View.VISIBLE);
			viewHolder.femaleIcon.setVisibility(View.GONE);
		} else if (peopleBean.getSex().equals("2")) {
			viewHolder.maleIcon.setVisibility(View.GONE);
			viewHolder.femaleIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.maleIcon.setVisibility(View.GONE);
			viewHolder.femaleIcon.setVisibility(View.GONE);
		}
		
        // Cleared first so that a recycled row never shows the previous record's photo while the
        // new one loads.
        viewHolder.mPhotourlView.setImageBitmap(null);

		// The first row always loads its photo; later rows load theirs only while mSpeed is below
		// 2000.
		if (!TextUtils.isEmpty(peopleBean.getPhotourl())
				&& (mSpeed < 2000f || position == 0)) {
			BitmapManager.INSTANCE.loadRemoteBitmap(peopleBean.getPhotourl()
					.trim(), viewHolder.mPhotourlView, 0);

			// The image tag marks that the fade has already run for this view, so rebinding a
			// recycled view that has a photo does not replay it. The first row never fades.
			Object tag = viewHolder.mPhotourlView.getTag();
			if (position != 0 && tag == null) {
				viewHolder.mPhotourlView
						.startAnimation(viewHolder.alphaAnimation);
				viewHolder.mPhotourlView.setTag(position);
			}

		} else {
			// With no photo loaded, the tag is reset, so the next photo put into this view fades
			// in again.
			viewHolder.mPhotourlView.clearAnimation();
			viewHolder.mPhotourlView.setTag(null);
		}

		viewHolder.position = position;
		// A new listener on every bind ties the click to the record now shown, not to the one the
		// recycled view first held.
		viewHolder.mSongNameView.setOnClickListener(new OnClickUserInfo(
				peopleBean));

		return view;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the current user's own row; all other positions share the second layout.
		return position == 0 ? TYPE_0 : TYPE_1;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, which keeps recycled
		// views within their own type.
		return VIEW_TYPE;
	}

	@Override
	protected void loadMore(View moreBtn, int totalItemCount,
			int itemCoutPerPage, int requestPageIndex) {
	}

}
