/*
 * Lists local contacts with checkboxes and keeps the checked contacts' numbers in chooseSet,
 * seeded from each contact's isChoose flag. getView draws every checkbox from chooseSet. onClick
 * toggles membership, caps the selection, and reports the joined numbers with the first contact's
 * name through IContactChoosedCallback. No redraw is requested; a tap updates the tapped checkbox
 * directly.
 */
package com.lanretix.softclient.rbt.baseline.ui.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.StringUtils;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.exclusivems.LocalContactUtils;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ContactListAdapter extends BaseAdapter implements OnClickListener {

	final class ViewHolder {

		public TextView contactName;
		public CheckBox selectBtn;
		public RelativeLayout clickLay;
		public int position;
	}

	private LayoutInflater inflater;

	private List<LocalContactUtils.ContactsBean> contactList;

	
	/**
	 * Numbers of the checked contacts. It is a HashSet, so order is not kept and each number
	 * appears only once.
	 */
	private Set<String> chooseSet = new HashSet<String>();
	private ContactListAdapter mAdapter;
	private IContactChoosedCallback contactCallback;
	public ContactListAdapter(Context context, List<LocalContactUtils.ContactsBean> list, IContactChoosedCallback callBack) {
		inflater = LayoutInflater.from(context);
		mAdapter = this;
		this.contactList = list;
		initChooseSet();
		
		contactCallback = callBack;
	}

	/**
	 * Adds the numbers of contacts flagged isChoose. It never removes any, so earlier choices
	 * remain when setContactList supplies a new list.
	 */
	private void initChooseSet(){
		if(contactList != null){
			int len = contactList.size();
			for (int i = 0; i < len; i++) {
                if(contactList.get(i).isChoose()){
                	chooseSet.add(contactList.get(i).getFriend());
                }
			}
		}
	}
	
	@Override
	public int getCount() {
		return contactList != null ? contactList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (contactList != null && contactList.size() > 0) ? contactList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder myHolder = null;
		if (convertView == null) {
			myHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.contactlist_item, null);
			myHolder.contactName = (TextView) convertView.findViewById(R.id.contact_name);
			myHolder.selectBtn = (CheckBox) convertView.findViewById(R.id.contact_select_img);
			myHolder.clickLay = (RelativeLayout) convertView.findViewById(R.id.check_lay);
			convertView.setTag(myHolder);
		} else {
			myHolder = (ViewHolder) convertView.getTag();
		}
		myHolder.position = position;
		// Reset before the membership check, because a recycled row still shows the state of the
		// contact it drew last.
		myHolder.selectBtn.setChecked(false);
		LocalContactUtils.ContactsBean currentBean = contactList.get(position);
		
		myHolder.contactName.setText(currentBean.getName());
		if(isInChooseSet(currentBean)){
			myHolder.selectBtn.setChecked(true);
		}
		myHolder.clickLay.setOnClickListener(this);
		return convertView;
	}
	private boolean isInChooseSet(LocalContactUtils.ContactsBean currentBean){
		return chooseSet.contains(currentBean.getFriend());
	}

	@Override
	public void onClick(View v) {

		ContactListAdapter.ViewHolder currentViewHolder = null;
			// The tapped view is the check area, and the holder is its parent's tag, so the check
			// area must sit directly inside the tagged row view.
			View viewGroup = (View) v.getParent();
			currentViewHolder = (ViewHolder) viewGroup.getTag();
		LocalContactUtils.ContactsBean clickBean = contactList.get(currentViewHolder.position);

		switch (v.getId()) {
		case R.id.check_lay:
			if (currentViewHolder.selectBtn.isChecked()) {
				currentViewHolder.selectBtn.setChecked(false);
				chooseSet.remove(clickBean.getFriend());
			}else{
				// At most ten numbers can be chosen. With ten already in the set, a tap on an
				// unchecked row is ignored and no callback fires.
				if(chooseSet.size() > 9){
					break;
				}
				currentViewHolder.selectBtn.setChecked(true);
				// A contact without a number is not added: the box is unchecked again and a toast
				// is shown, yet the callback still runs with the unchanged set.
				if(!StringUtils.isBlank(clickBean.getFriend())){
					chooseSet.add(clickBean.getFriend());
				}else{
					Toast.makeText(RBTApplication.getInstance(),
							R.string.number_error, Toast.LENGTH_SHORT).show();
					currentViewHolder.selectBtn.setChecked(false);
				}
			}
			callBackToDetail();
			break;

		default:
			break;
		}
	}

	/**
	 * Reports the selection. When the joined string is blank, it is passed as is, which is null
	 * for an empty set, with a null name. Otherwise the name is looked up by SceneHandleManager
	 * for the first element StringUtils.split2 yields when splitting on "|".
	 */
	private void callBackToDetail(){
		String choosedNumber = getChoosedNumber();
		if(contactCallback != null){
			if(StringUtils.isBlank(choosedNumber)){
				contactCallback.choosedCallback(choosedNumber, null);
			}else{
				contactCallback.choosedCallback(choosedNumber, SceneHandleManager.getInstance().getContactName(StringUtils.split2(choosedNumber, "|")[0]));
			}
			
		}
	}
	/**
	 * Builds "|" followed by each number and another "|". For example, {111, 222} gives
	 * "|111|222|" in set order, and an empty set gives null.
	 */
	private String getChoosedNumber(){
		String temp = null;
		
		if( chooseSet != null && chooseSet.size() > 0){
			temp = "|";
			Iterator<String> iterator = chooseSet.iterator();
			while (iterator.hasNext()) {
				temp = temp + iterator.next() + "|";
			}
		}
		return temp;
	}
	
	public List<LocalContactUtils.ContactsBean> getContactList() {
		return contactList;
	}

	public void setContactList(List<LocalContactUtils.ContactsBean> contactList) {
		this.contactList = contactList;
		initChooseSet();
	}

}
