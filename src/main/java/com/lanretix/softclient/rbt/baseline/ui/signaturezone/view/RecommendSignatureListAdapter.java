/*
 * Shows a list of recommended signatures in which each row has an arrow that opens a menu with
 * share, comment, add-to-scene and collect actions. Expansion state lives in mIsChecked, curPos
 * and the two public flags. OpenClick rewrites these flags and calls notifyDataSetChanged, and
 * getView then shows or hides each menu and plays the arrow animations. Collecting follows a chain
 * of checks: the click stores the row in mRecommendSignature and sets isCollecting, then checks
 * network, session id and account. When those pass, either directly or later through the login and
 * open-account callbacks, collectSignature sends the request, while failure or cancel callbacks
 * clear the flag.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.ExpandableListAdapter;
import com.lanretix.softclient.rbt.baseline.ui.calllog.CallLogLogic;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IOpenAccountCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.ui.scene.AddToSceneModeActivity;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignature;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignatureProxy;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.RecommendSignature;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

public class RecommendSignatureListAdapter extends ExpandableListAdapter implements OnClickListener, IOpenAccountCallBack, ILoginCallBack{
	private static final String TAG = "RecommendSignatureListAdapter";
	private Context mContext;
	private List<RecommendSignature> mListData;
	/**
	 * One flag per row, true only for the row whose menu is open. It is sized to the list by the
	 * constructor and by setListData.
	 */
	private boolean[] mIsChecked;
	/** 收藏彩铃的编码列表*/
	private List<String> mMsCodeList = new ArrayList<String>();
	/**
	 * Position of the row last opened through OpenClick, read from the arrow's tag. -1 means none.
	 * getView uses it so that only that row plays the reset animation when it closes.
	 */
	private int curPos = -1;
	/**
	 * Set by every OpenClick tap and cleared by the first getView pass that plays an open or reset
	 * animation, so at most one arrow animates per tap.
	 */
	public boolean isNeedToShowAnimation = false;
	/**
	 * This class only ever assigns false. getView plays animations only while it is false.
	 */
	public boolean isExpanded = false;
    /** 是否正在收藏，防止用户不停的点击收藏*/
    private boolean isCollecting;
    /**
     * Row captured at the collect tap. collectSignature reads it later, possibly after a login or
     * open-account callback, so tapping collect on another row in between changes which signature
     * is added.
     */
    private RecommendSignature mRecommendSignature;
	private String sessionId;

	public RecommendSignatureListAdapter(Context context, List<RecommendSignature> listdata){
		mContext = context;
		mListData = listdata;
		if(mListData != null){
			mIsChecked = new boolean[mListData.size()];
		}
		LogX.getInstance().i(TAG, "RecommendSignatureListAdapter | mListData:"+mListData);
		// Registers this adapter so the openAccount callbacks below reach it.
		OpenAccountManager.getInstance().registOpenAccountCallBack(this);
	}
	
	public boolean isCollecting()
    {
        return isCollecting;
    }

    public void setCollecting(boolean isCollecting)
    {
        this.isCollecting = isCollecting;
    }
	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData == null ? null : mListData.get(position);
	}

	@Override
	public long getItemId(int position) { return 0; }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates the row and caches its views in a ViewHolder only for new views; recycled views
		// reuse the holder stored in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_recommendsignature_list_item, null);
			viewHolder.mainContainer = (RelativeLayout) convertView.findViewById(R.id.list_item_layout);
			viewHolder.signatureNumberImage = (TextView) convertView.findViewById(R.id.signature_number_image);
			viewHolder.signatureTextView = (TextView) convertView.findViewById(R.id.signature_list_item_text);

			viewHolder.menuContainer = (LinearLayout) convertView.findViewById(R.id.menus_container);

			viewHolder.explainImg = (ImageView) convertView.findViewById(R.id.list_item_explain);
			viewHolder.explandImgContainer = (RelativeLayout) convertView.findViewById(R.id.list_item_explain_layout);

			viewHolder.shareSignatureLayout = (RelativeLayout) convertView.findViewById(R.id.share_signature_layout);
			viewHolder.commentSignatureLayout = (RelativeLayout) convertView.findViewById(R.id.comment_signature_layout);
			viewHolder.sceneSignatureLayout = (RelativeLayout) convertView.findViewById(R.id.add_to_scene_signature_layout);
			viewHolder.collectSignatureLayout = (RelativeLayout) convertView.findViewById(R.id.collect_signature_layout);
			viewHolder.collectImage = (ImageView)convertView.findViewById(R.id.item_collect_icon);
			viewHolder.collectText = (TextView)convertView.findViewById(R.id.item_collect_txt);

			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.position = position;

		final RecommendSignature data = mListData.get(position);

		// The empty listener makes the row body clickable, so taps on it are handled here and do
		// nothing.
		viewHolder.mainContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//do nothing.
			}
		});

		// A fresh OpenClick is bound on each call because a recycled view may now show a different
		// position.
		viewHolder.explandImgContainer.setOnClickListener(new OpenClick(position, viewHolder.menuContainer, viewHolder.explainImg));
		// OpenClick reads this tag back to set curPos.
		viewHolder.explainImg.setTag(position);
		/*
		 * 显示序号点
		 */
		if(position < 4){
			// Positions 0 to 3 get the highlighted dot; position 4 and later get the default one.
			viewHolder.signatureNumberImage.setBackgroundResource(R.drawable.signaturesetting_focus);
		}else {
			viewHolder.signatureNumberImage.setBackgroundResource(R.drawable.signaturesetting_default);
		}
		// String.valueOf shows a null text as the word "null" instead of throwing.
		viewHolder.signatureTextView.setText(String.valueOf(data.getText()));
		//收藏
		if(mMsCodeList != null && mMsCodeList.contains(data.getCode())){
			//已收藏
			viewHolder.collectImage.setImageResource(R.drawable.base_favorite_choosed);
			viewHolder.collectText.setText(R.string.onlinemusic_storied);
			viewHolder.collectText.setTextColor(mContext.getResources().getColor(R.color.item_down_layout_collected));
			// A row counts as collected when its code is in mMsCodeList. Its collect button is
			// disabled so it cannot be added again.
			viewHolder.collectSignatureLayout.setEnabled(false);
		}else{
			//未收藏
			viewHolder.collectImage.setImageResource(R.drawable.base_favorite_normal);
			viewHolder.collectText.setText(R.string.signature_store);
			viewHolder.collectText.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.collectSignatureLayout.setEnabled(true);
		}

		if(contentH == 0){
			// Records the menu's layout height once, on the first bind, into the inherited
			// contentH before the superclass getView runs.
			contentH = viewHolder.menuContainer.getLayoutParams().height;
		}
		super.getView(position, convertView, parent);

		// Indexed by position, so mIsChecked must match the current list size, which setListData
		// keeps in step.
		if(mIsChecked[position]){
			viewHolder.menuContainer.setVisibility(View.VISIBLE);
			if(!isExpanded && isNeedToShowAnimation){
				Util.showAnimation(viewHolder.explainImg);
				isNeedToShowAnimation = false;
			}
		}else{
			viewHolder.menuContainer.setVisibility(View.GONE);
			// Only the row that was just closed runs the reset animation.
			if(curPos == position){//重新复原默认状态。
				if(!isExpanded && isNeedToShowAnimation){
					isNeedToShowAnimation = false;	
					Util.resetAnimation(viewHolder.explainImg);
				}
			}else{
				// Other closed rows drop any animation so a recycled view does not keep a rotated
				// arrow.
				viewHolder.explainImg.clearAnimation();
			}
		}

		viewHolder.shareSignatureLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallLogLogic.getInstance().shareSignature(mContext, data.getText(), data.getText(), data.getCode());
			}
		});

		viewHolder.commentSignatureLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens comments only when online and the session and account checks pass.
				// Otherwise isHasNetAndOpenMs has already shown a toast or handed off to the login
				// or account managers.
				if(isHasNetAndOpenMs()){
					Intent intent_enter = new Intent(mContext, CommentDetailListActivity.class);
					intent_enter.putExtra("msCode",data.getCode());
					intent_enter.putExtra("friendnumber","");
					intent_enter.putExtra("friendcontact","");
					intent_enter.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mContext.startActivity(intent_enter);
				}
			}
		});

		viewHolder.sceneSignatureLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isHasNetAndOpenMs()){
					/* 日程情景设置 */
					Bundle bundle_scene_set = new Bundle();
					// The scene screen receives a MySignature under "scene_addms_key", so one is
					// built from the recommended row's code, text and type.
					MySignature mms = new MySignature();
					mms.setCode(data.getCode());
					mms.setText(data.getText());
					mms.setType(data.getType());
					bundle_scene_set.putSerializable("scene_addms_key", mms);
					Intent intent_scene_set = new Intent(mContext,AddToSceneModeActivity.class);
					intent_scene_set.putExtras(bundle_scene_set);
					intent_scene_set.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mContext.startActivity(intent_scene_set);
				}
			}
		});

		viewHolder.collectSignatureLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {


				// Stored before the guard, so a tap while busy still replaces the target for the
				// pending request.
				mRecommendSignature = data;
				LogX.getInstance().d(TAG, "onClick | collectCode:"+data.getCode());
				// Only the first tap starts the chain. Taps while isCollecting is true only show a
				// toast.
				if(!isCollecting){
					setCollecting(true);
					setDataPage();
				}else{
					LogX.getInstance().d(TAG, "onClick | isCollecting");
					ToastUtils.showCustomeToast(mContext,R.string.signature_collecting_toast, Toast.LENGTH_SHORT);
				}
			}
		});
		return convertView;
	}

	/**
	 * Replacing the list resets curPos and allocates all-false flags, so every menu starts closed.
	 */
	public void setListData(List<RecommendSignature> listData) {
		mListData = listData;
		curPos = -1;
		if(mListData != null){
			mIsChecked = new boolean[mListData.size()];
		}
	}

	/**
	 * Rebuilds the collected-code list from scratch. A null list leaves it empty, and rows pick up
	 * the change on their next getView.
	 */
	public void setMyCollectListData(List<MySignature> listdata){
		mMsCodeList = new ArrayList<String>();
		if(listdata != null){
			for(int i=0;i<listdata.size();i++){
				mMsCodeList.add(listdata.get(i).getCode());
			}
		}
		LogX.getInstance().i(TAG, "setCollectListData | mMsCodeList:"+mMsCodeList);
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Arrow tap handler for one row. view is the row's menu container, and childV is the arrow
	 * whose tag holds the position.
	 */
	private class OpenClick implements OnClickListener{
		int pos;
		View view;
		View childV;
		
		public OpenClick(int i,View v, View child){
			pos = i;
			view = v;
			childV = child;
		}

		@Override
		public void onClick(View v) {

			RecommendSignatureListAdapter.this.isNeedToShowAnimation = true;
			// The menu's visibility decides the action. For example, with row 5 open, tapping row
			// 2 finds row 2's menu GONE, so only mIsChecked[2] becomes true, curPos becomes 2, and
			// row 5 closes on the redraw. Tapping an open row clears every flag.
			switch (view.getVisibility()) {
			case View.VISIBLE:

				int count2 = mListData.size();
				for(int i=0;i<count2;i++){
					mIsChecked[i] = false;
					isExpanded = false;
				}
				RecommendSignatureListAdapter.this.notifyDataSetChanged();

				break;
			case View.GONE:


				int count = mListData.size();
				for(int i=0;i<count;i++){
					if(i == pos){
						mIsChecked[i] = true;
						curPos = Integer.valueOf(childV.getTag().toString());
					}else{
						isExpanded = false;
						mIsChecked[i] = false;
					}
				}
				RecommendSignatureListAdapter.this.notifyDataSetChanged();
				break;
			}
			
			// Runs for every tap, including INVISIBLE, which changes no flags.
			expandOrCombineItem(pos);
		}
		
	}

	static class ViewHolder {
		RelativeLayout mainContainer;
		TextView signatureTextView;
		LinearLayout menuContainer;
		RelativeLayout shareSignatureLayout;
		RelativeLayout collectSignatureLayout;
		RelativeLayout commentSignatureLayout;
		RelativeLayout sceneSignatureLayout;

		ImageView explainImg;
		RelativeLayout explandImgContainer;
		ImageView collectImage;
		TextView signatureNumberImage, collectText;

		int position;
	}

	@Override
	public void loginSuccessCallBack(String sid) {
		// Waits 2000 ms on a Handler bound to the calling thread's looper, then checks the account
		// before collecting.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Uses the same type 3 that openAccountSuccess and openAccountCancel check, so
				// account results route back into the collect chain.
				if(!OpenAccountManager.getInstance().isNeedOpenAccount(RecommendSignatureListAdapter.this, 3)){
					LogX.getInstance().d(TAG, "loginSuccessCallBack");
					collectSignature();
				}
			}
		}, 2000);
	}

	@Override
	public void loginFailedCallBack() {
		// Login failure ends the collect attempt so the next tap can start again.
		setCollecting(false);
	}

	@Override
	public void loginCancelCallBack() {
		setCollecting(false);
	}

	@Override
	public void openAccountSuccess(int type) {
		// Only results for type 3 continue or end this adapter's collect flow.
		if(type == 3){
			LogX.getInstance().d(TAG, "openAccountSuccess");
			collectSignature();
		}
	}

	@Override
	public void openAccountFailed() {
		setCollecting(false);
	}

	@Override
	public void openAccountCancel(int type) {
		if(type == 3){
			setCollecting(false);
		}
	}
	
	/**
	 * Offline, the flag is cleared before the toast so the user can retry.
	 */
	private void setDataPage() {
		if (Util.isOnline()) {
			isHastWork();// 有网络
		} else {
			// 无网络
			setCollecting(false);
			isNotWork();
		}
	}

	private void isHastWork() {
		// getSid receives this adapter as its ILoginCallBack.
		sessionId = LoginHandleManager.getInstance().getSid(this);
		if (!StringUtils.isBlank(sessionId)) {


			// Collects straight away only when no account opening is needed. Otherwise the request
			// waits for openAccountSuccess.
			if(!OpenAccountManager.getInstance().isNeedOpenAccount(RecommendSignatureListAdapter.this, 3)){
				LogX.getInstance().d(TAG, "isHastWork");
				collectSignature();
			}

		}
	}

	/**
	 * 查询是否有网络，并且开户成功
	 */
	private boolean isHasNetAndOpenMs(){
		boolean isHasNetAndOpenMs;
		// Offline, it shows the network toast and returns false without checking the session.
		if (Util.isOnline()) {
			isHasNetAndOpenMs = isOpenMs();
		} else {
			// 无网络
			isNotWork();
			isHasNetAndOpenMs = false;
		}

		return isHasNetAndOpenMs;
	}


	/**是否开户成功*/
	private boolean isOpenMs(){
		boolean isOpenMs = false;
		// True only with a non-blank session id and no account opening needed. It also refreshes
		// sessionId as a side effect.
		sessionId = LoginHandleManager.getInstance().getSid(this);
		if (!StringUtils.isBlank(sessionId)) {
			if(!OpenAccountManager.getInstance().isNeedOpenAccount(RecommendSignatureListAdapter.this, 3)){
				isOpenMs = true;
				LogX.getInstance().d(TAG, "isHastWork");
			}

		}
		return isOpenMs;
	}

	private void isNotWork() {
		// Uses the application instance as the toast context and passes 3000 directly as the
		// duration.
		ToastUtils.showCustomeToast(RBTApplication.getInstance(), R.string.network_error_toast, 3000);
	}

	private void collectSignature(){
		// Reuses the proxy registered under "MySignatureProxy", creating and registering one only
		// when absent, so later collects share it.
		MySignatureProxy myCollectSignatureProxy  = (MySignatureProxy)Facade.getInstance().retrieveProxy("MySignatureProxy");
		if(myCollectSignatureProxy == null){
			myCollectSignatureProxy = new MySignatureProxy(LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_BY_REQUEST_CHECK_TIMESTAMP);
			Facade.getInstance().registerProxy(myCollectSignatureProxy);
		}

		LogX.getInstance().d(TAG, "collectSignature | mRecommendSignature:"+mRecommendSignature);
		// Sends nothing when no row has been captured.
		if(mRecommendSignature != null){
			myCollectSignatureProxy.requestAddToMySignatureByCode(mRecommendSignature.getCode(),mRecommendSignature.getType(),mRecommendSignature.getText());
		}
	}
}
