/*
 * Adds a ringback tone and/or a signature, both received as intent extras, to a scene the user
 * picks from a list. The scene list comes from SceneHandleManager. When it is not available, a
 * reload area is shown instead; tapping it registers addToSceneHandler and requests the scene
 * info, and the arrival of that info rebuilds the views. Confirming reads the selected type from
 * AddToSceneListAdapter. Type "0" sends tone and signature settings to the server directly. Any
 * other type becomes a SceneSetting, which is sent when that scene is current and otherwise saved
 * locally. When the fallback tone handler receives a success, it rewrites which entries of allRbt
 * count as set and records the setting.
 */
package com.lanretix.softclient.rbt.baseline.ui.scene;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.softclient.common.global.Context;
import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SetToneRequest;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.model.SetToneResp;
import com.lanretix.softclient.rbt.baseline.model.ToneSetting;
import com.lanretix.softclient.rbt.baseline.scene.model.SceneSetting;
import com.lanretix.softclient.rbt.baseline.signature.setting.model.SignatureSetting;
import com.lanretix.softclient.rbt.baseline.signature.setting.model.SignatureSettingProxy;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.BeCalledListAdapter;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.BeCalledManager;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignature;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.shanxi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

public class AddToSceneModeActivity extends BaseActivity implements OnClickListener {

	private TextView titleTxt;
	private Button rightMenu, backBtn;
	private ListView sceneList;
	private AddToSceneListAdapter sceneAdapter;
	private MyRBTContent addRbt;
	private MySignature addMs;
	/**
	 * The user's full tone list from the extras. Its per-entry set flags are rewritten before the
	 * request and again after a successful response.
	 */
	private ArrayList<MyRBTContent> allRbt = null;
	private RelativeLayout miniPlayerLayout;
	private MusicControlWidget musicWidget;
	private LinearLayout reloadLay;
	private AnimationProLoadingView loadingPro;
	private Button refushButton;
	private TextView loadingTxt;
	private List<SceneChoosed> listData;
	/**
	 * Snapshot of the adapter's selection, taken when the user confirms.
	 */
	private String choosedType;
	private boolean isCurrentSetting = false;

	/**
	 * Registered with SceneHandleManager just before the scene info request. On the awaited
	 * message it reruns fillViewWithData, which also re-reads the extras and rebuilds the title.
	 */
	private Handler addToSceneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// scene info has been fetched, rebuild the list
			if (msg.what == 777777) {
				fillViewWithData();

			}
		}

	};
	/**
	 * Fallback for tone requests, used when BeCalledListAdapter offers no handler of its own.
	 * Interface error codes are ignored.
	 */
	private CommonResponseHandler<AddToSceneModeActivity> defualtSetHandler = new CommonResponseHandler<AddToSceneModeActivity>(
			this) {

		@Override
		protected void handleInterfaceErrorCode(int code) {
		}

		@Override
		protected void handleSuccess(Object data) {
			SetToneResp request = (SetToneResp) data;
			String setId = request.getSetid();
			// The joined tone codes are read back from the alpha data that requestSetTone attaches
			// under "ccode". synList then marks exactly those entries as set.
			String updatecode = request.getAlphaData("ccode").toString();
			LogX.getInstance().i("hs", "设置成功。。。 updatecode = "+updatecode);
			synList(updatecode);

			// Stores the server's set id against the tone added on this screen, not against every
			// code in the joined list.
			ToneSetting tonesetting = new ToneSetting();
			tonesetting.setSetid(setId);
			tonesetting.setTonecode(addRbt.getCcode());
			RBTDatabaseFacade.getInstance().insert(tonesetting);
		}
	};

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		fillViewWithData();
	}


	/**
	 * Reads the tone, the signature and the full tone list from the extras, any of which may be
	 * null, then builds the title and the list. This also runs again after a reload.
	 */
	private void fillViewWithData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			addRbt = (MyRBTContent) bundle.getSerializable("scene_addrbt_key");

			addMs = (MySignature) bundle.getSerializable("scene_addms_key");

			allRbt = (ArrayList<MyRBTContent>) bundle.getSerializable("scene_addlist_key");

		}
		initTitle();
		initViews();
	}

	private void initTitle() {
		backBtn = (Button) findViewById(R.id.back_img);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		titleTxt.setText(R.string.scenemode_addto_scene);
		rightMenu = (Button) findViewById(R.id.right_img);

		backBtn.setOnClickListener(this);
		rightMenu.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		sceneList = (ListView) findViewById(R.id.addto_scene_list);
		reloadLay = (LinearLayout) findViewById(R.id.loading_main_layout);
		loadingPro = (AnimationProLoadingView) findViewById(R.id.click_reloading_img);
		refushButton = (Button) findViewById(R.id.refush_button);
		loadingTxt = (TextView) findViewById(R.id.click_reloading);

		// A null result means scene info has not been loaded. The reload area is shown instead of
		// a list, and sceneAdapter stays null until a reload succeeds.
		listData = SceneHandleManager.getInstance().getAllSceneMode();
		if (null != listData) {
			reloadLay.setVisibility(View.GONE);
			sceneAdapter = new AddToSceneListAdapter(this, listData);
			sceneList.setAdapter(sceneAdapter);

		} else {

			// Tapping the reload area starts the fetch handled in onClick.
			reloadLay.setOnClickListener(this);
			reloadLay.setVisibility(View.VISIBLE);
			setReloadView();
		}

		miniPlayerLayout = (RelativeLayout) findViewById(R.id.music_layout);
		musicWidget = new MusicControlWidget(this, miniPlayerLayout);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// musicWidget is created in initViews, which onCreate runs first.
		musicWidget.playerState();
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.addto_scenemode_layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loading_main_layout:
			// The handler is registered before the request is sent, so the reply can reach this
			// screen.
			setReloadingView();
			SceneHandleManager.getInstance().setAddToSceneHandler(addToSceneHandler);
			SceneHandleManager.getInstance().sendGetSceneInfo();

			break;
		case R.id.back_img:

			finish();
			break;
		case R.id.right_img:

			// Without an adapter, choosedType keeps its previous value, which is null on a fresh
			// screen, so the blank check below stops with a hint.
			if (sceneAdapter != null) {
				choosedType = sceneAdapter.getSceneType();
				isCurrentSetting = sceneAdapter.isCurrent();
			}
			if(StringUtils.isBlank(choosedType)){
				 ToastUtils.showCustomeToast(this, R.string.scenemode_addmode_alert,
                 Toast.LENGTH_SHORT);
				return;
			}
			// Type "0" bypasses the scene model and sets the signature and the tone directly.
			if (choosedType.equals("0")) {
				if (addMs != null) {
					sendSetMsRequest();
				}
				if (addRbt != null) {
					// A tone already marked "1" only triggers the "already set" toast. Otherwise
					// every matching entry in allRbt is marked "1", skipping DIY tones whose
					// diystatus is not "01", and all marked codes are sent together. Example: with
					// A set and B unset, adding B sends "A|B".
					if(!"1".equals(addRbt.getHasSettingRbt())){
						String ccode = addRbt.getCcode();
						for (int i = 0; i < allRbt.size(); i++) {
							if (allRbt.get(i).getType() == MyRBTContent.DIY_RBT && !"01".equals(allRbt.get(i).getDiystatus())) {
								continue;
							}
							if (allRbt.get(i).getCcode().equals(ccode)) {
								String set = allRbt.get(i).getHasSettingRbt();
								if(StringUtils.isBlank(set) || !"1".equals(set)){
									 allRbt.get(i).setHasSettingRbt("1");
								}
							}
						}
						String hasSetedCode = getCcdeFromList(allRbt);
						requestSetTone(hasSetedCode);
					}else{
						 ToastUtils.showCustomeToast(this, R.string.is_setted,
                        Toast.LENGTH_SHORT);
					}
				}
				
				// The screen closes right after sending; replies arrive through the response
				// handlers.
				finish();
			} else {

				// For other types, a current scene is pushed to the server and a non-current one
				// is only updated locally.
				SceneSetting updateSetting = buildSettingData();
				if (isCurrentSetting) {
					SceneHandleManager.getInstance().sendSetSceneMode(updateSetting);
				} else {
					SceneHandleManager.getInstance().updateLocalSceneSetting(updateSetting);
				}
				
				
				finish();

			}
			break;

		default:
			break;
		}

	}
   /**
    * Joins the codes of entries whose set flag is exactly "1" with "|" and drops the trailing
    * separator. Flags A "1", B "0", C "1" give "A|C"; with no marked entries the result is an
    * empty string.
    */
   private  String getCcdeFromList(List<MyRBTContent> mList) {
    	
    	StringBuffer buf = new StringBuffer();
    	for (MyRBTContent rbt : mList) {
			String set = rbt.getHasSettingRbt();
			if(StringUtils.isBlank(set)){
				continue;
			}
			if(!"1".equals(set)){
				continue;
			}
			buf.append(rbt.getCcode()).append("|");
		}
    	String ccode = buf.toString();
    	if(buf.length()> 0){
    		if(ccode.contains("|")){
    			ccode = ccode.substring(0, ccode.lastIndexOf("|"));
    		}
    	}
    	
    	LogX.getInstance().i("hs", "getCcdeFromList  ccode = "+ccode);
    	return ccode;
    }
   /**
    * Sends a set-tone request for the joined codes only when a session id exists; without one
    * nothing is sent and no feedback is shown. The code string is also attached as alpha data so
    * the success handler can resynchronize the list.
    */
   private void  requestSetTone(String cCode){
   	String sid = LoginHandleManager.getInstance().getSid(null);
   	if (!StringUtils.isBlank(sid)) {

		RequestParams params = new RBTRequestParams();
		params.put("sid", sid);
		params.put("ccode", cCode);
		params.put("settype", "2");
		params.put("boxflag", "0");
		params.put("timetype", "1");
		params.put("setmode", 1);
		params.put("flag", 1);

		// A set handler from BeCalledListAdapter takes priority, so its list receives the result.
		// defualtSetHandler is used only when none is available.
		BeCalledListAdapter adapter = BeCalledListAdapter.getInstance();
		CommonResponseHandler handler = null;
		if (adapter != null) {
			handler = adapter.getSetHandler();
		}
		if (handler == null) {
			handler = defualtSetHandler;
		}

		AbsRequest request = new SetToneRequest(this, handler, params);
		request.putAlphaData("ccode", cCode);
		request.sendHttpRequest();

   	}
   }
	/**
	 * Sets the chosen signature through SignatureSettingProxy, registering a new proxy on the
	 * facade when none is present. Start and end time are both the current time, and timetype is
	 * "1". addMs must be non-null, which the caller checks.
	 */
	public void sendSetMsRequest() {
		SignatureSettingProxy proxy = (SignatureSettingProxy) Facade.getInstance().retrieveProxy("SignatureSettingProxy");
		if (proxy == null) {
			proxy = new SignatureSettingProxy(LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(proxy);
		}
		SqliteDatabaseFacade mDBFacade = Context.getInstance().getDatabaseFacade();
		mDBFacade.delete(null, SignatureSetting.class);
		SignatureSetting ss = new SignatureSetting();
		ss.setMscode(addMs.getCode());
		ss.setMstype(1);
		ss.setMstext(addMs.getText());
		ss.setTimetype("1");
		ss.setStarttime(getUpDateflag());
		ss.setEndtime(getUpDateflag());
		ss.setFriends("");
		ss.setSettype(0);
		proxy.requestAddSignatureSetting(ss);
	}
 /**
  * Makes allRbt's set flags match the server's answer. An entry becomes "1" when its code appears
  * in the split list and "0" otherwise; a blank answer marks every entry "0". Example: the answer
  * "A|C" over A, B, C gives 1, 0, 1. The updated list is then saved through BeCalledManager.
  */
 public void synList(String ccode){
	
	String[] code = getCcode(ccode);
	if(code == null || code.length <= 0){
		for (int i = 0; i < allRbt.size(); i++) {
			allRbt.get(i).setHasSettingRbt("0");
		}
	}else{
		for (int i = 0; i < allRbt.size(); i++) {
			boolean isequals =false;
			for (String cc : code) {
				if(cc.equals(allRbt.get(i).getCcode())){
					isequals = true;
					allRbt.get(i).setHasSettingRbt("1");	
				}
			}
			if(!isequals){
				allRbt.get(i).setHasSettingRbt("0");
			}

		
		}
	}
	
	
	BeCalledManager.getInstance().updateDb(allRbt);
 }
 /**
  * Splits a "|"-separated code string by turning each "|" into "##" and splitting on that. "A|B"
  * gives A and B, a string without "|" gives a one-element array, and blank input gives null.
  */
 private String[] getCcode(String code){
	 String[] ccode = null;
	 if(StringUtils.isBlank(code)){
		 return null;
	 }else{
		 if(code.contains("|")){
			 ccode = code.replace("|", "##").split("##");
		for (String string : ccode) {
			if(string.contains("\\")){
				string.replace("\\", "");
			}
		}
		 }else{
			 ccode = new String[]{code};
		 }
	 }
	return ccode;
 }

	/**
	 * Current local time as 14 digits, from year down to seconds. A new formatter is made on each
	 * call.
	 */
	private String getUpDateflag() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return sDateFormat.format(new Date());
	}

	/**
	 * Idle state of the reload area: the refresh button is shown, and the spinner and text are
	 * hidden.
	 */
	private void setReloadView() {

		refushButton.setVisibility(View.VISIBLE);
		loadingPro.setVisibility(View.GONE);
		loadingTxt.setVisibility(View.GONE);

	}

	/**
	 * Loading state: the spinner and text replace the refresh button while scene info is fetched.
	 */
	private void setReloadingView() {
		refushButton.setVisibility(View.GONE);
		loadingPro.setVisibility(View.VISIBLE);
		loadingTxt.setVisibility(View.VISIBLE);

	}

	/**
	 * Starts from the scene setting SceneHandleManager builds for the chosen type, then overlays
	 * the added tone's fields and the signature's code and text when present. Fields for an absent
	 * item keep whatever the built setting holds.
	 */
	private SceneSetting buildSettingData() {
		SceneSetting setting = SceneHandleManager.getInstance().buildSceneSettingByType(choosedType, false);
		setting.setCatalogtype(choosedType);

		if (addRbt != null) {
			setting.setRbtCcode(addRbt.getCcode());
			setting.setRbtDtimes(addRbt.getDtimes());
			setting.setRbtImg(addRbt.getImg());
			setting.setRbtName(addRbt.getName());
			setting.setRbtPeriod(String.valueOf(addRbt.getPeriod()));
			setting.setRbtPhotourl(addRbt.getPhotourl());
			setting.setRbtPreimg(addRbt.getPrepicurl());
			setting.setRbtPreurl(addRbt.getPreurl());
			setting.setRbtPrice(addRbt.getPrice());
			setting.setRbtSinger(addRbt.getSinger());
			setting.setRbtSpcode(addRbt.getSpcode());
			setting.setRbtSpname(addRbt.getSpname());
			setting.setRbtValid(addRbt.getValid());
		}

		if (addMs != null) {
			setting.setMsCode(addMs.getCode());
			setting.setMsText(addMs.getText());
			setting.setMsType(1);
		}
		return setting;
	}
	
}
