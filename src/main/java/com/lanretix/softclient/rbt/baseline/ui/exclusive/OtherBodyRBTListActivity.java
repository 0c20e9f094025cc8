/*
 * Shows a friend's ringback-tone list in a pull-to-load list view and lets the user preview any
 * entry through the shared player. onCreate binds the views and reads the friend's number, name
 * and first response from the intent extras, then getPaseData fills listContent from that
 * response. The refresh button requests page 1 through getOtherLibHandler, which replaces the
 * list, while pulling to load more requests later pages through loadMoreLibHandler, which appends.
 * Whenever a load succeeds, onRefushUI rewrites the database rows stored for the friend's number
 * and redraws the adapter, and mPtotal, the server's total, decides whether the footer keeps
 * loading.
 */
package com.lanretix.softclient.rbt.baseline.ui.exclusive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.GetOtherBodyRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.OtherBodyContent;
import com.lanretix.softclient.rbt.baseline.model.OtherBodyResp;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.IXListViewListener;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.XListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

public class OtherBodyRBTListActivity extends BaseActivity implements
		IXListViewListener {
	private static final String TAG = "==OtherBodyRBTListActivity===";

	private XListView otherBodyListView;
	private List<OtherBodyContent> listContent = new ArrayList<OtherBodyContent>();
	private TextView titleTxt;
	private ImageView backImg;
	private Button mRefushButton;
	private RelativeLayout mLoadingLayout;
	private TextView mLoadingTextView;
	private AnimationProLoadingView mProgressBar;
	private OtherBodyAdapter adapter;
	/**
	 * Sent as the "size" parameter of every request and used as the divisor when the next page
	 * number is derived from the adapter count.
	 */
	private static final int PAGE_MAX = 20;
	private OtherBodyResp mOtherBodyResp;
	/**
	 * Total number of items the server reports for this friend, compared against the adapter count
	 * to decide whether more pages exist.
	 */
	private int mPtotal = 0;
	private String phoneNum;
	private String friendName;
	private MusicControlWidget musicWidget;
	private RelativeLayout miniPlayerLayout;
	private final static int SCCESS = 1;
	/**
	 * Passed to MusicControlWidget in onCreate; a message whose what is 111111 only redraws the
	 * adapter, and any other message is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111111:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles page-1 responses sent from the refresh button; on success it clears listContent and
	 * refills it, unlike the load-more handler, which appends.
	 */
	private CommonResponseHandler<OtherBodyRBTListActivity> getOtherLibHandler = new CommonResponseHandler<OtherBodyRBTListActivity>(
			this) {
		@Override
		protected boolean handleError(int errorCode) {
			// user has not subscribed to the ringback tone service
			if (errorCode == 302001) {
				finish();
				ToastUtils.showCustomeToast(OtherBodyRBTListActivity.this,
						R.string.user_has_not_subscribed_CRBT,
						Toast.LENGTH_SHORT);
			} else {
				// The retry button replaces the list only when nothing is on screen; if entries
				// are already shown they stay, and only the pull indicators are stopped.
				if (listContent.size() == 0) {
					otherBodyListView.setVisibility(View.GONE);
					mLoadingLayout.setVisibility(View.VISIBLE);
					mLoadingTextView.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.GONE);
					mRefushButton.setVisibility(View.VISIBLE);
				}
				onLoad();
			}
			return super.handleError(errorCode);
		}

		@Override
		protected void handleNoNetwork() {
			if (listContent.size() == 0) {
				otherBodyListView.setVisibility(View.GONE);
				mLoadingLayout.setVisibility(View.VISIBLE);
				mLoadingTextView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mRefushButton.setVisibility(View.VISIBLE);
			}
			onLoad();
		}

		@Override
		protected void handleSuccess(Object data) {
			OtherBodyResp request = (OtherBodyResp) data;
			if (request.getContent() != null) {
				// The no-data text is set before onRefushUI runs; onRefushUI hides the loading
				// layout, so the size check after it shows the layout again with this text still
				// in place.
				if (listContent.size() == 0 && request.getContent().size() == 0) {
					otherBodyListView.setVisibility(View.GONE);
					mLoadingLayout.setVisibility(View.VISIBLE);
					mLoadingTextView.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.GONE);
					mRefushButton.setVisibility(View.GONE);
					mLoadingTextView.setText(R.string.service_nodata);
				}

				mPtotal = request.getPtotal();
				List<OtherBodyContent> con = request.getContent();
				listContent.clear();
				for (int i = 0; i < con.size(); i++) {
					OtherBodyContent other = con.get(i);
					other.setName(other.getName());
					other.setSinger(other.getSinger());
					other.setCcode(other.getCcode());
					// Each row is stamped with the friend's number so that onRefushUI can delete
					// this friend's cached rows by that number alone.
					other.setPhoneNumber(phoneNum);
					listContent.add(other);
				}
				onRefushUI();
				if (listContent.size() == 0) {
					otherBodyListView.setVisibility(View.GONE);
					mLoadingLayout.setVisibility(View.VISIBLE);
				}
				setLoadMoreVisible();
			} else {
				otherBodyListView.setVisibility(View.GONE);
				mLoadingLayout.setVisibility(View.VISIBLE);
				mLoadingTextView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mRefushButton.setVisibility(View.GONE);
				mLoadingTextView.setText(R.string.service_nodata);
			}
		}

		@Override
		protected void handleServerError(int errorCode) {

		}

	};

	/**
	 * Handles later pages: entries are appended to listContent, and a missing or empty page
	 * switches pull loading off.
	 */
	private CommonResponseHandler<OtherBodyRBTListActivity> loadMoreLibHandler = new CommonResponseHandler<OtherBodyRBTListActivity>(
			this) {
		@Override
		protected boolean handleError(int errorCode) {
			// Stops the pull indicators so a failed page does not leave the footer spinning.
			onLoad();
			return super.handleError(errorCode);
		}

		@Override
		protected void handleSuccess(Object data) {
			OtherBodyResp request = (OtherBodyResp) data;
			List<OtherBodyContent> con = request.getContent();
			if (con != null && !(con != null && con.size() == 0)) {
				for (int i = 0; i < con.size(); i++) {
					OtherBodyContent other = con.get(i);
					other.setName(other.getName());
					other.setSinger(other.getSinger());
					other.setCcode(other.getCcode());
					other.setPhoneNumber(phoneNum);
					listContent.add(other);
				}
				onRefushUI();
				setLoadMoreVisible();
			} else {
				otherBodyListView.setPullLoadEnable(false);
			}
		}

	};

	@Override
	protected void initViews() {
		otherBodyListView = (XListView) findViewById(R.id.other_body_listview);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		backImg = (ImageView) findViewById(R.id.back_img);
		mRefushButton = (Button) findViewById(R.id.refush_text);
		mLoadingTextView = (TextView) findViewById(R.id.loading_text);
		mProgressBar = (AnimationProLoadingView) findViewById(R.id.loading_pro);
		mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		miniPlayerLayout = (RelativeLayout) findViewById(R.id.music_layout);
		otherBodyListView.setGoneFoot(false);
		otherBodyListView.setXListViewListener(this);
	}

	private void setListener() {
		backImg.setOnClickListener(onclick);
		mRefushButton.setOnClickListener(onclick);
		otherBodyListView.setOnItemClickListener(onItemClick);
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.other_rbt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		setListener();
		Intent intent = getIntent();
		// The launching intent must carry extras; "Fnumber" becomes the friend parameter of every
		// request and the key of the cached rows.
		phoneNum = intent.getExtras().getString("Fnumber");
		friendName = intent.getExtras().getString("Fname");
		// The response passed under "request" is dereferenced straight away by getPaseData, so the
		// caller must always supply it.
		mOtherBodyResp = (OtherBodyResp) intent.getExtras().getSerializable(
				"request");
		// An empty or missing friend name makes the title fall back to the phone number.
		if (TextUtils.isEmpty(friendName)) {
			titleTxt.setText(getString(R.string.rbt_title_txt, phoneNum));
		} else {
			titleTxt.setText(getString(R.string.rbt_title_txt, friendName));
		}
		adapter = new OtherBodyAdapter(this, listContent);
		otherBodyListView.setAdapter(adapter);

		getPaseData();
		// Created after the list is set up; onResume and onPause call into it, so it must exist
		// before the activity resumes.
		musicWidget = new MusicControlWidget(this, miniPlayerLayout, handler);
	}

	/**
	 * Applies the response from the intent the same way getOtherLibHandler applies a fresh page 1:
	 * the list is replaced, the cache is rewritten and the footer state is recomputed from its
	 * total.
	 */
	private void getPaseData() {
		if (mOtherBodyResp.getContent() != null) {
			if (listContent.size() == 0
					&& mOtherBodyResp.getContent().size() == 0) {
				otherBodyListView.setVisibility(View.GONE);
				mLoadingLayout.setVisibility(View.VISIBLE);
				mLoadingTextView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mRefushButton.setVisibility(View.GONE);
				mLoadingTextView.setText(R.string.service_nodata);
			}

			mPtotal = mOtherBodyResp.getPtotal();
			List<OtherBodyContent> con = mOtherBodyResp.getContent();
			listContent.clear();
			for (int i = 0; i < con.size(); i++) {
				OtherBodyContent other = con.get(i);
				other.setName(other.getName());
				other.setSinger(other.getSinger());
				other.setCcode(other.getCcode());
				other.setPhoneNumber(phoneNum);
				listContent.add(other);
			}
			onRefushUI();
			if (listContent.size() == 0) {
				otherBodyListView.setVisibility(View.GONE);
				mLoadingLayout.setVisibility(View.VISIBLE);
			}
			setLoadMoreVisible();
		} else {
			otherBodyListView.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.VISIBLE);
			mLoadingTextView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mRefushButton.setVisibility(View.GONE);
			mLoadingTextView.setText(R.string.service_nodata);
		}
	}

	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;
			case R.id.refush_text:
				// Shows the spinner and waiting text first, then asks for page 1 again; the result
				// arrives in getOtherLibHandler, which restores the list or the retry button.
				otherBodyListView.setVisibility(View.GONE);
				mLoadingLayout.setVisibility(View.VISIBLE);
				mLoadingTextView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mRefushButton.setVisibility(View.GONE);
				mLoadingTextView.setText(R.string.onlinemusic_datawaiting);
				requestOtherLib(phoneNum);
				break;
			}
		}
	};
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions are offset by one, so position 1 maps to the first entry in
			// listContent.
			OtherBodyContent otherContent = listContent.get(position - 1);
			Music entry = new Music();
			entry.setcCode(otherContent.getCcode());
			entry.setMusicType("o");
			entry.setTitle(otherContent.getName());
			entry.setArtist(otherContent.getSinger());
			entry.setProvider(otherContent.getSpname());
			entry.setPath(otherContent.getPreurl());
			entry.setPrice(otherContent.getPrice());
			entry.setValid(otherContent.getValid());
			PlayerLogic.getInstance().play(entry);

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reattaches the mini player to the current playback state each time the screen returns;
		// onPause clears its listener again.
		musicWidget.playerState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		musicWidget.clearListener();
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getFName() {
		return friendName;
	}

	private void getList(String num) {
		OtherBodyContent other = new OtherBodyContent();
		other.setPhoneNumber(num);
		OtherBodyContent[] content = RBTDatabaseFacade
				.getInstance().query(other, OtherBodyContent.class);
		if (content.length == 0) {
			mLoadingLayout.setVisibility(View.VISIBLE);
		} else {
			for (OtherBodyContent otherBodyContent : content) {
				listContent.add(otherBodyContent);
			}
		}
	}

	private void requestOtherLib(String num) {
		// When the session id is blank no request is sent, so the waiting view set by the refresh
		// button stays as it is.
		String sid = LoginHandleManager.getInstance().getSid(null);
		if (!StringUtils.isBlank(sid)) {
			RequestParams params = new RBTRequestParams();
			params.put("sid", sid);
			params.put("friend", num);
			params.put("page", "1");
			params.put("size", PAGE_MAX);
			AbsRequest request = new GetOtherBodyRequest(this,
					getOtherLibHandler, params);
			request.sendHttpRequest();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes the activity first and still passes the key on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Loads more only while the server total exceeds the rows shown; with mPtotal 45 and 40
		// rows, page 3 is requested.
		if (mPtotal > adapter.getCount()) {
			// A result of 1 means fewer than one full page is shown, and page 1 is already loaded,
			// so no request is made.
			if (getPageRequestNum() != 1)
				requestOtherLib(phoneNum, String.valueOf(getPageRequestNum()));
		}
	}

	private void requestOtherLib(String num, String page) {
		String sid = LoginHandleManager.getInstance().getSid(null);
		if (!StringUtils.isBlank(sid)) {
			RequestParams params = new RBTRequestParams();
			params.put("sid", sid);
			params.put("friend", num);
			params.put("page", page);
			params.put("size", PAGE_MAX);
			AbsRequest request = new GetOtherBodyRequest(this,
					loadMoreLibHandler, params);
			request.sendHttpRequest();
		}
	}

	/**
	 * Derives the next page from the row count by integer division: 40 rows give 40/20 = 2, so
	 * page 3; 25 rows give 1, so page 2; 10 rows give 0, so 1.
	 */
	protected int getPageRequestNum() {
		int pageCount = adapter.getCount() / PAGE_MAX;
		if (pageCount >= 1) {
			pageCount++;
		} else {
			pageCount = 1;
		}
		return pageCount;
	}

	/**
	 * Ends both the pull-to-refresh and the load-more indicators; every load path calls this so
	 * the list never stays in a loading state.
	 */
	private void onLoad() {
		otherBodyListView.stopRefresh();
		otherBodyListView.stopLoadMore();
	}

	/**
	 * Deletes every cached row for this friend's number, then inserts the whole current list, so
	 * the database mirrors what is shown; inserting before deleting would remove the new rows.
	 */
	private void onRefushUI() {
		OtherBodyContent content = new OtherBodyContent();
		content.setPhoneNumber(phoneNum);
		RBTDatabaseFacade.getInstance().delete(content, OtherBodyContent.class);
		RBTDatabaseFacade.getInstance().insert(listContent.toArray());
		adapter.setContentList(listContent);
		adapter.notifyData();
		mLoadingLayout.setVisibility(View.GONE);
		otherBodyListView.setVisibility(View.VISIBLE);
		onLoad();
	}

	/**
	 * With a total of 20 or fewer everything fits in one page; otherwise pull loading stays
	 * enabled until the adapter holds the full total, e.g. total 45 with 20 rows enables it and 45
	 * rows disables it.
	 */
	private void setLoadMoreVisible() {
		if (mPtotal <= PAGE_MAX) {
			otherBodyListView.setGoneFoot(false);
		} else if (mPtotal <= adapter.getCount()) {
			otherBodyListView.setPullLoadEnable(false);
		} else {
			otherBodyListView.setPullLoadEnable(true);
		}
	}

}
