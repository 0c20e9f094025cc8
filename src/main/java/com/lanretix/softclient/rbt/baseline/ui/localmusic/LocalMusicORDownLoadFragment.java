/*
 * Shows a sectioned, scrollable list of local music (or one category of it) inside a host activity
 * that must implement OnStateChanged. onCreateView builds a ListAdapter over an empty key list and
 * map and starts a LocalMediaScanner. The scanner's result arrives in mhandler, which sorts the
 * keys and hands fresh data to the adapter. Scroll callbacks keep the pinned header in step and
 * show a first-character overlay that hides itself after a delay. Deletions reported by the
 * adapter decrement a "localsum" count in the default shared preferences.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.pinnedListView.PinnedHeaderListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the scroll listener for the pinned list and as the adapter's callback, relaying
 * set-ringtone requests up to the host activity.
 */
public class LocalMusicORDownLoadFragment extends Fragment implements
        AbsListView.OnScrollListener, ListAdapter.OnStateChanged {
    private static final String TAG = "LocalMusicFragment";

    private View mListHeadView = null;
    private LinearLayout mLoadingView = null;
    private AllLocalMusic mLocalMusicHelper = null;
    private ListAdapter mLocalMusicListAdapter = null;
    private TextView mLocalMusicTip = null;
    /**
     * Sorted song keys; the adapter receives this list at construction, and mhandler later
     * replaces the field and calls updateData.
     */
    private List<String> mMusicKeyArrayList = new ArrayList<String>();
    /**
     * Maps each key in mMusicKeyArrayList to its Music; it starts empty and is replaced by the
     * scan result.
     */
    private Map<String, Music> mMusicMap = new HashMap<String, Music>();
    private PinnedHeaderListView mPinnedHeaderList = null;
    private RelativeLayout mPlayControler = null;
    private Button mPlayControlerPlayModeSwitchBtn = null;
    private TextView mPlayControlerPlayModeSwitchTxt = null;
    private AnimationProLoadingView mProgressBar = null;
    private LocalMediaScanner mScanner = null;
    private RelativeLayout mRelativeLayout;

    /**
     * 歌曲类型
     */
    private int mMusicType = 0;
    /**
     * Passed unchanged to the scanner together with mMusicType; null when no arguments were
     * supplied.
     */
    private String mMusicTypeParam = null;
    /**
     * Last scroll state seen, read again by the delayed hide task so it never hides the overlay
     * during a touch scroll.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private TextView mTxtOverlay = null;
    private static final int TXT_OVERLAY_DISAPEAR_DELAY_TIME = 1500;
    private TxtOverlayDisapearThread mTxtOverlayDisapearThread = null;
    private Handler mTxtOverlayHandler = null;

    public interface OnStateChanged {
        void onSetRbt(String musicName);
    }

    /**
     * Set in onAttach; onSetRBT relies on it being non-null.
     */
    private OnStateChanged mOnStateChangedCallback = null;

    public void notifyDataSetChanged() {
        if (mLocalMusicListAdapter != null) {
            mLocalMusicListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnStateChanged, otherwise attaching fails at once
        // instead of failing later in onSetRBT.
        if (!(activity instanceof OnStateChanged)) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
        mOnStateChangedCallback = (OnStateChanged) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        // Without arguments the type stays 0 and the parameter stays null.
        if (bundle != null) {
            mMusicTypeParam = bundle.getString("musicTypeParam");
            mMusicType = bundle.getInt("categoryType");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogX.getInstance().d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.localmusic_fragment, container,
                false);

        mLoadingView = (LinearLayout) view.findViewById(R.id.loading_layout);
        mProgressBar = (AnimationProLoadingView) view.findViewById(R.id.loading_progress);

        mLocalMusicTip = (TextView) view.findViewById(R.id.localmusic_tip);

        // The adapter is built before scanning starts, so it first shows the empty key list and
        // map.
        mLocalMusicListAdapter = new ListAdapter(getActivity(),
                mMusicKeyArrayList, mMusicMap, this, mMusicType);
        // Only when the category type is 3 is this adapter also registered with the download
        // mediator.
        if (mMusicType == 3) {
            //设置localmusic缓存列表的adapter
            MusicDownLoadMediator.getInstanc()
                    .setAdapter(mLocalMusicListAdapter);
        }
        mScanner = new LocalMediaScanner();
        mScanner.scan(getActivity(), mhandler, mMusicType, mMusicTypeParam);

        initPlayControler(view);

        initPinnedHeaderList(view);

        initTxtOverlay(view);

        return view;
    }

    @SuppressLint("HandlerLeak")
    private Handler mhandler = new Handler() {
        // Receives the scanner's AllLocalMusic in msg.obj and hides the loading indicator whether
        // or not any music was found.
        public void handleMessage(Message msg) {
            mLoadingView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.GONE);

            mLocalMusicHelper = (AllLocalMusic) msg.obj;
            // The fields now point to new collections that the adapter does not yet hold, so the
            // adapter sees them only through updateData below.
            mMusicMap = mLocalMusicHelper.getKeyAndValues();

            if (!mMusicMap.isEmpty()) {
                mPlayControler.setVisibility(View.VISIBLE);
                mLocalMusicTip.setVisibility(View.GONE);

                mMusicKeyArrayList = mLocalMusicHelper.getkeys();
                // A Chinese-locale Collator orders the keys, so the list follows collation order
                // and not raw character-code order.
                Comparator<Object> keyCmp = Collator.getInstance(Locale.CHINA);
                Collections.sort(mMusicKeyArrayList, keyCmp);
                mLocalMusicListAdapter.updateData(mMusicMap, mMusicKeyArrayList);
            } else {
                mPlayControler.setVisibility(View.GONE);
                mLocalMusicTip.setVisibility(View.VISIBLE);
            }
        };
    };

    /**
     * Hides the play-all bar and shows the tip only when the remaining count is zero; the stored
     * total is decremented on every call.
     */
    public void onDelMusic(int currentSize) {
        if (currentSize == 0) {
            if (mPlayControler != null) {
                mPlayControler.setVisibility(View.GONE);
            }
            if (mLocalMusicTip != null) {
                mLocalMusicTip.setVisibility(View.VISIBLE);
            }
        }
        delLocalSum();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay was added to the root layout by hand in initTxtOverlay, so it is removed
        // here.
        if (mRelativeLayout != null) {
            mRelativeLayout.removeView(mTxtOverlay);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the scan and drops queued result messages, so mhandler does not update views after
        // they are gone.
        if (mScanner != null) {
            mScanner.cancel();
        }

        mhandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the rows when the fragment returns to the foreground.
        notifyDataSetChanged();

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // The pinned header is repositioned from the first visible row.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
        }
        // The overlay shows the first character of the key at firstVisibleItem, for example "B"
        // for a key such as "Beat".
        if (!mMusicKeyArrayList.isEmpty() && mTxtOverlay != null) {
            mTxtOverlay.setText(String.valueOf(mMusicKeyArrayList.get(
                    firstVisibleItem).charAt(0)));
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // The overlay appears during a finger-driven scroll; any other state starts the hide
        // countdown.
        if (isTouchScrollState(mScrollState)) {
            mTxtOverlay.setVisibility(View.VISIBLE);
        } else {
            // Removing the pending hide first leaves at most one queued and restarts the 1500 ms
            // delay.
            mTxtOverlayHandler.removeCallbacks(mTxtOverlayDisapearThread);
            mTxtOverlayHandler.postDelayed(mTxtOverlayDisapearThread,
                    TXT_OVERLAY_DISAPEAR_DELAY_TIME);
        }

    }
    
    /**
     * The count is stored as a string and is never lowered below zero.
     */
    private void delLocalSum(){
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(
                RBTApplication.getInstance().getApplicationContext());
        String sum = shared.getString("localsum", "0");
        int localsum = 0;
        try {
            // An unparsable value leaves the count at 0, so "abc" is rewritten as "0", while "5"
            // becomes "4" and "0" stays "0".
            localsum = Integer.parseInt(sum);
        } catch (Exception e) {
            e.printStackTrace();
            LogX.getInstance().d(TAG, e.toString());
        }
        if (localsum > 0) {
            localsum--;
        }
        // commit writes synchronously on the calling thread.
        shared.edit().putString("localsum", localsum + "").commit();
        
    }

    private void initPinnedHeaderList(View view) {
        mPinnedHeaderList = (PinnedHeaderListView) view.findViewById(R.id.list);
        mPinnedHeaderList.setOnScrollListener(this);
        mPinnedHeaderList.setAdapter(mLocalMusicListAdapter);

        // The header view is created with the list as parent for its layout params but not
        // attached, because the list draws it as the pinned header.
        mListHeadView = getActivity().getLayoutInflater().inflate(
                R.layout.listview_item_header, mPinnedHeaderList, false);
        mPinnedHeaderList.setPinnedHeader(mListHeadView);
    }

    private void initPlayControler(View view) {
        mPlayControler = (RelativeLayout) view
                .findViewById(R.id.play_control_layout);
        // Hidden until mhandler finds at least one song.
        mPlayControler.setVisibility(View.GONE);

        mPlayControlerPlayModeSwitchTxt = (TextView) view
                .findViewById(R.id.play_mode_tv);
        mPlayControlerPlayModeSwitchBtn = (Button) view
                .findViewById(R.id.play_mode_img);

        mPlayControler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogX.getInstance().d(TAG, "---PlayOnTouchListener---");
                switch (event.getAction()) {
                // Pressing the bar highlights it and starts play-all right away, not on release.
                case MotionEvent.ACTION_DOWN:
                    mPlayControlerPlayModeSwitchBtn
                            .setBackgroundResource(R.drawable.common_allplay_green_h);
                    mPlayControlerPlayModeSwitchTxt.setTextColor(getResources()
                            .getColor(
                                    R.color.localmusic_item_explain_icon_color_h));
                    mLocalMusicListAdapter.playAll();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float mx = event.getX();
                    // A finger that leaves the bar horizontally, for example x = 310 on a
                    // 300-pixel-wide bar, restores the normal look, while playback already started
                    // on ACTION_DOWN continues.
                    if (mx <= 0 || mx >= v.getWidth()) {
                        mPlayControlerPlayModeSwitchBtn
                                .setBackgroundResource(R.drawable.common_allplay);
                        mPlayControlerPlayModeSwitchTxt.setTextColor(getResources()
                                        .getColor(R.color.Gray_555555));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mPlayControlerPlayModeSwitchBtn
                            .setBackgroundResource(R.drawable.common_allplay);
                    mPlayControlerPlayModeSwitchTxt.setTextColor(getResources()
                            .getColor(R.color.Gray_555555));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mPlayControlerPlayModeSwitchBtn
                            .setBackgroundResource(R.drawable.common_allplay);
                    mPlayControlerPlayModeSwitchTxt.setTextColor(getResources()
                            .getColor(R.color.Gray_555555));
                    break;
                default:
                    break;
                }
                // Returning false leaves the event unconsumed, so the bar's own touch handling
                // still runs.
                return false;
            }
        });
    }

    private void initTxtOverlay(View view) {
        mTxtOverlay = (TextView) LayoutInflater.from(getActivity()).inflate(
                R.layout.localmusic_popup_char, null);
        mTxtOverlay.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
         lp.addRule(RelativeLayout.CENTER_IN_PARENT);
         // The overlay is attached only when the fragment's root view is a RelativeLayout;
         // otherwise it is created but never shown on screen.
         if (view != null && view instanceof RelativeLayout) {
             mRelativeLayout = (RelativeLayout) view;
             mRelativeLayout.addView(mTxtOverlay, lp);

         }
        // This handler is created on the thread that calls onCreateView and runs the delayed hide
        // there.
        mTxtOverlayHandler = new Handler();
        mTxtOverlayDisapearThread = new TxtOverlayDisapearThread();
    }

    /**
     * Despite its name this is a Runnable posted to mTxtOverlayHandler, not a separate thread.
     */
    private class TxtOverlayDisapearThread implements Runnable {
        @Override
        public void run() {
            // The scroll state is read again when the task runs, so a touch scroll that resumed
            // within the delay keeps the overlay visible.
            if (!isTouchScrollState(mScrollState)) {
                mTxtOverlay.setVisibility(View.INVISIBLE);
            }
        }
    }

    private boolean isTouchScrollState(int scrollState) {
        return scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
    }

    @Override
    public void onSetRBT(String musicName) {
        mOnStateChangedCallback.onSetRbt(musicName);
    }
}
