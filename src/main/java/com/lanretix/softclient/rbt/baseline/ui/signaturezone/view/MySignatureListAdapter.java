/*
 * Binds a list of signature settings into rows whose action menu (share, comment, add to scene,
 * delete) expands one row at a time. mIsChecked holds one expanded flag per position. OpenClick
 * rewrites it and calls notifyDataSetChanged; getView then shows or hides each row's menu and
 * animates the arrow of the row that opened or closed. Every action except share first passes
 * setDataPage, which needs a network connection, a non-blank session id and no pending account
 * opening. Server work goes through PureMVC proxies fetched from the Facade by name.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy.SyncStrategy;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.signature.setting.model.SignatureSetting;
import com.lanretix.softclient.rbt.baseline.signature.setting.model.SignatureSettingProxy;
import com.lanretix.softclient.rbt.baseline.ui.ExpandableListAdapter;
import com.lanretix.softclient.rbt.baseline.ui.calllog.CallLogLogic;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IOpenAccountCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.ui.scene.AddToSceneModeActivity;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignature;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignatureProxy;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

public class MySignatureListAdapter extends ExpandableListAdapter implements
		IOpenAccountCallBack, ILoginCallBack {

	private static final String TAG = "MySignatureListAdapter";
	
	/**
	 * Set to true by isHastWork just before it asks LoginHandleManager for a session id with this
	 * adapter as callback.
	 */
	private boolean isFromAdapter;
	
	protected SqliteDatabaseFacade mDBFacade; 
	private String sessionId;

	private List<SignatureSetting> mListData;
	private Context mContext;

	/**
	 * Set by every OpenClick and cleared by the first getView that plays or resets an arrow
	 * animation, so one click animates at most one arrow.
	 */
	public boolean isNeedToShowAnimation = false;
	/**
	 * Position of the row most recently expanded, read from the arrow's tag, or -1 when none;
	 * getView uses it to play the reset animation on the row being closed.
	 */
	private int curPos = -1;
	/**
	 * One flag per row of mListData, true when that row's menu is shown; left unset for a null
	 * list, where getCount is 0 and no row is bound.
	 */
	private boolean[] mIsChecked;

	/**
	 * The arrow animation branches in getView run only while this is false; OpenClick sets it to
	 * false.
	 */
	public boolean isExpanded = false;
	
	public boolean isFromAdapter() {
		return isFromAdapter;
	}

	public void setFromAdapter(boolean isFromAdapter) {
		this.isFromAdapter = isFromAdapter;
	}

	public MySignatureListAdapter(Context context,
			List<SignatureSetting> listData) {
		mContext = context;
		this.mListData = listData;
		if (listData != null) {
			mIsChecked = new boolean[mListData.size()];
		}
		reset();
		LogX.getInstance().i(TAG, "MySignatureListAdapter | mListData:" + mListData);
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
	public long getItemId(int position) {
		// Every row reports id 0, so rows are addressed by position only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_mysignature_list_item, null);

			viewHolder.mainContainer = (RelativeLayout) convertView
					.findViewById(R.id.list_item_layout);
			viewHolder.signatureSettingImage = (ImageView) convertView
					.findViewById(R.id.signature_setting_image);
			viewHolder.signatureTextView = (TextView) convertView
					.findViewById(R.id.signature_list_item_text);
			viewHolder.menuContainer = (LinearLayout) convertView
					.findViewById(R.id.menus_container);
			viewHolder.explainImg = (ImageView) convertView
					.findViewById(R.id.list_item_explain);
			viewHolder.explandImgContainer = (RelativeLayout) convertView
					.findViewById(R.id.list_item_explain_layout);

			viewHolder.shareSignatureLayout = (RelativeLayout) convertView
					.findViewById(R.id.share_signature_layout);
			viewHolder.commentSignatureLayout = (RelativeLayout) convertView
					.findViewById(R.id.comment_signature_layout);
			viewHolder.sceneSignatureLayout = (RelativeLayout) convertView
					.findViewById(R.id.add_to_scene_signature_layout);
			viewHolder.deleteSignatureLayout = (RelativeLayout) convertView
					.findViewById(R.id.delete_signature_layout);

			viewHolder.signatureDiscussNum = (TextView) convertView
					.findViewById(R.id.signature_discuss_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.position = position;
		final SignatureSetting data = mListData.get(position);
		// Listeners are rebuilt on every bind because a recycled view may now show another
		// position; OpenClick captures this row's menu and arrow.
		viewHolder.explandImgContainer.setOnClickListener(new OpenClick(
				position, viewHolder.menuContainer, viewHolder.explainImg));
		// The arrow carries its position so OpenClick can set curPos from it.
		viewHolder.explainImg.setTag(position);
		// An empty listener leaves the row body clickable but without any action.
		viewHolder.mainContainer
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});

		// A non-null set id marks the signature that is the active setting, shown with the focus
		// icon.
		if (data.getSetid()!=null) {
			viewHolder.signatureSettingImage
					.setBackgroundResource(R.drawable.signaturesetting_focus);
		} else {
			viewHolder.signatureSettingImage
					.setBackgroundResource(R.drawable.signaturesetting_default);
		}
		viewHolder.signatureTextView.setText(String.valueOf(data.getMstext()));

		// The badge shows the unread comment count and is hidden at zero.
		if (data.getNewComments() != 0) {
            viewHolder.signatureDiscussNum.setText(String.valueOf(data.getNewComments()));
            viewHolder.signatureDiscussNum.setVisibility(View.VISIBLE);
        } else {
            viewHolder.signatureDiscussNum.setVisibility(View.GONE);
        }

		// The menu's layout height is captured once, the first time contentH is still 0.
		if (contentH == 0) {
			contentH = viewHolder.menuContainer.getLayoutParams().height;
		}

		super.getView(position, convertView, parent);

		// Expanded row: the menu shows and, right after a click, the arrow plays its open
		// animation. Collapsed row: if it is the row just closed (curPos), the arrow plays the
		// reset animation; any other row drops a leftover animation so a recycled view shows no
		// stale arrow state.
		if (mIsChecked[position]) {
			viewHolder.menuContainer.setVisibility(View.VISIBLE);

			if (!isExpanded && isNeedToShowAnimation) {
				Util.showAnimation(viewHolder.explainImg);
				isNeedToShowAnimation = false;
			}
		} else {
			viewHolder.menuContainer.setVisibility(View.GONE);
			if (curPos == position) {
				if (!isExpanded && isNeedToShowAnimation) {
					isNeedToShowAnimation = false;
					Util.resetAnimation(viewHolder.explainImg);
				}
			} else {
				viewHolder.explainImg.clearAnimation();
			}
		}

		viewHolder.signatureSettingImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the icon toggles the active setting: with a set id the setting's
				// deletion is requested; without one, the stored SignatureSetting rows are cleared
				// with a null-condition delete and this signature is requested as the new setting.
				// The icon turns pressed at once, before any reply.
				if (setDataPage()) {
					v.setBackgroundResource(R.drawable.signaturesetting_pressed);
					SignatureSettingProxy proxy = (SignatureSettingProxy) Facade
							.getInstance().retrieveProxy(
									"SignatureSettingProxy");
					if (proxy == null) {
						proxy = new SignatureSettingProxy(
								SyncStrategy.FULL_SYNC_BY_REQUEST_CHECK_TIMESTAMP);
						Facade.getInstance().registerProxy(proxy);
					}
					if (data.getSetid()!=null) {
						proxy.requestDeleteSignatureSetting(data);
					} else {
						
						mDBFacade = com.huawei.softclient.common.global.Context.getInstance().getDatabaseFacade();
						mDBFacade.delete(null, SignatureSetting.class);
						proxy.requestAddSignatureSetting(data);
					}
				}

			}
		});

		viewHolder.shareSignatureLayout
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Share needs no network or login check, unlike the other actions.
						CallLogLogic.getInstance().shareSignature(mContext,
								data.getMstext(), data.getMstext(),data.getMscode());
					}
				});
		viewHolder.commentSignatureLayout
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (setDataPage()) {
                            // The clicked layout's grandparent must be the row root holding the
                            // ViewHolder tag; changing the nesting of the item layout breaks this
                            // cast.
                            View layout = (View) v.getParent()
                                    .getParent();
                            ViewHolder tag = (ViewHolder) layout.getTag();
                            tag.signatureDiscussNum.setVisibility(View.GONE);

                            Intent intent = new Intent(mContext, CommentDetailListActivity.class);
                            intent.putExtra("msCode", data.getMscode());
                            intent.putExtra("friendnumber", "");
                            intent.putExtra("friendcontact", "");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            mContext.startActivity(intent);

                            // Unread comments are cleared both in the list and in the database,
                            // where the stored MySignature is replaced by a delete followed by an
                            // insert with newcomments 0.
                            if(data.getNewComments() > 0){
                            	data.setNewComments(0);
                            	mListData.set(position, data);
                            	
                            	MySignature ms = new MySignature();
								ms.setCode(data.getMscode());
								ms.setText(data.getMstext());
								ms.setNewcomments(0);
								MySignatureProxy proxy = (MySignatureProxy) Facade.getInstance().retrieveProxy("MySignatureProxy");
								proxy.deleteMsFromDb(ms);
								proxy.insertMsToDb(ms);
                            }
                        }
						
						
					}
				});

		viewHolder.sceneSignatureLayout
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (setDataPage()) {
							// The scene screen receives the signature as a serialized MySignature
							// under scene_addms_key, carrying code, text and type.
							Bundle bundleScene = new Bundle();
							MySignature ms = new MySignature();
							ms.setCode(data.getMscode());
							ms.setText(data.getMstext());
							ms.setType(data.getMstype());
							bundleScene.putSerializable(
									"scene_addms_key", ms);
							Intent intentScene = new Intent(mContext,
									AddToSceneModeActivity.class);
							intentScene.putExtras(bundleScene);
							intentScene
									.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							mContext.startActivity(intentScene);
						}
					}
				});

		viewHolder.deleteSignatureLayout
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Deletion asks for confirmation in a dialog; the requests run only on OK.
						if (data!=null) {
							if (setDataPage()) {
								final Dialog dialog = new Dialog(mContext,
										R.style.rbt_dialog);
								View view = LayoutInflater.from(mContext)
										.inflate(
												R.layout.localmusic_confirm_dialog,
												null);
								TextView titleView = (TextView) view
										.findViewById(R.id.login_alert_txt_title);
								TextView tv = (TextView) view
										.findViewById(R.id.rbt_dialog_detail);
								Button cancel = (Button) view
										.findViewById(R.id.order_btn_cancel);
								Button ok = (Button) view
										.findViewById(R.id.order_btn_ok);
								titleView.setText(mContext
										.getString(R.string.signature_dialog_title));
								tv.setText(mContext
										.getString(R.string.signature_dialog_delete_txt));
								cancel.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								ok.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Both proxies are fetched by name and registered on first
										// use, so OK works even when no earlier screen created
										// them.
										SignatureSettingProxy signatureSettingProxy = (SignatureSettingProxy) Facade
												.getInstance().retrieveProxy(
														"SignatureSettingProxy");
										if (signatureSettingProxy == null) { 
											signatureSettingProxy = new SignatureSettingProxy(
													SyncStrategy.FULL_SYNC_BY_REQUEST_CHECK_TIMESTAMP);
											Facade.getInstance().registerProxy(
													signatureSettingProxy);
										}

										MySignatureProxy mySignatureProxy = (MySignatureProxy) Facade
												.getInstance().retrieveProxy(
														"MySignatureProxy");
										if (mySignatureProxy == null) {
											mySignatureProxy = new MySignatureProxy(
													SyncStrategy.FULL_SYNC_BY_REQUEST_CHECK_TIMESTAMP);
											Facade.getInstance().registerProxy(
													mySignatureProxy);
										}
										// Active setting: if it is also collected (isExistCollect
										// 1), a notification is sent and the collected signature
										// is deleted by code as well; the setting's deletion is
										// requested in either case.
										if (data.getSetid()!=null) {
											if (1 == data.getIsExistCollect()) {

												Facade.getInstance()
														.sendNotification(
																"msg_del_collect_and_setting");
												mySignatureProxy
														.requestDeleteMySignatureByCode(
																data.getMscode(),
																data.getMstype(),
																data.getMstext());
											}
											signatureSettingProxy
													.requestDeleteSignatureSetting(data);
										} else {
											// Entries with code "0" are handled only locally, and
											// getTrueCount leaves them out: the row is removed,
											// curPos reset, every row collapsed by a fresh flag
											// array sized to the shorter list, the list refreshed
											// and the database record deleted. Any other code asks
											// the server to delete by code, type and text.
											if (data.getMscode().equals("0")) {
												mListData.remove(data);
												curPos = -1;
												if (mListData != null) {
													mIsChecked = new boolean[mListData
															.size()];
												}
												notifyDataSetChanged();

												MySignature ms = new MySignature();
												ms.setCode(data.getMscode());
												ms.setText(data.getMstext());
												mySignatureProxy
														.deleteMsFromDb(ms);
											} else {
												LogX.getInstance().d(TAG,
														"----data----:"
																+ String.valueOf(data));
												mySignatureProxy
														.requestDeleteMySignatureByCode(
																data.getMscode(),
																data.getMstype(),
																data.getMstext());
											}
										}
										// The dialog closes right after the requests are sent, not
										// when they complete.
										dialog.dismiss();

									}
								});
								dialog.setCanceledOnTouchOutside(true);
								dialog.setContentView(view);
								dialog.show();
							}
						}
					}
				});

		return convertView;
	}

	/**
	 * Replacing the list rebuilds the flag array at the new size so no row stays expanded from the
	 * old data.
	 */
	public void setListData(List<SignatureSetting> listData) {
		this.mListData = listData;
		reset();
		if (listData != null) {
			mIsChecked = new boolean[mListData.size()];
		}
	}
	
	/**
	 * Views of one row, cached in that row's tag.
	 */
	static class ViewHolder {
		RelativeLayout mainContainer;
		int position;
		ImageView signatureSettingImage;
		TextView signatureTextView;
		RelativeLayout shareSignatureLayout;
		RelativeLayout commentSignatureLayout;
		RelativeLayout sceneSignatureLayout;
		RelativeLayout deleteSignatureLayout;
		LinearLayout menuContainer;
		ImageView explainImg;
		RelativeLayout explandImgContainer;
		TextView signatureDiscussNum ;
	}

	/**
	 * Menu toggle bound to one position, its menu container (view) and its arrow (childV).
	 */
	private class OpenClick implements OnClickListener {
		int pos;
		View view;
		View childV;

		public OpenClick(int pos, View v, View child) {
			this.pos = pos;
			view = v;
			childV = child;
		}

		@Override
		public void onClick(View v) {
			isNeedToShowAnimation = true;
			int count;
			// The menu's current visibility decides the action: visible collapses every row, gone
			// expands only pos and collapses the rest. For example, tapping row 2 while row 0 is
			// open leaves only mIsChecked[2] true and curPos at 2. Any other visibility changes no
			// flags.
			switch (view.getVisibility()) {
			case View.VISIBLE:
				count = mListData.size();
				for (int i = 0; i < count; ++i) {
					mIsChecked[i] = false;
					isExpanded = false;
				}
				notifyDataSetChanged();
				break;

			case View.GONE:
				count = mListData.size();
				for (int i = 0; i < count; ++i) {
					if (i == pos) {
						mIsChecked[i] = true;
						curPos = Integer.valueOf(childV.getTag().toString());
					} else {
						isExpanded = false;
						mIsChecked[i] = false;
					}
				}
				notifyDataSetChanged();

				break;

			}
			// expandOrCombineItem runs after the flags are updated and the refresh is requested.
			expandOrCombineItem(pos);
		}
	}

	/**
	 * Counts rows whose code is not "0": codes "0", "12", "34" give 2, and a null list gives 0.
	 */
	public int getTrueCount() {
		int count = 0;
		if (mListData == null) {
			count = 0;
		} else {
			for (int i = 0; i < mListData.size(); i++) {
				if (!mListData.get(i).getMscode().equals("0")) {
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public void loginSuccessCallBack(String sid) {
		// Two seconds after login, on the current thread's looper, the adapter checks whether an
		// account must still be opened, using type 3 as isHastWork does.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				boolean openAccountRet = OpenAccountManager.getInstance()
						.isNeedOpenAccount(MySignatureListAdapter.this,
								3);
				if (openAccountRet == false) {
					LogX.getInstance().d(TAG, "loginSuccessCallBack");
				}
			}
		}, 2000);

	}


	@Override
	public void loginFailedCallBack() {
		
	}

	@Override
	public void loginCancelCallBack() {
		
	}

	@Override
	public void openAccountSuccess(int type) {
		// Only type 3, the value this adapter passes, is acted on.
		if (type == 3) {
			LogX.getInstance().d(TAG, "openAccountSuccess");
		}
	}

	@Override
	public void openAccountFailed() {

	}

	@Override
	public void openAccountCancel(int type) {

	}
	
	/**
	 * Gate for server actions: offline it shows a network error toast and returns false; online it
	 * defers to isHastWork.
	 */
	private boolean setDataPage() {
		boolean hastWork = false;
		if (Util.isOnline()) {
			hastWork = isHastWork();
		} else {
			isNotWork();
		}
		return hastWork;
	}

	/**
	 * True only when a session id is available and no account opening is needed; getSid and
	 * isNeedOpenAccount both receive this adapter, whose callbacks are the login and account
	 * methods above.
	 */
	private boolean isHastWork() {
		boolean hastWork=false;
		setFromAdapter(true);
		sessionId = LoginHandleManager.getInstance().getSid(this);
		if (!StringUtils.isBlank(sessionId)) {
			if (OpenAccountManager.getInstance().isNeedOpenAccount(this,
					3)) {

			} else {

				LogX.getInstance().d(TAG, "isHastWork");
				hastWork=true;
			}
		}
		return hastWork;
	}

	private void isNotWork() {
		ToastUtils.showCustomeToast(
				RBTApplication.getInstance(),
				R.string.network_error_toast,
				3000);
	}
	
}
