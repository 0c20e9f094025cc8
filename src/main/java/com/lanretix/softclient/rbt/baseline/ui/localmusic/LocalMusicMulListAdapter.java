/*
 * Adapts a list of group labels (folders, singers or other groupings chosen by mType) into rows of
 * a pinned-header list whose rows can expand to show an operations panel. Each row's listeners
 * report taps to an OnStateChanged callback, play every track in the group through PlayerLogic, or
 * delete the group's files after a confirmation dialog. AllLocalMusic turns a type and label into
 * a map of Music entries plus a key list, and both the play and delete actions read tracks through
 * it. Expansion state lives in the inherited curPosition field and the local curPos field, which
 * getView reads to choose the panel's visibility and the arrow animation.
 */
package com.lanretix.softclient.rbt.baseline.ui.localmusic;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.widget.RoundImageView;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.ui.ExpandableListAdapter;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.pinnedListView.PinnedHeaderListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 本地音乐第一级适配list<br>
 * <p>
 * 文件描述：本地音乐第一级适配list<br>
 */
public class LocalMusicMulListAdapter extends ExpandableListAdapter
		implements
			PinnedHeaderListView.PinnedHeaderAdapter {
	public static final String MUSIC_LIST_NAME = "music_list_name";
	public static final String MUSIC_LIST_TYPE = "music_list_type";
	private LayoutInflater layoutInflater;
	/**
	 * Row labels indexed by list position; this is the caller's own list object, so the delete
	 * handler's remove also shrinks the caller's list.
	 */
	private List<String> list;
	private Context mContext;
	/**
	 * Passed unchanged to AllLocalMusic.getAllLocalMusic and to the listener, so it decides which
	 * grouping a label is resolved against.
	 */
	private int mType;
	/**
	 * Position read from the tapped row's arrow tag, or -1 for none; getView uses it to reset the
	 * arrow animation on that row once it is collapsed.
	 */
	private int curPos = -1;
	/**
	 * Stays null until setOnItemClick is called, and the click and delete handlers call it without
	 * a check, so it must be set before the rows can be tapped.
	 */
	private OnStateChanged mOnStateChanged = null;

	public LocalMusicMulListAdapter(Context context, List<String> list,
			int type) {
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
		mContext = context;
		mType = type;
	}

	public void setOnItemClick(OnStateChanged onItemClick) {
		mOnStateChanged = onItemClick;
	}

	/**
	 * Deletes each entry's file at its path and then removes the entry through
	 * AllLocalMusic.deleteMusicandHistory; the result of File.delete is not read, so the entry is
	 * removed either way; a null or empty list does nothing.
	 */
	private void deleteList(List<Music> deletelist) {
		if (deletelist != null && !deletelist.isEmpty()) {
			for (Music myEntry : deletelist) {
				File file;
				file = new File(myEntry.getPath());
				file.delete();
				AllLocalMusic.deleteMusicandHistory(myEntry);
			}
		} else {
			return;
		}
	}

	/**
	 * Swaps in the new list reference without copying it and redraws every row.
	 */
	public void updateList(List<String> list) {
		this.list = list;
		this.notifyDataSetChanged();
		return;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of an exception.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null; otherwise logs the position with its label and
		// returns the label.
		String item = null;
		if (list != null) {
			LogX.getInstance().d(
					"position",
					String.valueOf(position) + "--->" + list.get(position));
			item = list.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.localmusic_mul, null);
			holder = new ViewHolder();

			holder.mName = (TextView) convertView
					.findViewById(R.id.local_music_list_folder_path);
			holder.itemOperate = (LinearLayout) convertView
					.findViewById(R.id.item_operate);
			holder.click = (LinearLayout) convertView
					.findViewById(R.id.local_music_folder_item_bg);
			convertView.setTag(holder);
			holder.itemOpenFolder = (LinearLayout) convertView
					.findViewById(R.id.item_open_folder);
			holder.itemAllPlay = (LinearLayout) convertView
					.findViewById(R.id.item_all_play);
			holder.itemDelete = (LinearLayout) convertView
					.findViewById(R.id.item_delete);
			holder.singerImage = (ImageView) convertView
					.findViewById(R.id.local_music_folder_icon);
			holder.headerImage = (RoundImageView) convertView
					.findViewById(R.id.local_music_header_icon);
			holder.explainImg = (ImageView) convertView
					.findViewById(R.id.list_floder_explain);
			holder.explainImgLayout = (RelativeLayout) convertView
					.findViewById(R.id.list_floder_explain_layout);
			// The listeners below climb from the tapped view to list_item_parent_layout and cast
			// its tag to ViewHolder, so that layout has to be this inflated root view.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Records the bound position on the arrow so a listener on a recycled view can find which
		// row it now shows.
		holder.explainImg.setTag(position);
		// type 2: list grouped by singer
		if (mType == 2) {
			holder.singerImage
					.setVisibility(android.view.View.GONE);
			holder.headerImage
					.setVisibility(android.view.View.VISIBLE);
		} else {
			holder.singerImage
					.setVisibility(android.view.View.VISIBLE);
			holder.headerImage
					.setVisibility(android.view.View.GONE);
		}
		holder.pos = position;

		// The arrow tap takes the row index from the arrow tag into curPos, plays the arrow
		// animation when that tag matches holder.pos (both are set to this position above), then
		// toggles expansion for the position captured at bind time.
		holder.explainImgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View parentLayout = v;
				while (parentLayout.getId() != R.id.list_item_parent_layout) {
					parentLayout = (View) parentLayout.getParent();
				}
				ViewHolder parentViewHolder = (ViewHolder) parentLayout
						.getTag();
				curPos = Integer.valueOf(parentViewHolder.explainImg.getTag()
						.toString());
				if (curPos == parentViewHolder.pos) {
					Util.showAnimation(parentViewHolder.explainImg);
				}
				LocalMusicMulListAdapter.this.expandOrCombineItem(position);
			}
		});
		// A tap on the row body reports the type and the row's label, the same call the
		// open-folder button makes.
		holder.click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnStateChanged.onItemClick(mType, list.get(position));
			}
		});
		// A long press expands or collapses the row exactly as the arrow does, and returning true
		// consumes the press so no click follows it.
		holder.click.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				View parentLayout = v;
				while (parentLayout.getId() != R.id.list_item_parent_layout) {
					parentLayout = (View) parentLayout.getParent();
				}
				ViewHolder tempViewHolder = (ViewHolder) parentLayout.getTag();
				curPos = Integer.valueOf(tempViewHolder.explainImg.getTag()
						.toString());
				if (curPos == tempViewHolder.pos) {
					Util.showAnimation(tempViewHolder.explainImg);
				}
				LocalMusicMulListAdapter.this.expandOrCombineItem(position);
				return true;
			}

		});
		holder.itemOpenFolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnStateChanged.onItemClick(mType, list.get(position));
			}
		});
		holder.itemAllPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fetches the group's tracks, sorts the keys with a Chinese-locale Collator, looks
				// the tracks up in that key order, and starts playback at index 0 of the sorted
				// list.
				AllLocalMusic allMusic = new AllLocalMusic(mContext);
				Map<String, Music> temp = allMusic.getAllLocalMusic(mContext,
						mType, list.get(position));
				List<String> containerKey = allMusic.getkeys();
				Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);
				Collections.sort(containerKey, cmp);
				ArrayList<Music> containerValue = new ArrayList<Music>();
				for (int i = 0; i < containerKey.size(); i++) {
					containerValue.add(temp.get(containerKey.get(i)));
				}
				PlayerLogic.getInstance().play(containerValue, 0);
			}
		});
		holder.itemDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(mContext, R.style.rbt_dialog);
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View view = inflater.inflate(
						R.layout.localmusic_confirm_dialog, null);
				TextView title = (TextView) view
						.findViewById(R.id.login_alert_txt_title);
				Button cancel = (Button) view.findViewById(R.id.order_btn_cancel);
				Button ensure = (Button) view.findViewById(R.id.order_btn_ok);
				title.setText(R.string.localmusic_delete_prompt);
				String detailStr;
				TextView detail = (TextView) view
						.findViewById(R.id.rbt_dialog_detail);
				// type 2: by singer, type 1: by folder
				if (mType == 2) {
					detail.setText(mContext.getString(
							R.string.localmusic_delete_confirm_singer,
							list.get(position)));
				} else if (mType == 1) {
					detail.setText(R.string.localmusic_delete_confirm_folder);
				} else {
					// The label is wrapped in a font colour tag, put into the format string, and
					// rendered by Html.fromHtml so only the name appears coloured.
					String localmusicname = "<font color=\"#ff7854\">"
							+ list.get(position) + "</font>";
					detailStr = mContext.getResources().getString(
							R.string.localmusic_delete_confirm);
					detail.setText(Html.fromHtml(String.format(detailStr,
							localmusicname)));
				}
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				ensure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type 0 with a null label is used here to count every local track, before
						// the group's own tracks are fetched.
						AllLocalMusic alllocalmusic = new AllLocalMusic(mContext);
						int alllocalmusicnum = alllocalmusic.getAllLocalMusic(
								mContext, 0, null).size();
						int deletemusicnum = 0;
						Map<String, Music> deletelist = alllocalmusic
								.getAllLocalMusic(mContext, mType,
										list.get(position));
						if (deletelist != null) {
							ArrayList<Music> containerValue = new ArrayList<Music>();

							deletemusicnum = deletelist.size();
							for (int i = 0; i < deletemusicnum; i++) {
								containerValue.add(deletelist
										.get(alllocalmusic.getkeys().get(i)));
							}
							// If the track now playing is in the group, playOrPause is called
							// before its file is deleted.
							if (containerValue.contains(PlayerLogic
									.getInstance().getmCurrentMusic())) {
								PlayerLogic.getInstance().playOrPause();
							}
							deleteList(containerValue);
						}
						// Reports the tracks left, e.g. 120 in total minus 15 in the group gives
						// 105; when the group map is null, deletemusicnum stays 0 and the full
						// total is reported.
						mOnStateChanged.onItemDelete(alllocalmusicnum
								- deletemusicnum);
						// Removing the row shifts later indices down by one, so both expansion
						// markers are cleared to -1 and no row is left marked as expanded.
						list.remove(position);
						dialog.dismiss();
						curPosition = -1;
						curPos = -1;
						notifyDataSetChanged();
						dialog.dismiss();

					}

				});
				dialog.setCanceledOnTouchOutside(true);
				dialog.setContentView(view);
				dialog.show();
			}
		});
		holder.mName.setText(list.get(position));

		// Zero means the height has not been recorded yet, so the operate panel's layout height is
		// captured once, from the first row bound.
		if (contentH == 0) {
			contentH = holder.itemOperate.getLayoutParams().height;
		}

		super.getView(position, convertView, parent);

		// Only the row equal to curPosition shows its panel and animated arrow; a collapsed row
		// whose arrow was last tapped resets its animation, and any other row just clears it.
		if (position == curPosition) {
			holder.itemOperate.setVisibility(View.VISIBLE);
			Util.showAnimation(holder.explainImg);
		} else {
			holder.itemOperate.setVisibility(View.GONE);
			if (curPos == position) {
				Util.resetAnimation(holder.explainImg);
			} else {
				holder.explainImg.clearAnimation();
			}
		}
		return convertView;
	}

	/**
	 * Caches a row's subviews; pos and the arrow tag both hold the position the row was last bound
	 * to.
	 */
	public class ViewHolder {
		public TextView mName;
		public LinearLayout itemOperate;
		public LinearLayout click;
		public LinearLayout itemOpenFolder;
		public ImageView singerImage;
		public RoundImageView headerImage;
		public ImageView explainImg;
		public RelativeLayout explainImgLayout;
		public int pos;
		public LinearLayout itemAllPlay;
		public LinearLayout itemDelete;
		public LinearLayout itemAddFavorites;
	}

	/**
	 * onItemClick receives the adapter type and a row label; onItemDelete receives the local track
	 * count left after a confirmed delete.
	 */
	public interface OnStateChanged {
		void onItemClick(int type, String subFolder);

		void onItemDelete(int localMusicNum);
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Returns 0 for every position, and configurePinnedHeader below does nothing with the
		// header.
		return 0;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
	}
}
