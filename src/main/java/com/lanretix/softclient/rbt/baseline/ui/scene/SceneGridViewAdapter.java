/*
 * Binds a list of SceneChoosed items to rows that show each scene's name, an icon and a
 * background, both picked by whether the scene is current. Rows are recycled through a ViewHolder
 * kept as the row's tag, and the holder stores the row's position so the adapter, as the shared
 * click listener, can find the clicked item. Tapping the edit area opens the scene's detail
 * screen. Tapping the click icon on a non-current scene builds its setting, gives it an end time
 * when it has a duration, and sends it. A touch listener swaps the arrow image while the edit area
 * is pressed.
 */
package com.lanretix.softclient.rbt.baseline.ui.scene;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.DateTools;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.global.ApplicationImageLoader;
import com.lanretix.softclient.rbt.baseline.scene.model.SceneSetting;
import com.lanretix.softclient.rbt.baseline.scene.model.SceneSettingProxy;
import com.lanretix.softclient.rbt.shanxi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

public class SceneGridViewAdapter extends BaseAdapter implements View.OnClickListener {

	private static final String TAG = "SceneGridViewAdapter";
	private Context mContext;

	private SceneSettingProxy proxy = (SceneSettingProxy) Facade.getInstance()
			.retrieveProxy("SceneSettingProxy");

	public SceneGridViewAdapter(Context context) {
		mContext = context;
		LogX.getInstance().i(TAG, "created");
	}

	public List<SceneChoosed> getListData() {
		return mListData;
	}

	public void setListData(List<SceneChoosed> listData) {
		this.mListData = listData;
	}

	/**
	 * May be null. getCount and getItem treat null as empty, while getView and onClick read it
	 * directly and rely on rows existing only when it is set.
	 */
	private List<SceneChoosed> mListData;

	@Override
	public int getCount() {
		return null == mListData ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		if (mListData == null) {
			return null;
		} else {
			return mListData.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views and listeners are looked up and attached only when a row is first inflated;
		// recycled rows reuse the holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.scenemode_list_item, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.scene_name);
			viewHolder.sceneIconImageView = (ImageView) convertView
					.findViewById(R.id.scene_setting_icon);
			viewHolder.sceneIconClick = (ImageView) convertView
					.findViewById(R.id.scene_setting_click_icon);
			viewHolder.editDetailLay = (RelativeLayout) convertView
					.findViewById(R.id.scene_edit_lay);
			viewHolder.sceneArrow = (ImageView) convertView.findViewById(R.id.scene_arrow);
			// The layout's own background is saved before any change, so a recycled row that last
			// showed a current scene can be restored to it.
			viewHolder.defaultBackground = viewHolder.editDetailLay.getBackground();
			viewHolder.editDetailLay.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind because a recycled holder still carries the index of the row it showed
		// before; onClick depends on it.
		viewHolder.position = position;
		SceneChoosed data = mListData.get(position);
		viewHolder.nameView.setText(data.getSceneName());
		viewHolder.editDetailLay.setOnTouchListener(onTouch);

		viewHolder.sceneIconClick.setOnClickListener(this);
		// Both branches set the icon and the background, so nothing from a recycled row's previous
		// scene is left behind.
		if (!data.getIsCurrent()) {
			ApplicationImageLoader.getInstance().displayRamImage(
					SceneHandleManager.getInstance().getImgBySceneType(
							data.getSceneType(),
							"1"),
					viewHolder.sceneIconImageView,
					R.drawable.scenemode_default_normal);
			viewHolder.editDetailLay
					.setBackgroundDrawable(viewHolder.defaultBackground);
		} else {
			ApplicationImageLoader.getInstance().displayRamImage(
					SceneHandleManager.getInstance().getImgBySceneType(
							data.getSceneType(),
							"2"),
					viewHolder.sceneIconImageView,
					R.drawable.scenemode_default_on);
			viewHolder.editDetailLay
					.setBackgroundResource(R.drawable.scennemode_bg_choosed);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView nameView;
		ImageView sceneIconImageView;
		ImageView sceneIconClick;
		RelativeLayout editDetailLay;
		ImageView sceneArrow;
		Drawable defaultBackground;
		int position;
	}

	@Override
	public void onClick(View v) {
		// The holder is read from the clicked view's parent, so both clickable views must sit
		// directly in the tagged row root.
		ViewHolder currentViewHolder = (ViewHolder) ((View) v.getParent())
				.getTag();
		SceneChoosed clickScene = mListData.get(currentViewHolder.position);
		switch (v.getId()) {

		case R.id.scene_edit_lay:
			SceneHandleManager.getInstance()
					.startSceneDetailActivity(clickScene.getSceneType(),
							clickScene.getIsCurrent());
			break;
		case R.id.scene_setting_click_icon:

			// A click on the current scene's icon does nothing.
			if (!clickScene.getIsCurrent()) {
				SceneSetting setting = SceneHandleManager.getInstance()
						.buildSceneSettingByType(clickScene.getSceneType(),
								false);
				// A zero duration leaves the end time unset. Otherwise the minutes are added to
				// the current time. For example, 90 minutes adds 90 × 60 × 1000 = 5,400,000 ms.
				if (setting.getDuration() != 0) {
					Date currentTime = DateTools.parseStr2Date(
							DateTools.getSysCurrentTime("yyyyMMddHHmmss"),
							"yyyyMMddHHmmss");
					SimpleDateFormat dfs = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					// duration is given in minutes
					setting.setEndtime(dfs.format(new Date(currentTime.getTime()
							+ setting.getDuration() * 60 * 1000)));
				}
				// The setting is sent whether or not an end time was set.
				SceneHandleManager.getInstance().sendSetSceneMode(setting);
			}
			break;
		}
	}

	/**
	 * One listener instance is shared by all rows. It finds the arrow inside whichever view was
	 * touched.
	 */
	private View.OnTouchListener onTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				v.findViewById(R.id.scene_arrow).setBackgroundResource(R.drawable.scene_arrow_click);
				
				break;
			case MotionEvent.ACTION_UP:
				v.findViewById(R.id.scene_arrow).setBackgroundResource(R.drawable.scene_arrow_normal);
				break;

			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				// Only horizontal exits are checked. A drag past the left or right edge resets the
				// arrow, and a vertical exit does not.
				if (x <= 0 || x >= v.getWidth()) {
					v.findViewById(R.id.scene_arrow).setBackgroundResource(R.drawable.scene_arrow_normal);
				}
				
				break;
			case MotionEvent.ACTION_CANCEL:
				v.findViewById(R.id.scene_arrow).setBackgroundResource(R.drawable.scene_arrow_normal);
				break;

			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the layout's click handling still
			// runs.
			return false;
		}
	};

}
