/*
 * Binds a list of OtherBodyContent ring-back entries to rows that show song and singer, a playing
 * marker, and a hidden bar with info, order, share and favorite actions. getView fills each row
 * from the list and from shared state. The mIsChecked flags pick which row shows its bar, while
 * curPos and the static isNeedToShowAnimation decide which open button animates, and the player's
 * current music sets the marker. OpenClick rewrites the flags and redraws the list, LayoutClick
 * turns an action tap into an info screen, order, share or favorite request, and the touch
 * listener recolors action views while pressed.
 */
package com.lanretix.softclient.rbt.baseline.ui.exclusive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.application.purchase.PurchaseAction;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.MyFavorite;
import com.lanretix.softclient.rbt.baseline.model.OtherBodyContent;
import com.lanretix.softclient.rbt.baseline.model.RbtCommenInfo;
import com.lanretix.softclient.rbt.baseline.ui.calllog.CallLogLogic;
import com.lanretix.softclient.rbt.baseline.ui.musicradar.MusicRadarInfoActivity;
import com.lanretix.softclient.rbt.baseline.ui.myfavorites.MyFavoriteLogc;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.List;

/**
 * Each instance stores itself in the static mAdapter when built, so notifyDataSetChange reaches
 * only the most recently constructed adapter.
 */
public class OtherBodyAdapter extends BaseAdapter {
	
	// 列表上下文
	private Context mContext;
	// 彩铃列表
	private List<OtherBodyContent> contentList;
	// 选中标记
	private boolean[] mIsChecked;
	/**
	 * Row last acted on through LayoutClick; each click sets it before its branch reads it.
	 */
	private OtherBodyContent other;
	/**
	 * Position of the row most recently opened, read back from the open button's tag; -1 until a
	 * row is opened. getView plays the reset animation only on this position.
	 */
	private int curPos = -1;
	/**
	 * Static, so shared by every instance. OpenClick sets it before a redraw; the first expanded
	 * row drawn clears it after playing its show animation, and notifyDataSetChange clears it so
	 * an outside refresh animates nothing.
	 */
	private static boolean isNeedToShowAnimation = false;
	
	/**
	 * Last adapter constructed; the static notifyDataSetChange goes through it.
	 */
	private static OtherBodyAdapter mAdapter;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            彩铃列表
	 */
	public OtherBodyAdapter(Context context, List<OtherBodyContent> list) {
		mContext = context;
		contentList = list;
		mAdapter = this;
		// One flag per row, all false, so every row starts with its action bar hidden; the array
		// size comes from the list given here.
		mIsChecked = new boolean[contentList.size()];
	}

	// 通知数据刷新
	public void notifyData() {
		getContentList();
		// A fresh all-false array sized to the current list hides every action bar before the
		// redraw.
		mIsChecked = new boolean[contentList.size()];
		this.notifyDataSetChanged();
	}

	public List<OtherBodyContent> getContentList() {
		return contentList;
	}

	/**
	 * 设置列表数据
	 * 
	 * @param list
	 *            彩铃列表
	 */
	public void setContentList(List<OtherBodyContent> list) {
		// Only the list reference changes. getView reads mIsChecked[position] for each row, so
		// when the row count changes the flags must be rebuilt through notifyData before the next
		// redraw.
		contentList = list;
	}

	public int getCount() {
		return contentList.size();
	}

	public Object getItem(int index) {
		return contentList.get(index);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int index) {
		return 0;
	}

	/**
	 * Reuses the row view and its ViewHolder when one is handed back; otherwise inflates
	 * other_rbt_item and caches its children in a new holder kept as the view's tag. Listeners,
	 * texts and visibility are set again on every call because a recycled view may have shown
	 * another position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.other_rbt_item, null);
			viewHolder.songName = (TextView)convertView.findViewById(R.id.song_name_text);
			viewHolder.singerName = (TextView)convertView.findViewById(R.id.singer_name_text);
			viewHolder.openButton = (ImageView)convertView.findViewById(R.id.open_button);
			viewHolder.openButtonLayout = (RelativeLayout)convertView.findViewById(R.id.open_button_layout);
			viewHolder.infoButton = (RelativeLayout)convertView.findViewById(R.id.other_info);
			viewHolder.orderButton = (RelativeLayout)convertView.findViewById(R.id.other_order);
			viewHolder.shareButton = (RelativeLayout)convertView.findViewById(R.id.other_share);
			viewHolder.collectionButton = (RelativeLayout)convertView.findViewById(R.id.other_collecion);
			viewHolder.musicPlayingImg = (ImageView)convertView.findViewById(R.id.music_playing_img);
			viewHolder.linLayout = (LinearLayout)convertView.findViewById(R.id.bellow_layout);
			viewHolder.orderImage = (ImageView)convertView.findViewById(R.id.order_img);
			viewHolder.orderText = (TextView)convertView.findViewById(R.id.order_txt);
			viewHolder.collectImage = (ImageView)convertView.findViewById(R.id.collection_img);
			viewHolder.collectText = (TextView)convertView.findViewById(R.id.favorite_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null or empty name or singer falls back to the calltext_unknow string.
		OtherBodyContent content = contentList.get(position);
		if (!TextUtils.isEmpty(content.getName())) {
			viewHolder.songName.setText(content.getName());
		} else {
			viewHolder.songName.setText(mContext.getString(R.string.calltext_unknow));
		}
		if (!TextUtils.isEmpty(content.getSinger())) {
			viewHolder.singerName.setText(content.getSinger());
		} else {
			viewHolder.singerName.setText(mContext.getString(R.string.calltext_unknow));
		}
		
		// The open listener captures this row's action bar and open button. The button's tag holds
		// the position so OpenClick can read it back into curPos.
		viewHolder.openButtonLayout.setOnClickListener(new OpenClick(position, viewHolder.linLayout, viewHolder.openButton));
		viewHolder.openButton.setTag(position);
		
		// All four action views get a LayoutClick for the same position; it tells them apart by
		// view id.
		viewHolder.infoButton.setOnClickListener(new LayoutClick(position));
		viewHolder.orderButton.setOnClickListener(new LayoutClick(position));
		viewHolder.shareButton.setOnClickListener(new LayoutClick(position));
		viewHolder.collectionButton.setOnClickListener(new LayoutClick(position));
		
		// The shared touch listener returns false for most events, so taps still reach the click
		// listeners above. When it returns true for an already-bought or already-favorited row,
		// the touch is consumed and no click runs.
		viewHolder.infoButton.setOnTouchListener(onTouch);
		viewHolder.orderButton.setOnTouchListener(onTouch);
		viewHolder.shareButton.setOnTouchListener(onTouch);
		viewHolder.collectionButton.setOnTouchListener(onTouch);
		
		// Both branches use the same base_order image, so only the label text and its color mark a
		// bought tone. onTouch reads this label back to decide whether ordering is blocked.
		if (Util.getMyRbtTone(content.getCcode())) {
			viewHolder.orderImage.setBackgroundResource(R.drawable.base_order);
			viewHolder.orderText.setTextColor(mContext.getResources().getColor(R.color.Pink_F8617C));
			viewHolder.orderText.setText(mContext.getString(R.string.onlinemusic_buied));
		} else {
			viewHolder.orderImage.setBackgroundResource(R.drawable.base_order);
			viewHolder.orderText.setTextColor(mContext.getResources().getColor(R.color.Gray_555555));
			viewHolder.orderText.setText(mContext.getString(R.string.onlinemusic_buy));
		}
		
		// The favorite label set here is also read back by onTouch to block a second add.
		if (Util.getMyFavorite(content.getCcode())) {
			viewHolder.collectText.setTextColor(mContext.getResources().getColor(R.color.Pink_F8617C));
			viewHolder.collectImage.setBackgroundResource(R.drawable.base_favorite_favourited);
			viewHolder.collectText.setText(mContext.getString(R.string.onlinemusic_storied));
		} else {
			viewHolder.collectText.setTextColor(mContext.getResources().getColor(R.color.Gray_555555));
			viewHolder.collectImage.setBackgroundResource(R.drawable.base_favorite_normal);
			viewHolder.collectText.setText(mContext.getString(R.string.onlinemusic_store));
		}
		
		// Only the flagged row shows its bar. Example: after opening row 2, mIsChecked is
		// {false,false,true,...}. Row 2 plays the show animation once and clears the static flag,
		// so later redraws of row 2 only show the bar.
		if (mIsChecked[position]) {
			viewHolder.linLayout.setVisibility(View.VISIBLE);
			
			if (isNeedToShowAnimation) {
				isNeedToShowAnimation = false;
				Util.showAnimation(viewHolder.openButton);
			}
		} else {
			viewHolder.linLayout.setVisibility(View.GONE);
			
			// For a hidden bar, the reset animation plays only on curPos while the flag is still
			// set, which is the row just closed. Every other hidden row has its animation cleared
			// so a recycled view keeps none from its old position.
			if (curPos == position && isNeedToShowAnimation) {
				Util.resetAnimation(viewHolder.openButton);
			}  else {
				viewHolder.openButton.clearAnimation();
			}
		}
		
		// Marks the row whose code equals the code of the player's current music. INVISIBLE keeps
		// the marker's space in the layout, unlike GONE.
		Music mCurrent = PlayerLogic.getInstance().getmCurrentMusic();
		if (mCurrent != null && content.getCcode().equals(mCurrent.getcCode())) {
			viewHolder.musicPlayingImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.musicPlayingImg.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	// 缓冲数据单元
	private class ViewHolder {
		/**
		 * Filled once at inflation and reused on every later bind of the same view.
		 */
		TextView songName;
		TextView singerName;
		ImageView openButton;
		RelativeLayout openButtonLayout;
		RelativeLayout infoButton;
		RelativeLayout orderButton;
		RelativeLayout shareButton;
		RelativeLayout collectionButton;
		ImageView musicPlayingImg;
		LinearLayout linLayout;
		ImageView orderImage;
		TextView orderText;
		ImageView collectImage;
		TextView collectText;
	}
	
	/**
	 * Press feedback for the four action views. ACTION_DOWN gives the pressed view white text on
	 * the Green_MenuItem background; a move past its edge, a release or a cancel restores gray
	 * text on a transparent background.
	 */
	private View.OnTouchListener onTouch = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				case R.id.other_info:
					v.findViewById(R.id.info_img).setBackgroundResource(R.drawable.base_info_on);
					((TextView)v.findViewById(R.id.rbt_info_txt)).setTextColor(mContext.getResources().getColor(R.color.white));
					v.findViewById(R.id.other_info).setBackgroundColor(mContext.getResources().getColor(R.color.Green_MenuItem));
					break;
				case R.id.other_order:
					TextView textView = (TextView)v.findViewById(R.id.order_txt);
					// Bought state is judged from the label text set in getView, not from the
					// data. A match shows SONG_ISSUB_ERROR and consumes the event, so no order
					// click follows.
					String strTxt = textView.getText().toString().trim();
					if (strTxt.equals(mContext.getString(R.string.onlinemusic_buied))) {
						ToastUtils.showCustomeToast(mContext, R.string.SONG_ISSUB_ERROR, 0);
						return true;
					}
					v.findViewById(R.id.order_img).setBackgroundResource(R.drawable.base_order);
					((TextView)v.findViewById(R.id.order_txt)).setTextColor(mContext.getResources().getColor(R.color.white));
					v.findViewById(R.id.other_order).setBackgroundColor(mContext.getResources().getColor(R.color.Green_MenuItem));
					break;
				case R.id.other_share:
					v.findViewById(R.id.share_img).setBackgroundResource(R.drawable.common_share);
					((TextView)v.findViewById(R.id.share_txt)).setTextColor(mContext.getResources().getColor(R.color.white));
					v.findViewById(R.id.other_share).setBackgroundColor(mContext.getResources().getColor(R.color.Green_MenuItem));
					break;
				case R.id.other_collecion:
					TextView favoriteTxt = (TextView)v.findViewById(R.id.favorite_txt);
					// Same check for favorites: the favorited label shows favorite_add_repeat and
					// consumes the event instead of recoloring.
					String stStr = favoriteTxt.getText().toString().trim();
					if (stStr.equals(mContext.getString(R.string.onlinemusic_storied))) {
						ToastUtils.showCustomeToast(mContext, R.string.favorite_add_repeat, 0);
						return true;
					} 
					v.findViewById(R.id.collection_img).setBackgroundResource(R.drawable.base_favorite_press);
					((TextView)v.findViewById(R.id.favorite_txt)).setTextColor(mContext.getResources().getColor(R.color.white));
					v.findViewById(R.id.other_collecion).setBackgroundColor(mContext.getResources().getColor(R.color.Green_MenuItem));
					break;	
				default:
					break;
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// The pressed look stays while the finger is strictly inside the view's width, 0 <
				// x < width; only x is tested. Example: width 200, x 150 keeps it, while x 210 or
				// -5 restores it.
				float x = event.getX();
				if (x > 0 && x < v.getWidth())
					return false;
				switch (v.getId()) {
				case R.id.other_info:
					v.findViewById(R.id.info_img).setBackgroundResource(R.drawable.base_info);
					((TextView)v.findViewById(R.id.rbt_info_txt)).setTextColor(mContext.getResources().getColor(R.color.Gray_555555));
					v.findViewById(R.id.other_info).setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
					break;
				case R.id.other_order:
					TextView textView = (TextView)v.findViewById(R.id.order_txt);
					String strTxt = textView.getText().toString().trim();
					// The bought and favorited checks repeat in every event phase. After a
					// consumed DOWN, each move past the edge and the release show the toast again
					// and are consumed too.
					if (strTxt.equals(mContext.getString(R.string.onlinemusic_buied))) {
						ToastUtils.showCustomeToast(mContext, R.string.SONG_ISSUB_ERROR, 0);
						return true;
					}
					v.findViewById(R.id.order_img).setBackgroundResource(R.drawable.base_order);
					((TextView)v.findViewById(R.id.order_txt)).setTextColor(mContext.getResources().getColor(R.color.Gray_555555));
					v.findViewById(R.id.other_order).setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
					break;
				case R.id.other_share:
					v.findViewById(R.id.share_img).setBackgroundResource(R.drawable.common_share);
					((TextView)v.findViewById(R.id.share_txt)).setTextColor(mContext.getResources().getColor(R.color.Gray_555555));
					v.findViewById(R.id.other_share).setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
					break;
				case R.id.other_collecion:
					TextView favoriteTxt = (TextView)v.findViewById(R.id.favorite_txt);
					String stStr = favoriteTxt.getText().toString().trim();
					if (stStr.equals(mContext.getString(R.string.onlinemusic_storied))) {
						ToastUtils.showCustomeToast(mContext, R.string.favorite_add_repeat, 0);
						return true;
					} 
					v.findViewById(R.id.collection_img).setBackgroundResource(R.drawable.base_favorite_normal);
					((TextView)v.findViewById(R.id.favorite_txt)).setTextColor(mContext.getResources().getColor(R.color.Gray_555555));
					v.findViewById(R.id.other_collecion).setBackgroundColor(mContext.getResources().getColor(R.color.transparent));					
					break;			
				default:
					break;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				switch (v.getId()) {
				case R.id.other_info:
					v.findViewById(R.id.info_img).setBackgroundResource(R.drawable.base_info);
					((TextView)v.findViewById(R.id.rbt_info_txt)).setTextColor(mContext.getResources().getColor(R.color.Gray_555555));
					v.findViewById(R.id.other_info).setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
					break;
				case R.id.other_order:
					TextView textView = (TextView)v.findViewById(R.id.order_txt);
					String strTxt = textView.getText().toString().trim();
					if (strTxt.equals(mContext.getString(R.string.onlinemusic_buied))) {
						ToastUtils.showCustomeToast(mContext, R.string.SONG_ISSUB_ERROR, 0);
						return true;
					}
					v.findViewById(R.id.order_img).setBackgroundResource(R.drawable.base_order);
					((TextView)v.findViewById(R.id.order_txt)).setTextColor(mContext.getResources().getColor(R.color.Gray_555555));
					v.findViewById(R.id.other_order).setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
					break;
				case R.id.other_share:
					v.findViewById(R.id.share_img).setBackgroundResource(R.drawable.common_share);
					((TextView)v.findViewById(R.id.share_txt)).setTextColor(mContext.getResources().getColor(R.color.Gray_555555));
					v.findViewById(R.id.other_share).setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
					break;
				case R.id.other_collecion:
					TextView favoriteTxt = (TextView)v.findViewById(R.id.favorite_txt);
					String stStr = favoriteTxt.getText().toString().trim();
					if (stStr.equals(mContext.getString(R.string.onlinemusic_storied))) {
						ToastUtils.showCustomeToast(mContext, R.string.favorite_add_repeat, 0);
						return true;
					} 
					v.findViewById(R.id.collection_img).setBackgroundResource(R.drawable.base_favorite_normal);
					((TextView)v.findViewById(R.id.favorite_txt)).setTextColor(mContext.getResources().getColor(R.color.Gray_555555));
					v.findViewById(R.id.other_collecion).setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
					break;			
				default:
					break;
				}
			}
			return false;
		}
	};
	
	/**
	 * Keeps the row position fixed at bind time and looks the content up only when clicked.
	 */
	private class LayoutClick implements View.OnClickListener {
		int pos;
		public LayoutClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			// Stored in the outer field so each branch works on the tapped row.
			other = contentList.get(pos);
			switch (v.getId()) {
			case R.id.other_info:
				// The info screen is opened only when Util.isOnline() is true; offline the tap
				// shows network_error_toast and does nothing else.
				if (!Util.isOnline()) {
					ToastUtils.showCustomeToast(RBTApplication.getInstance(), R.string.network_error_toast, 3000);
					break;
				}
				Bundle bundle = new Bundle();
				RbtCommenInfo rbtCommenInfo = new RbtCommenInfo();
				rbtCommenInfo.setCcode(other.getCcode());
				// Casts the adapter's context to OtherBodyRBTListActivity for the friend name and
				// phone number. This branch therefore requires the adapter to be built with that
				// activity; any other context throws ClassCastException here.
				rbtCommenInfo.setNickname(((OtherBodyRBTListActivity)mContext).getFName());
				rbtCommenInfo.setUid(((OtherBodyRBTListActivity)mContext).getPhoneNum());
				// MusicRadarInfoActivity receives the info as a Parcelable extra under the key
				// rbtCommenInfo.
				bundle.putParcelable("rbtCommenInfo", rbtCommenInfo);
				Intent infoIntent = new Intent(mContext,
						MusicRadarInfoActivity.class);
				infoIntent.putExtras(bundle);
				infoIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				mContext.startActivity(infoIntent);
				break;
				
			case R.id.other_order:
				// Copies the row's code, price, validity, name, preview url and provider into a
				// Music entry with music type "o". The entry then goes to PurchaseAction.orderRbt
				// with the context and 0.
				Music entry = new Music();
				entry.setcCode(other.getCcode());
				entry.setPrice(other.getPrice());
				entry.setValid(other.getValid());
				entry.setTitle(other.getName());
				entry.setPath(other.getPreurl());
				entry.setMusicType("o");
				entry.setProvider(other.getSpname());
				
				PurchaseAction purchaseAction = new PurchaseAction();
				purchaseAction.orderRbt(mContext, 0,
						entry);
				break;
				
			case R.id.other_share:
				CallLogLogic.getInstance().share(mContext, other.getName(), other.getSinger(), other.getCcode());
				break;
				
			case R.id.other_collecion:
				// Builds a MyFavorite from the row and passes it to MyFavoriteLogc. This adapter
				// does not redraw the row itself, so the favorite label changes only on a later
				// redraw.
				MyFavorite myfavorite = new MyFavorite();
				myfavorite.setCcode(other.getCcode());
				myfavorite.setName(other.getName());
				myfavorite.setPreurl(other.getPreurl());
				myfavorite.setPrice(other.getPrice());
				myfavorite.setValid(other.getValid());
				myfavorite.setSinger(other.getSinger());
				myfavorite.setSpname(other.getSpname());
				MyFavoriteLogc.getInstance().requestAddFavorite(myfavorite);
				break;
			}
		}
	}	
	
	/**
	 * Bound per row with its action bar (view) and open button (childV). The bar's visibility at
	 * tap time decides whether this tap opens or closes the bar.
	 */
	private class OpenClick implements View.OnClickListener {
		private int pos;
		private View view;
		private View childV;
		
		public OpenClick(int pos, View v, View childV) {
			this.pos = pos;
			this.view = v;
			this.childV = childV;
		}
		
		@Override
		public void onClick(View v) {
			
			// Set before either branch so the next redraw animates: the opened row plays show, or
			// the row at curPos plays reset.
			isNeedToShowAnimation = true;
			
			switch (view.getVisibility()) {
			// Opening a row clears every other flag, so at most one bar is shown at a time.
			// Example: with rows 0-4 and row 1 open, tapping row 3 gives
			// {false,false,false,true,false} and curPos 3; row 1 then hides with its animation
			// cleared.
			case View.GONE:
				int count = contentList.size();
				for (int i = 0; i < count; i++) {
					if (i == pos) {
						mIsChecked[i] = true;
						// curPos comes from the button's tag, which getView set to the same
						// position as pos.
						curPos = Integer.valueOf(childV.getTag().toString());
					}
					else
						mIsChecked[i] = false;
				}
				notifyDataSetChanged();
				break;
				
			// Closing clears all flags. curPos keeps the position stored when this row was opened,
			// so getView plays the reset animation on it.
			case View.VISIBLE:
				int count1 = contentList.size();
				for (int i = 0; i < count1; i++) {
					mIsChecked[i] = false;
				}
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * 通知刷新
	 */
	public static void notifyDataSetChange() {
		// Static redraw for callers that have no adapter reference. It clears the animation flag
		// first so no row replays its show or reset animation, and it does nothing before any
		// adapter has been built.
		if (mAdapter != null) {
			isNeedToShowAnimation = false;
			mAdapter.notifyDataSetChanged();
		}
	}
}
