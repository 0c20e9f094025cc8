/*
 * Turns a list of SceneChoosed items into grid cells, each with a scene name, an icon and, for
 * selectable scenes, a checkbox. The checked state lives in a set of scene types rather than in
 * the views, which are recycled. getView seeds that set from user-used flags and forces in the
 * current scene and type "0". Click listeners then add or remove types, and callers read the
 * result through getChooseSet.
 */
package com.lanretix.softclient.rbt.baseline.ui.scene;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.global.ApplicationImageLoader;
import com.lanretix.softclient.rbt.baseline.scene.model.SceneSettingProxy;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.puremvc.java.patterns.facade.Facade;

public class SceneChooseGridViewAdapter extends BaseAdapter{

	private static final String TAG = "SceneGridViewAdapter";


	private List<SceneChoosed> mListData;
	private Context mContext;
	/**
	 * chooseSet holds the selected scene types; seededSet remembers which types were already
	 * seeded from isUserUsed.
	 */
	private Set<String> chooseSet = new HashSet<String>();
	private Set<String> seededSet = new HashSet<String>();

	private SceneSettingProxy proxy = (SceneSettingProxy) Facade.getInstance().retrieveProxy("SceneSettingProxy");

	public SceneChooseGridViewAdapter(Context context,List<SceneChoosed> systemList) {
		this.mContext = context;
		this.mListData = systemList;
		chooseSet.clear();
		LogX.getInstance().i(TAG, "created");
	}
		
	public List<SceneChoosed> getListData() {
		return mListData;
	}


	public void setListData(List<SceneChoosed> mListData) {
		this.mListData = mListData;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its ViewHolder in its tag, so child lookups
		// happen only when a cell is first inflated.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.scenemode_chooselist_item, null);
			holder.checkBoxLay = (RelativeLayout) convertView.findViewById(R.id.scene_choose_checkbox_lay);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.scene_choose_checkbox);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.scene_name);
			holder.sceneIconImageView = (ImageView) convertView.findViewById(R.id.scene_setting_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.position = position;
		final SceneChoosed data = mListData.get(position);
		holder.nameView.setText(data.getSceneName());


		if(! data.getIsCurrent()){
			 ApplicationImageLoader.getInstance().displayImage(SceneHandleManager.getInstance().getImgBySceneType(data.getSceneType(), "1"), holder.sceneIconImageView);

			 // seededSet.add is true only the first time a type is seen, so a user-used scene is
			 // pre-checked once. For example, type "3" is added on its first bind; if the user
			 // unchecks it, the next bind gets false from seededSet.add and leaves it unchecked.
			 if(data.isUserUsed() && seededSet.add(data.getSceneType())){
				 chooseSet.add(data.getSceneType());
			 }
			 // The checkbox is reset from the set on every bind, since a recycled cell still shows
			 // the previous row's state.
			 holder.checkBox.setChecked(chooseSet.contains(data.getSceneType()));
			 holder.checkBox.setEnabled(true);
			 holder.checkBoxLay.setVisibility(View.VISIBLE);
		}
		else{
			ApplicationImageLoader.getInstance().displayImage(SceneHandleManager.getInstance().getImgBySceneType(data.getSceneType(), "2"), holder.sceneIconImageView);
			 // The current scene is put back in the selection on each bind, and its checkbox is
			 // hidden so it cannot be removed.
			 chooseSet.add(data.getSceneType());
			 holder.checkBoxLay.setVisibility(View.GONE);
		}

		// Scene type "0" gets the same treatment when not current: hidden checkbox, always
		// selected.
		if("0".equals(data.getSceneType())){
			if(!data.getIsCurrent()){
				holder.checkBoxLay.setVisibility(View.GONE);
				chooseSet.add("0");
			}
		}

		// The listener is replaced on each bind and captures this row's data, so a recycled cell
		// toggles the scene it now shows.
		holder.checkBoxLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(holder.checkBox.isChecked()) {
					holder.checkBox.setChecked(false);
					chooseSet.remove(data.getSceneType());
				} else {
					holder.checkBox.setChecked(true);
					chooseSet.add(data.getSceneType());
				}

			}
		});






		Log.v("lucifer","最终条目"+chooseSet+"---pos=="+position);
		return convertView;
	}
	
	static class ViewHolder {
		public RelativeLayout checkBoxLay;
		ImageView sceneIconImageView;
		TextView nameView;
		CheckBox checkBox;
		int  position;
	}


	public Set<String> getChooseSet() {
		return chooseSet;
	}


	/**
	 * Later binds and clicks write into the given set; seededSet is kept, so types already seeded
	 * are not seeded again.
	 */
	public void setChooseSet(Set<String> chooseSet) {
		this.chooseSet = chooseSet;
	}

}
