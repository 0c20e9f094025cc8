/*
 * Turns an ordered list of keys plus a key-to-Music map into rows of a pinned-header music list,
 * using a download row layout or a local row layout depending on musicType. getView hands each
 * position to one of two row builders. Each builder reuses a ViewHolder, fills in the index,
 * title, artist, a first-letter hint and the now-playing marker, and shows or hides the row's
 * operation bar based on the superclass's curPosition. A musicList that mirrors the key order is
 * what the player receives, so queue indexes match row indexes. Row listeners climb to the row
 * root to read holder.pos, and the delete flow removes the entry from the file system, the
 * download records, map, stringArr and musicList together.
 */
package com.lanretix.softclient.rbt.baseline.ui.localmusic;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.ui.ExpandableListAdapter;
import com.lanretix.softclient.rbt.baseline.ui.calllog.CallLogLogic;
import com.lanretix.softclient.rbt.baseline.ui.localmusic.logic.DownLoadMusicManger;
import com.lanretix.softclient.rbt.baseline.util.Setting;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.pinnedListView.PinnedHeaderListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * @Title: ListAdapter
 * @Description: 本地音乐列表适配器
 */
public class ListAdapter extends ExpandableListAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter {

	private static final String LOG_TAG = "--ListAdapter--";
	/**
	 * Row keys in display order. Each key's first char drives the letter hints and pinned header,
	 * and map is looked up by key. The delete handler removes from this same list object, so the
	 * caller's list changes too.
	 */
	private List<String> stringArr;
	private Map<String, Music> map;
	private LayoutInflater layoutInflater;
	/**
	 * Per-row delete selection flags. They exist only between startDeleting and stopDeleting and
	 * are null otherwise.
	 */
	private boolean[] mDelList;
	/**
	 * The value 3 selects the download row layout; any other value selects the local layout.
	 */
	private int musicType;
	private Context mContext;
	/**
	 * Download manager, used to find a row's DownloadItem by music path and to pause, resume or
	 * cancel it.
	 */
	DownLoadMusicManger manger;
	public static final String SET_AS_CRBT = "SET_AS_CRBT";
	private OnStateChanged mOnStateChangedCallBack = null;
	private boolean isDeleting = false;
	/** 此处为了提升播放列表的顺序与ListView的顺序保持一致，弄一个List出来*/
	private ArrayList<Music> musicList = null;
	/**
	 * Position of the row whose expand control was last tapped or long pressed. getView uses it to
	 * reset that row's arrow animation once another row is expanded. It is set back to -1 after a
	 * delete.
	 */
	int curPos = -1;

	/**
	 * False after an expand tap or long press, true after a plain row click. While true, getView
	 * skips starting or resetting the arrow animation, so a refresh caused by playback does not
	 * replay it.
	 */
	public  boolean isExpanded = false;
	    

	/**
	 * Builds musicList by looking up each key in order. A key missing from map adds null at that
	 * index, so indexes stay aligned with rows.
	 */
	public ListAdapter(Context context, List<String> arr,
			Map<String, Music> map, OnStateChanged onStateChangedCallBack,
			int musicType) {
		this.layoutInflater = LayoutInflater.from(context);
		this.stringArr = arr;
		this.map = map;
		this.musicType = musicType;
		this.mContext = context;
		musicList = new ArrayList<Music>();
		for (int i = 0; i < stringArr.size(); i++) {
			musicList.add(map.get(stringArr.get(i)));
		}
		manger = DownLoadMusicManger.getInstance_2(RBTApplication.getInstance()
				.getApplicationContext());
		mOnStateChangedCallBack = onStateChangedCallBack;
	}

	/**
	 * Builds the new Music list in a separate local list and swaps it in only when complete. It
	 * then refreshes so rows and player indexes match the new keys.
	 */
	public void updateData(Map<String, Music> map, List<String> arr) {
		this.stringArr = arr;
		this.map = map;

		ArrayList<Music> temp = new ArrayList<Music>();
		for (int i = 0; i < stringArr.size(); i++) {
			temp.add(map.get(stringArr.get(i)));
		}
		musicList = temp;
		this.notifyDataSetChanged();
	}

	/**
	 * Acts only in deletion mode, when mDelList is non-null. For example, five rows become five
	 * true flags. Outside deletion mode nothing is marked and no refresh happens.
	 */
	public void deleteAll() {
		if (this.mDelList != null) {
			for (int i = 0; i < mDelList.length; i++) {
				mDelList[i] = true;
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null key list yields zero rows rather than an exception.
		return stringArr == null ? 0 : stringArr.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when stringArr is null or when map has no entry for the key, and logs the
		// position and key on every call.
		Music myEntry = null;
		if(null != stringArr){
			LogX.getInstance().d("position", position+"--->"+stringArr.get(position));
			myEntry = map.get(stringArr.get(position));
		}
		return myEntry;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift after a row is removed.
		return position;
	}

	/**
	 * Returns the internal array itself, so writes by the caller change the adapter's selection
	 * state.
	 */
	public  boolean[] getmDelList() {
		return mDelList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// type 3 is the download list
		return musicType == 3 ? getDownMusicView(
				position, convertView, parent) : getLocalMusicView(position,
				convertView, parent);
	}

	/**
	 * Row builder for the download list. It adds a download-state button and a progress bar on top
	 * of the shared title, hint, playing-marker and operation-bar logic.
	 */
	private View getDownMusicView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.download_music_list_item, null);
			holder = new ViewHolder();
			holder.firstCharHintTextView = (TextView) convertView
					.findViewById(R.id.text_first_char_hint);
			holder.songNumber = (TextView) convertView
					.findViewById(R.id.list_item_number);
			holder.songName = (TextView) convertView
					.findViewById(R.id.listitem_song_name);
			holder.songAuthor = (TextView) convertView
					.findViewById(R.id.listitem_song_author);
			holder.click = (LinearLayout) convertView
					.findViewById(R.id.local_music_item_bg);
			holder.downLoad = (ImageView) convertView
					.findViewById(R.id.list_item_downLoad);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progreessBar);
			
			holder.explain_function_bar = (LinearLayout) convertView.findViewById(R.id.explain_function_bar);
			holder.itemOperate = (LinearLayout) convertView.findViewById(R.id.item_operate);
			holder.itemShare = (LinearLayout) convertView.findViewById(R.id.item_share);
			holder.polyphonicRingtoneItem = (LinearLayout) convertView.findViewById(R.id.item_polyphonic_ringtone);
			holder.itemRingtone = (LinearLayout) convertView.findViewById(R.id.item_ringtone);
			holder.itemDelete = (LinearLayout) convertView.findViewById(R.id.item_delete);
			
			holder.isPlayingImage = (ImageView) convertView.findViewById(R.id.checkedicon);
			
			holder.explainImg = (ImageView) convertView.findViewById(R.id.list_item_explain);
			holder.list_item_explain_layout = (RelativeLayout) convertView.findViewById(R.id.list_item_explain_layout);
			
			convertView.setTag(holder);
			// The share listener is one shared instance, so attaching it once at inflation is
			// enough. The other listeners are reattached on every bind.
			holder.itemShare.setOnClickListener(expandShareClickListener);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled view may now show a different row, so pos and the explain tag are refreshed
		// on every bind. The listeners read them to find the entry.
		holder.pos = position;
		holder.explainImg.setTag(position);
		holder.list_item_explain_layout.setOnClickListener(explainImgOnClickListener);
		
		
		
		
		Music mcurrent = PlayerLogic.getInstance().getmCurrentMusic();
	
		Music myEntry = map.get(stringArr.get(position));
		String path = "";
		if (myEntry != null) {
			path = myEntry.getPath();
		}
		// The download record is looked up by the music's path and may be null when nothing
		// matches.
		final DownloadItem item = manger.getItemByForeignKey(path);
		
		holder.polyphonicRingtoneItem.setOnClickListener(mPolyphonicRingtoneItemClister);
		holder.itemRingtone.setOnClickListener(itemRingtoneOnClickListener);
		holder.itemDelete.setOnClickListener(deleteOnClickListener);
		
		holder.click.setOnLongClickListener(convertViewOnLongClickLister);
		holder.click.setOnClickListener(convertViewClickLister);
		
		// A new listener is created on each bind so it captures this row's item. Paused (2)
		// toggles to downloading (1) and resumes through the mediator's listener; any other state
		// is paused. The icon is swapped immediately, before the manager acts.
		holder.downLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// state 2: paused, state 1: downloading
				if (item == null) {
					return;
				}
				if (item.getState() == 2) {
					item.setState(1);
					v.setBackgroundResource(R.drawable.down_start);
					manger.resumeItem(item,
							MusicDownLoadMediator.getInstanc()
									.getDownloadListener(), null);
				} else {
					item.setState(2);
					v.setBackgroundResource(R.drawable.down_pause);
					manger.pauseItem(item);
				}
			}
		});

		if (item != null) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.downLoad.setVisibility(View.VISIBLE);
			if (item.getState() == 1) {
				// The percentage multiplies before dividing to keep integer precision. For
				// example, 300 of 1200 gives 300*100/1200 = 25. The totalSize > 0 guard avoids
				// division by zero when the size is not yet known.
				if (item.getTotalSize() > 0) {
					holder.progressBar
							.setProgress((int) (item.getDownloadedSize() * 100 / item
									.getTotalSize()));
				}
				holder.downLoad.setBackgroundResource(R.drawable.down_start);
			} else if (item.getState() == 4) {
				// A finished download hides both the progress bar and the button and shows the
				// artist line instead.
				holder.progressBar.setVisibility(View.GONE);
				holder.songAuthor.setVisibility(View.VISIBLE);
				holder.downLoad.setVisibility(View.GONE);
			} else if(item.getState() == 2){
				if (item.getTotalSize() > 0) {
					holder.progressBar
							.setProgress((int) (item.getDownloadedSize() * 100 / item
									.getTotalSize()));
				}
				holder.downLoad.setBackgroundResource(R.drawable.down_pause);
			}else {
				item.getState();
			}
		}
		// The playing marker compares file paths, not object identity. INVISIBLE keeps the
		// marker's space in the layout.
		if(myEntry!=null){
			if (mcurrent != null && myEntry.getPath().equals(mcurrent.getPath())) {
				holder.isPlayingImage.setVisibility(View.VISIBLE);
			} else {
				holder.isPlayingImage.setVisibility(View.INVISIBLE);
			}
		}

		holder.songNumber.setText((position + 1) + "");
		holder.songName.setText(myEntry.getTitle());
		holder.songAuthor.setText(myEntry.getArtist());

		// 第一个的首字母，向上取到当前item的firstChar
		int preview = position - 1;
		char previewFirstChar = ' ';
		if (preview >= 0) {
			previewFirstChar = stringArr.get(preview).charAt(0);
		}

		// 获得当前字符串的首字母
		char currentFirstChar = '0';
		if (stringArr.get(position).length() > 0) {
			currentFirstChar = stringArr.get(position).charAt(0);
		}

		// An empty listener makes the hint clickable, so taps on it are consumed without any
		// action.
		holder.firstCharHintTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		// 不相等，出现悬浮
		if (currentFirstChar != previewFirstChar) {
			holder.firstCharHintTextView.setVisibility(View.VISIBLE);
			holder.firstCharHintTextView.setText(String
					.valueOf(currentFirstChar));
		}else{
			holder.firstCharHintTextView.setVisibility(View.GONE);
		}
		
		// The operation bar's layout height is captured once, from the first bound row, while
		// contentH is still 0.
		if(contentH==0){
			contentH = holder.itemOperate.getLayoutParams().height;
		}
		
    	// The superclass result is discarded; only convertView from this method is returned.
    	super.getView(position, convertView, parent);
    	// The row equal to curPosition shows its operation bar and starts the arrow animation
    	// unless the refresh came from a play click. Among the other rows, the row last tapped has
    	// its animation reset and all others are cleared.
    	if(position == curPosition){
	    	holder.itemOperate.setVisibility(View.VISIBLE);
	    	if(isExpanded==false){
	    		Util.showAnimation(holder.explainImg);
	    	}
    	}else{
    		holder.itemOperate.setVisibility(View.GONE);
    		if(curPos == position){
    			if(isExpanded==false){
    				Util.resetAnimation(holder.explainImg);
    			}
    		}else{
    			holder.explainImg.clearAnimation();
    		}
    	}
		return convertView;
	}

	/**
	 * Row builder for the local list. It has no download controls, and it requires every key to be
	 * non-empty and present in map, since both are dereferenced without checks.
	 */
	private View getLocalMusicView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.localmusic_list_item,
					null);
			holder = new ViewHolder();
			holder.firstCharHintTextView = (TextView) convertView
					.findViewById(R.id.text_first_char_hint);
			holder.songNumber = (TextView) convertView
					.findViewById(R.id.list_item_number);
			holder.songName = (TextView) convertView
					.findViewById(R.id.listitem_song_name);
			holder.songAuthor = (TextView) convertView
					.findViewById(R.id.listitem_song_author);
			holder.click = (LinearLayout) convertView
					.findViewById(R.id.local_music_item_bg);
			
			holder.explain_function_bar = (LinearLayout) convertView.findViewById(R.id.explain_function_bar);
			holder.itemOperate = (LinearLayout) convertView.findViewById(R.id.item_operate);
			holder.itemShare = (LinearLayout) convertView.findViewById(R.id.item_share);
			holder.polyphonicRingtoneItem = (LinearLayout) convertView.findViewById(R.id.item_polyphonic_ringtone);
			holder.itemRingtone = (LinearLayout) convertView.findViewById(R.id.item_ringtone);
			holder.itemDelete = (LinearLayout) convertView.findViewById(R.id.item_delete);
			
			holder.isPlayingImage = (ImageView) convertView.findViewById(R.id.checkedicon);
			holder.explainImg = (ImageView) convertView.findViewById(R.id.list_item_explain);
			holder.list_item_explain_layout = (RelativeLayout) convertView.findViewById(R.id.list_item_explain_layout);
			
			convertView.setTag(holder);
			holder.itemShare.setOnClickListener(expandShareClickListener);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.pos = position;
		holder.explainImg.setTag(position);
		holder.list_item_explain_layout.setOnClickListener(explainImgOnClickListener);
		
		Music mcurrent = PlayerLogic.getInstance().getmCurrentMusic();
		// The current-song check reads the entry's path before any null check on the entry.
		if (mcurrent != null && map.get(stringArr.get(position)).getPath().equals(mcurrent.getPath())) {
			holder.isPlayingImage.setVisibility(View.VISIBLE);   
		} else {
			holder.isPlayingImage.setVisibility(View.INVISIBLE);
		}		
		
		holder.polyphonicRingtoneItem.setOnClickListener(mPolyphonicRingtoneItemClister);
		holder.itemRingtone.setOnClickListener(itemRingtoneOnClickListener);
		holder.itemDelete.setOnClickListener(deleteOnClickListener);
		
		holder.click.setOnLongClickListener(convertViewOnLongClickLister);
		holder.click.setOnClickListener(convertViewClickLister);
		Music myEntry = map.get(stringArr.get(position));
		holder.songNumber.setText((position + 1) + "");
		holder.songName.setText(myEntry.getTitle());
		holder.songAuthor.setText(myEntry.getArtist());
		// 第一个的首字母，向上取到当前item的firstChar
		int preview = position - 1;
		char previewFirstChar = ' ';
		if (preview >= 0) {
			previewFirstChar = stringArr.get(preview).charAt(0);
		}

		// 获得当前字符串的首字母
		char currentFirstChar = stringArr.get(position).charAt(0);

		holder.firstCharHintTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		// 不相等，出现悬浮
		if (currentFirstChar != previewFirstChar) {
			holder.firstCharHintTextView.setVisibility(View.VISIBLE);
			holder.firstCharHintTextView.setText(String
					.valueOf(currentFirstChar));
		}else{
			holder.firstCharHintTextView.setVisibility(View.GONE);
		}
		
		
		if(contentH==0){
			contentH = holder.itemOperate.getLayoutParams().height;
		}
		
    	// Same expand and animation rules as the download row: the curPosition row shows its bar,
    	// and curPos decides between resetting and clearing the arrow animation.
    	super.getView(position, convertView, parent);
    	if(position == curPosition){
	    	holder.itemOperate.setVisibility(View.VISIBLE);
	    	if(isExpanded==false){
	    		Util.showAnimation(holder.explainImg);
	    	}
    	}else{
    		holder.itemOperate.setVisibility(View.GONE);
    		if(curPos == position){
    			if(isExpanded==false){
    				Util.resetAnimation(holder.explainImg);
    			}
    		}else{
    			holder.explainImg.clearAnimation();
    		}
    	}
		
		return convertView;
	}

	/**
	 * Stored as the tag of each row root. The listeners climb to that root and read pos to know
	 * which entry was acted on. downLoad and progressBar are assigned only by the download row
	 * builder.
	 */
	public class ViewHolder {
		public TextView firstCharHintTextView;
		public TextView songNumber;
		public TextView songName;
		public TextView songAuthor;
		public LinearLayout click;
		public ImageView downLoad;
		public ProgressBar progressBar;
		public ImageView isPlayingImage;
		
		
		public LinearLayout explain_function_bar,itemOperate;
		public LinearLayout itemShare;
		public LinearLayout itemPolyphonicRingtone,polyphonicRingtoneItem;
		public LinearLayout itemRingtone;
		public LinearLayout itemDelete;
		
		public ImageView explainImg;
		public int pos = -1;
		public RelativeLayout list_item_explain_layout;
	}

	public boolean isDeleting() {
		return isDeleting;
	}

	/**
	 * Hands the whole row-ordered list to the player and starts playback from the first row.
	 */
	public void playAll() {
		
		// 添加到播放器的播放列表，并改变现在的播放歌曲
		PlayerLogic.getInstance().play(musicList,0);
	}

	/**
	 * Allocates a fresh all-false array sized to the current row count, discarding any earlier
	 * selection, and refreshes to show deletion mode.
	 */
	public void startDeleting() {
		this.mDelList = new boolean[stringArr.size()];
		this.isDeleting = true;
		this.notifyDataSetChanged();
	}

	public void stopDeleting() {
		if (this.mDelList != null) {
			this.mDelList = null;
		}
		this.isDeleting = false;
		this.notifyDataSetChanged();
	}

	/**
	 * Position 0 is never pushed (isMove returns false there); any other valid position is pushed
	 * when the next row starts a new letter and visible otherwise.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		// 0: gone, 1: visible, 2: pushed up
		int realPosition = position;
		if (realPosition < 0 || getCount() == 0) {
			return 0;
		}
		if (isMove(position)) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpaha) {
		int realPosition = position;
		TextView headerTextView = (TextView) headerView
				.findViewById(R.id.exclusive_header);
		char currentFirstChar = stringArr.get(realPosition).charAt(0);
		if (!TextUtils.isEmpty(String.valueOf(currentFirstChar))) {
			headerTextView.setText(String.valueOf(currentFirstChar));
		}
	}

	/**
	 * Returns true when the next key starts with a different char, which means the header is about
	 * to be pushed. For example, with "Apple", "Avocado", "Banana", position 1 returns true
	 * because 'B' differs from 'A'. On the last row the next char is ' ', so it returns true
	 * unless the key starts with a space.
	 */
	private boolean isMove(int position) {
		if (position == 0) {
			return false;
		}
		int next = position + 1;
		char currentFirstChar = stringArr.get(position).charAt(0);
		char nextFirstChar = ' ';
		if (next < stringArr.size()) {
			nextFirstChar = stringArr.get(next).charAt(0);
		}
		if (!String.valueOf(currentFirstChar).equals(
				String.valueOf(nextFirstChar))) {
			return true;
		}
		return false;
	}

	/**
	 * onDelMusic receives the number of songs remaining after one deletion; onSetRBT receives the
	 * title chosen from the polyphonic-ringtone option.
	 */
	public interface OnStateChanged {
		public void onDelMusic(int num);
		public void onSetRBT(String musicName);
	}
	
	
	private ExplainImgOnClickListener explainImgOnClickListener = new ExplainImgOnClickListener();
	/**
	 * Walks up the parents until it reaches the row root id, so the tapped view must sit inside a
	 * row with that id. It marks the expansion as tap-driven, records the tapped row from the
	 * explain tag, and toggles expansion through the superclass.
	 */
	private class ExplainImgOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			View tempView = v;
			while(!(tempView.getId() == R.id.list_item_parent_layout)){
				tempView = (View)tempView.getParent();
			}
			isExpanded = false;
			ViewHolder holder = (ViewHolder)tempView.getTag();			
			curPos = Integer.valueOf(holder.explainImg.getTag().toString());
			expandOrCombineItem(holder.pos);
		}
		
	}
	
	private ConvertViewClickLister convertViewClickLister = new ConvertViewClickLister();
	/**
	 * Marks the refresh as play-driven and starts the row-ordered queue at the tapped row's index,
	 * so the player begins at the song that was tapped.
	 */
	private class ConvertViewClickLister implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			View tempView = v;
			while(!(tempView.getId() == R.id.list_item_parent_layout)){
				tempView = (View)tempView.getParent();
			}
			ViewHolder holder = (ViewHolder)tempView.getTag();
			isExpanded = true;
			PlayerLogic.getInstance().play(musicList, holder.pos);
		}
	}
	
	private ConvertViewOnLongClickLister convertViewOnLongClickLister = new ConvertViewOnLongClickLister();
	/**
	 * Behaves the same as an explain tap. Returning true consumes the long press, so no click
	 * follows it.
	 */
	private class ConvertViewOnLongClickLister implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			View tempView = v;
			while(!(tempView.getId() == R.id.list_item_parent_layout)){
				tempView = (View)tempView.getParent();
			}
			isExpanded = false;
			ViewHolder holder = (ViewHolder)tempView.getTag();			
			curPos = Integer.valueOf(holder.explainImg.getTag().toString());
			expandOrCombineItem(holder.pos);
			return true;
		}
	}
	
	private ItemDeleteOnClickListener deleteOnClickListener = new ItemDeleteOnClickListener();
	/**
	 * Asks for confirmation in a dialog. The title is wrapped in a colored font tag, inserted into
	 * the detail string with String.format, and rendered through Html.fromHtml.
	 */
	private class ItemDeleteOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			View tempView = v;
			while(!(tempView.getId() == R.id.list_item_parent_layout)){
				tempView = (View)tempView.getParent();
			}
			final ViewHolder holder = (ViewHolder)tempView.getTag();
			//保持原有操作,弹出对话框确定删除
			final Dialog dialog = new Dialog(mContext, R.style.rbt_dialog);
			final View view = LayoutInflater.from(mContext).inflate(R.layout.localmusic_confirm_dialog, null);
			TextView titleView = (TextView) view.findViewById(R.id.login_alert_txt_title);
			Button cancel = (Button) view.findViewById(R.id.order_btn_cancel);
			Button ok = (Button) view.findViewById(R.id.order_btn_ok);
			titleView.setText(R.string.localmusic_delete_prompt);
			Music myEntry = map.get(stringArr.get(holder.pos));
			TextView tv = (TextView) view.findViewById(R.id.rbt_dialog_detail);
			String title = "<font color=\"#ff7854\">"+myEntry.getTitle()+"</font>";
			String detailStr = mContext.getResources().getString(R.string.localmusic_delete_confirm);
			tv.setText(Html.fromHtml(String.format(detailStr, title)));
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The entry is re-read at confirm time through holder.pos. A null entry just
					// closes the dialog.
					Music myEntry = map.get(stringArr.get(holder.pos));
					if(myEntry!=null){
						File file = new File(myEntry.getPath());
						boolean b = file.delete();
						// A failed file delete only shows a toast; the entry is still removed from
						// every list below.
						if(!b){
							//删除不成功
							String s = mContext.getResources().getString(R.string.music_non_existent);
							// The title is spliced in after the first four characters of the
							// message, so that string must have at least four chars.
							s = s.substring(0, 4)+myEntry.getTitle()+s.substring(4, s.length());
							ToastUtils.showCustomeToast(mContext, s, Toast.LENGTH_LONG);
						}
						// Any matching download record is cancelled, and its stored download-path
						// entry is deleted as well.
						DownloadItem item = manger.getItemByForeignKey(myEntry.getPath());
						if (item != null) {
							manger.cancelItem(item);
							manger.getDownloadItemProxy().delete(item.getDownloadPath());
						}
						AllLocalMusic.deleteMusicandHistory(myEntry);
						// The map entry must be removed before the key, because the key at
						// holder.pos is needed to find it. Removing the key first would shift the
						// list.
						map.remove(stringArr.get(holder.pos));
						stringArr.remove(holder.pos);
						
						LogX.getInstance().d(LOG_TAG, "musicListSize--->" + musicList.size()+",holder.pos--->"+holder.pos);
						// The current-song check compares ids against musicList before removal,
						// while musicList still matches the old indexes.
						if(PlayerLogic.getInstance().getmCurrentMusic()!=null && PlayerLogic.getInstance().getmCurrentMusic().get_id()!=null 
								&& PlayerLogic.getInstance().getmCurrentMusic().get_id().equals(musicList.get(holder.pos).get_id())){
							musicList.remove(holder.pos);
							// After removal, the next song slides into the same index and plays.
							// If the last song was deleted, playback wraps to 0; for example, with
							// three songs, deleting index 2 leaves size 2 <= 2, so index 0 plays.
							// An empty list toggles playback and resets the player.
							if(musicList.size() > holder.pos){
								PlayerLogic.getInstance().play(musicList, holder.pos);
							}else{
								if(musicList.size() > 0 && musicList.size() <= holder.pos){
									PlayerLogic.getInstance().play(musicList, 0);
								}else{
									PlayerLogic.getInstance().playOrPause();
									PlayerLogic.getInstance().resetPlayer();
								}
							}
						}else{
							musicList.remove(holder.pos);
						}
						if (mOnStateChangedCallBack != null) {
							mOnStateChangedCallBack.onDelMusic(musicList.size());
						}
						dialog.dismiss();

						// Indexes have shifted, so the expanded-row and tapped-row markers are
						// cleared before the refresh, leaving no row expanded.
						curPosition = -1;
						curPos = -1;
						notifyDataSetChanged();
					}else{
						dialog.dismiss();
					}
				}
			});
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(view);
			dialog.show();			
		}
		
	}
	
	
	private ItemRingtoneOnClickListener itemRingtoneOnClickListener = new ItemRingtoneOnClickListener();
	/**
	 * Blocks an entry whose download record exists but is not finished (state 4). Entries with no
	 * download info go straight to being set as the ringtone.
	 */
	private class ItemRingtoneOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			View tempView = v;
			while(!(tempView.getId() == R.id.list_item_parent_layout)){
				tempView = (View)tempView.getParent();
			}
			ViewHolder holder = (ViewHolder)tempView.getTag();
			Music myEntry = map.get(stringArr.get(holder.pos));
			// only a finished download (state 4) can be set as ringtone
			if(myEntry.getDownloadInfo()!=null 
					&& 4 != myEntry.getDownloadInfo().getState()){
				Toast.makeText(mContext, R.string.setttong_error, Toast.LENGTH_SHORT).show();
			}else{
				Setting.setMyRingtone(myEntry, mContext);
			}
		}
		
	}
	
	
	private PolyphonicRingtoneItemClister mPolyphonicRingtoneItemClister = new PolyphonicRingtoneItemClister();
	/**
	 * Passes only the entry's title to the callback, which must be non-null here.
	 */
	private class PolyphonicRingtoneItemClister implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			View tempView = v;
			while(!(tempView.getId() == R.id.list_item_parent_layout)){
				tempView = (View)tempView.getParent();
			}
			ViewHolder holder = (ViewHolder)tempView.getTag();
			Music myEntry = map.get(stringArr.get(holder.pos));
			mOnStateChangedCallBack.onSetRBT(myEntry.getTitle());
		}
		
	}
	
	private ShareClickListener expandShareClickListener = new ShareClickListener();
	/**
	 * Shares the entry's title, artist and code through the call-log logic.
	 */
	private class ShareClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			View tempView = v;
			while(!(tempView.getId() == R.id.list_item_parent_layout)){
				tempView = (View)tempView.getParent();
			}
			ViewHolder holder = (ViewHolder)tempView.getTag();
			Music myEntry = map.get(stringArr.get(holder.pos));
			CallLogLogic.getInstance().share(mContext, myEntry.getTitle(),myEntry.getArtist(), myEntry.getcCode());
		}
		
	}
}
