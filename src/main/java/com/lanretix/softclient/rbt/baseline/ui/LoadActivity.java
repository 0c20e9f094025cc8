/*
 * Start-up screen that fires the first data requests and then hands over to the main tab screen
 * after a short delay. onCreate stores the screen size as "width*height" in the user cookies,
 * requests recommended signatures and a first page of search results, and asks for scene info. It
 * sends account, scene-setting and module-access requests only for a logged-in user. It registers
 * a contact observer and then calls doInit, which after two seconds initializes the client, opens
 * MainTabActivity and finishes this screen. Search results are stored in the online cache under
 * the category id "recommendid".
 */
package com.lanretix.softclient.rbt.baseline.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.common.util.PhoneInfoUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.logic.initialize.InitManager;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SearchRequest;
import com.lanretix.softclient.rbt.baseline.model.CategoryInfo;
import com.lanretix.softclient.rbt.baseline.model.ContactChangeObserver;
import com.lanretix.softclient.rbt.baseline.model.SearchResp;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;
import com.lanretix.softclient.rbt.baseline.onlinemusic.database.OnlineCacheOperation;
import com.lanretix.softclient.rbt.baseline.signature.setting.model.SignatureSettingProxy;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.BeCalledManager;
import com.lanretix.softclient.rbt.baseline.ui.scene.SceneHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.RecommendSignatureProxy;
import com.lanretix.softclient.rbt.baseline.ui.slidingmenu.MainTabActivity;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.baseline.ui.useroperation.UserOperationManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.puremvc.java.patterns.facade.Facade;

public class LoadActivity extends BaseActivity {
	private static final String LOG_TAG = "LoadActivity";
	/**
	 * Request code compared in onActivityResult; a result with this code runs doInit again.
	 */
	private static final int INIT_LANG_REQUEST = 0x64;
	
    public static final String CLICK_ID_KEY = "click_id_key";
	private List<ToneContent> rbtlist;
	private OnlineCacheOperation dbo = OnlineCacheOperation
			.getInstance();
	
	/**
	 * Category key under which the search results are cached; isupdate records whether that
	 * category row already existed.
	 */
	private String id = "recommendid";
	private boolean isupdate = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		// For example, a 720-wide and 1280-high screen is stored as "720*1280".
		int height = PhoneInfoUtils.getScreenHeight(LoadActivity.this);
		int width = PhoneInfoUtils.getScreenWidth(LoadActivity.this);
		RBTApplication.getInstance().getUserCookies().
		                          setScreenInfo(width+"*"+height);
		this.sendRecommendMsRequest();
		this.sendSearchRequest();
		
		SceneHandleManager.getInstance().sendGetSceneInfo();
		
		if(LoginHandleManager.getInstance().isLogin()){
		        QueryAccountInfoManager.getInstance().sendQueyAccountInfo();
		        SceneHandleManager.getInstance().sendGetSceneSettingInfo();
		        UserOperationManager.getInstance().moduleAccessDb(0);
		        UserOperationManager.getInstance().sendModuleAccess();//模块访问统计
		        getRbtAndMs();
		}
		final ContactChangeObserver contactChangeObserver = new ContactChangeObserver(null);
		contactChangeObserver.register(this.getContentResolver());
		doInit();
	}
	
	public void getRbtAndMs(){
	    // The two isRbtUser checks are independent, so a user can pass both and trigger both
	    // blocks.
	    if (QueryAccountInfoManager.getInstance().isRbtUser(1)) {
            // 请求我的铃音及铃音设置
                Context ctx = RBTApplication.getInstance();
                // Default value sent unless the system config requires a SIM, in which case the
                // device IMSI is read instead.
                String imsi = "10000001";
                if(RBTApplication.getInstance().getSystemConfig().isNeedSim())
                {
                    imsi = PhoneInfoUtils.getImsiInfo(ctx);
                }
                BeCalledManager.getInstance().requestMyRBT(imsi ,true);
                BeCalledManager.getInstance().requestMtRbtSetting();
        }
	    if(QueryAccountInfoManager.getInstance().isRbtUser(3)) {
	             
	          // 签名设置数据代理未注册时才注册
	             SignatureSettingProxy ssp = (SignatureSettingProxy)Facade.getInstance().retrieveProxy("SignatureSettingProxy");
	             if(ssp == null)
	             {
	              // Created and registered only when the lookup returns nothing, so repeated calls
	              // reuse the proxy already registered.
	              ssp = new SignatureSettingProxy(LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
	              Facade.getInstance().registerProxy(ssp);
	             }
	    }
	    
	}

	private void doInit() {
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				LogX.getInstance().d(LOG_TAG, "onCreate begin initClient");
				InitManager.getInstance().initClient(LoadActivity.this);
				jumpToPage(MainTabActivity.class, null, true);
				finish();
				LogX.getInstance().d(LOG_TAG, "onCreate end");
				cancel();
			}
		};

		Timer timer = new Timer();
		// Fires once, two seconds after scheduling.
		timer.schedule(task, 2 * 1000);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == INIT_LANG_REQUEST) {
			doInit();
		}
	}

	@Override
	public int getActivityLayout() {
		return R.layout.load;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the whole task to the background and returns true, so this screen is not
			// closed by the key.
			moveTaskToBack(true);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void initViews() {
	}

	private CommonResponseHandler<LoadActivity> rbtreqhandler = new CommonResponseHandler<LoadActivity>(
			LoadActivity.this) {
		@Override
		protected void handleSuccess(Object data) {
			// A null response, null content or empty list stores nothing and leaves any earlier
			// cached rows untouched.
			if (data != null) {
				SearchResp sr = (SearchResp)data;
				if(sr.getContent()!=null){
					List<ToneContent> content = sr.getContent();
				if (content.size() == 0) {
					return;
				} else {
					rbtlist = content;
					// An existing row means addOrupdateNativeCategoryData is told to update;
					// otherwise a new CategoryInfo is filled and inserted.
					CategoryInfo categoryinfo = dbo.getCategoryInfo(id);
					if (categoryinfo == null) {
						isupdate = false;
						categoryinfo = new CategoryInfo();
					} else {
						isupdate = true;
					}
					categoryinfo.setIsupdate(1);
					categoryinfo.setCategoryid(id);
					categoryinfo.setIsleaf(0);
					categoryinfo.setPtotal(sr.getPtotal());
					// Every tone is tagged with "recommendid" so the cached rows belong to that
					// category.
					for (int i = 0; i < rbtlist.size(); i++) {
						rbtlist.get(i).setCategoryid(
								categoryinfo.getCategoryid());
					}
					dbo.addOrupdateNativeCategoryData(rbtlist, categoryinfo, isupdate);
				}
			   }
		  }
		}

		@Override
		protected boolean handleError(int errorCode) {
			return false;
		}
	};

	private void sendSearchRequest() {
		RequestParams params = new RBTRequestParams();
		params.addRequestParam("type", 5);
		params.addRequestParam("key", 1);
		// Asks for page 1 with 10 entries per page.
		params.addRequestParam("page", 1);
		params.addRequestParam("size", 10);
		
		SearchRequest sq = new SearchRequest(this, rbtreqhandler, params);
		sq.sendHttpRequest();
	}
	private void sendRecommendMsRequest(){
	    
	    RecommendSignatureProxy rp = (RecommendSignatureProxy)Facade.
                getInstance().retrieveProxy("recommendSignatureProxy");
	    
        if(rp == null)
        {
            rp = new RecommendSignatureProxy(LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
            Facade.getInstance().registerProxy(rp);
        }
        // Loads the first page of 10 recommended signatures through the proxy that was found or
        // just registered.
        rp.requestPageListByPage(1, 10);
	}
	/**
	 * Returns the first run of digits, an "x" and more digits, or "" if there is none. For
	 * example, "size 480x800 px" gives "480x800".
	 */
	public String parse(String str){
	      String reg = "\\d+x\\d+";
           Pattern p = Pattern.compile(reg); 
           Matcher m = p.matcher(str);
           String result = "";
           if(m.find()){
                 result = m.group();
           }
           return result;
    }

}
