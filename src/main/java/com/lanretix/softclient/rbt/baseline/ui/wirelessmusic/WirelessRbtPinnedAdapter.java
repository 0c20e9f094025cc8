/*
 * Backs a pinned-header list of ringback tones, drawing each ToneContent row with its name, its
 * singer, a playing marker and a share/download menu that can open and close. Rows are recycled
 * through ViewHolder. A tap on the row body builds a Music preview and hands it to PlayerLogic, a
 * tap on the icon chooses the single row whose menu is open, and the download button asks for a
 * full-song URL and queues a Music with MusicDownLoadMediator. Menu state is kept both in each
 * ToneContent's isshowmenu flag and in lastmenuid and curPos, which reset clears. Instances
 * registered through setmNum in a two-slot static array can all be refreshed at once by the static
 * notifyDataSetChange.
 */
package com.lanretix.softclient.rbt.baseline.ui.wirelessmusic;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.data.DownloadResult;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.cache.image.BitmapManager;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.MyFavorite;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;
import com.lanretix.softclient.rbt.baseline.ui.ExpandableListAdapter;
import com.lanretix.softclient.rbt.baseline.ui.calllog.CallLogLogic;
import com.lanretix.softclient.rbt.baseline.ui.localmusic.MusicDownLoadMediator;
import com.lanretix.softclient.rbt.baseline.ui.myfavorites.MyFavoriteLogc;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.OnlineMusicListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WirelessRbtPinnedAdapter extends ExpandableListAdapter implements OnlineMusicListView.PinnedHeaderAdapter
{
	protected static Hashtable<String, String> cacheMap;
	private static Context context;
	/**
	 * Read once when the class loads, so the download click compares this stored value, not the
	 * current storage state, with MEDIA_MOUNTED.
	 */
	public static final String issdCard = Environment.getExternalStorageState();
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
	
	private static final String DOWNLOAD_SAVE_ROOT_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/softclient/music";
	/**
	 * Slots 0 and 1 are filled by setmNum; notifyDataSetChange walks them and skips empty slots.
	 */
	private static WirelessRbtPinnedAdapter[] mAdapter=new WirelessRbtPinnedAdapter[2];
	private int mNum;
	/**
	 * The static context is replaced by every new instance, so sharing, toasts and string lookups
	 * in all instances use the most recently passed context. The synchronized list is created once
	 * here, and the setters below fill this same object instead of replacing it.
	 */
	public WirelessRbtPinnedAdapter(Context context)
	{
		WirelessRbtPinnedAdapter.context = context;
		this.inflater = LayoutInflater.from(context);
		BitmapManager.INSTANCE.setPlaceholder(R.drawable.base_music_radar_info_bg);
		rbtlist = Collections.synchronizedList(new ArrayList<ToneContent>());
		pl=PlayerLogic.getInstance();
	}
	@Override
	public void reset()
	{
		// -1 means no row has its menu open and no row is the last tapped position.
		curPos=-1;
		lastmenuid=-1;
		super.reset();
	}
	
	public void setRbtlist(List<ToneContent> rbtlist)
	{
	
		// A null list leaves the current rows untouched; otherwise the rows are replaced by the
		// given elements, and later changes to the caller's list do not reach the adapter.
		if (rbtlist != null)
		{
			this.rbtlist.clear();
			
			for (int i = 0; i < rbtlist.size(); i++)
			{
				this.rbtlist.add(rbtlist.get(i));
			}
			

		}
	}
	
	/** 排行榜的铃音列表：替换当前列表（categoryid同musicInfoTone，未用） */
	public void setRecommMusic(List<ToneContent> list, String categoryid)
	{
		setRbtlist(list);
	}

	/** 加载更多：追加到当前列表 */
	public void addRecommMusic(List<ToneContent> list, String categoryid)
	{
		if (list != null)
		{
			// Appends after the existing rows, so positions, lastmenuid and curPos stay valid for
			// rows already shown.
			rbtlist.addAll(list);
		}
	}

	private List<ToneContent> rbtlist;
	private String uid;
	private LayoutInflater inflater;
	private int lastmenuid=-1;
	private int curPos=-1;
	public boolean isExpanded=false;
	private PlayerLogic pl;
	@Override
	public int getCount()
	{

		return rbtlist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return getRBTView(position, convertView, parent);
	
	}
	private View getRBTView(final int position, View view, ViewGroup parent)
	{
		super.getView(position, view, parent);
		
		final ViewHolder viewholder;
		if (view == null)
		{
			viewholder = new ViewHolder();
			
			view = inflater.inflate(R.layout.musicwireless_sublistitem, null);
			viewholder.name = (TextView) view.findViewById(R.id.songname);
			viewholder.singer = (TextView) view.findViewById(R.id.songer);
			viewholder.icon = (ImageView) view.findViewById(R.id.itemicon);
			viewholder.iconlay= (LinearLayout) view.findViewById(R.id.iconlay);
			viewholder.checkedicon = (ImageView) view.findViewById(R.id.checkedicon);
			viewholder.menulay = (LinearLayout) view.findViewById(R.id.menulay);
			viewholder.mainlay = (RelativeLayout) view.findViewById(R.id.mainlay);
			viewholder.sharebut = (LinearLayout) view.findViewById(R.id.share_but);
			viewholder.downLoad = (LinearLayout) view.findViewById(R.id.downLoad_but);
			viewholder.sharetext = (TextView) view.findViewById(R.id.sharetext);
			viewholder.shareview = (ImageView) view.findViewById(R.id.shareview);
			view.setTag(viewholder);
		}
		else
		{
			viewholder = (ViewHolder) view.getTag();
		}
		
		final ToneContent rbt = (ToneContent) rbtlist.get(position);
		if (rbt != null)
		{
			// A row whose flag is set shows its menu and animates its icon. For other rows the
			// menu is hidden; the last tapped row (curPos) gets resetAnimation while not expanded,
			// and every other row has its animation cleared, so recycled views drop an old
			// animation.
			if(rbt.isIsshowmenu()){
				viewholder.menulay.setVisibility(View.VISIBLE);
				Util.showAnimation(viewholder.icon);
			} else {
				if (viewholder.menulay.getVisibility() == View.VISIBLE) {
					viewholder.menulay.setVisibility(View.GONE);
				}
				if (curPos == position) {
					if (!isExpanded) {
						Util.resetAnimation(viewholder.icon);
					}
				} else {
					viewholder.icon.clearAnimation();
				}
			}
			
		}
		
		// The marker shows when the player's current music has the same code as this tone;
		// playmusic sets cCode from the tone's ccode, so a row played from here is marked on the
		// next refresh.
		final Music mcurrent=PlayerLogic.getInstance().getmCurrentMusic();
		if(mcurrent!=null&&mcurrent.getcCode()!=null&&rbt!=null&&mcurrent.getcCode().equals(rbt.getCcode())){
			viewholder.checkedicon.setVisibility(View.VISIBLE);
		} else {
			viewholder.checkedicon.setVisibility(View.INVISIBLE);
		}
		
		
		// contentH is taken from the first bound row's menu height and kept afterwards.
		if (contentH == 0) {
			contentH = viewholder.menulay.getLayoutParams().height;
		}
		
		// The row position is stored on the icon so that the icon click can read it back into
		// curPos.
		viewholder.icon.setTag(position);
		// Listeners are attached again on every bind, so a recycled view acts on the tone now at
		// this position, held in the final rbt.
		viewholder.sharebut.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				CallLogLogic.getInstance().share(context, rbt.getName(), rbt.getSinger(), rbt.getCcode());
				
			}
		});
		viewholder.downLoad.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Three checks run in order: the stored storage state must be mounted, the
				// "WireLessInitCode" preference must not be "3", and the wireless module must
				// already be set up. If it is not set up, the click only starts initWirLess and
				// downloads nothing.
				if (!issdCard.equals(Environment.MEDIA_MOUNTED)){
					Toast.makeText(context, R.string.no_sdcard, Toast.LENGTH_LONG).show();
				}else {
			
					String wireInitCode = SharedPreferencesUtil.getStringValue(context, "WireLessInitCode");
					if("3".equals(wireInitCode)){
						Toast.makeText(context, "请使用中国移动SIM卡", Toast.LENGTH_SHORT).show();
					}else {
						if (!RBTApplication.getInstance().isInitWireless){
							RBTApplication.getInstance().initWirLess();
						}else {
							FullSongManagerInterface.getFullSongDownloadUrlByNet(context,rbt.getCcode(),
                                    false, new CMMusicCallback<DownloadResult>() {
                                        @Override
                                        public void operationResult(DownloadResult downloadResult) {
                                            // Nothing is queued when the result or its URL is
                                            // empty. convertMyRBTContentToMusic puts the preview
                                            // URL into cCode, so the saved file name is the last
                                            // path segment of the preview URL; for example, a
                                            // preview of ".../tone/abc.mp3?k=1" is saved as
                                            // DOWNLOAD_SAVE_ROOT_PATH + "/abc.mp3".
                                            if (downloadResult != null && !TextUtils.isEmpty(downloadResult.getDownUrl())) {
                                                Music currentMusic = convertMyRBTContentToMusic(rbt);
                                                currentMusic.setPath(DOWNLOAD_SAVE_ROOT_PATH + "/"
                                                        + getDownLoadType(currentMusic.getcCode()));
                                                DownloadItem item = new DownloadItem();
                                                item.setUrl(downloadResult.getDownUrl());
                                                currentMusic.setDownloadInfo(item);
                                                MusicDownLoadMediator.getInstanc().downLoad(currentMusic);
                                            }
                                        }
                                    }
                            );
						}
					}
				}
			}
		});
	
		viewholder.mainlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playmusic(rbt);
				
			}
			
		});
		
		

		
		viewholder.iconlay.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				LogX.getInstance().i("hs", "position "+position);
				// Every tone's menu flag is cleared first, so after the click at most one row has
				// its menu open.
				for(int i=0;i<rbtlist.size();i++){
					((ToneContent) rbtlist.get(i)).setIsshowmenu(false);
					isExpanded=false;
				}

				// Tapping a different row opens its menu and remembers it; tapping the same row
				// again sets lastmenuid back to -1, so a third tap opens it again. Example:
				// tapping row 3 opens it, tapping row 3 again closes it, and then tapping row 5
				// opens row 5.
				if(lastmenuid!=position){
					lastmenuid=position;
					((ToneContent) rbtlist.get(position)).setIsshowmenu(true);
					// 设置点击当前item的位置
					curPos=Integer.valueOf(viewholder.icon.getTag().toString());
				} else {
					lastmenuid=-1;
					isExpanded=false;
				}
				
			
				expandOrCombineItem(position);
			
			}
		});
		
		String textname = rbt.getName();
		String textsinger = rbt.getSinger();
		// A name or singer that is null or only whitespace is shown as the localized unknown text.
		if (textname == null || (textname != null && "".equals(textname.trim())))
		{
			textname=context.getString(R.string.calltext_unknow);
		}
		viewholder.name.setText(textname);
		if (textsinger == null || (textsinger != null && "".equals(textsinger.trim())))
		{
			textsinger=context.getString(R.string.calltext_unknow);
		}
		viewholder.singer.setText(textsinger);


		return view;
	}
	/**
	 * Holds the row's child views in the view tag, so recycled rows skip the findViewById lookups.
	 */
	final class ViewHolder
	{
		public TextView title;
		public TextView name;
		public TextView singer;
		public ImageView icon;
		public ImageView checkedicon;
		public LinearLayout iconlay;
		public LinearLayout menulay;
		public RelativeLayout mainlay;
		public LinearLayout sharebut;
		public LinearLayout downLoad;
		public TextView sharetext;
		public ImageView shareview;
	}
	 /**
	  * Returns null for a null tone. The fields do not map one to one: the tone's ccode becomes
	  * _id and its preview URL becomes cCode, which the download callback then uses to build the
	  * file name; type is always 0.
	  */
	 public Music convertMyRBTContentToMusic(ToneContent cSub) {
	        Music music = null;
	        if (cSub == null) {
	        } else {
	        	music=new Music();
				music.set_id(cSub.getCcode());
				music.setcCode(cSub.getPreurl());
				music.setValid(cSub.getValid());
				music.setTitle(cSub.getName());
				music.setArtist(cSub.getSinger());
				music.setPrice(cSub.getPrice());
				music.setPhotoUrl(cSub.getPhotourl());
				// 设置该音乐的SPnumber
				music.setProvider(cSub.getSpname());
				music.setType(0);
	        }
	        return music;
	    }
	/**
	 * Builds a Music with music type "o", whose path is the preview URL and whose cCode is the
	 * tone's code; that cCode is what the playing marker in getRBTView compares against.
	 */
	private void playmusic(ToneContent tc){
		Music entry=new Music();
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
	 * Copies the tone at position into a MyFavorite and passes it to MyFavoriteLogc to ask for it
	 * to be added; position must lie inside rbtlist.
	 */
	private void store(int position){
		MyFavorite mf=new MyFavorite();
		mf.setCcode(rbtlist.get(position).getCcode());
		mf.setName(rbtlist.get(position).getName());
		mf.setPreurl(rbtlist.get(position).getPreurl());
		mf.setPrice(rbtlist.get(position).getPrice());
		mf.setSinger(rbtlist.get(position).getSinger());
		mf.setSpname(rbtlist.get(position).getSpname());
		mf.setValid(rbtlist.get(position).getValid());
		mf.setPhotourl(rbtlist.get(position).getPhotourl());
		MyFavoriteLogc.getInstance().requestAddFavorite(mf);
	}
	
	// file name between the last '/' and the last '?', or to the end without a query
	private String getDownLoadType(String url) {
		String type = "";
		int start = url.lastIndexOf("/");
		int q = url.lastIndexOf("?");
		if (q < 0) {
			q = url.length();
		}
		type = url.substring(start + 1, q);
		return type;
	}
	
	
	
	/**
	 * Refreshes every registered instance in one call, so a change such as a new current music
	 * updates the playing marker in both lists.
	 */
	public static void notifyDataSetChange(){
		if(mAdapter==null||mAdapter.length == 0){
			return;
		}
		for(WirelessRbtPinnedAdapter wrp:mAdapter){
			if(wrp!=null){
				wrp.notifyDataSetChanged();
			}
		}
	}
	  @Override
	    public int getPinnedHeaderState(int position) {
		  // Positions 0 and 1, and any position in an empty list, get state 0; every other
		  // position gets 1.
		  if(getCount()==0|| position<=1){
	            return 0;
	        }
	        int state = 1;
	        return state;
	    }
	public int getmNum()
	{
		return mNum;
	}
	public void setmNum(int mNum)
	{
		this.mNum = mNum;
		// Only 0 and 1 are registered; for a larger number mNum is still stored, but
		// notifyDataSetChange cannot reach the instance.
		if(mNum<2){
			this.mAdapter[mNum]=this;
		}
	}

}
