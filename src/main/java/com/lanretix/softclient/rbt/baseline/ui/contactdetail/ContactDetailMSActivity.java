/*
 * Shows, for one contact number, the signature setting chosen for that contact and a library list
 * of entries, and lets the user change the setting and share, comment on or collect entries.
 * onCreate reads the number and name from the intent, binds views in initViews, then initData
 * wires click listeners, shows empty states and calls loadData. loadData asks the logic layer for
 * the contact detail and the collected set, and replies arrive as messages on the handlers below,
 * which update the shared fields and swap views. Picking a setting goes through
 * ChooseSignatureListActivity, and onActivityResult adds, edits or deletes the setting; a success
 * reply triggers loadData again. The inner adapter draws each library row with a hidden menu and
 * reads mCollectSet to show which entries are already collected.
 */
package com.lanretix.softclient.rbt.baseline.ui.contactdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.ExpandableListAdapter;
import com.lanretix.softclient.rbt.baseline.ui.calllog.CallLogLogic;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.logic.ContactDetailLogic;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.logic.IContactDetailLogic;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactMSLibModel;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactMSSettingModel;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IOpenAccountCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignature;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.ChooseSignatureListActivity;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.CommentDetailListActivity;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The handlers below are anonymous inner classes, hence the lint suppression; the logic layer only
 * ever receives them wrapped in a WeakReference.
 */
@SuppressLint("HandlerLeak")
public class ContactDetailMSActivity extends BaseActivity implements IOpenAccountCallBack {

	/**
	 * Passed to startActivityForResult for the chooser and checked again in onActivityResult.
	 */
	public static final int REQUEST_CODE = 1;
	public static final String TAG = "ContactDetailRBTActivity";
	/**
	 * Replaced by intent extras in onCreate; the number is compared against every detail and
	 * setting reply so that replies for other contacts are ignored.
	 */
	private String mContactNum = "";
	private String mContactName = "";

	private View headView;
	private ListView mListView;
	private ContactDetailMSAdapter mContactDetailMSAdapter;
	private IContactDetailLogic mContactDetailLogic;

	private TextView mLoadingTeView;
	private AnimationProLoadingView mProgressBar;
	private RelativeLayout mLoadingLayout;
	private TextView mLoadingTextView;
	private RelativeLayout mContactSettingLayout;
	private RelativeLayout mContactTimeLayout;
	private TextView mContactSettingTxt;
	private TextView mLibTxt;
	private ImageView mContactSettingImg;
	private ImageView mSplitLineImg;
	/**
	 * Null means the contact has no setting yet, which makes onActivityResult add rather than edit
	 * and keeps the chooser from receiving a current value.
	 */
	private ContactMSSettingModel mSettingModel;
	/**
	 * Replaced with the array from each detail reply and handed to a freshly built adapter.
	 */
	private List<ContactMSLibModel> mContactMSList = new ArrayList<ContactMSLibModel>();
	/**
	 * Codes of collected entries; a row whose code is in here gets a disabled collect button.
	 */
	private Set<String> mCollectSet = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogX.getInstance().d(TAG, "onCreate()--->Is online:" + Util.isOnline());
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mContactName = intent.getStringExtra("contact_name");
		mContactNum = intent.getStringExtra("contact_number");
		LogX.getInstance().d(TAG, "mContactNum-->" + mContactNum + ",mContactName-->" + mContactName);
		// The layout must be set before initViews, because initViews looks up its views.
		setContentView(getActivityLayout());
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.rbt_ms_list);
		// The header is added before any adapter is set, which older ListView versions require.
		headView = LayoutInflater.from(this).inflate(R.layout.contact_detail_ms_list_head_view, null);
		mListView.addHeaderView(headView);
		mLoadingTeView = (TextView) findViewById(R.id.click_reloading);
		mProgressBar = (AnimationProLoadingView) findViewById(R.id.loading_progress);
		mLoadingTextView = (TextView) findViewById(R.id.loading_txt);
		mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_main_layout);
		mContactSettingLayout = (RelativeLayout) findViewById(R.id.contact_setting_song_layout);
		mContactSettingImg = (ImageView) findViewById(R.id.contact_setting_icon);
		mContactSettingTxt = (TextView) findViewById(R.id.contact_setting_song_name);
		mSplitLineImg = (ImageView) findViewById(R.id.contact_setting_split_line);
		mContactTimeLayout = (RelativeLayout) findViewById(R.id.contact_setting_time_layout);
		mLibTxt = (TextView) findViewById(R.id.contact_detail__rbt_ms_title);
		mLibTxt.setText(getString(R.string.ms_lib));
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.contacts_detail_rbt_layout;
	}

	public void initData() {
		// The logic object comes from getInstance with the application context, so several screens
		// may talk to it.
		mContactDetailLogic = ContactDetailLogic.getInstance(getApplicationContext());
		headView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogX.getInstance().d(TAG, "headView click");
			}
		});

		mContactSettingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When a setting exists it is converted to a MySignature and sent under
				// "setting_my_signature" inside the "messages" bundle; the chooser's answer comes
				// back to onActivityResult.
				Intent intent = new Intent(ContactDetailMSActivity.this, ChooseSignatureListActivity.class);
				intent.putExtra("from_activity_flag","contact");
				if (mSettingModel != null) {
					Bundle bundle = new Bundle();

					bundle.putSerializable("setting_my_signature", toChooseModel(mSettingModel));
					intent.putExtra("messages", bundle);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		// Until the replies arrive the screen shows "no setting" and an empty list.
		showNoSettingView();
		showNoListView();
		loadData();
	}

	private boolean isNetAvailable() {
		return Util.isOnline();
	}

	/**
	 * Sends two separate requests: the setting and library reply goes to mContactsDetailHandler,
	 * and the collected set goes to mContactMSCollectHandler.
	 */
	public void loadData() {
		mContactDetailLogic.loadContactMSDetail(mContactNum, new WeakReference<Handler>(mContactsDetailHandler));
		mContactDetailLogic.loadContactMSCollect(new WeakReference<Handler>(mContactMSCollectHandler));
	}

	private Handler mContactsDetailHandler = new Handler() {// 查询铃音设置回调

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 318767106:
				LogX.getInstance().d(TAG, "LOAD CONTACT DETAIL RBT--->" + mContactNum);
				// The reply is a map keyed by class: String holds the contact number,
				// ContactMSSettingModel holds the setting, and ContactMSLibModel holds an array of
				// library entries.
				Map<Class, Object> map = (Map<Class, Object>) msg.obj;
				// A reply for a different number, for example one started by another screen, is
				// dropped without touching this screen's state.
				if (mContactNum.equals(map.get(String.class))) {
					ContactMSSettingModel msSetting = (ContactMSSettingModel) map.get(ContactMSSettingModel.class);
					if (msSetting != null) {
						mSettingModel = msSetting;
						showSettingView();
					} else {
						mSettingModel = null;
						showNoSettingView();
					}

					ContactMSLibModel[] msLib = (ContactMSLibModel[]) map.get(ContactMSLibModel.class);
					if (msLib != null && msLib.length > 0) {
						LogX.getInstance().d(TAG, "msLib length--->" + msLib.length);
						// The array is wrapped as a fixed-size list and a new adapter is built
						// from it, so any expanded row collapses again.
						mContactMSList = Arrays.asList(msLib);
						showListView();
					} else {
						LogX.getInstance().d(TAG, "msLib length--->" + 0);
						showNoListView();
					}
				}
				break;
			}
		}
	};

	/**
	 * Receives the outcome of add, edit or delete. A success carries the contact number and
	 * reloads everything so the header shows the new setting; a failure is only logged.
	 */
	private Handler mContactsSettingHandler = new Handler() {// 彩铃设置回调

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 318767112:
				LogX.getInstance().d(TAG, "SET CONTACT MS SETTING SUCCESS--->" + msg.obj);
				if (mContactNum.equals(msg.obj)) {
					loadData();
				}
				break;
			case 318767113:
				LogX.getInstance().d(TAG, "SET CONTACT MS SETTING FAIL--->" + msg.obj);
				break;
			}
		}
	};
	/**
	 * Handles the collected-set load, which replaces the whole set, and single collect requests,
	 * which add one code on success. Either case refreshes the rows so their collect buttons
	 * match.
	 */
	private Handler mContactMSCollectHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 318767116:
				LogX.getInstance().d(TAG, "LOAD CONTACT MS COLLECT SET--->" + msg.obj);
				mCollectSet = (Set<String>) msg.obj;
				if (mContactDetailMSAdapter != null) {
					mContactDetailMSAdapter.notifyDataSetChanged();
				}
				break;
			case 318767114:
				LogX.getInstance().d(TAG, "ADD CONTACT MS COLLECT SUCCESS--->" + msg.obj);
				mCollectSet.add((String) msg.obj);
				if (mContactDetailMSAdapter != null) {
					mContactDetailMSAdapter.notifyDataSetChanged();
				}
				break;
			case 318767115:
				LogX.getInstance().d(TAG, "ADD CONTACT MS COLLECT FAIL--->" + msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the loading layout with the waiting text and the progress animation.
	 */
	private void showLoginSuccessView() {
		mLoadingLayout.setVisibility(View.VISIBLE);

		mLoadingTextView.setVisibility(View.VISIBLE);
		mLoadingTextView.setText(R.string.onlinemusic_datawaiting);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Needs mSettingModel to be non-null; shows the icon and the setting text and hides the time
	 * row and split line.
	 */
	private void showSettingView() {
		mContactSettingImg.setVisibility(View.VISIBLE);
		mContactSettingTxt.setText(mSettingModel.getMstext());
		mContactTimeLayout.setVisibility(View.GONE);
		mSplitLineImg.setVisibility(View.GONE);
	}

	/**
	 * The time row and split line are hidden here as well, so both setting states differ only in
	 * the icon and the text.
	 */
	private void showNoSettingView() {
		mContactSettingImg.setVisibility(View.GONE);
		mContactSettingTxt.setText(R.string.contact_detail_no_setting);
		mContactTimeLayout.setVisibility(View.GONE);
		mSplitLineImg.setVisibility(View.GONE);
	}

	/**
	 * Builds a new adapter on every call instead of updating the old one, so row expansion state
	 * starts over.
	 */
	private synchronized void showListView() {
		mLibTxt.setVisibility(View.VISIBLE);
		mContactDetailMSAdapter = new ContactDetailMSAdapter(this, mContactMSList);
		mListView.setAdapter(mContactDetailMSAdapter);
		mContactDetailMSAdapter.notifyDataSetChanged();
		mLoadingLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * The list stays visible with no adapter, so no library rows show, and the library title is
	 * hidden.
	 */
	private synchronized void showNoListView() {
		mLibTxt.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mListView.setAdapter(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogX.getInstance().d(TAG, "onActivityResult--->resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Chooses the action from the two values: returned content with an existing setting means
		// edit, content without a setting means add, no content with a setting means delete, and
		// neither means nothing. For example, returning from the chooser with nothing selected
		// while a setting exists deletes it.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			MySignature myMsContent = (MySignature) data.getExtras().get("content_ms_for_back");
			if (myMsContent != null && mSettingModel != null) {
				LogX.getInstance().d(TAG, "Edit ContactMSSetting!");
				LogX.getInstance().d(TAG, myMsContent.toString());
				mContactDetailLogic.editContactMSSetting(fromChooseModel(myMsContent),
						new WeakReference<Handler>(mContactsSettingHandler));
			} else if (myMsContent != null && mSettingModel == null) {
				LogX.getInstance().d(TAG, "Add ContactMSSetting!");
				LogX.getInstance().d(TAG, myMsContent.toString());
				mContactDetailLogic.addContactMSSetting(fromChooseModel(myMsContent),
						new WeakReference<Handler>(mContactsSettingHandler));
			} else if (myMsContent == null && mSettingModel != null) {
				LogX.getInstance().d(TAG, "Del ContactMSSetting!");
				mContactDetailLogic.delContactMSSetting(mSettingModel,
						new WeakReference<Handler>(mContactsSettingHandler));
			}
		}
	}

	/**
	 * Builds the request model for the current contact; copying the set id of the existing setting
	 * makes an edit target the same record, while an add leaves it unset.
	 */
	private ContactMSSettingModel fromChooseModel(MySignature myMsContent) {
		ContactMSSettingModel seting = new ContactMSSettingModel();
		seting.setFriend(mContactNum);
		if (mSettingModel != null) {
			seting.setSetid(mSettingModel.getSetid());
		}
		seting.setMscode(myMsContent.getCode());
		seting.setMstext(myMsContent.getText());
		return seting;
	}

	/**
	 * Carries the contact number, code and text into the chooser's model; the set id is not
	 * carried over.
	 */
	private MySignature toChooseModel(ContactMSSettingModel seting) {
		MySignature model = new MySignature();
		model.setFriendnumber(mContactNum);
		model.setCode(seting.getMscode());
		model.setText(seting.getMstext());
		return model;
	}

	@Override
	public void openAccountSuccess(int type) {
		// Type 3 is the value the row buttons pass to isNeedOpenAccount; a success here is only
		// logged.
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
	 * Adapter for the library rows. mIsChecked keeps one flag per row for an open menu, and after
	 * OpenClick runs at most one flag is true. curPos remembers the last row opened so its
	 * collapse can be animated. isNeedToShowAnimation is set on a tap and used up by the next
	 * getView that animates.
	 */
	public class ContactDetailMSAdapter extends ExpandableListAdapter implements OnClickListener {

		private static final String TAG = "ContactDetailMSAdapter";
		private Context mContext;
		private List<ContactMSLibModel> mListData;
		private boolean[] mIsChecked;
		private int curPos = -1;
		public boolean isNeedToShowAnimation = false;
		public boolean isExpanded = false;

		public ContactDetailMSAdapter(Context context, List<ContactMSLibModel> listData) {
			this.mContext = context;
			this.mListData = listData;
			// mIsChecked stays null for a null list, which is why getView checks it before
			// indexing.
			if (null != mListData) {
				mIsChecked = new boolean[mListData.size()];
			}
			LogX.getInstance().i(TAG, "RecommendSignatureListAdapter | mListData:" + mListData);
		}

		@Override
		public int getCount() {
			return null == mListData ? 0 : mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return null == mListData ? null : mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		/**
		 * Replacing the data also discards all open-menu flags.
		 */
		public void setListData(List<ContactMSLibModel> listData) {
			this.mListData = listData;
			if (null != mListData) {
				mIsChecked = new boolean[mListData.size()];
			}
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_detail_ms_list_item, null);
				viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_layout);
				viewHolder.signatureTextView = (TextView) convertView.findViewById(R.id.signature_list_item_text);
				viewHolder.menuContainer = (LinearLayout) convertView.findViewById(R.id.menus_container);
				viewHolder.explainImg = (ImageView) convertView.findViewById(R.id.list_item_explain);
				viewHolder.explandImgContainer = (RelativeLayout) convertView
						.findViewById(R.id.list_item_explain_layout);
				viewHolder.shareSignatureLayout = (RelativeLayout) convertView.findViewById(R.id.share_signature_layout);
				viewHolder.commentSignatureLayout = (RelativeLayout) convertView
						.findViewById(R.id.comment_signature_layout);
				viewHolder.sceneSignatureLayout = (RelativeLayout) convertView
						.findViewById(R.id.add_to_scene_signature_layout);
				viewHolder.collectSignatureLayout = (RelativeLayout) convertView
						.findViewById(R.id.collect_signature_layout);
				viewHolder.collectImage = (ImageView) convertView.findViewById(R.id.item_collect_icon);
				viewHolder.collectTxt = (TextView) convertView.findViewById(R.id.item_collect_txt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The position is stored on the recycled holder so that the adapter-level onClick can
			// find which row was tapped.
			viewHolder.position = position;
			// Listeners are created again on every bind because recycled views would otherwise
			// keep the listeners, and the data, of the row they last showed.
			final ContactMSLibModel data = mListData.get(position);
			viewHolder.itemLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			viewHolder.signatureTextView.setText(data.getMstext() + "");

			// 收藏夹的歌曲，收藏按钮状态不可用
			if (mCollectSet.contains(data.getMscode())) {
				viewHolder.collectImage.setImageResource(R.drawable.base_favorite_choosed);
				viewHolder.collectSignatureLayout.setEnabled(false);
				viewHolder.collectTxt.setText(R.string.onlinemusic_storied);
				viewHolder.collectTxt.setTextColor(mContext.getResources().getColor(R.color.item_down_layout_collected));
			} else {
				viewHolder.collectSignatureLayout.setEnabled(true);
				viewHolder.collectImage.setImageResource(R.drawable.base_favorite_normal);
				viewHolder.collectTxt.setText(R.string.onlinemusic_store);
				viewHolder.collectTxt.setTextColor(mContext.getResources().getColor(R.color.white));
			}

			// contentH is taken once from the first menu container's layout height and kept while
			// it is non-zero.
			if (0 == contentH) {
				contentH = viewHolder.menuContainer.getLayoutParams().height;
			}
			viewHolder.explandImgContainer.setOnClickListener(
					new OpenClick(position, viewHolder.menuContainer, viewHolder.explainImg));
			// OpenClick reads this tag back to set curPos.
			viewHolder.explainImg.setTag(position);
			super.getView(position, convertView, parent);
			// 分享彩铃
			viewHolder.shareSignatureLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The entry's text is passed as both of the first two text arguments, followed
					// by its code.
					CallLogLogic.getInstance().shareSignature(mContext, data.getMstext(), data.getMstext(),
							data.getMscode());
				}
			});

			// 评论铃音
			viewHolder.commentSignatureLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// When offline a toast is shown for 3000 ms and nothing else happens.
					if (!Util.isOnline()) {
						ToastUtils.showCustomeToast(RBTApplication.getInstance(),R.string.network_error_toast, 3000);
					}else{
						// Opens the comments screen only when no account opening is needed for
						// type 3, passing the code plus the contact number and name.
						if (!OpenAccountManager.getInstance().isNeedOpenAccount(ContactDetailMSActivity.this,3)) {
							Intent intent = new Intent(mContext, CommentDetailListActivity.class);
							intent.putExtra("msCode", data.getMscode());
							intent.putExtra("friendnumber", mContactNum);
							intent.putExtra("friendcontact", mContactName);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							mContext.startActivity(intent);
						}
					}
				}
			});

			// The add-to-scene action is always hidden on this screen.
			viewHolder.sceneSignatureLayout.setVisibility(View.GONE);

			// 收藏彩铃
			viewHolder.collectSignatureLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Util.isOnline()) {
						ToastUtils.showCustomeToast(RBTApplication.getInstance(),R.string.network_error_toast, 3000);
					}else{
						if (!OpenAccountManager.getInstance().isNeedOpenAccount(ContactDetailMSActivity.this,3)) {
							// A success reply adds this code to mCollectSet, and the refresh then
							// disables this button.
							mContactDetailLogic.addContactMSCollect(data,
									new WeakReference<Handler>(mContactMSCollectHandler));
						}
					}
				}
			});

			// Example: after row 2 is opened, only mIsChecked[2] is true, so row 2 shows its menu
			// and plays the open animation once while isExpanded is false.
			if (null != mIsChecked && mIsChecked[position]) {
				viewHolder.menuContainer.setVisibility(View.VISIBLE);
				if (!isExpanded && isNeedToShowAnimation) {
					Util.showAnimation(viewHolder.explainImg);
					isNeedToShowAnimation = false;
				}
			} else {
				viewHolder.menuContainer.setVisibility(View.GONE);
				// The row that was last opened and is now closed gets the reset animation once;
				// every other closed row just has its animation cleared, so recycled views don't
				// carry a rotation along.
				if (curPos == position) {
					if (!isExpanded && isNeedToShowAnimation) {
						isNeedToShowAnimation = false;
						Util.resetAnimation(viewHolder.explainImg);
					}
				} else {
					viewHolder.explainImg.clearAnimation();
				}

			}

			return convertView;
		}

		private class ViewHolder {
			ImageView collectImage;
			RelativeLayout collectSignatureLayout;
			TextView collectTxt;
			RelativeLayout commentSignatureLayout;
			ImageView explainImg;
			RelativeLayout explandImgContainer;
			RelativeLayout itemLayout;
			LinearLayout menuContainer;
			int position;
			RelativeLayout sceneSignatureLayout;
			RelativeLayout shareSignatureLayout;
			TextView signatureTextView;
		}

		@Override
		public void onClick(View v) {
			// Assumes the clicked view is a direct child of the row root whose tag is the
			// ViewHolder.
			View itemView = (View) v.getParent();
			ViewHolder holder = (ViewHolder) itemView.getTag();
			expandOrCombineItem(holder.position);
		}

		private class OpenClick implements OnClickListener {

			int pos;
			View view;
			View childV;

			public OpenClick(int pos, View v, View child) {
				this.pos = pos;
				this.view = v;
				this.childV = child;
			}

			/**
			 * Tapping an open menu clears every flag, so all rows close. Tapping a closed one sets
			 * only its own flag and records curPos from the arrow's tag; for example, with rows 0
			 * to 3 and a tap on row 1, the flags become false, true, false, false and curPos
			 * becomes 1. The refresh then redraws rows from these flags before the position goes
			 * to expandOrCombineItem.
			 */
			@Override
			public void onClick(View v) {
				isNeedToShowAnimation = true;
				switch (view.getVisibility()) {
				case View.VISIBLE:
					int count2 = mListData.size();
					for (int i = 0; i < count2; i++) {
						mIsChecked[i] = false;
						isExpanded = false;
					}
					notifyDataSetChanged();
					break;
				case View.GONE:
					int count = mListData.size();
					for (int i = 0; i < count; i++) {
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
				expandOrCombineItem(pos);
			}
		}

	}
}
