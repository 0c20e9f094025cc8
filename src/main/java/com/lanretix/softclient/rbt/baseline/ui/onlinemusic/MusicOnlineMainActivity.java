/*
 * Runs the online-music screen: a tab pager of recommend, rank and singer pages with an ad banner,
 * plus a search overlay drawn on top of it. Typing schedules a 600 ms MyTimerTask that posts to
 * thinkHandler, which sends a suggestion query only if the text has not changed since. Submitting
 * sends a spell-check request first, and its handler sends the page-1 search with either the
 * suggestion or the typed key. The result reaches rbtSearchReqHandler, which replaces the list;
 * later pages go through onLoadMore and moreHandler, which append to it. The flag isreq blocks
 * overlapping requests, isShowWhichList records which list is showing, and finalSearchKey holds
 * the key reused by refresh, retry and load-more.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication.SystemConfig;
import com.lanretix.softclient.rbt.baseline.application.purchase.PurchaseAction;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.AdvertiseRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.MsAssociateQueryRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.MsSpellCheckRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SearchRequest;
import com.lanretix.softclient.rbt.baseline.model.AdvertiseInfo;
import com.lanretix.softclient.rbt.baseline.model.AdvertisePicResp;
import com.lanretix.softclient.rbt.baseline.model.MsAssociateQueryResp;
import com.lanretix.softclient.rbt.baseline.model.MsSpellCheckQueryResp;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.SearchResp;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;
import com.lanretix.softclient.rbt.baseline.model.ToneInfoClue;
import com.lanretix.softclient.rbt.baseline.util.MyActivityManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.IXListViewListener;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.XListView;
import com.lanretix.softclient.rbt.shanxi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// 在线音乐主页面
public class MusicOnlineMainActivity extends FragmentActivity implements
		IXListViewListener {

	private static final String TAG = "MusicOnlineMainActivity";

	/** 首次创建标识 */
	private boolean mFirstCreated = true;

	/**
	 * Redraws the result list when the "music.online.frash" broadcast arrives. doResume registers
	 * it through registerBoradcastReceiver and onDestroy unregisters it.
	 */
	private BroadcastReceiver frashReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("music.online.frash")) {
				// The adapter is created in onCreate, so this check only matters if a broadcast
				// arrives before that.
				if (null != searchResultListAdapter) {
					searchResultListAdapter.notifyDataSetChanged();
				}
			}
		}

	};

	/***************** 搜索结果List **************************/
	// 当前显示的列表标志
	private int isShowWhichList = MusicOnlineMainActivity.ONLINE_LIST;

	/**
	 * The activity registers itself as the XListView listener in bindSearchListener, so pulling
	 * down calls onRefresh and pulling up calls onLoadMore.
	 */
	private XListView searchResultList;

	private OnlineRbtAdapter searchResultListAdapter;

	/**
	 * Handles every search page after the first, which sendRequest routes here when page >
	 * FIRST_PAGE. It appends to the list built by rbtSearchReqHandler instead of replacing it.
	 */
	private CommonResponseHandler<MusicOnlineMainActivity> moreHandler = new CommonResponseHandler<MusicOnlineMainActivity>(
			this) {

		public void handleMessage(Message msg) {
			// Clears the busy flag before dispatching, so the error path frees the guard too;
			// handleError below does not reset it.
			isreq = false;
			super.handleMessage(msg);
		}

		@Override
		protected boolean handleError(int errorCode) {
			// Only ends the footer's loading state; the rows already loaded stay in place.
			searchResultList.stopLoadMore();
			return true;
		}

		@Override
		protected void handleSuccess(Object data) {
			if (data != null) {
				SearchResp sr = (SearchResp) data;
				if (sr.getContent() != null) {
					List<ToneContent> moreLise = sr.getContent();
					// Appends item by item to rbtlist. rbtlist must already hold the first page,
					// so load-more is only reachable after a first-page success.
					for (int i = 0; moreLise != null && i < moreLise.size(); i++) {
						rbtlist.add(moreLise.get(i));
					}
					LogX.getInstance().i("hs", "追加之后条数： " + rbtlist.size());
					searchResultList.stopLoadMore();
					// Example: pTotal 25. After page 2 the list holds 20, so pull-up stays
					// enabled; after page 3 it holds 25, so it is turned off.
					if (pTotal > rbtlist.size()) {
						searchResultList.setPullLoadEnable(true);
					} else {
						searchResultList.setPullLoadEnable(false);
					}
					searchResultListAdapter.setRbtlist(rbtlist);
					searchResultListAdapter.notifyDataSetChanged();
				}
			}
		}

	};

	/**
	 * Value sent as the "type" parameter on every search request built by getParams.
	 */
	private static final String SEARCH_KEY_TYPE = "1";

	/**
	 * Result rows: replaced by each first-page response and extended by each later page.
	 */
	private List<ToneContent> rbtlist;

	/**
	 * Trimmed edit text captured by thinkHandler. queryClueHandler compares each response's key to
	 * it, so suggestions for older text are dropped.
	 */
	protected String currentStr;

	/**
	 * Key the search was actually sent with after spell-check. The result handler compares it with
	 * searchSpellCheck to decide whether to show the clickable suggestion line.
	 */
	protected String finalSendSearchKey;

	/**
	 * Total hit count from the first-page response. It decides whether pull-up load-more stays
	 * enabled.
	 */
	private int pTotal;

	/**
	 * True while a search or spell-check request is running. While it is set, suggestion queries
	 * and their responses are ignored, and load-more, refresh and retry only show a toast.
	 */
	private boolean isreq;

	/**
	 * Normal tab pages are visible with no search overlay. rbtSearchReqHandler drops responses
	 * that arrive in this mode.
	 */
	private static final int ONLINE_LIST = 0;

	/**
	 * Search overlay showing results, or ready for them.
	 */
	private static final int SEARCH_RESULT_LIST = 1;

	/**
	 * Key list (history or suggestions) is showing over the results.
	 */
	private static final int SEARCH_KEY_LIST = 2;

	/*********************************************************************/

	/************************** 下面是最外层元素 ********************************/

	private RelativeLayout onlinemainlay;

	/**
	 * The pager and the tab buttons are kept in sync both ways: swiping calls the show methods,
	 * and tapping a tab sets the current item.
	 */
	private ViewPager onlinemusicpage;

	/**
	 * Set to null in onDestroy, so a late ad response skips updating it.
	 */
	private MyPageAdapter pageadapter;

	/**
	 * Tab labels; the selected tab's label gets the highlight color.
	 */
	private TextView ranktex, recommendtex, singertex;

	/**
	 * Tab underlines; exactly one is visible at a time, sized in the pre-draw listeners in
	 * initview.
	 */
	private ImageView rankicon, recommendicon, singericon;

	/*********************************************************************/

	/************************** 下面是搜索框及其他相关元素 ********************************/

	// 输入框中的搜索button
	private ImageButton searchBtn;

	// 清空button
	private ImageButton searchClearBtn;

	// 在线音乐页面上的搜索按钮
	private ImageButton onlineSearchBtn;

	// 输入搜索关键字EditText
	private EditText searchKeyEdit;

	// 搜索结果或在线音乐列表及头信息的父Layout
	private RelativeLayout searchResultListLay;

	/**
	 * Holds the result list. It is hidden whenever the no-result or message state is shown.
	 */
	private RelativeLayout searchListParent;

	/**
	 * The whole search overlay, shown when search starts and hidden by backToOnline.
	 */
	private RelativeLayout searchParentLay;

	// 搜索关键字列表容器，拦截触摸防止穿透
	protected LinearLayout searchListLay;

	// 搜索关键字列表背景
	private LinearLayout searchListLayBg;

	// 搜索历史或联想词列表
	private ListView searchKeyList;

	/**
	 * History loaded by viewSearchKeyListHistory. Item clicks index into it by position while
	 * isKeyHistory is true.
	 */
	protected List<String> SearchKeyHistory;

	// "清除搜索历史"字样
	private TextView clearSearchKeyHistory;

	/***************** waitingLayout ******************/

	private Button waitingbut;

	/**
	 * The spinner, text, retry button and their container form one waiting block, switched by
	 * setProcessBar, setProcessBarGone and setSearchError.
	 */
	private AnimationProLoadingView waitingpro;

	private LinearLayout waitinglay;

	private TextView waitingtext;

	/*****************************************************************/

	/***************** 盛放其他搜不到信息的Layout **************************/

	private EllipsizingTextView noSearchResultTxt;

	// error或no_search_result时的盛放spellCheck信息或"不能搜索"的标签
	private TextView keyErrorOrNoResultBefore;

	// "搜不到"的图标
	private ImageView searchResultImage;

	/**
	 * Shown only together with the spell-suggestion line in setSpellErrorTxtVisible.
	 */
	private ImageView topLine;

	/********************************************************************/

	public ViewPager getOnlinemusicpage() {
		return onlinemusicpage;
	}

	public void setOnlinemusicpage(ViewPager onlinemusicpage) {
		this.onlinemusicpage = onlinemusicpage;
	}

	/**
	 * Set in doResume when the screen opens to search for a local music name. While set, typing
	 * shows the clear button but schedules no suggestions, and the result hides the message block.
	 * Both result handlers reset it.
	 */
	private boolean isFromLocalMusic = false;

	/**
	 * Set when the user taps the suggestion line. The next result then hides the line instead of
	 * offering the same suggestion again.
	 */
	protected boolean isClickSpellCheck = false;

	// 是否按回车键标志
	protected boolean isEnterChanged = false;

	/**
	 * Span that forwards clicks to a listener and draws no underline. Its color comes from a
	 * separate ForegroundColorSpan in getClickSpan.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Makes the suggested word clickable and colored. The span starts after a prefix of length
	 * start and stops end characters before the text's end. Example: prefix of 5, suggestion
	 * "love", one space, suffix of 3 gives a length of 13 and a span of 5 to 10, so the trailing
	 * space is included.
	 */
	private SpannableString getClickSpan(String spellCheck, int start, int end) {
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				// Clicking clears the message block and shows the spinner before searching.
				setSpellErrorTxtVisible(false);

				setNoResultClue(false);

				setProcessBar();

				// Searches searchSpellCheck directly with no second spell-check round. The edit
				// text is updated so that later refresh and no-result text match it.
				setItemToSearchEdit(searchSpellCheck);

				// Read by rbtSearchReqHandler to hide the line after this result, so the same
				// suggestion is not offered twice.
				isClickSpellCheck = true;

				setHistoryListVisible(false);

				LogX.getInstance().d(TAG, "getClickSpan");
				sendRequest(FIRST_PAGE, searchSpellCheck);

			}
		};

		SpannableString spanableInfo = new SpannableString(spellCheck);

		spanableInfo.setSpan(new Clickable(listener), start, spellCheck.length()
				- end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan redSpan = new ForegroundColorSpan(
				this.getResources().getColor(R.color.Orange_E9851A));

		spanableInfo.setSpan(redSpan, start, spellCheck.length() - end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spanableInfo;
	}

	/**
	 * Switches the waiting block to its retry button; tapping any part of the block calls
	 * waitingClick. Also clears isreq so the retry can go through.
	 */
	protected void setSearchError() {
		isreq = false;
		waitingpro.setVisibility(View.GONE);
		waitingtext.setVisibility(View.GONE);
		waitingbut.setVisibility(View.VISIBLE);

		searchResultList.stopRefresh();
		searchResultList.setGoneFoot(false);
	}

	/** 首先回到刚进来时的Online主页面 **/
	public void backToOnline() {
		// Setting ONLINE_LIST makes rbtSearchReqHandler drop any search response that is still
		// pending, so a late result cannot reopen the overlay.
		LogX.getInstance().d(TAG, "back to online");
		isShowWhichList = ONLINE_LIST;
		searchListParent.setVisibility(View.GONE);
		searchParentLay.setVisibility(View.GONE);
		searchResultListLay.setVisibility(View.GONE);
		searchListLay.setVisibility(View.GONE);
		findViewById(R.id.search_layout_result).setVisibility(View.VISIBLE);
		onlinemainlay.setVisibility(View.VISIBLE);
		Util.hideSoftInputFromWindow(this, searchKeyEdit);
	}

	public void clickTabBackToOnline() {
		LogX.getInstance().d(TAG, "clickTabBackToOnline");
		backToOnline();
		// backToOnline leaves the waiting block as it was, so a tab-triggered return hides it here
		// as well.
		waitinglay.setVisibility(View.GONE);
	}

	private void bindSearchListener() {

		// Registers the activity itself as the pull listener, which sends pull events to onRefresh
		// and onLoadMore.
		searchResultList.setXListViewListener(this);

		searchResultList
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// do nothing

					}

					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// 如果正在被拖动则隐藏软键盘
						hideSoftKeyWhenScroll(scrollState);
					}
				});

		// Opens search: clears the text, shows the overlay and its history, then focuses the box
		// and raises the keyboard.
		onlineSearchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击搜一搜，设置搜索Layout的背景点击时不穿透
				setSearchResultListBag();

				// Any mode other than ONLINE_LIST lets suggestion responses and search results
				// reach the screen.
				isShowWhichList = SEARCH_RESULT_LIST;

				searchKeyEdit.setText("");

				searchParentLay.setVisibility(View.VISIBLE);

				viewSearchKeyListHistory();

				// 弹出软键盘
				searchKeyEdit.requestFocus();
				Util.openSoftInputFromWindow(MusicOnlineMainActivity.this,
						searchKeyEdit);
			}

		});

		// Returning true consumes every touch, so taps do not pass through the key list to the
		// views under it.
		searchListLay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});

		clearSearchKeyHistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogX.getInstance().d("clearSearchKeyHistory",
						"clearSearchKeyHistory onClick");
				// Calls setSearchKey with null for this action, then closes the list and hides the
				// keyboard.
				OnlineMusicManager.setSearchKey(MusicOnlineMainActivity.this,
						null);
				closeSearchList();
				setSearchResultListBag();
				searchKeyEdit.requestFocus();

				Util.hideSoftInputFromWindow(MusicOnlineMainActivity.this,
						searchKeyEdit);
			}

		});

		searchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isreq = true;
				// This local variable shadows the field of the same name, so the field used by
				// queryClueHandler is not changed here.
				String currentStr = searchKeyEdit.getText().toString().trim();
				setTosendRequest(currentStr);
			}

		});

		// Clear button: empties the box and reopens the keyboard. Because the text becomes blank,
		// the text watcher then shows history.
		searchClearBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowWhichList = SEARCH_RESULT_LIST;

				searchClearBtn.setVisibility(View.INVISIBLE);

				closeSearchList();

				setSearchResultListBag();

				searchKeyEdit.setText("");
				searchKeyEdit.setSelection(0);

				searchKeyEdit.requestFocus();

				Util.openSoftInputFromWindow(MusicOnlineMainActivity.this,
						searchKeyEdit);
			}
		});

		searchKeyEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// An empty box gets the hint back. On focus, the cursor goes to the end of
				// existing text; with no text, history is shown.
				int size = searchKeyEdit.getText().length();
				if (size <= 0) {
					searchKeyEdit
							.setHint(MusicOnlineMainActivity.this
									.getString(R.string.search_input_keywords));
				}

				if (hasFocus) {
					if (size > 0) {
						searchKeyEdit.setSelection(size);
					} else {
						searchKeyEdit.setSelection(0);
						viewSearchKeyListHistory();
					}
				}

			}
		});

		searchKeyEdit.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 判断是否是“发送键”
				boolean actionFlag = (actionId == 4);
				// 通过回车键的KeyCode判断
				boolean releaseFlag = event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
				// Submits on either the IME action id the existing comment calls the send key or a
				// hardware Enter key. Other actions return false and keep the default handling.
				if (actionFlag || releaseFlag) {
					String tempSearchKey = searchKeyEdit.getText().toString()
							.trim();
					setTosendRequest(tempSearchKey);
					// 当返回true的时候,输入法并不会自动合上.
					return true;
				}
				return false;
			}
		});

		searchKeyEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Debounces suggestion queries as text changes. Blank text shows history instead.
			public void afterTextChanged(Editable s) {
				int size = searchKeyEdit.getText().length();

				// Text filled in for a local-music search only shows the clear button, so no
				// suggestion query is scheduled for it.
				if (isFromLocalMusic && size > 0) {
					searchClearBtn.setVisibility(View.VISIBLE);
					return;
				}

				tempStr = searchKeyEdit.getText().toString().trim();
				if (!StringUtils.isBlank(tempStr)) {
					// Item clicks set isClickItem before writing the chosen word into the box.
					// This skips one query for text the user did not type.
					if (isClickItem) {
						isClickItem = false;
					} else {
						// Each change schedules a new one-shot task 600 ms later. Older tasks
						// still fire, but thinkHandler drops them unless their key equals the
						// current text. Example: typing "a" then "ab" quickly drops "a" and
						// queries only "ab".
						task = new MyTimerTask(tempStr);
						searchClearBtn.setVisibility(View.VISIBLE);
						timer.schedule(task, 600);
					}
				} else {
					searchKeyEdit
							.setHint(MusicOnlineMainActivity.this
									.getString(R.string.search_input_keywords));

					searchClearBtn.setVisibility(View.GONE);
					viewSearchKeyListHistory();
				}
			}
		});

		searchKeyEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On release the keyboard is toggled and then shown. A press on an empty box shows
				// history. Returning false lets the EditText handle the touch normally.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (imm != null) {
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						imm.showSoftInput(searchKeyEdit, 1);
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN
						&& searchKeyEdit.getText().length() == 0) {
					viewSearchKeyListHistory();
				}
				return false;
			}
		});

		// The container, the retry button and the text all do the same retry through waitingClick.
		waitinglay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				waitingClick();
			}
		});

		waitingbut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				waitingClick();
			}
		});

		waitingtext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				waitingClick();
			}
		});
	}

	private void waitingClick() {
		// Retries the first page with the last key. While a request is running it only shows a
		// toast, which prevents duplicate searches.
		if (!isreq) {
			waitinglay.setVisibility(View.VISIBLE);
			waitingpro.setVisibility(View.VISIBLE);
			waitingtext.setVisibility(View.VISIBLE);
			waitingtext.setText(getString(R.string.search_is_onprocess));
			waitingbut.setVisibility(View.GONE);

			LogX.getInstance().d(TAG, "waitinglay");
			sendRequest(FIRST_PAGE, finalSearchKey);
		} else {
			ToastUtils.showCustomeToast(this,
					getString(R.string.search_is_onprocess), 0);
		}
	}

	/**
	 * Submission path. Unless the key is blank, it hides the message blocks, spinner and key list,
	 * then starts the spell-check request. That request's handler sends the actual search. The
	 * submitted text is stored in history.
	 */
	protected void setTosendRequest(String sendStr) {
		if (!StringUtils.isBlank(sendStr)) {
			isreq = true;
			setSpellErrorTxtVisible(false);

			setNoResultClue(false);

			searchKeyEdit.clearFocus();

			// No spinner is shown while the tab pages are still the active mode.
			if (isShowWhichList != ONLINE_LIST) {
				setProcessBar();
			}

			Util.hideSoftInputFromWindow(this, searchKeyEdit);

			closeSearchList();

			onlinemainlay.setVisibility(View.GONE);

			// sendSpellCheckRequest reads the edit box itself, not sendStr, so both must hold the
			// same trimmed text.
			sendSpellCheckRequest();

			// 搜索记录
			LogX.getInstance().d("rbt_user_search_history", "onItemClick!");
			OnlineMusicManager.setSearchKey(MusicOnlineMainActivity.this,
					sendStr);
		} else {
			// Blank input clears the box and sets isEnterChanged, so dispatchKeyEvent consumes the
			// next Enter event once.
			searchKeyEdit.setText("");
			isEnterChanged = true;
			ToastUtils.showCustomeToast(this,
					getString(R.string.search_key_uninput), 0);
		}
	}

	protected void hideSoftKeyWhenScroll(int scrollState) {
		// Only a finger drag hides the keyboard; fling and idle leave it alone.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// 用户手指触碰滚动屏幕，隐藏软键盘
			Util.hideSoftInputFromWindow(this, searchKeyEdit);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			// 由于用户的操作，屏幕产生惯性滑动

			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 空闲状态

			break;
		}
	}

	/**
	 * Swaps the result area for a running spinner and its text, and hides the retry button.
	 */
	protected void setProcessBar() {
		searchResultListLay.setVisibility(View.GONE);
		waitinglay.setVisibility(View.VISIBLE);
		waitingpro.setVisibility(View.VISIBLE);
		waitingtext.setVisibility(View.VISIBLE);
		waitingtext.setText(getString(R.string.search_is_onprocess));
		waitingbut.setVisibility(View.GONE);
	}

	protected void setProcessBarGone() {
		waitinglay.setVisibility(View.GONE);
		waitingpro.setVisibility(View.GONE);
		waitingtext.setVisibility(View.GONE);
		waitingbut.setVisibility(View.GONE);
	}

	protected void closeOnlineLayout() {
		if (onlinemainlay != null) {
			onlinemainlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Besides hiding the key list, this returns the mode to SEARCH_RESULT_LIST, so a later empty
	 * suggestion response has no key list to close.
	 */
	protected void closeSearchList() {
		if (null != searchListLay) {
			isShowWhichList = SEARCH_RESULT_LIST;
			searchListLay.setVisibility(View.GONE);
		}
	}

	// 第一页
	private static final int FIRST_PAGE = 1;

	/**
	 * Next page number from loaded rows divided by the page size of 10. Example: 20 rows give 2,
	 * so page 3; 25 rows also give page 3; 5 rows give 0, so page 1. Page 1 goes to the handler
	 * that replaces the list.
	 */
	protected int getPageRequestNum() {
		int pageCount = searchResultListAdapter.getCount() / size;
		return pageCount >= 1 ? pageCount + 1 : FIRST_PAGE;
	}

	/**
	 * 搜索请求参数
	 */
	protected RequestParams getParams(int page, String searchKey) {
		RequestParams purchaseParams = new RBTRequestParams();
		purchaseParams.addRequestParam("type", SEARCH_KEY_TYPE);
		purchaseParams.addRequestParam("key", searchKey);
		purchaseParams.addRequestParam("page", page);
		purchaseParams.addRequestParam("size", size);
		// The update flag is sent only when it is set.
		if (searchupdateflag != null) {
			purchaseParams.addRequestParam("updateflag", searchupdateflag);
		}
		return purchaseParams;
	}

	/**
	 * Fetched in onCreate; the search box touch listener checks it for null before use.
	 */
	private InputMethodManager imm;

	/**
	 * True while the key list shows history, false while it shows suggestions. The item click uses
	 * it to choose which list the position indexes.
	 */
	protected boolean isKeyHistory;

	protected List<String> searchClue;

	protected String searchSpellCheck;

	protected MyTimerTask task;
	/**
	 * Handles suggestion responses, where what 0 means success. All responses are ignored while a
	 * search is running. The key stored by sendQueryThinkRequest must equal currentStr, so answers
	 * for older text do nothing.
	 */
	private Handler queryClueHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isreq) {
				int errcode = msg.what;
				if (0 == errcode) {
					MsAssociateQueryResp resp = (MsAssociateQueryResp) msg.obj;
					List<ToneInfoClue> resultList = resp.getToneinfo();
					// Rebuilt on every successful response, so a position from an item click
					// always refers to the latest suggestions.
					searchClue = new ArrayList<String>();
					if (resultList != null && resultList.size() > 0) {
						for (int i = 0; i < resultList.size(); i++) {
							searchClue.add(resultList.get(i).getQrywords());
						}
					}

					String requestSearchKey = (String) resp
							.getAlphaData("searchkey");

					if (!StringUtils.isBlank(requestSearchKey)
							&& requestSearchKey.equals(currentStr)) {
						// Shows suggestions only if there are some and search mode is active. An
						// empty answer closes a suggestion list, but leaves a history list open.
						if (null != searchClue && searchClue.size() > 0
								&& isShowWhichList != ONLINE_LIST) {
							isKeyHistory = false;
							isShowWhichList = SEARCH_KEY_LIST;
							isNeedShowClue = true;
							setClueListVisible();
							searchKeyList
									.setAdapter(new SearchKeyHistoryListAdapter(
											MusicOnlineMainActivity.this,
											searchClue, false));
						} else if (!isKeyHistory
								&& isShowWhichList == SEARCH_KEY_LIST) {
							closeSearchList();
						}
					}
				}
				LogX.getInstance()
						.d(TAG, "querythink send request end");
			}
		}
	};
	/**
	 * Always ends by sending the page-1 search, so a spell-check failure still searches. A
	 * non-blank suggestion replaces the typed key. Example: typed X with suggestion Y searches Y;
	 * finalSendSearchKey then equals searchSpellCheck, so the result shows the clickable line.
	 */
	private Handler querySpellCheckHandler = new Handler() {
		public void handleMessage(Message msg) {
			int errcode = msg.what;

			// Spell-check only runs after a submission, so the tab pages are hidden before the
			// results arrive.
			closeOnlineLayout();
			if (0 == errcode) {
				// Re-enables the suggestion line, which a suggestion-list item click turned off.
				isShowSpellCheck = true;
				MsSpellCheckQueryResp resp = (MsSpellCheckQueryResp) msg.obj;
				searchSpellCheck = resp.getSuggestion();
				if (StringUtils.isBlank(searchSpellCheck)) {
					finalSendSearchKey = finalSearchKey;
				} else {
					finalSendSearchKey = searchSpellCheck;
				}
			} else {
				finalSendSearchKey = finalSearchKey;
			}
			sendRequest(FIRST_PAGE, finalSendSearchKey);
			LogX.getInstance()
					.d(TAG, "querySpell send request end");
		}
	};
	/**
	 * One timer thread runs every debounce task scheduled by the text watcher.
	 */
	private Timer timer = new Timer();
	/**
	 * Set to false when a search starts from a suggestion item, so that result shows no spell
	 * line. rbtSearchReqHandler sets it back to true after each first-page result.
	 */
	protected boolean isShowSpellCheck = true;
	private boolean isClickItem = false;
	protected String tempStr;
	private String searchupdateflag;
	/**
	 * Checked with isSearchListViewAlready in setClueListVisible to decide whether to show the
	 * suggestion list after a result has been shown.
	 */
	protected boolean isNeedShowClue = false;
	protected boolean isSearchListViewAlready = false;

	/**
	 * Stores the ad update flag and replaces the cached ad rows with the new list. The page
	 * adapter then gets the fresh list.
	 */
	private CommonResponseHandler<MusicOnlineMainActivity> advertiseReqHandler = new CommonResponseHandler<MusicOnlineMainActivity>(
			this) {

		@Override
		protected boolean handleError(int errorCode) {
			LogX.getInstance().e(TAG,
					"handleError" + errorCode + " in sendAdRequest");
			return false;
		}

		@Override
		protected void handleSuccess(Object data) {

			ArrayList<AdvertiseInfo> pageViewsList = new ArrayList<AdvertiseInfo>();
			AdvertisePicResp ad = null;
			if (data != null) {
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				String undateFlag = sharedPreferences.getString(AD_UNDATEFLAG,
						"");

				if (data instanceof AdvertisePicResp) {
					ad = (AdvertisePicResp) data;
					// Saves the server's update flag only when it is non-blank and differs from
					// the stored one. sendAdRequest sends the stored value back on the next
					// request.
					if (!StringUtils.isBlank(ad.getUpdateflag())
							&& !ad.getUpdateflag().trim().equals(undateFlag)) {

						Editor editor = sharedPreferences.edit();
						editor.putString(AD_UNDATEFLAG, ad.getUpdateflag()
								.trim());
						editor.commit();
					}
				}
			}

			if (null != ad) {
				if (null != ad.getContent()) {

					List<AdvertiseInfo> list = ad.getContent();
					for (AdvertiseInfo info : list) {
						pageViewsList.add(info);
					}

					// Deletes every cached ad row before inserting the new ones, so the table
					// mirrors the latest response. doResume later treats an empty table as a
					// reason to request again.
					AdvertiseInfo[] queryList = RBTDatabaseFacade
							.getInstance().query(null, AdvertiseInfo.class);

					if (null != queryList && queryList.length != 0) {
						for (AdvertiseInfo info : queryList) {
							RBTDatabaseFacade.getInstance().delete(info,
									AdvertiseInfo.class);
						}
					}

					for (int i = 0; i < list.size(); i++) {
						RBTDatabaseFacade.getInstance().insert(list.get(i));
					}
					// The adapter is null after onDestroy, so a response arriving that late only
					// updates the database.
					if (pageadapter != null)
						pageadapter.setAdInfo(pageViewsList);

				}else{
					LogX.getInstance().d(TAG,
							"handleSuccess null == ad.getCatalog() in AdvertiseReqHandler");
				}
			}
		}
	};

	/**
	 * Preference key for the ad update flag, shared by sendAdRequest and advertiseReqHandler.
	 */
	private static final String AD_UNDATEFLAG = "ad_undateflag";
	/**
	 * Number of suggestions requested per query, sent as "recordnum".
	 */
	private static final int ASSOCIATE_QUERY_COUNT = 5;
	private MusicControlWidget mMiniPlayer = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The adapter is created before initview because listeners there and getPageRequestNum
		// read it. The "main_into" extra then selects a tab: 1, 2 or 3 maps to page 0, 1 or 2, and
		// any other value leaves the first tab.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.musiconline_main);
		MyActivityManager.getScreenManager().pushActivity(this);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		searchResultListAdapter = new OnlineRbtAdapter(this);

		initview();
		Util.hideSoftInputFromWindow(this, searchKeyEdit);

		initTopBar();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			int flag = bundle.getInt("main_into", 0);
			if (flag == 1) {
				showrecommen();
				onlinemusicpage.setCurrentItem(0);
			} else if (flag == 2) {
				showrank();
				onlinemusicpage.setCurrentItem(1);
			} else if (flag == 3) {
				showsinger();
				onlinemusicpage.setCurrentItem(2);
			}
		}
	}

	void initTopBar() {
		// Title bar with the title text and a back button that closes the screen with no
		// transition. The right-hand button stays invisible.
		TextView mTitleTxt = (TextView) this.findViewById(R.id.title_txt);
		mTitleTxt.setText(R.string.music_ol_title);

		Button mBackImg = (Button) this.findViewById(R.id.back_img);

		Button mRightImg = (Button) this.findViewById(R.id.right_img);

		mRightImg.setVisibility(View.INVISIBLE);

		mBackImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}

	// 初始化onlinemusic的相关view加载
	private void initview() {
		// Finds the search views, wires their listeners, then builds the tab pager, the underlines
		// and the mini player.
		onlineSearchBtn = (ImageButton) findViewById(R.id.online_search_icon);
		searchListParent = (RelativeLayout) findViewById(R.id.search_result_list_container);
		searchBtn = (ImageButton) findViewById(R.id.search_icon);

		topLine = (ImageView) findViewById(R.id.top_line);

		searchClearBtn = (ImageButton) findViewById(R.id.search_del_icon);
		searchKeyEdit = (EditText) findViewById(R.id.search_editText);
		searchResultListLay = (RelativeLayout) findViewById(R.id.search_result_list_bg);
		searchResultImage = (ImageView) findViewById(R.id.error_search_results_img);

		searchResultList = (XListView) findViewById(R.id.search_list_result);
		searchResultList.setPullLoadEnable(false);
		searchResultList.setDivider(null);
		waitinglay = (LinearLayout) findViewById(R.id.online_waitinglay_search);
		waitingpro = (AnimationProLoadingView) findViewById(R.id.online_waitingpro_search);
		waitingtext = (TextView) findViewById(R.id.online_waitingtext_search);
		waitingbut = (Button) findViewById(R.id.online_waitingbut_search);

		keyErrorOrNoResultBefore = (TextView) findViewById(R.id.error_or_nosearch_results_before);
		noSearchResultTxt = (EllipsizingTextView) findViewById(R.id.nosearch_results);

		clearSearchKeyHistory = (TextView) findViewById(R.id.search_key_clear_history);
		searchListLay = (LinearLayout) findViewById(R.id.search_key_list_container);
		searchKeyList = (ListView) findViewById(R.id.search_key_list);
		searchListLayBg = (LinearLayout) findViewById(R.id.search_key_list_bg);
		searchParentLay = (RelativeLayout) findViewById(R.id.search_layout_parent);

		// A key-list tap searches the chosen word straight away on page 1, skipping spell-check.
		// History entries come from SearchKeyHistory; suggestions come from searchClue and turn
		// off the spell line for that result.
		searchKeyList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Set before setItemToSearchEdit changes the text, so the text watcher skips
				// scheduling a suggestion query for this word.
				isClickItem = true;
				setSpellErrorTxtVisible(false);
				setNoResultClue(false);

				searchParentLay.setVisibility(View.VISIBLE);
				searchClearBtn.setVisibility(View.VISIBLE);

				searchKeyEdit.clearFocus();
				onlinemainlay.setVisibility(View.GONE);

				Util.hideSoftInputFromWindow(MusicOnlineMainActivity.this,
						searchKeyEdit);
				closeSearchList();

				setProcessBar();

				String tempKey;
				if (isKeyHistory) {
					tempKey = SearchKeyHistory.get(position);
					setItemToSearchEdit(tempKey);

					sendRequest(FIRST_PAGE, tempKey);
				} else {
					isShowSpellCheck = false;

					tempKey = searchClue.get(position);
					setItemToSearchEdit(tempKey);

					setHistoryListVisible(false);
					LogX.getInstance().d(TAG,
							"searchKeyList");
					sendRequest(FIRST_PAGE, tempKey);
				}

				// 搜索记录
				LogX.getInstance().d("rbt_user_search_history", "onItemClick!");
				OnlineMusicManager.setSearchKey(MusicOnlineMainActivity.this,
						tempKey);
			}

		});

		searchKeyList
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// do nothing

					}

					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// 如果正在被拖动则隐藏软键盘
						hideSoftKeyWhenScroll(scrollState);
					}
				});

		// The listeners bound here use onlinemainlay, which is assigned below. That works because
		// the listeners only read it when they fire.
		bindSearchListener();

		onlinemainlay = (RelativeLayout) findViewById(R.id.online_music_layout_parent);
		onlinemusicpage = (ViewPager) findViewById(R.id.onlinemusicpage);
		ranktex = (TextView) findViewById(R.id.list_tex);
		singertex = (TextView) findViewById(R.id.singer_tex);
		recommendtex = (TextView) findViewById(R.id.recommend_tex);
		recommendicon = (ImageView) findViewById(R.id.recommend_icon);
		rankicon = (ImageView) findViewById(R.id.list_icon);
		singericon = (ImageView) findViewById(R.id.singer_icon);
		pageadapter = new MyPageAdapter(getSupportFragmentManager());
		SystemConfig config = RBTApplication.getInstance().getSystemConfig();
		// The branch config can drop the singer page, giving the pager 2 pages instead of 3, and
		// hides that tab's button.
		if (config.getBranchConfig().isHideSingerAtOnlineMusic()) {
			pageadapter.setMixcount(2);
			findViewById(R.id.singer_but).setVisibility(View.GONE);
		} else {
			pageadapter.setMixcount(3);
		}
		onlinemusicpage.setAdapter(pageadapter);
		onlinemusicpage.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int index) {
				// Swiping keeps the tab highlight in step with the page: 0 recommend, 1 rank, 2
				// singer.
				switch (index) {
				case 0:
					showrecommen();
					break;
				case 1:
					showrank();
					break;
				case 2:
					showsinger();
					break;

				default:
					break;
				}
			}
		});
		// 设置第一次界面显示 推荐的按钮是选中的
		showrecommen();

		// 设置下划线
		ViewTreeObserver vto2 = recommendtex.getViewTreeObserver();
		vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Widths are 0 before layout, so the underline is sized just before the first
				// draw: label width plus 18 pixels, 4 pixels tall. The listener then removes
				// itself so this runs only once.
				recommendicon
						.setLayoutParams(new LayoutParams(
								recommendtex.getWidth() + 18, 4));
				recommendicon.getViewTreeObserver().removeOnPreDrawListener(
						this);
				return true;
			}
		});
		// 设置下划线
		ViewTreeObserver vto4 = singertex.getViewTreeObserver();
		vto4.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				singericon.setLayoutParams(new LayoutParams(
						singertex.getWidth() + 18, 4));
				singertex.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
		// 设置下划线
		ViewTreeObserver vto3 = ranktex.getViewTreeObserver();
		vto3.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				rankicon.setLayoutParams(new LayoutParams(
						ranktex.getWidth() + 18, 4));
				ranktex.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});

		RelativeLayout miniPlayerLayout = (RelativeLayout) findViewById(R.id.mini_player);
		// The mini player's state is refreshed in each onResume.
		mMiniPlayer = new MusicControlWidget(this, miniPlayerLayout, new Handler());
	}

	protected void setItemToSearchEdit(String itemKey) {
		// Moves the cursor to the end of the new text and hides the keyboard.
		searchKeyEdit.setText(itemKey);
		searchKeyEdit.setSelection(searchKeyEdit.getText().length());
		Util.hideSoftInputFromWindow(MusicOnlineMainActivity.this, searchKeyEdit);
	}

	/**
	 * Tab button handler, matched by the three tab ids. It highlights the tab and moves the pager
	 * to the same index that onPageSelected uses.
	 */
	public void onclick(View view) {
		if (onlinemusicpage != null) {
			switch (view.getId()) {
			case R.id.recommend_but:
				showrecommen();
				onlinemusicpage.setCurrentItem(0);
				break;
			case R.id.list_but:
				showrank();
				onlinemusicpage.setCurrentItem(1);
				break;
			case R.id.singer_but:
				showsinger();
				onlinemusicpage.setCurrentItem(2);
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("is page destory");
		// Pairs with the registration done in doResume.
		unregisterReceiver(frashReceiver);
		Util.hideSoftInputFromWindow(MusicOnlineMainActivity.this, searchKeyEdit);
		OnlineRbtAdapter.clearInstance();

		// Lets a late ad response see a null adapter and skip it.
		pageadapter = null;

		MyActivityManager.getScreenManager().popActivityWithoutFinish(this);
	}

	/**
	 * Enter is consumed once after a blank submission, as flagged by setTosendRequest. Back closes
	 * the screen at once without the default handling and returns false. Other keys use the normal
	 * dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		int keyCode = event.getKeyCode();

		if (keyCode == KeyEvent.KEYCODE_ENTER && isEnterChanged) {
			isEnterChanged = false;
			flag = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
		} else {
			flag = super.dispatchKeyEvent(event);
		}

		return flag;
	}

	// IXListViewListener Override method
	public void onLoadMore() {
		// Asks for the page after the rows already shown, using the last search key. A running
		// request only stops the footer and shows a toast.
		if (!isreq) {
			LogX.getInstance().d(TAG, "onLoadMore");
			sendRequest(getPageRequestNum(), finalSearchKey);
		} else {
			searchResultList.stopLoadMore();
			ToastUtils.showCustomeToast(this,
					getString(R.string.search_is_onprocess), 0);
		}
	}

	public void onPause() {
		super.onPause();
		// The analytics pause call runs only when the system config enables it.
		if(RBTApplication.getInstance().getSystemConfig().isUseUmeng())
			MobclickAgent.onPause(this);
		Util.hideSoftInputFromWindow(MusicOnlineMainActivity.this, searchKeyEdit);
	}

	// IXListViewListener Override method
	public void onRefresh() {
		// Reloads page 1 with the last key. While a request runs it stops the header and shows a
		// toast.
		if (!isreq) {
			LogX.getInstance().d(TAG, "onRefresh");
			sendRequest(FIRST_PAGE, finalSearchKey);
		} else {
			searchResultList.stopRefresh();
			ToastUtils.showCustomeToast(this,
					getString(R.string.search_is_onprocess), 0);
		}
	}

	public void onResume() {
		super.onResume();
		if(RBTApplication.getInstance().getSystemConfig().isUseUmeng())
			MobclickAgent.onResume(this);
		// doResume runs on every resume, so a pending local-music search or ad reload is checked
		// each time the screen comes back.
		doResume();
		mMiniPlayer.playerState();
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("music.online.frash");
		// 注册广播
		registerReceiver(frashReceiver, myIntentFilter);
	}

	private boolean isYanshi() {
		// Demo flag from the system config; while set, sendRequest swaps the key for a fixed demo
		// key.
		return RBTApplication.getInstance().getSystemConfig().isLocalDemo();
	}

	/**
	 * 发送查询clue
	 */
	protected void sendQueryThinkRequest(String currentStr) {
		LogX.getInstance().d(TAG,
				"QueryThink send request start");

		// No suggestion request while a search or spell-check is running; its results would be
		// ignored anyway.
		if (!isreq) {

			RequestParams queryClueParams = new RBTRequestParams();
			queryClueParams.addRequestParam("recordnum",
					MusicOnlineMainActivity.ASSOCIATE_QUERY_COUNT);
			queryClueParams.addRequestParam("key", currentStr);
			MsAssociateQueryRequest queryClueRequest = new MsAssociateQueryRequest(
					this, queryClueHandler, queryClueParams);
			// Tags the request with its key, which queryClueHandler compares to currentStr to spot
			// stale answers.
			queryClueRequest.putAlphaData("searchkey", currentStr);
			queryClueRequest.sendHttpRequest();
			LogX.getInstance().d(TAG,
					"QueryThink send request end");
		}
	}

	/**
	 * 用户直接点击搜索或者点击suggestList查询
	 * 
	 * searchKey是用户输入的搜索词，page为请求的页码
	 */
	private void sendRequest(int page, String searchKey) {
		// Stored before the network check, so a retry from the error view reuses this key.
		finalSearchKey = searchKey;
		if (!Util.isOnline()) {
			// Offline: shows a 3-second toast and the retry view, and leaves the busy flag
			// cleared.
			ToastUtils.showCustomeToast(this, R.string.network_error_toast,
					3000);
			setSearchError();
		} else {
			isreq = true;
			closeSearchList();
			if (isYanshi()) {
				// Only the sent parameter changes in demo mode. finalSearchKey keeps the user's
				// key for retry and display.
				searchKey = "kehu";
			}
			// Page 1 goes to the handler that replaces the list; higher pages go to moreHandler,
			// which appends.
			if (page > MusicOnlineMainActivity.FIRST_PAGE) {

				new SearchRequest(this, moreHandler, getParams(page, searchKey))
						.sendHttpRequest();
			} else {
				new SearchRequest(this, rbtSearchReqHandler, getParams(page,
						searchKey)).sendHttpRequest();
			}
		}
	}

	protected void sendSpellCheckRequest() {
		LogX.getInstance().d(TAG,
				"QueryThink send request start");
		// Marks busy at once, so suggestion responses arriving during spell-check are ignored.
		isreq = true;

		// The key is read from the edit box, so callers must put the final text there before
		// calling.
		finalSearchKey = searchKeyEdit.getText().toString().trim();

		RequestParams querySpellCheckParams = new RBTRequestParams();
		querySpellCheckParams.addRequestParam("key", finalSearchKey);
		MsSpellCheckRequest queryClueRequest = new MsSpellCheckRequest(this,
				querySpellCheckHandler, querySpellCheckParams);
		queryClueRequest.sendHttpRequest();

		LogX.getInstance().d(TAG,
				"QueryThink send request end");
	}

	private CommonResponseHandler<MusicOnlineMainActivity> rbtSearchReqHandler = new CommonResponseHandler<MusicOnlineMainActivity>(
			this) {
		// Drops the response if the user has gone back to the tab pages, so a late result cannot
		// bring back the overlay.
		public void handleMessage(Message msg) {
			if (isShowWhichList != ONLINE_LIST) {
				super.handleMessage(msg);
			}

		}

		@Override
		protected boolean handleError(int errorCode) {
			// An error also ends a local-music search, clearing both the screen flag and the
			// shared cookie flag.
			isFromLocalMusic = false;
			RBTApplication.getInstance().getUserCookies()
					.setFromLocalMusicDemo(false);
			closeSearchList();
			setSearchError();
			isreq = false;
			return true;
		}

		@Override
		protected void handleSuccess(Object data) {
			closeSearchList();
			RBTApplication.getInstance().getUserCookies()
					.setFromLocalMusicDemo(false);

			setProcessBarGone();
			SearchResp sr = null;

			if (data != null) {
				sr = (SearchResp) data;
			}
			if (sr.getContent() != null) {
				// A new first page replaces the list. pTotal decides whether pull-up load-more is
				// offered.
				rbtlist = sr.getContent();
				pTotal = sr.getPtotal();
				LogX.getInstance().i("hs", "服务器返回 ： " + pTotal);
				if (pTotal > rbtlist.size()) {
					searchResultList.setPullLoadEnable(true);
				} else {
					searchResultList.setGoneFoot(false);
					searchResultList.setPullLoadEnable(false);
				}
				onlinemainlay.setVisibility(View.GONE);
				searchParentLay.setVisibility(View.VISIBLE);
				searchResultListLay.setVisibility(View.VISIBLE);
				
				searchListParent.setVisibility(View.VISIBLE);
				topLine.setVisibility(View.GONE);
				searchResultImage.setVisibility(View.GONE);
				noSearchResultTxt.setVisibility(View.GONE);
				keyErrorOrNoResultBefore.setVisibility(View.GONE);
				searchResultListAdapter.setRbtlist(rbtlist);
				searchResultListAdapter.notifyDataSetChanged();

				// The adapter is set again after each first page, so the list shows the new rows
				// from the top.
				isShowWhichList = SEARCH_RESULT_LIST;
				searchResultList.setAdapter(searchResultListAdapter);
				// A local-music search shows no message block. Otherwise the clickable suggestion
				// line appears only if the search used the spell-check suggestion and no
				// suggestion-list item turned it off. After a click on the line itself, the line
				// is hidden once.
				if (isFromLocalMusic) {
					searchResultImage.setVisibility(View.GONE);
					noSearchResultTxt.setVisibility(View.GONE);
					findViewById(R.id.error_or_nosearch_results_all)
							.setVisibility(View.GONE);
				} else if (!StringUtils.isBlank(searchSpellCheck)
						&& finalSendSearchKey.equals(searchSpellCheck)
						&& isShowSpellCheck) {
					if (isClickSpellCheck) {
						setSpellErrorTxtVisible(false);
						isClickSpellCheck = false;
					} else {
						setSpellErrorTxtVisible(true);

						// Text is prefix + suggestion + space + suffix. The prefix and suffix
						// lengths become the span bounds in getClickSpan.
						String temp = new StringBuilder(
								getString(R.string.search_key_error_before))
								.append(searchSpellCheck).append(" ")
								.append(getString(R.string.search_key_error_end))
								.toString();
						int start = getString(R.string.search_key_error_before)
								.length();
						int end = getString(R.string.search_key_error_end)
								.length();

						keyErrorOrNoResultBefore.setText(getClickSpan(temp,
								start, end));

						keyErrorOrNoResultBefore
								.setMovementMethod(LinkMovementMethod
										.getInstance());
					}
				}
			} else {
				// A response with no content list shows the no-result block for the current box
				// text.
				searchResultListLay.setVisibility(View.VISIBLE);
				// 无查询结果
				setNoResultClue(true);
			}
			isShowSpellCheck = true;

			isSearchListViewAlready = true;
			searchResultList.stopRefresh();
			// Example: pTotal 8 with a page size of 10 means one page holds everything, so the
			// footer is hidden.
			if(size >= pTotal){
				searchResultList.setGoneFoot(false);
			}
			isFromLocalMusic = false;
			isreq = false;
		};
	};
	/**
	 * Page size sent as "size"; getPageRequestNum also divides by it.
	 */
	private int size = 10;

	/**
	 * Last key searched: set by sendRequest, sendSpellCheckRequest, setNoResultClue and doResume.
	 * Retry, refresh and load-more reuse it.
	 */
	private String finalSearchKey;

	Handler thinkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Receives the debounced key from MyTimerTask as what 1. It queries only if the box
			// still holds exactly that key, so each pause in typing sends at most one query.
			String tempSearchKey = msg.obj.toString();
			currentStr = searchKeyEdit.getText().toString().trim();

			if (msg.what == 1) {
				if (!StringUtils.isBlank(currentStr)
						&& currentStr.equals(tempSearchKey)) {
					sendQueryThinkRequest(currentStr);
				}
			}
			super.handleMessage(msg);
		}
	};

	protected void setClueListVisible() {

		// When a result list has just been shown and no suggestion is pending, it only clears that
		// marker. Otherwise it shows the key list in suggestion form, without the clear-history
		// label.
		if (isSearchListViewAlready && !isNeedShowClue == true) {
			isSearchListViewAlready = false;
		} else {
			isNeedShowClue = false;
			setProcessBarGone();
			searchListLay.setVisibility(View.VISIBLE);
			searchListLayBg.setVisibility(View.VISIBLE);
			searchKeyList.setVisibility(View.VISIBLE);
			clearSearchKeyHistory.setVisibility(View.GONE);
		}
	}

	protected void setHistoryListVisible(Boolean isShow) {
		// History form shows the clear-history label and hides the spinner; hiding only takes down
		// the outer container.
		if (isShow) {
			setProcessBarGone();
			searchListLay.setVisibility(View.VISIBLE);
			searchListLayBg.setVisibility(View.VISIBLE);
			searchKeyList.setVisibility(View.VISIBLE);
			clearSearchKeyHistory.setVisibility(View.VISIBLE);
		} else {
			searchListLay.setVisibility(View.GONE);
		}

	}

	protected void setNoResultClue(Boolean isShow) {
		if (isShow) {
			// Showing copies the box text into finalSearchKey and puts it into the empty-result
			// message, wrapped to at most 2 lines.
			finalSearchKey = searchKeyEdit.getText().toString().trim();
			searchResultImage.setVisibility(View.VISIBLE);

			keyErrorOrNoResultBefore.setVisibility(View.GONE);

			noSearchResultTxt.setVisibility(View.VISIBLE);
			noSearchResultTxt
					.setText(String.format(
							getString(R.string.search_result_empty),
							finalSearchKey));
			noSearchResultTxt.setMaxLines(2);

		} else {
			searchResultImage.setVisibility(View.GONE);
			keyErrorOrNoResultBefore.setVisibility(View.GONE);
			noSearchResultTxt.setVisibility(View.GONE);
		}

		// The result list container is hidden both when the message is shown and when it is
		// cleared.
		searchListParent.setVisibility(View.GONE);
	}

	private void setSearchResultListBag() {
		if (null != searchResultListLay) {
			// Shows the key-list container without its background. The result area then consumes
			// every touch, so taps do not reach rows underneath while searching.
			searchListLay.setVisibility(View.VISIBLE);
			searchListLayBg.setVisibility(View.GONE);
			searchResultListLay.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}

			});
		}
	}

	protected void setSpellErrorTxtVisible(Boolean isShow) {
		// Showing turns on the separator line, icon and outer message block with the suggestion
		// label, and hides the no-result text. Hiding leaves the outer block as it is.
		if (isShow) {
			topLine.setVisibility(View.VISIBLE);
			searchResultImage.setVisibility(View.VISIBLE);

			findViewById(R.id.error_or_nosearch_results_all).setVisibility(
					View.VISIBLE);
			keyErrorOrNoResultBefore.setVisibility(View.VISIBLE);

			noSearchResultTxt.setVisibility(View.GONE);

		} else {
			topLine.setVisibility(View.GONE);
			searchResultImage.setVisibility(View.GONE);
			keyErrorOrNoResultBefore.setVisibility(View.GONE);
			noSearchResultTxt.setVisibility(View.GONE);
		}
	}

	private void showrank() {
		// Only the rank underline is visible and only the rank label gets the highlight color;
		// showrecommen and showsinger do the same for their tabs.
		recommendicon.setVisibility(View.INVISIBLE);
		rankicon.setVisibility(View.VISIBLE);
		singericon.setVisibility(View.INVISIBLE);
		ranktex.setTextColor(getResources().getColor(
				R.color.music_playing_line));
		singertex.setTextColor(getResources().getColor(
				R.color.contact_detail_black_text));
		recommendtex.setTextColor(getResources().getColor(
				R.color.contact_detail_black_text));
	}

	private void showrecommen() {
		recommendicon.setVisibility(View.VISIBLE);
		rankicon.setVisibility(View.INVISIBLE);
		singericon.setVisibility(View.INVISIBLE);
		ranktex.setTextColor(getResources().getColor(
				R.color.contact_detail_black_text));
		singertex.setTextColor(getResources().getColor(
				R.color.contact_detail_black_text));
		recommendtex.setTextColor(getResources().getColor(
				R.color.music_playing_line));
	}

	private void showsinger() {
		recommendicon.setVisibility(View.INVISIBLE);
		rankicon.setVisibility(View.INVISIBLE);
		singericon.setVisibility(View.VISIBLE);
		ranktex.setTextColor(getResources().getColor(
				R.color.contact_detail_black_text));
		singertex.setTextColor(getResources().getColor(
				R.color.music_playing_line));
		recommendtex.setTextColor(getResources().getColor(
				R.color.contact_detail_black_text));
	}

	protected void viewSearchKeyListHistory() {

		// The clear button is hidden first; the text watcher shows it again once text is entered.
		searchClearBtn.setVisibility(View.INVISIBLE);
		SearchKeyHistory = OnlineMusicManager
				.getSearchKey(MusicOnlineMainActivity.this);

		// History mode is set even when history is empty, but the list is shown only when there is
		// at least one entry.
		isKeyHistory = true;
		if (null != SearchKeyHistory && SearchKeyHistory.size() > 0) {
			isShowWhichList = SEARCH_KEY_LIST;
			setHistoryListVisible(true);
			searchKeyList.setAdapter(new SearchKeyHistoryListAdapter(
					MusicOnlineMainActivity.this, SearchKeyHistory, true));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent date) {

		// Only requestCode 8 with resultCode 9 and data present starts an order for the returned
		// Music. Every result is also passed to super.
		if (requestCode == 8 && resultCode == 9 && date != null) {
			Music me = (Music) date.getSerializableExtra("music");
			new PurchaseAction().orderRbt(this, 0, me);
		}
		super.onActivityResult(requestCode, resultCode, date);
	}

	/**
	 * One-shot debounce task. It runs on the timer thread and passes its key to thinkHandler as a
	 * message with what 1, so the UI work runs on the main thread.
	 */
	class MyTimerTask extends TimerTask {

		private String key;

		public MyTimerTask(String key) {
			this.key = key;
		}

		@Override
		public void run() {

			Message message = new Message();
			message.what = 1;
			message.obj = key;
			thinkHandler.sendMessage(message);

			// Cancelling after the single run keeps the task from being scheduled again.
			cancel();
		}

	}

	/**
	 * Two resume paths. If the shared cookie says the screen was opened for a local music name, it
	 * fills the box and searches page 1 at once, skipping spell-check. Otherwise it keeps the tab
	 * pages and asks for ads on the first resume, then only when the ad table is empty.
	 */
	public void doResume() {

		setProcessBarGone();
		Util.hideSoftInputFromWindow(MusicOnlineMainActivity.this, searchKeyEdit);
		// Registers the refresh receiver on every resume.
		registerBoradcastReceiver();
		if (RBTApplication.getInstance().getUserCookies().isFromLocalMusicDemo()) {
			isFromLocalMusic = true;
			isShowWhichList = SEARCH_RESULT_LIST;
			searchParentLay.setVisibility(View.VISIBLE);
			String musicName = RBTApplication.getInstance().getUserCookies()
					.getLocalMusicName();

			setItemToSearchEdit(musicName);

			finalSearchKey = musicName;

			searchKeyEdit.clearFocus();
			Util.hideSoftInputFromWindow(this, searchKeyEdit);
			// Uses INVISIBLE rather than GONE here, so the tab area keeps its space while the
			// local-music search runs.
			onlinemainlay.setVisibility(View.INVISIBLE);
			searchListLay.setVisibility(View.GONE);
			setProcessBar();

			LogX.getInstance().d(TAG,
					"doResume");
			sendRequest(FIRST_PAGE, finalSearchKey);
		} else {
			onlinemainlay.requestFocus();
			if (RBTApplication.getInstance().getUserCookies()
					.isFormPlayerDetail()) {
				LogX.getInstance()
						.d(TAG, "at Search page");
				RBTApplication.getInstance().getUserCookies()
						.setFormPlayerDetail(false);
			} else {
				LogX.getInstance()
						.d(TAG, "at Online page");
			}

			if (mFirstCreated) {
				sendAdRequest();
				mFirstCreated = false;
			} else {
				AdvertiseInfo[] queryList = RBTDatabaseFacade.getInstance()
						.query(null, AdvertiseInfo.class);
				if (null == queryList || queryList.length == 0) {
					sendAdRequest();
				}
			}
		}
	}
	
	public void doPause(){
		// Only hides the keyboard; it changes no search state.
		LogX.getInstance().i("hs", "doPause doPause doPause");
		 Util.hideSoftInputFromWindow(MusicOnlineMainActivity.this, searchKeyEdit);
	}

	/**
	 * 发送广告请求
	 */
	private void sendAdRequest() {
		// Offline only logs; doResume asks again on a later resume if the ad table is still empty.
		if (!Util.isOnline()) {
			LogX.getInstance().d(TAG,
					"!Util.isOnline()sendAdRequest");
		} else {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			String adUpdateFlag = sharedPreferences.getString(AD_UNDATEFLAG,
					"");
			RequestParams params = new RequestParams();
			// Screen size is sent as "width*height", for example "720*1280".
			params.addRequestParam(
					"screen",
					new StringBuilder().append(
							getWindowManager().getDefaultDisplay().getWidth())
							.append("*")
							.append(getWindowManager().getDefaultDisplay()
									.getHeight()).toString());
			// Sends the last stored flag, or an empty string if none has been saved yet.
			params.addRequestParam("updateflag", adUpdateFlag);
			AdvertiseRequest request = new AdvertiseRequest(this,
					advertiseReqHandler, params);
			request.sendHttpRequest();
		}
	}

	public void hideSearchInput() {
		// Public entry point for hiding the keyboard tied to the search box.
		Util.hideSoftInputFromWindow(MusicOnlineMainActivity.this, searchKeyEdit);
	}
}
