/*
 * Keeps the user's favorite tones in the local database through RBTDatabaseFacade and handles the
 * network requests around them. A single shared instance from getInstance holds the Context, a
 * Handler that the screen sets to receive result messages, and flags that carry state from one
 * call to the next. Adding runs requestAddFavorite → login → requestAdd → addFavorite: the row is
 * inserted, a toast is shown, the count is saved to shared preferences and the list adapters are
 * told to refresh. A search by ccode fetches the tone details and writes its price, preview url
 * and validity into the stored favorite. Depending on the flag passed to sendSearchRequest, it
 * then either plays the preview or starts an order.
 */
package com.lanretix.softclient.rbt.baseline.ui.myfavorites;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.Toast;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.application.purchase.IPurchaseCallBack;
import com.lanretix.softclient.rbt.baseline.application.purchase.PurchaseAction;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.GetMyFavoriteRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SearchRequest;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.MyFavorite;
import com.lanretix.softclient.rbt.baseline.model.MyFavoriteResp;
import com.lanretix.softclient.rbt.baseline.model.SearchResp;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;
import com.lanretix.softclient.rbt.baseline.ui.exclusive.OtherBodyAdapter;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.OnlineRbtAdapter;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.OnlineRbtPinnedAdapter;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyFavoriteLogc implements ILoginCallBack {

	private static final String TAG = "MyFavoriteLogc";
	/**
	 * Message codes posted to mHandler as the what field. Code 1 carries the total in arg1 and the
	 * full local favorite list in obj. Code 3 carries a failure text in obj.
	 */
	public static final int QUERY_FAVORIT_SECCESS = 1;
	public static final int FAVORITE_NO_DATA = 2;
	public static final int FAVORITRE_DATA_FAIL = 3;
	public static final int FAVORITRE_DATA_NO_MORE = 4;
	/**
	 * Page size sent by requestFavorite(page, sid); getSearchParams writes its own literal 10
	 * instead.
	 */
	public static final int PAGE_SIZE = 10;

	private static final String[] QUERY_PROJECTION = new String[] { "ccode", };
	private AddFavoriteHandler addFavoriteHandler;
	private DeleteFavoriteHandler deleteFavoriteHandler;
	private QueryFavoriteHandler queryFavoriteHandler;
	private QueryFavoriteMoreHandler queryFavoriteMoreHandler;
	/**
	 * Static page counter. QueryFavoriteHandler resets it to 1 on success, and it rises by one
	 * each time a success message with content is posted.
	 */
	public static int countOnline = 1;
	/**
	 * Total taken from getPortal of the first query response; the load-more handler reuses it as
	 * arg1 because that handler does not read it again.
	 */
	private int mTotal = 0;
	private Context mContext;
	private Handler mHandler;
	private IPurchaseCallBack ipurchaseCallBack;
    /**
     * Set by sendSearchRequest and read only when the search response arrives. Because there is a
     * single flag, a second search sent before the first returns overwrites it.
     */
    private boolean isNeedToOrder=false;
	public IPurchaseCallBack getIpurchaseCallBack() {
		return ipurchaseCallBack;
	}

	public void setIpurchaseCallBack(IPurchaseCallBack ipurchaseCallBack) {
		this.ipurchaseCallBack = ipurchaseCallBack;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	private MyFavorite myFavorite;
	private MyFavoriteActivity mActivity;
	/**
	 * Private, so instances come only from getInstance. mContext becomes the application context,
	 * so later requests and toasts use it rather than an activity.
	 */
	private MyFavoriteLogc() {
		mActivity = (MyFavoriteActivity) mContext;
		mContext = RBTApplication.getInstance();
	}
	/**收藏搜索请求
	 * @param ccode
	 */
	public void sendSearchRequest(String ccode,boolean isNeedOpenOrder) {
		// 设置是否需要订购
		isNeedToOrder = isNeedOpenOrder;
		// The response is delivered to rbtSearchreqhandler, which reads isNeedToOrder; the flag
		// must therefore be set before this request is sent.
		SearchRequest sq = new SearchRequest(mContext, rbtSearchreqhandler,	getSearchParams(ccode));
		sq.sendHttpRequest();
	}

	/** 搜索铃音 */
	private RequestParams getSearchParams(String ccode) {
		// Asks for the first page of up to 10 results keyed by the ccode; the response handler
		// uses only the first hit.
		RequestParams purchaseParams = new RBTRequestParams();
		purchaseParams.addRequestParam("type", 2);
		purchaseParams.addRequestParam("key", ccode);
		purchaseParams.addRequestParam("page", 1);
		purchaseParams.addRequestParam("size", 10);
		return purchaseParams;
	}

	/**
	 * Copies the tone's fields into a Music entry marked with type "o" and passes it to the shared
	 * player.
	 */
	private void palyMusic(ToneContent tc) {
		Music entry = new Music();
		entry.setcCode(tc.getCcode());
		entry.setTitle(tc.getName());
		entry.setArtist(tc.getSinger());
		entry.setMusicType("o");
		entry.setPath(tc.getPreurl());
		entry.setPrice(tc.getPrice());
		entry.setProvider(tc.getSpname());
		entry.setValid(tc.getValid());
		entry.setPhotoUrl(tc.getPhotourl());
		PlayerLogic.getInstance().play(entry);
	}
	/*
	 * 保存searchRequest返回结果的handler
	 * */
	private CommonResponseHandler<Activity> rbtSearchreqhandler=new CommonResponseHandler<Activity>(mActivity){
		// Only the first result is used. With an empty preview url, a toast is shown and nothing
		// plays. Otherwise, when not ordering, the tone is played and written back to the local
		// rows whose ccode matches.
		protected void handleSuccess(Object data) {
			if(data!=null){
				SearchResp sr=(SearchResp)data;
				List<ToneContent> tcList=sr.getContent();
				if(tcList!=null){
					if(tcList.size()>0){
						ToneContent tc=tcList.get(0);
						LogX
								.getInstance()
								.d(TAG,"preUrl--->"+tc.getPreurl());
						if (TextUtils.isEmpty(tc.getPreurl())) {
							ToastUtils.showCustomeToast(mContext, "试听地址不存在", Toast.LENGTH_SHORT);
						} else {
							if (!isNeedToOrder) {
								palyMusic(tc);
								//补齐本地收藏数据
								ToneContent condition = new ToneContent() ;
								condition.setCcode(tc.getCcode());
								RBTDatabaseFacade.getInstance().update(tc, condition);
							}
						}
						// This step runs whether or not a preview url exists. The favorite row is
						// updated, and an order is placed, only when both price and validity are
						// non-empty. A tone with no price therefore never triggers an order, even
						// if one was requested.
						if (!TextUtils.isEmpty(tc.getPrice())
								&& !TextUtils.isEmpty(tc.getValid())) {
							// 存储，更新
							 MyFavorite condition = new MyFavorite() ;
							 condition.setCcode(tc.getCcode());
							MyFavorite data2 = new MyFavorite() ;
							data2.setPrice(tc.getPrice());
							data2.setPreurl(tc.getPreurl());
							data2.setValid(tc.getValid());
							RBTDatabaseFacade.getInstance().update(data2, condition);
							if (isNeedToOrder) {
								// The flag is cleared before ordering so that the next search
								// plays the tone instead of ordering it again.
								isNeedToOrder = false;
								PurchaseAction purchaseAction = new PurchaseAction();
								Music music = purchaseAction.convertToneContentToMusic(tc);
								purchaseAction.orderRbt(mContext,0,music);
							}
						}
					}
				}else{
					LogX
					.getInstance()
					.d(TAG, "sr.getContent() is null");
					
				}
			}
		}
		// These three codes show the not-exist toast; every code, including these, still passes to
		// the base handling, whose result is returned.
		protected boolean handleError(int errorCode) {
			switch (errorCode) {
			case 202002:
			case 300002:
			case 302203:
				ToastUtils.showCustomeToast(mContext, mContext.getString(R.string.myrbt_setting_rbt_not_exist), Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
			return super.handleError(errorCode);
		}
	};
	
	/**
	 * The method is synchronized, so concurrent first calls cannot create two instances.
	 */
	public static synchronized MyFavoriteLogc getInstance() {
		if (instance == null) {
			instance = new MyFavoriteLogc();
		}
		synchronized (instance) {
			return instance;
		}
	}
	
	

	private static MyFavoriteLogc instance = null;
	private boolean isMyfavoriteNotify = false;
	
	/**
	 * Loads every stored favorite and compares ccode with equals; an empty table gives false. A
	 * stored row whose ccode is null makes equals throw.
	 */
	public boolean isFavorite(MyFavorite favorite){
		boolean isFavorite = false;
		List<MyFavorite> myfa = getFavoriteList();
		for (MyFavorite myFa : myfa) {
			if (myFa.getCcode().equals(favorite.getCcode())) {
				isFavorite = true;
				break;
			}
		}
		return isFavorite;
	}
	
	public List<MyFavorite> getFavoriteList(){
		// A null condition returns all rows. Arrays.asList returns a fixed-size list, so add or
		// remove on the result throws UnsupportedOperationException.
		MyFavorite[] fa = RBTDatabaseFacade.getInstance().query(null,MyFavorite.class);
		return Arrays.asList(fa);
	}
	
	public boolean isMyfavoriteNotify() {
		return isMyfavoriteNotify;
	}

	public void setMyfavoriteNotify(boolean isMyfavoriteNotify) {
		this.isMyfavoriteNotify = isMyfavoriteNotify;
	}

	/**
	 * 添加收藏.
	 * 
	 * @param myFavorites
	 *            需要收藏的实体类
	 * 
	 */
	public void addFavorite(MyFavorite myFavorites, Context context) {
		// The duplicate check runs first. An insert result greater than 0 counts as success, and
		// only then are the adapters refreshed and the purchase callback, if one is set, notified.
		if (isFavorite(myFavorites)) {
			ToastUtils.showCustomeToast(context, context.getString(R.string.favorite_add_repeat), Toast.LENGTH_SHORT);
		}else if (RBTDatabaseFacade.getInstance().insert(myFavorites) > 0){
			ToastUtils.showCustomeToast(context, context.getString(R.string.favorite_add_secess), Toast.LENGTH_SHORT);
			refreshFavorite();
			if (getIpurchaseCallBack()!= null) {
				getIpurchaseCallBack().purchaseSuccess();
			}
		}else {
			ToastUtils.showCustomeToast(context, context.getString(R.string.favorite_add_fail), Toast.LENGTH_SHORT);
		}
		
	}
	
	/**刷新页面
	 * 
	 */
	private void refreshFavorite() {
		// The flag stays true until a caller resets it through setMyfavoriteNotify. Each adapter
		// is then notified through its static method.
		setMyfavoriteNotify(true);
		OnlineRbtPinnedAdapter.notifyDataSetChange();
		OnlineRbtAdapter.notifyDataSetChange();
		MyFavoriteAdapter.notifyDataSetChange();
		OtherBodyAdapter.notifyDataSetChange();
	}
	/**
	 * 删除收藏.
	 * 
	 * @param myFavorites
	 *            需要删除的实体类
	 * 
	 */
	public void deleteFavorite(MyFavorite myFavorites, Context context) {
		// Deletes the rows matched by the given object; a count of 0 shows the failure toast. This
		// method does not refresh anything, so callers do that themselves.
		int count = RBTDatabaseFacade.getInstance().delete(myFavorites, MyFavorite.class);
		if (count > 0) {
			ToastUtils.showCustomeToast(context, context.getString(R.string.favorite_delete_secess), Toast.LENGTH_SHORT);
		}else{
			ToastUtils.showCustomeToast(context, context.getString(R.string.favorite_delete_fail), Toast.LENGTH_SHORT);
		}
		
	}

	/**
	 * 设置ListView滚到底部.
	 * 
	 * @param listView
	 *            需要设置的ListView
	 * @param pos
	 *            当前可视化最后位置
	 * 
	 */
	public void setListViewLastPosition(final ListView listView, int pos) {
		// Acts only when the list's last visible row equals pos. For example, with pos 9 and last
		// visible row 9, row 10 is selected after 50 ms. new Handler() binds to the calling
		// thread's Looper, so this must be called from a thread that has one, such as the main
		// thread.
		if (listView.getLastVisiblePosition() == pos) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.setSelection(listView.getLastVisiblePosition() + 1);
				}
			}, 50);
		}

	}

	// 添加收藏
	public void requestAddFavorite(MyFavorite favorite) {
		// Kept so that loginSuccessCallBack can add the same item later.
		myFavorite = favorite;
		// isHasAdd uses the favorite itself as the query condition.
		if (isHasAdd(favorite)) {
			ToastUtils.showCustomeToast(mContext, mContext.getString(R.string.favorite_add_repeat), Toast.LENGTH_SHORT);
		}else{
			login(favorite);
		}

	}

	/**
	 * Returns true when the query with the given favorite as condition returns at least one row.
	 */
	private boolean isHasAdd(MyFavorite favorite) {
		MyFavorite favorite1 = new MyFavorite();
		favorite1.setCcode(favorite.getCcode());
		MyFavorite[] fa = RBTDatabaseFacade.getInstance().query(favorite, MyFavorite.class);
		boolean isHasAdd=false;
		if (fa.length != 0){
			isHasAdd=true;
		}
		return isHasAdd;
	}
	
	/**
	 * After addFavorite, the count is stored and the adapters are refreshed. This refresh runs
	 * even when the insert failed or was a duplicate, and it runs a second time after a successful
	 * insert.
	 */
	private void requestAdd(MyFavorite myFavorites,String sid) {
		getInstance().addFavorite(myFavorites, RBTApplication.getInstance());
		commitDataLength();
		refreshFavorite();
		
 	}

	// 删除收藏
	public void requestDeleteFavorite(MyFavorite myFavorites) {
		// Order of steps: delete, then tell the screen's adapter about the removal, refresh every
		// adapter, and store the new count.
		getInstance().deleteFavorite(myFavorites, RBTApplication.getInstance());
		scrollToNext();
		refreshFavorite();
		commitDataLength();
	}
	
	//滑动到下一个
	private void scrollToNext() {
		((MyFavoriteActivity) mContext).getAdapter().notifyByDelete();
	}

	// 存储收藏个数
	private void commitDataLength() {
		// Counts all rows and saves the count as a string under "fov_sum". commit writes
		// synchronously, so the value is stored when the call returns.
		MyFavorite[] myFavorite = RBTDatabaseFacade.getInstance().query(null,MyFavorite.class);
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(mContext);
		shared.edit().putString("fov_sum", myFavorite.length + "").commit();
	}

	public void requestFavorite(String sid) {
		
	}
	// 下滑刷新收藏频道
	public void requestFavorite(String page,String sid) {
		// Sends the sid, the page string and PAGE_SIZE. The reply goes to
		// QueryFavoriteMoreHandler, which posts the local list rather than the server's page.
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("page", page);
		params.put("size", PAGE_SIZE);
		queryFavoriteMoreHandler = new QueryFavoriteMoreHandler(mContext);
		AbsRequest re = new GetMyFavoriteRequest(mContext, queryFavoriteMoreHandler, params);
		re.sendHttpRequest();
	}

	/**
	 * Copies all rows into a modifiable ArrayList, which is empty when there are no rows.
	 */
	private List<MyFavorite> queryList() {
		MyFavorite[] myFavorites=RBTDatabaseFacade.getInstance().query(null, MyFavorite.class);
		List<MyFavorite>myList=new ArrayList<MyFavorite>();
		for (MyFavorite myFavorite2 : myFavorites) {
			myList.add(myFavorite2);
		}
		return myList;
	}

	// 直接添加收藏，不再走登录流程
	private void login(MyFavorite favorite) {
		// No login step: the item is added at once with a null sid.
		requestAdd(favorite, null);
	}

	/**
	 * Both branches post FAVORITE_NO_DATA only when the server content is null or empty and the
	 * local table is also empty. For example, if the server returns 0 items but 3 rows exist
	 * locally, a success message is posted with those 3 rows.
	 */
	private class QueryFavoriteHandler extends CommonResponseHandler<Context> {
		public QueryFavoriteHandler(Context activity) {
			super(activity);
		}
		@Override
		protected void handleSuccess(Object data) {
			countOnline = 1;
			MyFavoriteResp resp = (MyFavoriteResp) data;
			List<MyFavorite> favorite = resp.getContent();
			if (favorite != null) {
				if (favorite != null && favorite.size() == 0&&queryList().size() == 0) {
						mHandler.sendEmptyMessage(FAVORITE_NO_DATA);
				} else {
					countOnline++;
					mTotal = resp.getPortal();
					mHandler.sendMessage(mHandler.obtainMessage(
							QUERY_FAVORIT_SECCESS, resp.getPortal(), 0,queryList()));
				}
			} else {
				if (queryList().size() != 0) {
					countOnline++;
					mTotal = resp.getPortal();
					mHandler.sendMessage(mHandler.obtainMessage(
							QUERY_FAVORIT_SECCESS, resp.getPortal(), 0,queryList()));
				} else {
					mHandler.sendEmptyMessage(FAVORITE_NO_DATA);
				}
			}
		}

		@Override
		protected boolean handleError(int errorCode) {
			LogX.getInstance().i(TAG, "handleError");
			// Failure is reported to the screen with the request-failed text as obj, and base
			// error handling still runs.
			mHandler.sendMessage(mHandler.obtainMessage(FAVORITRE_DATA_FAIL,mContext.getString(R.string.request_fail)));
			return super.handleError(errorCode);
		}
		@Override
		protected void handleNoNetwork() {
			LogX.getInstance().i(TAG, "handleNoNetwork");
			mHandler.sendMessage(mHandler.obtainMessage(FAVORITRE_DATA_FAIL,mContext.getString(R.string.request_fail)));
			super.handleNoNetwork();

		}
	}

	/**
	 * An empty or null page posts FAVORITRE_DATA_NO_MORE. Any content moves countOnline on by one
	 * and reposts the whole local list with the total saved earlier.
	 */
	private class QueryFavoriteMoreHandler extends CommonResponseHandler<Context> {
		public QueryFavoriteMoreHandler(Context activity) {
			super(activity);
		}
		@Override
		protected void handleSuccess(Object data) {
			MyFavoriteResp moreData = (MyFavoriteResp) data;
			List<MyFavorite> list = moreData.getContent();
			if (list == null || list.size() == 0) {
					mHandler.sendEmptyMessage(FAVORITRE_DATA_NO_MORE);
			} else {
				countOnline++;// 加载下一页
				mHandler.sendMessage(mHandler.obtainMessage(
						QUERY_FAVORIT_SECCESS, mTotal, 0,queryList()));
			}
		}

		@Override
		protected boolean handleError(int errorCode) {
			LogX.getInstance().i(TAG, "handleError");
			mHandler.sendMessage(mHandler.obtainMessage(FAVORITRE_DATA_FAIL,mContext.getString(R.string.request_fail)));
			return super.handleError(errorCode);
		}
	}

	/**
	 * On server success the item is also added locally through addFavorite. Interface code 304070
	 * shows the favorite-max toast and 304072 shows the repeat toast; other interface codes show
	 * nothing here.
	 */
	private class AddFavoriteHandler extends CommonResponseHandler<Context> {
		MyFavorite myFavorite;
		Context context;

		public AddFavoriteHandler(Context activity, MyFavorite myFavorite) {
			super(activity);
			this.context = activity;
			this.myFavorite = myFavorite;
		}

		@Override
		protected void handleSuccess(Object data) {
			getInstance().addFavorite(myFavorite, context);
		}

		@Override
		protected boolean handleError(int errorCode) {
			return super.handleError(errorCode);
		}
		
		@Override
		protected void handleInterfaceErrorCode(int errorCode) {
			if (errorCode == 304070) {
				ToastUtils.showCustomeToast(mContext,
						R.string.favorite_max,Toast.LENGTH_SHORT);
			}else if (errorCode == 304072) {
				ToastUtils.showCustomeToast(mContext,
						R.string.favorite_add_repeat,Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Its own mContext field hides the outer one. handleSuccess casts it to MyFavoriteActivity, so
	 * the handler must be built with that activity.
	 */
	private class DeleteFavoriteHandler extends CommonResponseHandler<Context> {
		private MyFavorite myFavorite;
		private Context mContext;
		public DeleteFavoriteHandler(Context activity, MyFavorite myFavorite) {
			super(activity);
			this.mContext = activity;
			this.myFavorite = myFavorite;
		}

		@Override
		protected void handleSuccess(Object data) {
			MyFavorite favorite=new MyFavorite();
			favorite.setCcode(myFavorite.getCcode());
			getInstance().deleteFavorite(myFavorite, mContext);
			// The adapter may be null, so notifyByDelete is called only when the adapter exists.
			if (((MyFavoriteActivity) mContext).getAdapter() != null) {
				((MyFavoriteActivity) mContext).getAdapter().notifyByDelete();
			}
		}

		@Override
		protected boolean handleError(int errorCode) {
			return super.handleError(errorCode);
		}
	}

	/**
	 * Finds the online label inside the no-favorites text and colors that range orange. The text
	 * must contain the label: if it does not, indexOf returns -1 and setSpan throws.
	 */
	public SpannableStringBuilder getHightStr() {
		String str = mContext.getResources().getString(
				R.string.favorite_has_no);
		String highLight = mContext.getString(R.string.myrbt_online);
		int start = str.indexOf(highLight);
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		style.setSpan(
				new ForegroundColorSpan(mContext.getResources().getColor(
						R.color.Orange_E9851A)), start, start
						+ highLight.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	// 登陆成功后回调的方法
	@Override
	public void loginSuccessCallBack(String sid) {
		// Adds the favorite saved by requestAddFavorite; the sid is passed on but requestAdd does
		// not read it.
		requestAdd(myFavorite, sid);
		
	}

	@Override
	public void loginFailedCallBack() {

	}

	@Override
	public void loginCancelCallBack() {

	}

}
