/*
 * Shows the user's called-party ringback tone list, first from rows stored locally under
 * "myrbt_be_called" and then from network results that a manager object posts back to mHandler.
 * onCreate registers two broadcast receivers, hands mHandler to BeCalledManager, loads the stored
 * rows and calls setDataPage. setDataPage checks the network, session id and account state before
 * asking for page one. mHandler then switches the screen between the list, a loading state, a
 * retry button and an empty-state text according to the message code. Login, account-opening and
 * DIY-upload callbacks re-enter the same refresh path, and onDestroy unhooks every listener that
 * was registered.
 */
package com.lanretix.softclient.rbt.baseline.ui.myrbt;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.diyrbt.DiyManager;
import com.lanretix.softclient.rbt.baseline.ui.exclusive.ExclusiveActivity;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.MusicOnlineMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IOpenAccountCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.util.MessageParent;
import com.lanretix.softclient.rbt.baseline.util.MyActivityManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.RBTTwoButtonDialog;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.IXListViewListener;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.XListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的彩铃列表页面
 */
public class BeCalledActivity extends BaseActivity implements IXListViewListener, IOpenAccountCallBack, ILoginCallBack,
			RBTTwoButtonDialog.DialogCallback
{
	/**
	 * Hidden whenever mLoadingLayout is shown; the two are always switched together so only one of
	 * them is visible.
	 */
	private XListView mListView;
	private TextView myrbtTotal,cailing_more;//我的音乐总数、点击音乐推荐文本

	private RelativeLayout mLoadingLayout, lnsetInfo;
	private Button mRefushButton;
	private TextView mLoadingTextView;
	private AnimationProLoadingView mProgressBar;//进度条

	/**
	 * Total number of tones reported with the first page (msg.arg1 of code 3); it drives the count
	 * text, the load-more check and the saved "rbt_be_called_sum" value.
	 */
	private int mPtotal;
	private String sessionId;

	private BeCalledListAdapter adapter;
	/**
	 * isreq is true while a first-page request is in flight, so that setDataPage does not send a
	 * second one; any message reaching mHandler resets it.
	 */
	private boolean isreq=false,flag;
	/**
	 * Backing list of the adapter; handler code 3 replaces the reference, while codes 4 and the
	 * click and DB paths add to or clear it in place.
	 */
	private List<MyRBTContent> myList = new ArrayList<MyRBTContent>();
	public static final String TAG = "MyRBTLibListActivity";

	/**
	 * Set when the user closes the tip bar; freshUI then leaves lnsetInfo hidden even if tones
	 * exist.
	 */
	private boolean isClose = false;
	// 从音乐推荐页返回时是否需要刷新
	private boolean mOnlineMusicFlag = false;
	private ImageView close_tip;
	private SharedPreferences sp;

	/**
	 * Receives DIY-upload results after onResume registers it with DiyManager; onDestroy clears it
	 * there again.
	 */
	private Handler diyUpLoadHandler = new CommonResponseHandler<BeCalledActivity>(this)
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				// Codes 60000 and 0 need no work in the switch; any other code is a failure whose
				// obj is the tone id string.
				case 60000:
				case 0:
				{
					break;
				}
				default://失败
				{
					String rbtID = (String) msg.obj;
					ToastUtils.showCustomeToast(BeCalledActivity.this, getString(R.string.diy_upload_failed), Toast.LENGTH_SHORT);//失败
					adapter.refreshDIY(rbtID);//上传失败
					break;
				}
			}
			// Runs for every code after the switch, so success codes still reach the base class,
			// whose handleSuccess receives a MyRBTContent.
			super.handleMessage(msg);
		}

		@Override
		protected void handleSuccess(Object msgObject)//上传成功
		{
			MyRBTContent rbtContent = (MyRBTContent)msgObject;
			adapter.refreshDIY(rbtContent);
		};
		
	};

	/**
	 * Code 111111 only redraws the rows from the adapter's current data; every other code is
	 * ignored.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 111111:
					adapter.notifyDataSetChanged();//通知数据被改变需要去刷新数据，告知了就立即刷新数据
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Result sink for BeCalledManager: 1 one deletion, 2 a span for the no-tone state, 3 first
	 * page, 4 next page, 5 failure text, 6 no more pages, 7 empty text.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			isreq=false;
			switch (msg.what)
			{
				case 1://删除一个文件

					myrbtTotal.setVisibility(View.VISIBLE);// 显示正常总数

					// Outside local demo the server total is decremented once per deletion; e.g.
					// 12 becomes 11 even if only 10 rows are loaded.
					if (!isLocalDemo())
					{
						myrbtTotal.setText(getString(R.string.myrbt_total, --mPtotal));
					}
					else//本地演示模式下按列表数量显示
					{
						myrbtTotal.setText(getString(R.string.myrbt_total, adapter.getCount()));
					}
					break;

				case 2:
					myrbtTotal.setVisibility(View.VISIBLE);// 显示正常总数
					checkCount((SpannableStringBuilder) msg.obj);
					break;

				// arg1 carries the server total and obj the first page; the local-demo branch
				// shows the page size instead of the total.
				case 3://加载第一组数据
					myrbtTotal.setVisibility(View.VISIBLE);// 显示正常总数
					mPtotal = msg.arg1;//原有的数量
					// Clears the previous list before dropping the reference, so that object is
					// left empty, not stale.
					myList.clear();
					myList = (List<MyRBTContent>) msg.obj;//更新数量
					if(isLocalDemo())
					{
						myrbtTotal.setText(getString(R.string.myrbt_total, myList.size()));//总数是已有的铃声中的数量
					}else {
						myrbtTotal.setText(getString(R.string.myrbt_total, mPtotal));//总数都是返回之前的大小数量
					}
					// The first time round a new adapter is built and the "more" text is filled;
					// after that the same adapter gets the new sorted list.
					if (adapter != null)//活需要更新以前的数据
					{
						Util.sortList(myList);//马上排序添加
						adapter.setContentList(myList);//添加数据
						adapter.notifyData();
						mLoadingLayout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						onLoad();
					} else//进行全部更新数据
					{
						Util.sortList(myList);
						adapter = new BeCalledListAdapter(BeCalledActivity.this, myList, mHandler);
						mListView.setAdapter(adapter);
						cailing_more.setText(BeCalledManager.getInstance().getHightStrMore());
						mLoadingLayout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						onLoad();
					}

					// Load-more stays off after page one; onLoadMore also guards with mPtotal and
					// page number.
					mListView.setPullLoadEnable(false);// 关闭加载更多功能
					mListView.setGoneFoot(false);

					// Shows the guide dialog once: only while this activity is on top, and the
					// "isFirst" preference flag is then set to false.
					if(sp.getBoolean("first_rbt_be_called_Show", true) && MyActivityManager.getScreenManager().currentActivity() ==  BeCalledActivity.this && !flag)
					{
						Dialog dialog=creatGuideDialog();
						dialog.show();
						sp.edit().putBoolean("first_rbt_be_called_Show", false).commit();
					}
					break;

				// Appends a following page, re-sorts the whole list and re-enables pull-up only
				// while fewer rows than mPtotal are loaded, e.g. 40 of 55.
				case 4://获取更多
					myList.addAll((List<MyRBTContent>) msg.obj);
					Util.sortList(myList);
					adapter.setContentList(myList);
					adapter.notifyData();
					onLoad();

					if (mPtotal <= adapter.getCount())
					{
						mListView.setPullLoadEnable(false);
					} else
					{
						mListView.setPullLoadEnable(true);
					}
					break;

				case 5:
					myrbtTotal.setVisibility(View.GONE);// 隐藏总数
					setDataFail((String) msg.obj);
					onLoad();
					break;

				// Resets mPtotal to the rows already held so later load-more checks see nothing
				// left.
				case 6:
					onLoad();
					// 获取真实总数
					mPtotal = myList.size();
					break;

				case 7:
					myrbtTotal.setVisibility(View.GONE);// 隐藏总数
					setNodataVisible((String) msg.obj);
					onLoad();
					break;
			}

			// Whatever the code, the tip bar and "more" link follow the list: hidden when empty,
			// shown otherwise, without checking isClose.
			if(myList.size()==0)
			{
				if(lnsetInfo.isShown())
				{
					lnsetInfo.setVisibility(View.GONE);
				}
				cailing_more.setVisibility(View.GONE);
			}else{
				if(!lnsetInfo.isShown())
				{
					lnsetInfo.setVisibility(View.VISIBLE);
				}
				cailing_more.setVisibility(View.VISIBLE);
			}

			// Local variable shadows the "isFirst" field; the total is stored in the default
			// preferences after every message.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			sp.edit().putInt("rbt_be_called_sum",mPtotal).commit();
		};
	};

	private View.OnClickListener onclick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.loading_layout:
					// The loading area only reloads when setDataFail armed it; checkCount and
					// setNodataVisible disarm it so their text taps go elsewhere.
					if (isOnclickLoadLayout)
					{
						myList.clear();//添加前先清空数据再进行添加
						setDataPage();
					}

					break;
				case R.id.refush_text:
					myList.clear();
					setDataPage();

					break;
				case R.id.iv_close_tip:

					if (lnsetInfo.isShown())
					{
						lnsetInfo.setVisibility(View.GONE);
					}
					cailing_more.setVisibility(View.GONE);
					isClose = true;
					break;

				case R.id.back_img:
					finish();
					break;

				// Closes this page before opening ExclusiveActivity without a transition.
				case R.id.right_img:
					finish();
					Intent intent = new Intent();
					intent.setClass(BeCalledActivity.this, ExclusiveActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					break;
			}
		}
	};

	/**
	 * Toggled by the three state methods below; true only in the failed state.
	 */
	private boolean isOnclickLoadLayout = true;//点击加载页是否重新加载

	/**
	 * 收到刷新广播时重新加载彩铃列表
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only extra type 1 triggers a reload; a missing extra reads as -1 and is ignored.
			int type = intent.getIntExtra("type", -1);
			if (type == 1)
			{
				mLoadingTextView.setText(getResources().getString(R.string.myrbt_loading_txt));
				setDataPage();
				mOnlineMusicFlag = false;
			}
		}
	};

	/**
	 * 刷新UI的广播
	 *
	 */
	public static final String FRASH_ACTION = "music.online.frash";
	private BroadcastReceiver frashReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Only repaints the current rows; the adapter may still be null before the first page.
			if (action.equals(FRASH_ACTION) && adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 我的彩铃文本更多点赋值
	 */
	public void checkCount(SpannableStringBuilder span)
	{	
		// Switches to the no-tone state: list cleared, loading area shows the clickable span
		// without progress or retry button.
		myList.clear();// 清空数据
		mListView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		
		isOnclickLoadLayout = false;
		mLoadingTextView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mRefushButton.setVisibility(View.GONE);

		mLoadingTextView.setText(span);

		// Tapping the span opens music recommendations and sets mOnlineMusicFlag so onResume
		// reloads on return.
		mLoadingTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// 进入音乐推荐页，需要进行刷新我的彩铃库数据
				mOnlineMusicFlag = true;
				jumpToPage(MusicOnlineMainActivity.class, null, false);
			}
		});
	}

	/**
	 * Plain empty state: text only, and tapping the loading area does nothing.
	 */
	private void setNodataVisible(String str)
	{
		mListView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingTextView.setVisibility(View.VISIBLE);

		isOnclickLoadLayout = false;
		mProgressBar.setVisibility(View.GONE);
		mRefushButton.setVisibility(View.GONE);
		mLoadingTextView.setText(str);
	}

	/**
	 * Failed state: only the retry button with the given text is shown, and the whole loading area
	 * becomes a retry target.
	 */
	private void setDataFail(String str)
	{
		mListView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingTextView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);

		isOnclickLoadLayout = true;
		mRefushButton.setVisibility(View.VISIBLE);
		mRefushButton.setText(str);
		mLoadingLayout.setOnClickListener(onclick);
	}

	/**
	 * Loading state: text and progress visible, retry button hidden though its text is still set.
	 */
	private void setReload(String str)
	{
		// 初始化为正在加载数据
		mListView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingTextView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mRefushButton.setVisibility(View.GONE);
		mRefushButton.setText(str);
	}

	@Override
	protected void initViews()
	{
		mListView = (XListView) findViewById(R.id.myrbt_listview);
		mRefushButton = (Button) findViewById(R.id.refush_text);
		mLoadingTextView = (TextView) findViewById(R.id.loading_text);
		mProgressBar = (AnimationProLoadingView) findViewById(R.id.loading_pro);
		mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);

		// 我的彩铃总数
		myrbtTotal = (TextView) findViewById(R.id.myrbt_total);

		cailing_more=(TextView) findViewById(R.id.cailing_more);

		lnsetInfo=(RelativeLayout) findViewById(R.id.ln_set_info);

		close_tip=(ImageView) findViewById(R.id.iv_close_tip);
		close_tip.setOnClickListener(onclick);

		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		// "isFirst" preferences hold only the one-time guide dialog flag read in mHandler.
		sp = this.getSharedPreferences("isFirst", 0);

		//音乐推荐页面
		cailing_more.setText(BeCalledManager.getInstance().getHightStrMore());
		// Same as the span click in checkCount: opening recommendations marks the list for reload
		// in onResume.
		cailing_more.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				mOnlineMusicFlag = true;
				jumpToPage(MusicOnlineMainActivity.class, null, false);
			}
		});

	}

	@Override
	protected int getActivityLayout()
	{
		return R.layout.myrbt_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Receivers are registered before any view exists; their callbacks touch views, so an
		// early broadcast would find them null.
		registerBoradcastReceiver();

		//标记已经进入彩铃列表
		BeCalledManager.mFirstInRbt = 1;
        
		// Layout must be set before initValue, since initViews looks every view up by id.
		setContentView(getActivityLayout());
		initValue();
		setDataPage();
	}

	/**
	 * FRASH_ACTION only repaints; "call.copy.refresh" with type 1 reloads from the network.
	 */
	public void registerBoradcastReceiver()
	{
		// 注册更新彩铃库广播接收器
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(FRASH_ACTION);
		registerReceiver(frashReceiver, myIntentFilter);

		IntentFilter filter = new IntentFilter("call.copy.refresh");
		registerReceiver(refreshReceiver, filter);
	}

	/**
	 * 数据刷新
	 */
	private void setDataPage()
	{
		// Offline shows a toast and the retry state; online requests only when no first-page
		// request is pending.
		if(Util.isOnline())
		{
			if(!isreq)
			{
				isHastWork();
			}
		}else
		{
			isNotWork();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		LogX.getInstance().d(TAG, "onResume ");
		// 注册开户回调
		OpenAccountManager.getInstance().registOpenAccountCallBack(this);

		// Repaints on every return, and hands this page's DIY handler to DiyManager again.
		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		// 给自编情景rbt上传传递handler
		DiyManager.getIntence().setmRbtHandler(diyUpLoadHandler);

		if (mOnlineMusicFlag)
		{
			mLoadingTextView.setText(getResources().getString(R.string.myrbt_loading_txt));
			setDataPage();
			mOnlineMusicFlag = false;
		}
	}

	@Override
	protected void onPause()
	{
		OpenAccountManager.getInstance().removeOpenAccountCallBack(this);
		super.onPause();
	}

	/**
	 * 刷新数据，加载第一组数据
	 */
	@Override
	public void onRefresh()
	{
		BeCalledManager.getInstance().requestMyRBT(sessionId, true);//刷新数据
	}

	@Override
	public void onLoadMore()
	{
		// Requests the next page only when rows remain and at least 20 are loaded; with 45 rows of
		// 60 page 3 is requested.
		if (mPtotal > adapter.getCount() && (getPageRequestNum() != 1))
		{
			BeCalledManager.getInstance().requestMyRBT(String.valueOf(getPageRequestNum()), sessionId);
		}
	}

	protected int getPageRequestNum()
	{
		// Assumes 20 rows per page: 45 rows give 45/20=2, plus 1 is 3; under 20 rows give page 1.
		int pcount = adapter.getCount() / 20;

		if (pcount >= 1)
		{
			pcount = pcount + 1;

		}

		else
		{
			pcount = 1;
		}

		return pcount;
	}

	/**
	 * 刷新UI
	 */
	private void freshUI()
	{
		// Rebuilds the adapter from myList as it stands, which on first entry holds the stored
		// rows, so they appear before the network answers.
		mListView.setGoneFoot(false);

		Util.sortList(myList);
		adapter = new BeCalledListAdapter(BeCalledActivity.this, myList,mHandler);
		mListView.setAdapter(adapter);
		myrbtTotal.setText(getString(R.string.myrbt_total, myList.size()));
		cailing_more.setText(BeCalledManager.getInstance().getHightStrMore());
		if(myList.size()==0)
		{
			if(lnsetInfo.isShown())
			{
				lnsetInfo.setVisibility(View.GONE);
			}
			cailing_more.setVisibility(View.GONE);
		}else{
			// Shows the tip bar only if the user has not closed it.
			if((!lnsetInfo.isShown())&&(!isClose))
			{
				lnsetInfo.setVisibility(View.VISIBLE);
			}
			cailing_more.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取数据
	 */
	private void getList()
	{
		// Reads every stored row of the "myrbt_be_called" table; with none, only the loading area
		// is shown and myList stays empty.
		MyRBTContent[] contents = RBTDatabaseFacade.getInstance().query(null, MyRBTContent.class, "myrbt_be_called");

		if (contents.length == 0)
		{
			// 初始化为正在加载数据
			mLoadingLayout.setVisibility(View.VISIBLE);

		} else
		{
			for (MyRBTContent content : contents)
			{
				myList.add(content);
			}
		}
	}

	private void setLisener()
	{
		mRefushButton.setOnClickListener(onclick);
	}

	/**
	 * Ends both pull gestures so the list header and footer stop spinning.
	 */
	private void onLoad()
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes this page and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		//注销广播接收器
		if(null != frashReceiver)
		{
			// Both receivers are field initialisers, so the null checks always pass and both are
			// unregistered.
			unregisterReceiver(frashReceiver);
		}
		if(null != refreshReceiver)
		{
			unregisterReceiver(refreshReceiver);
		}
		LogX.getInstance().i(TAG, "我的彩铃被叫页面移除回调");
		LoginHandleManager.getInstance().removeLoginCallBack(this);
		OpenAccountManager.getInstance().removeOpenAccountCallBack(this);
		// 将自编情景rbt回调设为空
		DiyManager.getIntence().setmRbtHandler(null);
		super.onDestroy();
	}

	/**
	 * Builds the one-time guide dialog from its own layout; a tap anywhere on the view dismisses
	 * it.
	 */
	private Dialog creatGuideDialog()
	{
		final Dialog dialg ;
		MessageParent msgParent = new MessageParent();
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.myrbt_guide_dialog_layout, null);

		dialg=msgParent.createDialog(v,this);
		// -1, -1 and 0, 0 are passed straight to MessageParent.setDialogLocation after the dialog
		// is created.
		msgParent.setDialogLocation(-1, -1, 0, 0);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialg!=null&&dialg.isShowing())
				{
					dialg.dismiss();
				}
			}
		});
		return dialg;
	}

	/**
	 * 没有网络情况
	 */
	private void isNotWork()
	{
		// Toast uses the application context so it is not tied to this activity.
		ToastUtils.showCustomeToast(RBTApplication.getInstance(),R.string.network_error_toast, Toast.LENGTH_SHORT);
		setDataFail(getResources().getString(R.string.request_fail));
	}

	/**
	 * 拥有网络
	 */
	private void isHastWork()
	{
		// With no session id or an account still to open, only the loading state is shown; the
		// login or open-account callbacks carry the request on.
		sessionId = LoginHandleManager.getInstance().getSid(this);
		if (StringUtils.isBlank(sessionId))//没有sessonID
		{
			setReload(getString(R.string.myrbt_loading_txt));
		} else if (OpenAccountManager.getInstance().isNeedOpenAccount(this, 1))// 需要开户
		{
			setReload(getString(R.string.myrbt_loading_txt));
		}
		else
		{
			// Shows the stored rows at once, or the loading state when none exist, before asking
			// for fresh data.
			freshUI();// 从数据库里面拿不到数据先刷新界面

			if(myList.size()==0)
			{
				setReload(getString(R.string.myrbt_loading_txt));
			}
			// Marked before requesting so that setDataPage from a click or broadcast is skipped
			// until mHandler answers.
			isreq=true;
			//先去刷新我的彩铃
			BeCalledManager.getInstance().requestMyRBT(sessionId, true);

			//获取彩铃设置
			BeCalledManager.getInstance().requestMtRbtSetting();
		}
	}

	/**
	 * Views first, then the handler that results post to, then the retry button, then the stored
	 * rows.
	 */
	private void initValue()
	{
		initViews();
		BeCalledManager.getInstance().setmUIHandler(mHandler);
		setLisener();
		getList();
	}

	@Override
	public void loginSuccessCallBack(String sid)
	{
		//延迟请求
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs 2000 ms after login and requests nothing if an account still has to be
				// opened.
				if (!OpenAccountManager.getInstance().isNeedOpenAccount(BeCalledActivity.this, 1))
				{
					freshUI();// 从数据库里面拿不到数据先刷新界面
					if(myList.size()==0)
					{
						setReload(getString(R.string.myrbt_loading_txt));
					}
					BeCalledManager.getInstance().requestMyRBT(LoginHandleManager.getInstance().getSid(), true);
					BeCalledManager.getInstance().requestMtRbtSetting();
				}
			}
		}, 2000L);
	}

	@Override
	public void loginFailedCallBack()
	{
		setLoginFailedAndCanceled();
	}

	@Override
	public void loginCancelCallBack()
	{
		setLoginFailedAndCanceled();
	}

	/**
	 * 登陆失败或者取消。
	 */
	private void setLoginFailedAndCanceled()
	{
		setDataFail(getResources().getString(R.string.request_fail));
	}
	@Override
	public void openAccountSuccess(int action)
	{
		// Only action 1 reloads the list; other actions leave the screen unchanged.
		if (action == 1)
		{
			freshUI();
			if (myList.size() == 0)
			{
				setReload(getString(R.string.myrbt_loading_txt));
			}
			String sid = LoginHandleManager.getInstance().getSid(this);
			BeCalledManager.getInstance().requestMyRBT(sid, true);
			// 获取彩铃设置
			BeCalledManager.getInstance().requestMtRbtSetting();
		}
	}
	@Override
	public void openAccountFailed()
	{
		setLoginFailedAndCanceled();
	}
	@Override
	public void openAccountCancel(int action)
	{
		setLoginFailedAndCanceled();
	}

	@Override
	public boolean doOk(RBTTwoButtonDialog dialog, int from)
	{
		// Dismisses the two-button dialog, then has the adapter start the DIY upload, whose result
		// arrives on diyUpLoadHandler.
		dialog.dismiss();
		{
			adapter.upLoadDiy();
		}
		return false;
	}
}
