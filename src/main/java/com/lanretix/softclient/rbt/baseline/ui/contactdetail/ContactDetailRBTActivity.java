/*
 * Shows one contact's personal ringback-tone setting together with a list of tones, and lets the
 * user add, change, clear or re-time that setting. onCreate reads the contact number and name from
 * the launching intent, builds the views, shows the empty states and asks the logic singleton for
 * details. The reply arrives on mContactsDetailHandler, which fills mSettingModel and the list
 * only when the reply's number matches mContactNum. Clicks open chooser or time screens for a
 * result, and onActivityResult turns what comes back into an add, edit or delete request; a
 * success reply on mContactsSettingHandler triggers a reload. The inner adapter draws tone rows,
 * each with an expandable bar of share, order and detail actions, and plays a tone when its row is
 * tapped.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.application.purchase.PurchaseAction;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.model.RbtCommenInfo;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.ExpandableListAdapter;
import com.lanretix.softclient.rbt.baseline.ui.calllog.CallLogLogic;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.logic.ContactDetailLogic;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.logic.IContactDetailLogic;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactRBTLibModel;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactRBTSettingModel;
import com.lanretix.softclient.rbt.baseline.ui.musicradar.MusicRadarInfoActivity;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.ChooseRBTActivity;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.MusicOnlineMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IOpenAccountCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@SuppressLint("HandlerLeak")
public class ContactDetailRBTActivity extends BaseActivity implements IOpenAccountCallBack{
	public static final String TAG = "ContactDetailRBTActivity";
	/**
	 * Compared with the number carried in every load or setting reply, so that replies for a
	 * different contact are ignored.
	 */
	private String mContactNum = "";// 联系人号码
	private String mContactName = "";// 联系人名称
	private TextView mLoadingTeView;
	private AnimationProLoadingView mProgressBar;
	private TextView mLoadingTextView;
	private RelativeLayout mLoadingLayout;
	/**
	 * No-setting prompt, current-setting row and time row; showSettingView and showNoSettingView
	 * switch between these.
	 */
	private RelativeLayout mContactNoSettingLayout, mContactSettingLayout,mContactTimeLayout;
	private ImageView mContactSettingImg,mSplitLineImg;
	private TextView mContactSettingTxt,mTimeTxt,mLibTxt;
	/**
	 * Replaced as a whole by a fixed-size list wrapping the reply array each time details load;
	 * play() checks its size.
	 */
	private List<ContactRBTLibModel> mContactRBTList = new ArrayList<ContactRBTLibModel>();
	private ContactDetailRBTAdapter mContactDetailRBTAdapter;
	private ListView mListView;
	private View headView;
	private IContactDetailLogic mContactDetailLogic;
	/**
	 * Used when a setting already exists and the chooser returns either a new tone or no tone.
	 */
	public final static int REQUEST_CODE = 1;//此为修改设置
	public final static int REQUEST_CODE_TIME = 2;//此为修改时间
	/**
	 * Used whenever no setting exists, so the result is handled as an add.
	 */
	public final static int REQUEST_CODE_NULL = 3;//此为新增，意为从无到有
	/**
	 * Non-null only after a detail reply that carried a setting; it decides which request code a
	 * click uses and whether a result becomes an edit, a delete or an add.
	 */
	private ContactRBTSettingModel mSettingModel;// 此为本人设置RBT  当然可以=null
	
	/**
	 * Receives loadContactRBTDetail replies; msg.obj is a map keyed by class: String.class gives
	 * the contact number, ContactRBTSettingModel.class the setting, ContactRBTLibModel.class an
	 * array of tones.
	 */
	private Handler mContactsDetailHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 加载联系人铃音详情成功
			case 318767106:
				LogX.getInstance().d(TAG, "LOAD CONTACT DETAIL RBT--->" + mContactNum);
				Map<Class, Object> map = (Map<Class, Object>) msg.obj;
				Object num = map.get(String.class);
				// A reply for another number leaves both the setting area and the list untouched.
				if(mContactNum.equals(num)){
					
					ContactRBTSettingModel setting = (ContactRBTSettingModel) map.get(ContactRBTSettingModel.class);
					if(setting != null){
						mSettingModel = setting;
						showSettingView();
					}else{
						// Cleared so that later clicks take the add path instead of editing a
						// setting that no longer exists.
						mSettingModel = null;
						showNoSettingView();
					}
					
					ContactRBTLibModel[] rbtLib = (ContactRBTLibModel[]) map.get(ContactRBTLibModel.class);
					if(rbtLib != null && rbtLib.length > 0){
						LogX.getInstance().d(TAG, "rbtLib length--->" + rbtLib.length);
						// Arrays.asList wraps the array as a fixed-size list; the new adapter
						// sizes its expanded flags from it.
						mContactRBTList = Arrays.asList(rbtLib);
						showListView();
					}else{
						LogX.getInstance().d(TAG, "rbtLib length--->0");
						showNoListView();
					}
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Receives add, edit and delete replies; msg.obj carries the contact number the change was
	 * made for.
	 */
	private Handler mContactsSettingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 设置联系人铃音成功
			case 318767110:
				LogX.getInstance().d(TAG, "SET CONTACT RBT SETTING SUCCESS--->" + msg.obj);
				if(mContactNum.equals(msg.obj)){
					// Reloads from the logic layer so the shown setting and list reflect the
					// change instead of being patched locally.
					loadData();
				}
				break;
			// 设置联系人铃音失败
			case 318767111:
				LogX.getInstance().d(TAG, "SET CONTACT RBT SETTING FAIL--->" + msg.obj);
				// A failure is only logged; the screen keeps its previous state.
				break;

			default:
				break;
			}
		}

	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogX.getInstance().d(TAG, "onCreate()--->Is online:" + Util.isOnline());
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mContactName = intent.getStringExtra("contact_name");
		mContactNum = intent.getStringExtra("contact_number");
		LogX.getInstance().d(TAG, "mContactNum-->" + mContactNum + ",mContactName-->" + mContactName );
		// The layout must be set before initViews, since each findViewById there searches it.
		setContentView(getActivityLayout());
		initViews();
		initData();		
	}
	
	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.rbt_ms_list);
		// Inflated without a parent and added as a header here, before showListView sets any
		// adapter.
		headView = LayoutInflater.from(this).inflate(R.layout.contact_detail_rbt_list_head_view, null);
		mListView.addHeaderView(headView);
		mLoadingTeView = (TextView) findViewById(R.id.click_reloading);
		mProgressBar = (AnimationProLoadingView)findViewById(R.id.loading_progress);
		mLoadingTextView = (TextView)findViewById(R.id.loading_txt);
		mLoadingLayout = (RelativeLayout)findViewById(R.id.loading_main_layout);
		
		mContactNoSettingLayout = (RelativeLayout) findViewById(R.id.contact_setting_no_song_layout);
		mContactSettingLayout = (RelativeLayout) findViewById(R.id.contact_setting_song_layout);
		mContactSettingImg = (ImageView) findViewById(R.id.contact_setting_icon);
		mContactSettingTxt = (TextView) findViewById(R.id.contact_setting_song_name);
		mSplitLineImg = (ImageView) findViewById(R.id.contact_setting_split_line);
		mContactTimeLayout = (RelativeLayout) findViewById(R.id.contact_setting_time_layout);
		mLibTxt = (TextView) findViewById(R.id.contact_detail__rbt_ms_title);
		mTimeTxt = (TextView) findViewById(R.id.contact_setting_time_name);
		mLibTxt.setText(getString(R.string.rbt_lib));
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.contacts_detail_rbt_layout;
	}

	public void initData() {
		// Uses the application context so the singleton does not hold this activity.
		mContactDetailLogic = ContactDetailLogic.getInstance(getApplicationContext());
		
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LogX.getInstance().d(TAG, "headView click");
			}
		});
		
		mContactTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a setting exists its time type, start and end are passed so the time screen
				// can show them; otherwise it opens without them.
				Intent intent = new Intent(ContactDetailRBTActivity.this,ContactDetailTimeSettingActivity.class);
				if(mSettingModel != null){
					intent.putExtra("time_type", mSettingModel.getTimetype());
					intent.putExtra("start_time", mSettingModel.getStarttime());
					intent.putExtra("end_time", mSettingModel.getEndtime());
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, REQUEST_CODE_TIME);
			}
		});
		
		mContactNoSettingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactDetailRBTActivity.this,ChooseRBTActivity.class);
				intent.putExtra("type", "from_contact");
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, REQUEST_CODE_NULL);
			}
		});
		
		// With a setting, its tone is passed as "hope_selected" inside a "messages" bundle so the
		// chooser can preselect it, and the result is routed as an edit; without one it takes the
		// add route.
		mContactSettingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactDetailRBTActivity.this,ChooseRBTActivity.class);
				intent.putExtra("type", "from_contact");
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				if(mSettingModel != null){
					Bundle bundle = new Bundle();
					bundle.putSerializable("hope_selected", toChooseModel(mSettingModel));
					intent.putExtra("messages", bundle);
					startActivityForResult(intent, REQUEST_CODE);
				}else{
					startActivityForResult(intent, REQUEST_CODE_NULL);
				}
			}
		});
		
		// Empty states are shown first so the screen is consistent until the detail reply arrives.
		showNoSettingView();
		showNoListView();
		
		loadData();

	}
	
	private boolean isNetAvailable(){
		return Util.isOnline();
	}

	/**
	 * The request is asynchronous; the reply comes back through a weak reference to the detail
	 * handler.
	 */
	public void loadData() {
		mContactDetailLogic.loadContactRBTDetail(mContactNum, new WeakReference<Handler>(
				mContactsDetailHandler));
	}
	
	public void reLoadAdapter() {
		if (mContactDetailRBTAdapter != null)
			mContactDetailRBTAdapter.notifyDataSetChanged();
	}
	
	
	private void showLoginSuccessView(){
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingTextView.setVisibility(View.VISIBLE);
		mLoadingTextView.setText(R.string.onlinemusic_datawaiting);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Requires mSettingModel to be non-null; the detail handler assigns it just before calling
	 * this.
	 */
	private void showSettingView(){
		mContactNoSettingLayout.setVisibility(View.GONE);
		mContactSettingLayout.setVisibility(View.VISIBLE);
		mContactSettingImg.setVisibility(View.VISIBLE);
		mContactSettingTxt.setText(mSettingModel.getTonename());	
		mContactTimeLayout.setVisibility(View.VISIBLE);
		mSplitLineImg.setVisibility(View.VISIBLE);
		mTimeTxt.setText(getTimeSettingTxt());
	}
	
	/**
	 * Time type "2" gives "start-end" as hours, type "5" gives the start as month-day, and
	 * anything else, including no setting, gives the all-day string.
	 */
	private String getTimeSettingTxt(){
		if(mSettingModel != null){
			if("2".equals(mSettingModel.getTimetype())){
				return new StringBuilder(String.valueOf(getHour(mSettingModel.getStarttime()))).append("-").append(getHour(mSettingModel.getEndtime())).toString();
			}else if("5".equals(mSettingModel.getTimetype())){
				return getDay(mSettingModel.getStarttime());
			}
		}
		return getString(R.string.contact_detail_all_day);
	}
	
	/**
	 * Parses a yyyyMMddHHmmss string and reads the hour and minute from the Date; for example,
	 * hour 8 and minute 5 give "8:05".
	 */
	private String getHour(String timeString){
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			Date date = df.parse(timeString);
			int hour = date.getHours();
			int min = date.getMinutes();
			String tempMin = min+"";
			// Only the minute is zero-padded, so the hour may be a single digit.
			if(min < 10){
				tempMin = 0 + ""+min;
			}
			timeString =  hour + ":" + tempMin;
			LogX.getInstance().d(TAG, "Hour--->" + timeString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// On a parse failure the input string is returned unchanged.
		return timeString;
	}
	
	/**
	 * Same parsing as getHour but yields month-day, with the month shifted from 0-based to
	 * 1-based; month index 2 and day 7 give "3-07".
	 */
	private String getDay(String timeString){
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			Date date = df.parse(timeString);
			int mon = date.getMonth() + 1;
			int day = date.getDate();
			String tempDay = day+"";
			if(day < 10){
				tempDay = 0 + ""+day;
			}
			timeString =  mon + "-" + tempDay;
			LogX.getInstance().d(TAG, "Day--->" + timeString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeString;
	}
	
	/**
	 * The setting text is reset here, while the time text keeps its old value because its row is
	 * hidden.
	 */
	private void showNoSettingView(){
		mContactNoSettingLayout.setVisibility(View.VISIBLE);
		mContactSettingLayout.setVisibility(View.GONE);
		mContactSettingImg.setVisibility(View.GONE);
		mContactSettingTxt.setText(R.string.contact_detail_no_setting);	
		mContactTimeLayout.setVisibility(View.GONE);
		mSplitLineImg.setVisibility(View.GONE);
	}
	
	
	/**
	 * Builds a new adapter on every load, so the expanded-row flags start over each time.
	 */
	private synchronized void showListView(){
		mLibTxt.setVisibility(View.VISIBLE);
		mContactDetailRBTAdapter = new ContactDetailRBTAdapter(this, mContactRBTList);
		mListView.setAdapter(mContactDetailRBTAdapter);
		mContactDetailRBTAdapter.notifyDataSetChanged();
		mLoadingLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * The list stays visible with no adapter, so the header with the setting rows still shows
	 * while the tone rows are removed.
	 */
	private synchronized void showNoListView(){
		mLibTxt.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mListView.setAdapter(null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * On message 111111 the tone list is redrawn, if an adapter exists.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111111:
				if (mContactDetailRBTAdapter != null)
					mContactDetailRBTAdapter.notifyDataSetChanged();
				break;
			}
		}

	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogX.getInstance().d(TAG, "onActivityResult--->resultCode:" + resultCode );
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE && resultCode == RESULT_OK){
			Bundle bundle = data.getExtras();
			MyRBTContent myRbtContent = (MyRBTContent) bundle.get("content_for_back");
			// A tone came back while a setting exists: the tone is edited and the existing time
			// fields are kept.
			if(myRbtContent != null && mSettingModel != null){
				LogX.getInstance().d(TAG, "Edit ContactRBTSetting!");
				LogX.getInstance().d(TAG, myRbtContent.toString());
				ContactRBTSettingModel temp = fromChooseModel(myRbtContent);
				temp.setTimetype(mSettingModel.getTimetype());
				temp.setStarttime(mSettingModel.getStarttime());
				temp.setEndtime(mSettingModel.getEndtime());
				mContactDetailLogic.editContactRBTSetting(temp, new WeakReference<Handler>(mContactsSettingHandler));
			}else if(myRbtContent == null && mSettingModel != null){
				LogX.getInstance().d(TAG, "Del ContactRBTSetting!");
				mContactDetailLogic.delContactRBTSetting(mSettingModel, new WeakReference<Handler>(mContactsSettingHandler));
			}
		}else if(requestCode == REQUEST_CODE_NULL && resultCode == RESULT_OK){
			Bundle bundle = data.getExtras();
			MyRBTContent myRbtContent = (MyRBTContent) bundle.get("content_for_back");
			// Adding needs no existing setting; the time fields are read from the result intent
			// itself.
			if(myRbtContent != null && mSettingModel == null){
				LogX.getInstance().d(TAG, "Add ContactRBTSetting!");
				LogX.getInstance().d(TAG, myRbtContent.toString());
				ContactRBTSettingModel temp = fromChooseModel(myRbtContent);
				temp.setTimetype(data.getStringExtra("time_type"));
				temp.setStarttime(data.getStringExtra("start_time"));
				temp.setEndtime(data.getStringExtra("end_time"));
				mContactDetailLogic.addContactRBTSetting(temp, new WeakReference<Handler>(mContactsSettingHandler));
			}
		}else if(requestCode == REQUEST_CODE_TIME && resultCode == RESULT_OK){
			// Only the time fields change; id, tone code, tone name and friend number are copied
			// from the current setting.
			if(mSettingModel != null){
				LogX.getInstance().d(TAG, "Edit ContactRBTSetting!");
				ContactRBTSettingModel temp = new ContactRBTSettingModel();
				temp.setSetid(mSettingModel.getSetid());
				temp.setTonecode(mSettingModel.getTonecode());
				temp.setTonename(mSettingModel.getTonename());
				temp.setFriend(mSettingModel.getFriend());
				
				temp.setTimetype(data.getStringExtra("time_type"));
				temp.setStarttime(data.getStringExtra("start_time"));
				temp.setEndtime(data.getStringExtra("end_time"));
				
				mContactDetailLogic.editContactRBTSetting(temp, new WeakReference<Handler>(mContactsSettingHandler));
			}
		}
	}
	
	/**
	 * Copies the set id only when a setting exists, so an edit targets the same record while an
	 * add carries none.
	 */
	private ContactRBTSettingModel fromChooseModel(MyRBTContent myRbtContent){
		ContactRBTSettingModel model = new ContactRBTSettingModel();
		model.setFriend(mContactNum);
		if(mSettingModel != null){
			model.setSetid(mSettingModel.getSetid());
		}
		model.setTonename(myRbtContent.getName());
		model.setTonecode(myRbtContent.getCcode());
		return model;
	}
	
	/**
	 * Builds the chooser's model from the current setting so that tone can be preselected.
	 */
	private MyRBTContent toChooseModel(ContactRBTSettingModel seting){
		MyRBTContent model = new MyRBTContent();
		model.setCcode(seting.getTonecode());
		model.setName(seting.getTonename());
		model.setPreurl(seting.getPreurl());
		model.setSinger(seting.getSinger());
		return model;
	}
	
	
	/**
	 * 个性铃声适配器类
	 */
	public class ContactDetailRBTAdapter extends ExpandableListAdapter {
		private Context mContext;
		private List<ContactRBTLibModel> contactRBTList;
		private ContactDetailRBTAdapter mAdapter;
		private static final String TAG = "ContactDetailRBTAdapter";
		/**
		 * Expanded flag per row, sized from the list at construction and in notifyData; OpenClick
		 * keeps at most one flag set.
		 */
		private boolean[] mIsChecked;
		/**
		 * Cleared by OpenClick; getView runs the expand and reset animations only while it is
		 * false.
		 */
		public boolean isExpanded = false;
		/**
		 * When true and the list holds exactly one element, that row is drawn as the no-data view.
		 */
		public boolean isNodata = false;
		private ContactRBTLibModel contactRBT;
		// 上次点击的item，用于折叠
		private int curPos = -1;
		
		public List<ContactRBTLibModel> getContactRBTList() {
			return contactRBTList;
		}

		/**
		 * Replaces the backing list and redraws.
		 */
		public void setContactRBTList(List<ContactRBTLibModel> contactRBTList) {
			this.contactRBTList = contactRBTList;
			notifyDataSetChanged();
		}

		public ContactDetailRBTAdapter(Context context, List<ContactRBTLibModel> list) {
			this.mContext = context;
			this.contactRBTList = list;
			mAdapter = this;
			this.mIsChecked = new boolean[this.contactRBTList.size()];
			viewHeight();
		}

		/**
		 * Screen height minus status bar height minus twice the title bar height; used as the
		 * minimum height of the no-data row.
		 */
		private int viewHeight() {

			int heigt = (int) (Util.getSysHeight(mContext) - Util.getStatusHeight(mContext) - mContext.getResources().getDimension(R.dimen.title_bar_height) - mContext
					.getResources().getDimension(R.dimen.title_bar_height));

			return heigt;
		}

		/**
		 * Reallocates the flags, so every row comes back collapsed.
		 */
		public void notifyData() {
			getContactRBTList();
			this.mIsChecked = new boolean[this.contactRBTList.size()];
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return contactRBTList.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions yield null, which getView treats as an empty row.
			if (position >= 0 && position < contactRBTList.size()) {
				return contactRBTList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;//建立viewholder对象
			if (convertView == null) {//如果convertView为空则创建view
				// 声明一个viewholder对象
				viewHolder = new ViewHolder();
				
				// The no-data row is returned early without a tag and makes the list selector
				// transparent.
				if (contactRBTList.size() == 1&&isNodata==true) {//如果只有一条数据并且为空数据执行以下代码
					convertView = LayoutInflater.from(mContext).inflate(R.layout.no_data, null, true);//加载无数据view载入xml
					mListView.setSelector(R.drawable.transparent_bg);
					convertView.setMinimumHeight(viewHeight());
					TextView txt = (TextView) convertView.findViewById(R.id.nodata_txt);
					txt.setOnClickListener(new NodataClick());
					return convertView;
				} else {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_detail_rbt_list_item, null);
					viewHolder.playLayout = (RelativeLayout) convertView.findViewById(R.id.top_layout);
					viewHolder.songName = (TextView) convertView.findViewById(R.id.song_name_text);
					viewHolder.singerName = (TextView) convertView.findViewById(R.id.singer_name_text);
					viewHolder.openButton = (ImageView) convertView.findViewById(R.id.open_button);
					viewHolder.openButtonLayout = (RelativeLayout) convertView.findViewById(R.id.open_button_layout);
					// 下方功能按钮
					viewHolder.shareButton = (RelativeLayout) convertView.findViewById(R.id.contact_detail_share);
					viewHolder.orderButton = (RelativeLayout) convertView.findViewById(R.id.contact_detail_order);
					viewHolder.orderImage= (ImageView) convertView.findViewById(R.id.contact_detail_order_img);
					viewHolder.buytext= (TextView) convertView.findViewById(R.id.contact_detail_order_txt);
					viewHolder.diySign = (TextView) convertView.findViewById(R.id.diy_sign);
					
					viewHolder.infoButton = (RelativeLayout) convertView.findViewById(R.id.contact_detail_info);

					viewHolder.linLayout = (LinearLayout) convertView.findViewById(R.id.bellow_layout);
					viewHolder.musicPlayingImg = (ImageView) convertView.findViewById(R.id.music_playing_img);
					convertView.setTag(viewHolder);
				}

			} else {
				// A recycled row reuses the holder stored in its tag.
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final ContactRBTLibModel content = (ContactRBTLibModel) getItem(position);
			if (content == null) {
				LogX.getInstance().d(TAG, "content is null!");
				return convertView;
			} else {

				// Listeners are set again on every bind because recycled views may still carry
				// another row's listeners.
				viewHolder.playLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						play(content);
					}
				});
				if (content.getName() != null && !"".equals(content.getName())) {
					viewHolder.songName.setText(content.getName());
				} else {
					viewHolder.songName.setText(mContext.getString(R.string.calltext_unknow));
				}
				if (content.getSinger() != null && !"".equals(content.getSinger())) {
					viewHolder.singerName.setText(content.getSinger());
				} else {
					viewHolder.singerName.setText(mContext.getString(R.string.calltext_unknow));
				}

				// 展开按钮添加事件
				viewHolder.openButtonLayout.setOnClickListener(new OpenClick(position, viewHolder.linLayout, viewHolder.openButton));
				// The position is stored on the button so OpenClick can read it back into curPos.
				viewHolder.openButton.setTag(position);
				// ------------------下方按钮事件-------------------
				//分享
				viewHolder.shareButton.setOnClickListener(new LayoutClick(position));
				//详情
				viewHolder.infoButton.setOnClickListener(new LayoutClick(position));

				//订购按钮是否可点击

				if("3".equals(content.getType())){
					// Type "3" disables ordering and shows the diy sign; the else branch restores
					// both, because a recycled row may still be in the disabled state.
					viewHolder.orderButton.setEnabled(false);
					viewHolder.orderImage.setBackgroundResource(R.drawable.common_buy_disable);
					viewHolder.diySign.setVisibility(View.VISIBLE);
					viewHolder.buytext.setTextColor(mContext.getResources().getColor(R.color.Gray_777777));
				}else{
					viewHolder.orderButton.setEnabled(true);
					viewHolder.diySign.setVisibility(View.GONE);
					viewHolder.orderImage.setBackgroundResource(R.drawable.base_order);
					viewHolder.buytext.setTextColor(mContext.getResources().getColor(R.color.white));
				}
				//订购按钮添加事件
				viewHolder.orderButton.setOnClickListener(new LayoutClick(position));
				viewHolder.buytext.setText(mContext.getString(R.string.onlinemusic_buy));
				// 保存初始高度
				if (contentH == 0) {
					// Records the action bar's layout height once, from the first row bound.
					contentH = viewHolder.linLayout.getLayoutParams().height;
				}
				super.getView(position, convertView, parent);
				// 如果该项已选中则显示下方布局；否则隐藏
				if (mIsChecked[position]) {
					// Only the row whose flag is set shows its action bar.
					viewHolder.linLayout.setVisibility(View.VISIBLE);
					if (!isExpanded) {
						//开启动画
						Util.showAnimation(viewHolder.openButton);
					}
				} else {
					viewHolder.linLayout.setVisibility(View.GONE);
					// The row just collapsed resets its button animation; other rows simply clear
					// any animation.
					if (curPos == position) {
						if (!isExpanded) {
							//图片复位
							Util.resetAnimation(viewHolder.openButton);
						}
					} else {
						viewHolder.openButton.clearAnimation();
					}
				}

				// A row is marked as playing when its ccode equals the ccode of the player's
				// current music.
				Music mCurrent = PlayerLogic.getInstance().getmCurrentMusic();
				if (mCurrent != null && content.getCcode() != null && content.getCcode().equals(mCurrent.getcCode())) {
					viewHolder.musicPlayingImg.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the marker's space so the row layout does not shift.
					viewHolder.musicPlayingImg.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}

		public void notifyDataSetChange() {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Builds a Music with type "o" and the preview URL as its path, plays it and records it as
		 * current so getView can mark the row.
		 */
		private void play(ContactRBTLibModel rbt) {
			if (mContactRBTList.size() > 0) {
				Music entry = new Music();
				entry.setcCode(rbt.getCcode());
				entry.setTitle(rbt.getName());
				entry.setArtist(rbt.getSinger());
				entry.setMusicType("o");
				entry.setPath(rbt.getPreurl());
				entry.setPrice(rbt.getPrice());
				entry.setProvider(rbt.getSpname());
				entry.setValid(rbt.getValid());
				entry.setPhotoUrl(rbt.getPhotourl());
				PlayerLogic.getInstance().play(entry); 
				PlayerLogic.getInstance().setmCurrentMusic(entry);
			}
		}

		/**
		 * Opens the detail screen only for a non-blank ccode, after an online check and the
		 * open-account check, passing the contact name as nickname and the number as uid.
		 */
		private void loaddetail(int index) {
			String ccode = contactRBTList.get(index).getCcode();
			if (ccode != null && !"".equals(ccode.trim())) {
				
				if(!Util.isOnline()){
					ToastUtils.showCustomeToast(RBTApplication.getInstance(), R.string.network_error_toast,3000);
					return;
				}
				
				// 是否需要跳转到开户靓号引导页
				if (OpenAccountManager.getInstance().isNeedOpenAccount(ContactDetailRBTActivity.this, 1)) {
					// The open-account manager handles the guidance itself, so nothing more
					// happens here.
					return;
				}
				RbtCommenInfo rbtCommenInfo = new RbtCommenInfo();
				rbtCommenInfo.setNickname(mContactName);
				rbtCommenInfo.setCcode(ccode);
				rbtCommenInfo.setUid(mContactNum);
				Bundle bundle = new Bundle();
				bundle.putParcelable("rbtCommenInfo", rbtCommenInfo);
				Intent intent = new Intent(ContactDetailRBTActivity.this, MusicRadarInfoActivity.class);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			} else {
				ToastUtils.showCustomeToast(ContactDetailRBTActivity.this, getString(R.string.call_hasnulldata), Toast.LENGTH_SHORT);
			}
		}

		class ViewHolder {
			RelativeLayout playLayout;// 点击播放
			TextView songName;// 歌名
			TextView singerName;// 歌手
			ImageView openButton;// 展开按钮
			RelativeLayout openButtonLayout;// 展开按钮布局
			LinearLayout linLayout;
			ImageView musicPlayingImg;// 当前播放歌曲标识
			// 下面按钮布局
			RelativeLayout shareButton;
			public TextView buytext;
			RelativeLayout orderButton;
			public ImageView orderImage;
			TextView diySign;
			RelativeLayout infoButton;
		}

		/**
		 * One listener type serves share, order and detail, told apart by the clicked view's id.
		 */
		private class LayoutClick implements View.OnClickListener {
			int pos;

			public LayoutClick(int pos) {
				this.pos = pos;
			}

			@Override
			public void onClick(View v) {
				// Stores the row in a field shared by all three branches.
				contactRBT = contactRBTList.get(pos);
				switch (v.getId()) {
				// 分享
				case R.id.contact_detail_share:
					CallLogLogic.getInstance().share(mContext, contactRBT.getName(), contactRBT.getSinger(), contactRBT.getCcode());
					break;
				// 订购
				case R.id.contact_detail_order:
						
					// Ordering goes through the same online and open-account checks as the detail
					// screen before calling orderRbt with 0.
					if(!Util.isOnline()){
						ToastUtils.showCustomeToast(RBTApplication.getInstance(), R.string.network_error_toast,3000);
						return;
					}
					
					// 是否需要跳转到开户靓号引导页
					if (OpenAccountManager.getInstance().isNeedOpenAccount(ContactDetailRBTActivity.this, 1)) {
						return;
					}
					Music entry = new Music();
					entry.setcCode(contactRBT.getCcode());
					entry.setPrice(contactRBT.getPrice());
					entry.setValid(contactRBT.getValid());
					entry.setPath(contactRBT.getPreurl());
					entry.setTitle(contactRBT.getName());
					entry.setMusicType("o");
					entry.setProvider(contactRBT.getSpname());
					PurchaseAction action = new PurchaseAction();
					action.orderRbt(mContext, 0, entry);
					break;
				// 详情
				case R.id.contact_detail_info:
					loaddetail(pos);
					break;
				}
			}
		}

		/**
		 * Nodata的点击跳转功能
		 */
		private class NodataClick implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// Leads from the no-data row to the online music screen.
				jumpToPage(MusicOnlineMainActivity.class);
			}

		}

		/**
		 * 展开折叠点击事件，控制展开和折叠效果
		 */
		private class OpenClick implements View.OnClickListener {
			/**
			 * Row position plus the action bar and button that belong to that row.
			 */
			int pos;
			// 下方展开的布局
			View view;
			// 展开按钮
			View childV;

			public OpenClick(int pos, View v, View chid) {
				this.pos = pos;
				this.view = v;
				this.childV = chid;
			}

			/**
			 * With three rows and row 1 collapsed, a tap sets the flags to [false,true,false] and
			 * curPos to 1; a tap while its bar is visible clears every flag, and either way
			 * expandOrCombineItem runs afterwards.
			 */
			@Override
			public void onClick(View v) {
				// The branch follows the bar's current visibility, not the stored flag.
				switch (view.getVisibility()) {
				case View.GONE:

					int count = contactRBTList.size();
					for (int i = 0; i < count; i++) {
						if (i == pos) {
							// 如果该Item处于折叠状态，那么展开该项。
							mIsChecked[i] = true;
							curPos = Integer.valueOf(childV.getTag().toString());
						} else {
							isExpanded = false;
							// 否则折叠该项。
							mIsChecked[i] = false;
						}
					}
					notifyDataSetChanged();

					break;
				case View.VISIBLE:
					int count2 = contactRBTList.size();
					for (int i = 0; i < count2; i++) {
						// 折叠该项。
						mIsChecked[i] = false;
						isExpanded = false;
					}
					notifyDataSetChanged();
				}
				expandOrCombineItem(pos);

			}
		}

	}
	
	@Override
	public void openAccountSuccess(int type) {
		// Only type 3 is acted on, and only by logging.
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
}
