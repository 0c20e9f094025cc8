/*
 * Feeds a list with a pinned header for online ringback content, in one of two modes chosen by
 * whichever setter ran last: catalog rows or tone rows. On the main screen a blank entry is put at
 * index 0 (except for tab number 2), and position 0 then draws a two-button tab strip whose clicks
 * go to a TabCallBack. Tone rows have a menu that opens to buy, favorite, share, plus an extra
 * action. Which menu is open is tracked by the flag in each ToneContent together with lastmenuid,
 * curPos and isExpanded, and the animation work goes through the superclass. Adapters given tab
 * number 0 or 1 are kept in a static array so notifyDataSetChange can refresh them together.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.widget.RoundImageView;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.application.purchase.PurchaseAction;
import com.lanretix.softclient.rbt.baseline.cache.image.BitmapManager;
import com.lanretix.softclient.rbt.baseline.global.ApplicationImageLoader;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.Catalog;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.MyFavorite;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;
import com.lanretix.softclient.rbt.baseline.ui.ExpandableListAdapter;
import com.lanretix.softclient.rbt.baseline.ui.calllog.CallLogLogic;
import com.lanretix.softclient.rbt.baseline.ui.myfavorites.MyFavoriteLogc;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.OnlineMusicListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnlineRbtPinnedAdapter extends ExpandableListAdapter
		implements OnlineMusicListView.PinnedHeaderAdapter {
	/**
	 * Used to inflate rows, read resources and start activities; induction casts it to Activity,
	 * so it must be one when the action at position 2 or 6 is used.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Catalog rows shown while isleaf is true; the synchronized wrapper guards each single add or
	 * clear call, not a whole refill.
	 */
	private List<Catalog> categorylist;
	/**
	 * Tone rows shown while isleaf is false; each ToneContent carries its own menu-open flag,
	 * which getRBTView reads and the icon click writes.
	 */
	private List<ToneContent> rbtlist;
	private ArrayList<Music> playlist;
	/**
	 * True by default; when true, position 0 becomes the tab strip, a placeholder row is inserted
	 * unless mNum is 2, and catalog clicks route by the leaf flag.
	 */
	private boolean ismain = true;
	/**
	 * Its notify flag is read and cleared in getRBTView, and induction orders through it at
	 * positions 1 and 5.
	 */
	PurchaseAction purchaseAction;
	private PlayerLogic pl;
	/**
	 * Position whose menu is open, or -1 when none; tapping the same position again closes it.
	 */
	private int lastmenuid = -1;//上次点击项Index
	/**
	 * Together with mNum 0, enables the extra action icons at positions 1, 2, 5 and 6.
	 */
	private boolean ishot = true;
	/**
	 * Position tag of the row opened last; only that row plays the collapse animation when it is
	 * bound closed.
	 */
	private int curPos = -1;//tag值

	/**
	 * Clears both trackers before the superclass reset, so after it no row counts as open or last
	 * opened.
	 */
	public void reset(){
		curPos = -1;
		lastmenuid = -1;
		super.reset();
	}
	// 单榜移动记录标识
	public boolean isExpanded = false;

	public boolean isIsleft() {
		return isleft;
	}

	public void setIsleft(boolean isleft) {
		this.isleft = isleft;
	}

	/**
	 * Chooses which tab button is drawn as selected at position 0; a change shows only after the
	 * list is redrawn.
	 */
	private boolean isleft = true;

	/**
	 * One slot per tab number 0 and 1, filled by setmNum; a later adapter with the same number
	 * replaces the earlier one.
	 */
	private static OnlineRbtPinnedAdapter[] mAdapter = new OnlineRbtPinnedAdapter[2];

	public TabCallBack getTabcallback() {
		return tabcallback;
	}

	public void setTabcallback(TabCallBack tabcallback) {
		this.tabcallback = tabcallback;
	}

	/**
	 * Gets the clicks of the two tab buttons; when null, no new listeners are set on them.
	 */
	private TabCallBack tabcallback;
	/**
	 * True after setCategorylist and false after setRbtlist with a non-null list; picks both the
	 * data list and the row layout.
	 */
	private boolean isleaf;
	/**
	 * Tab number: 0 and 1 choose the tab button labels, 2 stops the placeholder row, and values
	 * below 2 register this adapter in mAdapter.
	 */
	private int mNum;

	/**
	 * Also sets a placeholder on the shared BitmapManager, which affects every image loaded
	 * through it; ismain stays true.
	 */
	public OnlineRbtPinnedAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		BitmapManager.INSTANCE.setPlaceholder(R.drawable.base_music_radar_info_bg);
		categorylist = Collections.synchronizedList(new ArrayList<Catalog>());
		rbtlist = Collections.synchronizedList(new ArrayList<ToneContent>());
		playlist = new ArrayList<Music>();
		pl = PlayerLogic.getInstance();
	}

	/**
	 * Same setup as the other constructor but leaves the BitmapManager placeholder unchanged.
	 */
	public OnlineRbtPinnedAdapter(Context context, boolean ismain) {
		this.context = context;
		this.ismain = ismain;
		inflater = LayoutInflater.from(context);
		categorylist = Collections.synchronizedList(new ArrayList<Catalog>());
		rbtlist = Collections.synchronizedList(new ArrayList<ToneContent>());
		playlist = new ArrayList<Music>();
		pl = PlayerLogic.getInstance();
	}

	/**
	 * Replaces the rows without notifying observers, so the caller must refresh. Example: main
	 * mode, mNum 0, three catalogs in, four rows out, with a blank Catalog at index 0 drawn as the
	 * tab strip.
	 */
	public void setCategorylist(List<Catalog> categorylist) {
		isleaf = true;
		// 这个是二级列表
		this.categorylist.clear();
		if (ismain && 2 != mNum) { // 不是分类
			this.categorylist.add(new Catalog());
		}
		for (int i = 0; i < categorylist.size(); i++) {
			this.categorylist.add(categorylist.get(i));
		}
	}

	// 这是榜单

	public void setRbtlist(List<ToneContent> rbtlist) {
		// A null list is ignored, leaving both the mode and the old rows unchanged; otherwise the
		// rows are refilled like setCategorylist, with a blank ToneContent at index 0 in main mode
		// unless mNum is 2.
		if (rbtlist != null) {
			isleaf = false;
			this.rbtlist.clear();
			if (ismain && 2 != mNum) { // 不是分辨类
				this.rbtlist.add(new ToneContent());
			}
			for (int i = 0; i < rbtlist.size(); i++) {
				this.rbtlist.add(rbtlist.get(i));
			}
		}
	}

	/**
	 * Counts the placeholder row too, so the main list with three real entries reports 4.
	 */
	public int getCount() {
		return isleaf ? categorylist.size() : rbtlist.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Both row builders share ViewHolder, so a view recycled from the other mode is detected
	 * inside each builder and rebuilt.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		return isleaf ? getLeafView(position, convertView, parent)
				: getRBTView(position, convertView, parent);
	}

	/**
	 * Binds a catalog row, or the tab strip at position 0 in main mode; the click target and image
	 * depend on ismain.
	 */
	private View getLeafView(final int position, View convertView,
			ViewGroup parent) {
		final ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.musiconline_listitem, null);
			viewholder.headphoto = (RoundImageView) convertView
					.findViewById(R.id.head_photo);
			viewholder.name = (TextView) convertView.findViewById(R.id.itemname);
			viewholder.leaflay = (RelativeLayout) convertView
					.findViewById(R.id.leaflay);
			viewholder.leaflay
					.setBackgroundResource(R.drawable.base_listview_selector);
			viewholder.sublistline = (LinearLayout) convertView
					.findViewById(R.id.sublistline);
			viewholder.leftbut = (Button) convertView
					.findViewById(R.id.single_but);
			viewholder.rightbut = (Button) convertView
					.findViewById(R.id.alllist_but);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// A holder created by getRBTView never sets headphoto, so a recycled tone row is dropped
		// and a fresh catalog row is inflated by calling again with no view.
		if (viewholder.headphoto == null) {
			convertView = getLeafView(position, null, parent);
		} else {
			// At position 0 in main mode the strip replaces the row; mNum 0 and 1 get their own
			// labels, while any other tab number shows the catalog row instead, because it has no
			// placeholder.
			if (position == 0 && ismain) {
				viewholder.sublistline.setVisibility(View.VISIBLE);
				viewholder.leaflay.setVisibility(View.INVISIBLE);
				if (mNum == 0) {
					viewholder.leftbut.setText(R.string.onlinemusic_hotest);
					viewholder.rightbut.setText(R.string.onlinemusic_newest);

				} else if (1 == mNum) {
					viewholder.leftbut
							.setText(R.string.onlinemusic_singlehotest);
					viewholder.rightbut.setText(R.string.onlinemusic_all);
				} else {
					// 这里是一级分类的页面
					viewholder.sublistline.setVisibility(View.INVISIBLE);
					viewholder.leaflay.setVisibility(View.VISIBLE);
				}
				// Highlight resources and text colors swap between the two buttons, so exactly one
				// looks selected.
				if (isleft) {
					viewholder.leftbut
							.setBackgroundResource(R.drawable.baseline_musiconline_lift_but_pre);
					viewholder.leftbut.setTextColor(context.getResources()
							.getColor(R.color.music_playing_line));
					viewholder.rightbut
							.setBackgroundResource(R.drawable.baseline_musiconline_right_but_com);
					viewholder.rightbut.setTextColor(context.getResources()
							.getColor(R.color.signature_number_gray));

				} else {
					viewholder.leftbut
							.setBackgroundResource(R.drawable.baseline_musiconline_lift_but_com);
					viewholder.leftbut.setTextColor(context.getResources()
							.getColor(R.color.signature_number_gray));
					viewholder.rightbut
							.setBackgroundResource(R.drawable.baseline_musiconline_right_but_pre);
					viewholder.rightbut.setTextColor(context.getResources()
							.getColor(R.color.music_playing_line));

				}
				if (tabcallback != null) {
					// The holder is captured so the listeners pass this row's buttons to the
					// callback.
					final ViewHolder holder = viewholder;
					viewholder.leftbut.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							tabcallback.doleftbut(holder.leftbut,
									holder.rightbut);
						}
					});
					viewholder.rightbut.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							tabcallback.dorightbut(holder.leftbut,
									holder.rightbut);
						}
					});
				}

			} else {
				viewholder.sublistline.setVisibility(View.INVISIBLE);
				viewholder.leaflay.setVisibility(View.VISIBLE);
			}

			// In main mode index 0 is the blank placeholder; it is still bound here although its
			// row is hidden when mNum is 0 or 1.
			final Catalog category = categorylist.get(position);
			viewholder.leaflay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 这里处理的是分类页面或分类页面的二级页面进入其他页面
					if (ismain) {
						// Leaf value "1" opens SubCatagoryActivity and "0" opens
						// OnlineRbtActivity; any other value, including null, makes the click do
						// nothing.
						String leaf = category.getIsleaf();

						if ("1".equals(leaf)) {
							Intent in = new Intent(context,
									SubCatagoryActivity.class);
							String id = category.getSubcategoryid();
							LogX.getInstance().i("hs", "catagoryid = " + id);
							in.putExtra("catagoryid", id);
							// Keeps only the first character of the id; for example an id "35"
							// sends "35" as catagoryid and "3" as the second extra.
							id = id.substring(0, 1);
							LogX.getInstance().i("hs", "id = " + id);
							in.putExtra("artcatlogid", id);
							in.putExtra("titletext", category.getName());
							LogX.getInstance().i("hs",
									"titletext = " + category.getName());
							in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							context.startActivity(in);
						} else if ("0".equals(leaf)) {
							// 跳转到RBT页面去
							Intent in = new Intent(context,
									OnlineRbtActivity.class);
							String id = category.getSubcategoryid();
							in.putExtra("catagoryid", id);
							// Here the first character becomes the search key sent with search
							// type "4", while the full id still goes as catagoryid.
							id = id.substring(0, 1);
							LogX.getInstance().i("hs", "id = " + id);
							in.putExtra("searchtype", "4");
							in.putExtra("searchkey", id);
							in.putExtra("titletext", category.getName());
							LogX.getInstance().i("hs",
									"titletext = " + category.getName());
							in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							context.startActivity(in);
							
						}
					} else {
						// 这里是单榜非叶子节点二级页面跳转到富参数页面。
						Intent intent = new Intent(context,
								OnlineRbtActivity.class);
						// Outside main mode the full subcategory id is used both as catagoryid and
						// as the search key, with search type "3".
						String categoryid = category.getSubcategoryid();
						intent.putExtra("catagoryid", categoryid);
						LogX.getInstance().i("hs", "id = " + categoryid);
						intent.putExtra("searchtype", "3");
						intent.putExtra("searchkey", categoryid);
						intent.putExtra("titletext", category.getName());
						LogX.getInstance().i("hs",
								"titletext = " + category.getName());
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						context.startActivity(intent);
					}
				}

			});
			viewholder.name.setText(category.getName());
			// The default image is set first so a recycled row never shows the old picture; main
			// mode then uses the catalog's local drawable, others load the photo URL, and a null
			// or blank URL keeps the default.
			ApplicationImageLoader.getInstance().displayDrawableImage(
					R.drawable.slidingmenu_header_default, viewholder.headphoto);
			if (ismain) {
				ApplicationImageLoader.getInstance()
						.displayDrawableImage(category.getDefultdrawableid(),
								viewholder.headphoto);
			}else{
			// Changes the placeholder on the shared BitmapManager, not just for this row.
			BitmapManager.INSTANCE
					.setPlaceholder(R.drawable.slidingmenu_header_default);
			String url = category.getPhotourl();
			if (url != null && !"".equals(url.trim())) {
				ApplicationImageLoader.getInstance().displayRamImage(url,
						viewholder.headphoto,
						R.drawable.slidingmenu_header_default);
                }
			}
		}
		return convertView;
	}

	/**
	 * Binds a tone row with its menu, or the tab strip at position 0 in main mode.
	 */
	private View getRBTView(final int position, View convertView,
			ViewGroup parent) {

		final ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.musiconline_sublistitem,
					null);
			viewholder.name = (TextView) convertView.findViewById(R.id.songname);
			viewholder.singer = (TextView) convertView
					.findViewById(R.id.songer);
			viewholder.icon = (ImageView) convertView
					.findViewById(R.id.itemicon);
			viewholder.iconlay = (LinearLayout) convertView
					.findViewById(R.id.iconlay);
			viewholder.checkedicon = (ImageView) convertView
					.findViewById(R.id.checkedicon);
			viewholder.inducation_cut = (ImageView) convertView
					.findViewById(R.id.inducation_icon);
			viewholder.menulay = (LinearLayout) convertView
					.findViewById(R.id.menulay);
			viewholder.mainlay = (RelativeLayout) convertView
					.findViewById(R.id.mainlay);
			viewholder.maybut = (LinearLayout) convertView
					.findViewById(R.id.may_but);
			viewholder.storebut = (LinearLayout) convertView
					.findViewById(R.id.store_but);
			viewholder.sharebut = (LinearLayout) convertView
					.findViewById(R.id.share_but);
			viewholder.detailbut = (LinearLayout) convertView
					.findViewById(R.id.detail_but);
			viewholder.buytext = (TextView) convertView
					.findViewById(R.id.buytext);
			viewholder.storetext = (TextView) convertView
					.findViewById(R.id.storetext);
			viewholder.sharetext = (TextView) convertView
					.findViewById(R.id.sharetext);
			viewholder.detailtext = (TextView) convertView
					.findViewById(R.id.detailtext);
			viewholder.buyview = (ImageView) convertView
					.findViewById(R.id.buyview);
			viewholder.storeview = (ImageView) convertView
					.findViewById(R.id.storeview);
			viewholder.shareview = (ImageView) convertView
					.findViewById(R.id.shareview);
			viewholder.detailview = (ImageView) convertView
					.findViewById(R.id.detailview);
			viewholder.sublistline = (LinearLayout) convertView
					.findViewById(R.id.sublistline);
			viewholder.leftbut = (Button) convertView
					.findViewById(R.id.single_but);
			viewholder.rightbut = (Button) convertView
					.findViewById(R.id.alllist_but);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// Holders from getLeafView never set mainlay, so a recycled catalog row is replaced by a
		// freshly inflated tone row.
		if (viewholder.mainlay == null) {
			convertView = getRBTView(position, null, parent);
		} else {
			// Same tab strip logic as the catalog rows, but a tab number other than 0 or 1 keeps
			// the previous labels and still shows the strip.
			if (position == 0 && ismain) {
				viewholder.sublistline.setVisibility(View.VISIBLE);
				viewholder.mainlay.setVisibility(View.INVISIBLE);
				if (mNum == 0) {
					viewholder.leftbut.setText(R.string.onlinemusic_hotest);
					viewholder.rightbut.setText(R.string.onlinemusic_newest);

				} else if (1 == mNum) {
					viewholder.leftbut
							.setText(R.string.onlinemusic_singlehotest);
					viewholder.rightbut.setText(R.string.onlinemusic_all);
				}
				if (isleft) {
					viewholder.leftbut
							.setBackgroundResource(R.drawable.baseline_musiconline_lift_but_pre);
					viewholder.leftbut.setTextColor(context.getResources()
							.getColor(R.color.music_playing_line));
					viewholder.rightbut
							.setBackgroundResource(R.drawable.baseline_musiconline_right_but_com);
					viewholder.rightbut.setTextColor(context.getResources()
							.getColor(R.color.signature_number_gray));

				} else {
					viewholder.leftbut
							.setBackgroundResource(R.drawable.baseline_musiconline_lift_but_com);
					viewholder.leftbut.setTextColor(context.getResources()
							.getColor(R.color.signature_number_gray));
					viewholder.rightbut
							.setBackgroundResource(R.drawable.baseline_musiconline_right_but_pre);
					viewholder.rightbut.setTextColor(context.getResources()
							.getColor(R.color.music_playing_line));

				}
				if (tabcallback != null) {
					final ViewHolder holder = viewholder;
					viewholder.leftbut.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							tabcallback.doleftbut(holder.leftbut,
									holder.rightbut);
						}
					});
					viewholder.rightbut.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							tabcallback.dorightbut(holder.leftbut,
									holder.rightbut);
						}
					});
				}

			} else {
				viewholder.sublistline.setVisibility(View.INVISIBLE);
				viewholder.mainlay.setVisibility(View.VISIBLE);
			}

			// In main mode index 0 is the blank placeholder tone behind the strip.
			final ToneContent rbt = rbtlist.get(position);

			// Rows are recycled, so the buy label and icon are reset to the default on every bind.
			viewholder.buyview.setBackgroundResource(R.drawable.base_order);
			viewholder.buytext.setTextColor(context.getResources().getColor(
					R.color.white));
			viewholder.buytext.setText(context
					.getString(R.string.onlinemusic_buy));// 默认设置为购买
			if (rbt != null) {
				// The favorite state is looked up by ccode; the label set here is what the store
				// button's touch listener compares to block repeats.
				if (Util.getMyFavorite(rbt.getCcode())) {
					//修改条目背景色
					convertView.setBackgroundResource(R.drawable.transparent_bg);
					viewholder.storetext.setTextColor(context.getResources()
									.getColor(R.color.item_down_layout_collected));
					viewholder.storeview
							.setBackgroundResource(R.drawable.base_favorite_choosed);
					viewholder.storetext
							.setText(context
									.getString(R.string.onlinemusic_storied));
				}else{
					viewholder.storetext.setTextColor(context.getResources()
							.getColor(R.color.white));
					viewholder.storeview
							.setBackgroundResource(R.drawable.base_favorite_normal);
					// 设置文字为"收藏"
					viewholder.storetext.setText(context
							.getString(R.string.onlinemusic_store));
				}
			}
			//获取当前页面播放的条目Ccode
			Music mcurrent = PlayerLogic.getInstance().getmCurrentMusic();
			// The check mark shows only on the row whose ccode equals the current player track's
			// cCode; a null code on either side hides it.
			if (mcurrent != null && mcurrent.getcCode() != null && rbt != null && mcurrent.getcCode().equals(rbt.getCcode())) {
				viewholder.checkedicon.setVisibility(View.VISIBLE);
			} else {
				viewholder.checkedicon.setVisibility(View.INVISIBLE);
			}
			// The superclass field contentH is taken once from the first bound row's menu height
			// and kept after that.
			if(contentH == 0){
				contentH = viewholder.menulay.getLayoutParams().height;
			}
			// Called after contentH is set, so the superclass sees the height when handling this
			// row.
			super.getView(position, convertView, parent);
			// The extra action shows only when the config allows it, on tab 0 with ishot set.
			// Positions 1 and 5 get the induction icon and 2 and 6 the cut-ring icon; with the
			// placeholder at 0, position 1 is the first real tone.
			if (RBTApplication.getInstance().getSystemConfig().isOpenArbitraryRing()) {
				if (mNum == 0 && ishot) {
					viewholder.inducation_cut.setVisibility(View.VISIBLE);
					if (position == 1 || position == 5) {
						viewholder.detailbut.setVisibility(View.VISIBLE);
						viewholder.inducation_cut
								.setBackgroundResource(R.drawable.base_induction_icon);
						viewholder.detailtext
								.setText(R.string.induction_icon_title);
						viewholder.detailview
								.setBackgroundResource(R.drawable.base_induction_item);
					} else if (position == 2 || position == 6) {
						viewholder.detailbut.setVisibility(View.VISIBLE);
						viewholder.inducation_cut
								.setBackgroundResource(R.drawable.base_cutring_icon);
						viewholder.detailtext
								.setText(R.string.cut_ring_icon_title);
						viewholder.detailview
								.setBackgroundResource(R.drawable.base_cutring_item);
					} else {
						viewholder.inducation_cut.setVisibility(View.GONE);
						viewholder.detailbut.setVisibility(View.GONE);
					}
				} else {
					viewholder.inducation_cut.setVisibility(View.GONE);
					viewholder.detailbut.setVisibility(View.GONE);
				}
			} else {
				viewholder.inducation_cut.setVisibility(View.GONE);
				viewholder.detailbut.setVisibility(View.GONE);
			}

			// The position tag is read back into curPos when the icon area is clicked.
			viewholder.icon.setTag(position);
			// For an open row, a pending purchase or favorite notify flag is used up once and
			// skips the open animation, so returning from those actions does not replay it.
			if (rbt.isIsshowmenu()) {
				viewholder.menulay.setVisibility(View.VISIBLE);
				// 判断是否为点开显示
				if (!isExpanded) {
					// 判断是否返回项位置
					if ((purchaseAction != null && purchaseAction.isNotify())
							|| MyFavoriteLogc.getInstance().isMyfavoriteNotify()) {
						if (purchaseAction != null) {
							purchaseAction.setNotify(false);
						}
						MyFavoriteLogc.getInstance().setMyfavoriteNotify(false);
					} else {
						// 展开动画
						Util.showAnimation(viewholder.icon);
					}
				}
			} else {
				// A closed row hides its menu; only the last-opened row plays the reset animation,
				// and other recycled rows just drop any old animation.
				if (viewholder.menulay.getVisibility() == View.VISIBLE) {
					viewholder.menulay.setVisibility(View.GONE);
				}
				if (curPos == position) {
					// 不为点开显示"下翻动画"
					if (!isExpanded) {
						Util.resetAnimation(viewholder.icon);
					}
				} else {
					viewholder.icon.clearAnimation();
				}
			}

			final ViewHolder holder = viewholder;

			// Once the label reads as bought, every touch shows a toast and is consumed by
			// returning true, so the click listener never runs; otherwise only press colors change
			// and the click goes through.
			viewholder.maybut.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean flags = false;
					if (holder.buytext.getText().toString().trim()
							.equals(context.getString(R.string.onlinemusic_buied))) {
						flags = true;
						ToastUtils.showCustomeToast(context,
								R.string.SONG_ISSUB_ERROR, Toast.LENGTH_SHORT);

					} else {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:

								holder.maybut.setBackgroundColor(context.getResources().getColor(R.color.Green_MenuItem));
								break;
							case MotionEvent.ACTION_CANCEL:
								holder.maybut.setBackgroundColor(
										context.getResources().getColor(R.color.transparent));
								break;
							case MotionEvent.ACTION_UP:
								holder.maybut.setBackgroundColor(
										context.getResources().getColor(R.color.transparent));
								break;
							case MotionEvent.ACTION_MOVE:
								float x = event.getX();
								// A move whose x leaves the button (x at or below 0, or at or past
								// the width) drops the press color early.
								if (x <= 0 || x >= v.getWidth()) {
									holder.maybut.setBackgroundColor(
											context.getResources().getColor(R.color.transparent));
								}
								break;
							default:
								break;
						}
					}
					return flags;
				}
			});

			// Makes a new PurchaseAction for each click and orders the converted tone with 0 as
			// the second argument.
			viewholder.maybut.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PurchaseAction purchaseAction = new PurchaseAction();
					Music music = purchaseAction.convertToneContentToMusic(rbt);
					purchaseAction.orderRbt(context, 0,
							music);
				}
			});
			//判断是否收藏
			viewholder.storebut.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean flags = false;
					if (holder.storetext.getText().toString().trim()
							.equals(context.getString(R.string.onlinemusic_storied))) {
						flags = true;
						ToastUtils.showCustomeToast(context,
								R.string.favorite_add_repeat, Toast.LENGTH_SHORT);

					} else {

						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								holder.storebut.setBackgroundColor(
										context.getResources().getColor(R.color.Green_MenuItem));
								break;
							case MotionEvent.ACTION_CANCEL:
								holder.storebut.setBackgroundColor(
										context.getResources().getColor(R.color.transparent));
								break;
							case MotionEvent.ACTION_UP:
								holder.storebut.setBackgroundColor(
										context.getResources().getColor(R.color.transparent));
								break;
							case MotionEvent.ACTION_MOVE:

								float x = event.getX();
								if (x <= 0 || x >= v.getWidth()) {
									holder.storebut.setBackgroundColor(
											context.getResources().getColor(R.color.transparent));
								}
								break;
							default:
								break;
						}
					}
					return flags;
				}
			});

			// Passes the position, so store reads the tone from rbtlist when the click happens,
			// not when the row was bound.
			viewholder.storebut.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					store(position);
				}
			});

			// Returns false every time, so after the press color the click listener always runs
			// the share.
			viewholder.sharebut.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							holder.sharebut.setBackgroundColor(
									context.getResources().getColor(R.color.Green_MenuItem));
							break;
						case MotionEvent.ACTION_CANCEL:
							holder.sharebut.setBackgroundColor(
									context.getResources().getColor(R.color.transparent));
							break;
						case MotionEvent.ACTION_UP:
							holder.sharebut.setBackgroundColor(
									context.getResources().getColor(R.color.transparent));
							break;
						case MotionEvent.ACTION_MOVE:
							float x = event.getX();
							if (x <= 0 || x >= v.getWidth()) {
								holder.sharebut.setBackgroundColor(
										context.getResources().getColor(R.color.transparent));
							}
							break;
						default:
							break;
					}

					return false;
				}
			});

			viewholder.sharebut.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {// 分享
					CallLogLogic.getInstance().share(context, rbt.getName(),
							rbt.getSinger(), rbt.getCcode());
				}
			});
			// Sets isExpanded before playing, so the next bind skips the menu animations.
			viewholder.mainlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 保存单榜界面的点击播放歌曲相关信息
					isExpanded = true;
					playmusic(rbt);
				}
			});

			// Returns true for every event, so this listener alone handles the button; the action
			// runs from ACTION_UP via induction, even after the finger moved off.
			viewholder.detailbut.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:

							holder.detailbut.setBackgroundColor(context
									.getResources().getColor(
											R.color.Green_MenuItem));
							// Positions 1 and 5 use the induction drawables and 2 and 6 the
							// cut-ring ones; other positions change only the background color.
							if (position != 1 && position != 5) {
								if (position == 2 || position == 6) {

									holder.detailview
											.setBackgroundResource(R.drawable.base_cutring_item_on);
								}
							} else {

								holder.detailview
										.setBackgroundResource(R.drawable.base_induction_item_on);
							}
							break;
						case MotionEvent.ACTION_CANCEL:
							holder.detailbut.setBackgroundColor(context
									.getResources()
									.getColor(R.color.transparent));
							if (position != 1 && position != 5) {
								if (position == 2 || position == 6) {

									holder.detailview
											.setBackgroundResource(R.drawable.base_cutring_item);
								}
							} else {

								holder.detailview
										.setBackgroundResource(R.drawable.base_induction_item);
							}
							break;
						case MotionEvent.ACTION_UP:
							holder.detailbut.setBackgroundColor(context
									.getResources()
									.getColor(R.color.transparent));
							if (position != 1 && position != 5) {
								if (position == 2 || position == 6) {

									holder.detailview
											.setBackgroundResource(R.drawable.base_cutring_item);
								}
							} else {

								holder.detailview
										.setBackgroundResource(R.drawable.base_induction_item);
							}
							induction(rbt, position);
							break;
						case MotionEvent.ACTION_MOVE:

							float x = event.getX();
							if (x <= 0 || x >= v.getWidth()) {
								holder.detailbut.setBackgroundColor(context
										.getResources().getColor(
												R.color.transparent));
								if (position != 1 && position != 5) {
									if (position == 2 || position == 6) {

										holder.detailview
												.setBackgroundResource(R.drawable.base_cutring_item);
									}
								} else {

									holder.detailview
											.setBackgroundResource(R.drawable.base_induction_item);
								}
							}
							break;
						default:
							break;
					}

					return true;
				}
			});

			// Closes every tone's menu, then opens this one or, if it was already open, leaves all
			// closed. Example: tap 3 opens 3; tap 4 closes 3 and opens 4; tap 4 again closes all
			// and sets lastmenuid to -1.
			viewholder.iconlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					LogX.getInstance().i("hs", "position " + position);
					for (int i = 0; i < rbtlist.size(); i++) {
						rbtlist.get(i).setIsshowmenu(false);
						isExpanded = false;
					}
					if (lastmenuid != position) {
						lastmenuid = position;
						rbtlist.get(position).setIsshowmenu(true);
						// curPos comes from the icon tag, which this bind set to the same
						// position.
						curPos = (Integer) viewholder.icon.getTag();
					} else {
						lastmenuid = -1;
						isExpanded = false;
					}

					// The superclass performs the visual open or close for this position.
					expandOrCombineItem(position);
				}

			});
			String textname = rbt.getName();
			String textsinger = rbt.getSinger();
			// A null or blank name or singer shows the unknown text instead.
			if (textname == null || (textname != null && "".equals(textname.trim()))) {
				textname = context.getString(R.string.calltext_unknow);
			}
			viewholder.name.setText(textname);
			if (textsinger == null || (textsinger != null && "".equals(textsinger.trim()))) {
				textsinger = context.getString(R.string.calltext_unknow);
			}
			viewholder.singer.setText(textsinger);

		}
		return convertView;

	}

	/**
	 * Copies the tone into a new Music with type "o" and its preview URL as the path, then hands
	 * it to the shared player.
	 */
	private void playmusic(ToneContent tc) {
		Music entry = new Music();
		entry.setcCode(tc.getCcode());
		entry.setMusicType("o");
		entry.setPath(tc.getPreurl());
		entry.setValid(tc.getValid());
		entry.setTitle(tc.getName());
		entry.setArtist(tc.getSinger());
		entry.setPrice(tc.getPrice());
		entry.setProvider(tc.getSpname());
		entry.setPhotoUrl(tc.getPhotourl());
		LogX.getInstance().i("hs onlineRbtPinnedAdapter", tc.toString());
		pl.play(entry);
	}

	/**
	 * Builds a Music whose id is the position as text. Positions 1 and 5 order through the
	 * purchaseAction field, and 2 and 6 open ArbitraryRingActivity for a result with request code
	 * 8; other positions do nothing.
	 */
	private void induction(ToneContent tc, int position) {
		Music entry = new Music();
		entry.set_id("" + position);
		entry.setMusicType("o");
		entry.setcCode(tc.getCcode());
		entry.setPath(tc.getPreurl());
		entry.setValid(tc.getValid());
		entry.setTitle(tc.getName());
		entry.setArtist(tc.getSinger());
		entry.setPrice(tc.getPrice());
		entry.setProvider(tc.getSpname());
		if (position == 1 || position == 5) {
			purchaseAction.orderRbt(context,
					0, entry);
		} else if (position == 2 || position == 6) {
			Intent i = new Intent(context, ArbitraryRingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("music", entry);
			i.putExtras(bundle);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			((Activity) context).startActivityForResult(i, 8);
		}

	}

	/**
	 * Copies the tone at the position into a MyFavorite and asks MyFavoriteLogc to add it; the row
	 * shows as favorite only after a redraw.
	 */
	private void store(int position) {
		// 收藏操作
		MyFavorite favorite = new MyFavorite();
		favorite.setCcode(rbtlist.get(position).getCcode());
		favorite.setName(rbtlist.get(position).getName());
		favorite.setPreurl(rbtlist.get(position).getPreurl());
		favorite.setPrice(rbtlist.get(position).getPrice());
		favorite.setSinger(rbtlist.get(position).getSinger());
		favorite.setSpname(rbtlist.get(position).getSpname());
		favorite.setValid(rbtlist.get(position).getValid());
		favorite.setPhotourl(rbtlist.get(position).getPhotourl());
		MyFavoriteLogc.getInstance().requestAddFavorite(favorite);

	}

	/**
	 * Refreshes each registered adapter and skips empty slots, so it works when only one tab has
	 * been set.
	 */
	public static void notifyDataSetChange() {
		if (mAdapter == null || mAdapter.length == 0) {
			return;
		}
		for (OnlineRbtPinnedAdapter adapter : mAdapter) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * One holder type serves both layouts; fields the inflated layout lacks stay null, which is
	 * how a mismatched recycled view is spotted.
	 */
	final class ViewHolder {
		public TextView title;
		public RoundImageView headphoto;
		public ImageView icon;
		public LinearLayout iconlay;
		public RelativeLayout leaflay;
		public ImageView checkedicon;
		public TextView name;
		public TextView singer;
		public ImageView inducation_cut;
		public LinearLayout sublistline;
		public Button leftbut;
		public Button rightbut;
		public LinearLayout menulay;
		public RelativeLayout mainlay;
		public LinearLayout maybut;
		public LinearLayout storebut;
		public LinearLayout sharebut;
		public LinearLayout detailbut;
		public TextView buytext;
		public TextView storetext;
		public TextView sharetext;
		public TextView detailtext;
		public ImageView buyview;
		public ImageView storeview;
		public ImageView shareview;
		public ImageView detailview;

	}

	/**
	 * Both buttons are passed to each method so the implementer can restyle them and redraw the
	 * strip.
	 */
	public interface TabCallBack {
		public void doleftbut(Button leftbut, Button rightbut);

		public void dorightbut(Button leftbut, Button rightbut);
	}

	/**
	 * Gives 0 for an empty list or positions 0 and 1, and 1 otherwise; for example position 5 in a
	 * ten-row list gives 1.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		return getCount() == 0 || position <= 1 ? 0
				: 1;
	}

	public int getmNum() {
		return mNum;
	}

	/**
	 * 0 or 1 also registers this adapter in its static slot; 2 and above are not registered, and a
	 * negative value throws ArrayIndexOutOfBoundsException.
	 */
	public void setmNum(int mNum) {
		this.mNum = mNum;
		if (mNum < 2) {
			mAdapter[mNum] = this;
		}
	}

	public boolean isIshot() {
		return ishot;
	}

	/**
	 * Takes effect on the next bind, where it decides with mNum 0 whether the extra action icons
	 * appear.
	 */
	public void setIshot(boolean ishot) {
		this.ishot = ishot;
	}

}
