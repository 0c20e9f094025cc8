/*
 * Backs a list of ring-back tones from which the user picks one, laid out one of two ways by the
 * type string. In "from_contact" mode an extra row at position 0 offers cancelling the setting, so
 * row positions are list indexes shifted by one (getOffSet). In "from_scen" mode the default tone
 * is moved or inserted at list index 0 and section headings are shown. The constructor and
 * setContentList call sortDefaultAndSelect, which reorders the caller's list in place and picks
 * the starting row. getView draws each row and its radio and playing marks, and handles clicks;
 * getCurrentContent maps the chosen row back to a list item.
 */
package com.lanretix.softclient.rbt.baseline.ui.myrbt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.StringUtils;
import com.lanretix.softclient.rbt.baseline.application.purchase.PurchaseAction;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.ui.diyrbt.DIYRbtActivity;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.List;

public class ChooseRBTAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list object itself, which sortDefaultAndSelect may reorder or grow by one.
	 */
	private List<MyRBTContent> mList;
	/**当前选中的index,表示是第几项*/
	private int mSelectedIndex = -1;
	/**该类表示是从主场景进入还是通讯录进入，类型分为  from_contact（从通讯录） 和 from_scen（从主场景）*/
	private String mType;
	/**用户已选中的铃音*/
	private MyRBTContent mSelectedContent;
	/**从主场景进入时，默认铃音*/
	private MyRBTContent mDefaultContent;
	/**从主场景进入时，有默认铃音，并且默认铃音在彩铃集合中 */
	private boolean mIsBoughtDefault = false;

	/**
	 * 显示默认彩铃和已设置彩铃
	 * @param context
	 * @param list
	 * @param type
	 * @param selectedContent 已设置的曲子
	 * @param defaultContent 从主场景进入时的默认铃音
	 */
	public ChooseRBTAdapter(Context context, List<MyRBTContent> list, String type, MyRBTContent selectedContent, MyRBTContent defaultContent) {
		mContext = context;
		mList = list;
		mType = type;
		mSelectedContent = selectedContent;
		mDefaultContent = defaultContent;
		// Must run after all fields are assigned, since the sort reads the type, the default tone
		// and the set tone.
		sortDefaultAndSelect();
	}
	
	public void setContentList(List<MyRBTContent> list) {
		mList = list;
		// Reset first so a row index from the old list is not kept when nothing in the new list
		// matches; the set and default tones still carry over.
		mSelectedIndex = -1;
		sortDefaultAndSelect();
	}

	@Override
	public int getCount() {
		// An empty list gives zero rows in either mode, so the contact-mode cancel row is hidden
		// too.
		if (mList == null || mList.size() == 0){
			return 0;
		}else{
			int offset;
			// mType must not be null here. Example: three tones in contact mode give four rows.
			if (mType.equals("from_contact")) {
				offset = 1;
			} else {
				offset = 0;
			}
			return mList.size() + offset;
		}
	}

	@Override
	public Object getItem(int position) {
		// Position 0 yields null in both modes; other positions map to list index position minus
		// the offset.
		if (mList == null || mList.size() == 0 || position == 0){
			return null;
		}else{
			return mList.get(position - getOffSet());
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChooseRBTAdapter.ViewHolder holder;
		if (mList == null || mList.size() == 0){
			return null;
		}else{
			// The DIY entry listener does not depend on position, so it is attached once, when the
			// row view is inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.choose_my_rbt_item, null);
				holder.sortTitle = (RelativeLayout) convertView.findViewById(R.id.sort_title_layout);
				holder.enterDiyBtn = convertView.findViewById(R.id.enter_diy_layout);
				convertView.findViewById(R.id.enter_diy_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, DIYRbtActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("is_from_choose_rbt", true);
						mContext.startActivity(intent);
					}
				});
				holder.sortText = (TextView) convertView.findViewById(R.id.sort_title_text);
				holder.radioButton = (ImageView) convertView.findViewById(R.id.myrbt_radio_button);
				holder.radioLayout = convertView.findViewById(R.id.myrbt_radio_layout);
				holder.songName = (TextView) convertView.findViewById(R.id.myrbt_song_name);
				holder.singerName = (TextView) convertView.findViewById(R.id.myrbt_singer_name);
				holder.diySign = (TextView) convertView.findViewById(R.id.diy_sign);
				holder.musicPlayingImg = (ImageView) convertView.findViewById(R.id.music_playing_img);
				holder.cancelSetting = (TextView) convertView.findViewById(R.id.cancael_setting);
				holder.myrbtInfoLayout = convertView.findViewById(R.id.myrbt_info_layout);
				convertView.setTag(holder);
			} else {
				holder = (ChooseRBTAdapter.ViewHolder) convertView.getTag();
			}
			// Reset because a recycled view may still show the contact-mode cancel row.
			holder.myrbtInfoLayout.setVisibility(View.VISIBLE);
			holder.cancelSetting.setVisibility(View.GONE);
			// In scene mode, row 0 is the default tone under the system-default heading, and row 1
			// starts the collection heading with the DIY button.
			if (mType.equals("from_scen")) {
				if (position == 0) {
					holder.sortTitle.setVisibility(View.VISIBLE);
					holder.sortText.setText(mContext.getText(R.string.systerm_defalut));
					holder.enterDiyBtn.setVisibility(View.GONE);
				} else if (1 == position) {
					holder.sortTitle.setVisibility(View.VISIBLE);
					holder.sortText.setText(mContext.getText(R.string.my_rbt_collection));
					holder.enterDiyBtn.setVisibility(View.VISIBLE);
				} else {
					holder.sortTitle.setVisibility(View.GONE);
					holder.enterDiyBtn.setVisibility(View.GONE);
				}
			}
			// The contact-mode cancel row shows only the cancel-setting label.
			if (position == 0 && mType.equals("from_contact")) {
				holder.myrbtInfoLayout.setVisibility(View.GONE);
				holder.cancelSetting.setVisibility(View.VISIBLE);
				holder.sortTitle.setVisibility(View.GONE);
			} else {
				// Example: in contact mode, row 3 reads list index 2.
				MyRBTContent msc = mList.get(position - getOffSet());
				if(msc != null && MyRBTContent.DIY_RBT == msc.getType()){
					holder.diySign.setVisibility(View.VISIBLE);
				} else {
					holder.diySign.setVisibility(View.GONE);
				}
				if (msc != null && !TextUtils.isEmpty(msc.getName())) 
					holder.songName.setText(msc.getName());
				else 
					holder.songName.setText(mContext.getString(R.string.calltext_unknow));
				// Only the DIY status codes "00" to "03" map to the review and upload state
				// strings; no other status text is set.
				if(msc != null && !StringUtils.isBlank(msc.getDiystatus()) && MyRBTContent.DIY_RBT.equals(msc.getType())){
					if(msc.getDiystatus().equals("00")){
						holder.singerName.setText(mContext.getString(R.string.diy_waiting_for_deal));
					} else if(msc.getDiystatus().equals("01")){
						holder.singerName.setText(mContext.getString(R.string.diy_pass_success));
					} else if(msc.getDiystatus().equals("02")){
						holder.singerName.setText(mContext.getString(R.string.diy_upload_failed));
					} else if(msc.getDiystatus().equals("03")){
						holder.singerName.setText(mContext.getString(R.string.diy_pass_failed));
					}
				}else if (msc != null && !TextUtils.isEmpty(msc.getSinger()))
					holder.singerName.setText(msc.getSinger());
				else {
					holder.singerName.setText(mContext.getString(R.string.calltext_unknow));
				}
			}
			// mSelectedIndex holds a row position, not a list index.
			if (mSelectedIndex == position) {
				holder.radioButton.setBackgroundResource(R.drawable.scene_choose_on);
			} else {
				holder.radioButton.setBackgroundResource(R.drawable.scene_choose_normal);
			}

			// A row shows the playing mark when its content code equals the code of the player's
			// current music.
			Music mcurrent = PlayerLogic.getInstance().getmCurrentMusic();
			if (mType.equals("from_contact")) {
				if (position == 0) {
					holder.musicPlayingImg.setVisibility(View.INVISIBLE);
				} else {
					MyRBTContent msc = mList.get(position - getOffSet());
					if (msc != null && mcurrent != null && msc.getCcode().equals(mcurrent.getcCode())) {
						holder.musicPlayingImg.setVisibility(View.VISIBLE);
					} else {
						holder.musicPlayingImg.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				// In scene mode every row is a list item, so no row-0 guard is needed; getCcode
				// must not return null here.
				MyRBTContent msc = mList.get(position - getOffSet());
				if (mcurrent != null && msc.getCcode().equals(mcurrent.getcCode())) {
					holder.musicPlayingImg.setVisibility(View.VISIBLE);
				} else {
					holder.musicPlayingImg.setVisibility(View.INVISIBLE);
				}
			}

			// 选择按钮状态改变监听器
			holder.radioLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clicking the row that is already selected does nothing.
					if (mSelectedIndex != position) {
						// Skips the contact-mode cancel row, where position minus offset is -1;
						// the chosen content is stored before any purchase finishes.
						if (position - getOffSet() >= 0 )
						mSelectedContent = mList.get(position - getOffSet());
						// Picking the scene-mode default tone selects it directly only if it is
						// already among the bought tones.
						if (position == 0 && mType.equals("from_scen")){
							// 从主场景跳转到用户主页铃音列表、并且选中的是默认铃音时
							if(mIsBoughtDefault){
								// 在彩铃集合中则直接设置为选中
								mSelectedIndex = position;
								notifyDataSetChanged();
							}else{
								// 1、如果是免费默认铃音，直接设置选中
								// 2、如果默认铃音需要购买，进入购买铃音方法
								PurchaseAction purchase = new PurchaseAction();
								Music defcontent = purchase.convertMyRBTContentToMusic(mList.get(0));
								purchase.setmIsShowSetDialog(false);
								// A price of "0" selects the tone at once; any other price starts
								// an order, and row 0 is selected later when the handler gets
								// message 0.
								if(!defcontent.getPrice().equals("0")){
									purchase.orderRbt(mContext, 0, defcontent, handler);
								}else{
									mSelectedIndex = position;
									notifyDataSetChanged();
								}
							}
						} else {
							mSelectedIndex = position;
							notifyDataSetChanged();
						}
					}
				}
			});
		}
		return convertView;
	}

	// 返回选中的铃音的位置
	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public class ViewHolder {
		RelativeLayout sortTitle;
		TextView sortText;
		View enterDiyBtn;
		ImageView radioButton = null;
		View radioLayout = null;
		TextView songName = null;
		TextView singerName = null;
		TextView diySign = null;
		ImageView musicPlayingImg = null;
		TextView cancelSetting = null;
		View myrbtInfoLayout = null; 
		
	}
	/**
	 * Message 0, sent after a default-tone order, selects row 0 and redraws the list; other
	 * messages change nothing here.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				mSelectedIndex = 0;
				notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};

	public int getOffSet() {
		// Contact mode adds one leading cancel row, so rows sit one past their list index.
		return mType.equals("from_contact") ? 1 : 0;
	}

	public MyRBTContent getCurrentContent() {
		// Returns null when nothing is selected or when the contact-mode cancel row is chosen.
		if (-1 == mSelectedIndex
				|| (mSelectedIndex == 0 && mType.equals("from_contact")))
			return null;
		else
			return mList.get(mSelectedIndex - getOffSet());
	}
	
	/** 从主场景进入时将默认铃音排到第一个，并定位已设置彩铃*/
	private void sortDefaultAndSelect(){
		// Only scene mode with a default tone reorders the list.
		if(mDefaultContent != null && mType.equals("from_scen")){
			// 从主场景进入时，将默认铃音放到第一个
			int index = -1;
			// 遍历彩铃集合，如果有与默认铃音相同的顺便记录一下位置
			for(int i=0;i<mList.size();i++){
				// The loop does not break, so the last matching code wins.
				if((mList.get(i).getCcode() != null) && (mDefaultContent.getCcode() != null)
						&& mList.get(i).getCcode().equals(mDefaultContent.getCcode())){
					index = i;
				}
			}
			if(-1 != index){
				// 表示用户已设置默认铃音为彩铃
				mIsBoughtDefault = true;
				// 将默认铃音锁定在曲目列表第一个
				MyRBTContent exChange = mList.get(0);
				mList.set(0, mDefaultContent);
				mList.set(index, exChange);
			}else{
				// 用户未购买默认铃音为彩铃，直接添加
				mIsBoughtDefault = false;
				// Inserting grows the list by one and shifts every item down, so the list must be
				// modifiable.
				mList.add(0, mDefaultContent);
			}
		}
		// The matching list position plus the offset gives the row; with repeated codes the last
		// match wins.
		if (mSelectedContent != null && (mSelectedContent.getCcode() != null) 
				&&(!StringUtils.isBlank(mSelectedContent.getCcode()))) {
			for (MyRBTContent allrbtlistItem : mList) {
				if (mSelectedContent.getCcode().equals(allrbtlistItem.getCcode())) {
					mSelectedIndex = mList.indexOf(allrbtlistItem) + getOffSet();
				}
			}
		}
		// In contact mode with no set tone, the cancel row starts selected.
		if (mSelectedContent == null && "from_contact".equals(mType)) {
			// 从通讯录进入且没有已设置铃音时，选中第一项
			mSelectedIndex = 0;
		}
	}
	
	/**
	 * True only when no row is selected and the list is empty; mList must not be null.
	 */
	public boolean isNoCacheAndData(){
		// 没有选中项，并且列表为空
		return (-1==mSelectedIndex) && (mList.size()==0);
	}
}
