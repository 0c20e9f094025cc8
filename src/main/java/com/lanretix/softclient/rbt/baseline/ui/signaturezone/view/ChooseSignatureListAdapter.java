/*
 * Turns a list of MySignature items into rows, each with a choose button and the signature text. A
 * row is marked chosen when its code and text match the current signature, or when it was the row
 * last tapped. mFromActivity, compared with ChooseSignatureListActivity's scene and contact flags,
 * picks the row styling: section titles on the first two rows, or a grey first row. Tapping a
 * row's button sends "msg_text_detail_change" with that item through the PureMVC facade, makes it
 * the current signature and redraws the list.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignature;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

public class ChooseSignatureListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MySignature> mListData;
	/**
	 * Position of the row last tapped; -1 means none, so only the code-and-text match decides the
	 * marker.
	 */
	private int mClickPosition = -1;
	private String mFromActivity;

	private MySignature mMySignature = new MySignature();

	private static final String TAG = "MySignatureListAdapter";

	public ChooseSignatureListAdapter(Context context,
			List<MySignature> listData, MySignature mMySignature,
			String fromActivity) {
		mContext = context;
		mListData = listData;
		this.mMySignature = mMySignature;
		this.mFromActivity = fromActivity;
		LogX.getInstance().i(TAG, "MySignatureListAdapter:" + mMySignature);
		LogX.getInstance().i(TAG, "listData:" + listData);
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Rows are recycled: a new row is inflated and its views are cached in a ViewHolder tag,
		// while a reused row gets its holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_choose_signature_item, null);
			viewHolder.chooseBtn = (Button) convertView
					.findViewById(R.id.choose_signature_list_item_btn);
			viewHolder.detailText = (TextView) convertView
					.findViewById(R.id.choose_signature_list_item_detail);
			viewHolder.listTitleLayout = (LinearLayout) convertView
					.findViewById(R.id.choose_signature_list_title);
			viewHolder.listTitleText = (TextView) convertView
					.findViewById(R.id.choose_signature_list_title_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.position = position;

		final MySignature data = mListData.get(position);

		viewHolder.detailText.setText(String.valueOf(data.getText()));
		// mFromActivity must be non-null, since equals is called on it. Each mode sets its
		// property in every branch, because a recycled row keeps what its previous position set.
		// In scene mode, rows 0 and 1 carry section titles and later rows hide the title bar.
		if (mFromActivity.equals(ChooseSignatureListActivity.FROM_SCENE_FLAG)) {
			if (position == 0) {
				viewHolder.listTitleLayout.setVisibility(View.VISIBLE);
				viewHolder.listTitleText.setText(mContext.getResources()
						.getString(R.string.systerm_defalut));
			} else if (position == 1) {
				viewHolder.listTitleLayout.setVisibility(View.VISIBLE);
				viewHolder.listTitleText.setText(mContext.getResources()
						.getString(R.string.signature_choose_title_mine));
			} else {
				viewHolder.listTitleLayout.setVisibility(View.GONE);
			}
		} else if (mFromActivity
				.equals(ChooseSignatureListActivity.FROM_CONTACT_FLAG)) {
			if (position == 0) {
				viewHolder.detailText.setTextColor(mContext.getResources()
						.getColor(R.color.Gray_777777));
			} else {
				viewHolder.detailText.setTextColor(mContext.getResources()
						.getColor(R.color.scene_detail_txt));
			}
		}
		if (data != null) {
			// Both code and text must match the current signature; when the current signature is
			// null, every row gets the normal marker.
			if (mMySignature != null && data.getCode() != null
					&& data.getCode().equals(mMySignature.getCode())
					&& data.getText().equals(mMySignature.getText())) {
				viewHolder.chooseBtn
						.setBackgroundResource(R.drawable.scene_choose_on);
			} else {
				viewHolder.chooseBtn
						.setBackgroundResource(R.drawable.scene_choose_normal);
			}
		}
		// The last tapped row is marked on whatever the match check decided.
		if (mClickPosition == position && -1 != mClickPosition) {
			viewHolder.chooseBtn.setBackgroundResource(R.drawable.scene_choose_on);
		}
		viewHolder.chooseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// 点击针对message中的数据
				Facade.getInstance().sendNotification(
						"msg_text_detail_change", data);
				// 保存正在操作的对象
				mMySignature = data;
				LogX.getInstance().d(TAG,
						"mMySignature:" + String.valueOf(mMySignature));
				// Storing the item and position and then calling notifyDataSetChanged redraws all
				// rows, so the earlier choice loses its marker and this one gains it.
				mClickPosition = position;
				ChooseSignatureListAdapter.this.notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * This only swaps the reference; the caller must call notifyDataSetChanged for the list to
	 * show the new data.
	 */
	public void setListData(List<MySignature> listData) {
		this.mListData = listData;
	}

	/**
	 * Counts entries whose code is not "0": a null list gives 0, and codes "0", "12", "7" give 2.
	 * Every entry's code must be non-null here.
	 */
	public int getTrueCount() {
		int trueCount = 0;
		if (mListData == null) {
			trueCount = 0;
		} else {
			for (int i = 0; i < mListData.size(); i++) {
				if (!mListData.get(i).getCode().equals("0")) {
					trueCount += 1;
				}
			}
		}

		return trueCount;
	}

	static class ViewHolder {
		Button chooseBtn;
		TextView detailText;
		LinearLayout listTitleLayout;
		TextView listTitleText;
		int position;
	}
}
