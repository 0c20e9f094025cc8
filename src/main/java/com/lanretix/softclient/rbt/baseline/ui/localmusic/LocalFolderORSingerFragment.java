/*
 * Fragment that lists either the folders (categoryType 1, the default) or the artists
 * (categoryType 2) of local music, with headers pinned while scrolling. When the view is created,
 * the fragment starts a background scan of all music. It then receives the filled AllLocalMusic
 * through a handler on its own thread, sorts the folder or artist set in Chinese collation order
 * and hands it to the adapter. Item clicks are forwarded to the host activity, and deletions
 * update the empty-state tip and the stored song count.
 */
package com.lanretix.softclient.rbt.baseline.ui.localmusic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.pinnedListView.PinnedHeaderListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LocalFolderORSingerFragment extends Fragment implements LocalMusicMulListAdapter.OnStateChanged{
	
	private static final String TAG ="LocalFolderORSingerFragment";
	
	/**
	 * Runs on the thread that created the fragment, so it is the only place where scan results
	 * touch views; the scanner posts the AllLocalMusic as msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	mLoadingView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.GONE);
        	mLocalMusicHelper = (AllLocalMusic)msg.obj;
        	
        	// 增加字典排序进行排列
			if(mLocalMusicHelper != null){
				// Either the list is filled or the tip is shown. If msg.obj is null, only the
				// loading views are hidden.
				if(mLocalMusicHelper.getKeyAndValues().size() > 0){
				    mLocalMusicTip.setVisibility(View.GONE);
				List<String>  list= new ArrayList<String>();
				
				// A Chinese-locale Collator orders the names the way Chinese readers expect, for
				// example by pinyin, rather than by raw char code.
				final Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);
				
				
				// The scan always uses type 0, so both sets come from all music; the category only
				// decides which set is shown. Any other value logs an error and shows an empty
				// list.
				switch(mGategoryType){
				case 1:
					list.addAll(mLocalMusicHelper.getmFolderList());
					break;
			
				case 2:
					list.addAll(mLocalMusicHelper.getmSingerList());
					break;
				default:
					LogX.getInstance().d(TAG,"error mGategoryType is "+mGategoryType);
				}
				Collections.sort(list, cmp);		
			
				mLocalFolderORSingerListAdapter.updateList(list);
				}else{
					mLocalMusicTip.setVisibility(View.VISIBLE);
				}
			}
        }
     };
	
	/**
	 * Host activity, set in onAttach, which receives item clicks.
	 */
	private OnStateChange mCallback = null;
	// Container Activity must implement this interface
		public interface OnStateChange {
	 
	    public void onItemClick(int index, String title);
	    
	}
	
	private PinnedHeaderListView mPinnedHeaderList = null;
	private TextView mLocalMusicTip = null;
	private LocalMusicMulListAdapter mLocalFolderORSingerListAdapter = null;
	private AllLocalMusic mLocalMusicHelper = null;
	private LinearLayout mLoadingView = null;// 加载进度条
	private AnimationProLoadingView mProgressBar = null;
	private LocalMediaScanner mScanner = null;
	/**
	 * Read from the "categoryType" argument in onCreate; stays 1 when no arguments are passed.
	 */
	private int mGategoryType = 1;

	/**
	 * The host must implement OnStateChange; otherwise attaching fails with a ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	        mCallback = (OnStateChange) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement OnHeadlineSelectedListener");
	    }
	}
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = this.getArguments();
    	if(b != null){
    		mGategoryType = b.getInt("categoryType");
    	}
		
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.localfloderorsinger_fragment, container, false);
        mLoadingView = (LinearLayout)view.findViewById(R.id.loading_layout);
		mProgressBar = (AnimationProLoadingView)view.findViewById(R.id.loading_progress);
		mLocalMusicTip = (TextView)view.findViewById(R.id.localmusic_tip);
		initLocalFolderORSingerListAdapter();
	    initPinnedHeaderList(view);
	
	    return view;
    }
    /**
     * Cancelling the scan and dropping queued messages keeps a late result from reaching views of
     * a destroyed fragment.
     */
    @Override
	public void onDestroy() {
		super.onDestroy();
		if(mScanner != null)
		    mScanner.cancel();
		mhandler.removeCallbacksAndMessages(null);
	}
    
    @Override
    public void onItemClick(int position,String title) {
    	mCallback.onItemClick(position,title);
    }
    /**
     * number is the remaining item count. It is stored as a string under "localsum", the same key
     * the scanner writes after a full scan.
     */
    @Override
	public void onItemDelete(int number) {
		if(number > 0){
			mLocalMusicTip.setVisibility(View.GONE);
		}else{
			mLocalMusicTip.setVisibility(View.VISIBLE);
		}
		
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(RBTApplication.getInstance().getApplicationContext());
		shared.edit().putString("localsum", number+"").commit();
	}
   
    private void initLocalFolderORSingerListAdapter(){
    	
    	    // The scan starts here, before the list view exists, but its result is only applied
    	    // later in the handler, after onCreateView has returned.
    	    mLocalFolderORSingerListAdapter = new LocalMusicMulListAdapter(getActivity(), new ArrayList<>(), mGategoryType);
    	    mLocalFolderORSingerListAdapter.setOnItemClick(this);
            mScanner = new LocalMediaScanner();
        	 mScanner.scan(this.getActivity(), mhandler, 0, null);
    }
    
    private void initPinnedHeaderList(View view){
	    
	    mPinnedHeaderList = (PinnedHeaderListView)view.findViewById(R.id.list);
	    mPinnedHeaderList.setAdapter(mLocalFolderORSingerListAdapter);

    }

}
