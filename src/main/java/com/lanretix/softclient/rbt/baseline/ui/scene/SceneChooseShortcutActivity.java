/*
 * Shows every scene as a selectable tile, two per row, and saves the selected scene types when the
 * user confirms. initGridView loads the scenes from SceneHandleManager, initItems inflates and
 * binds one tile per scene while filling chooseSet, and add places the tiles into rows under the
 * group layout. Tile taps toggle membership in chooseSet. The right title button passes the set to
 * setSceneUsed and closes the screen only if the set is non-empty, while the back button clears
 * the refresh flag in the user cookies and closes.
 */
package com.lanretix.softclient.rbt.baseline.ui.scene;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.ApplicationImageLoader;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SceneChooseShortcutActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout miniPlayerLayout;
	private MusicControlWidget musicWidget;
	private GridView mChooseGridView;
	private List<SceneChoosed> systemList;
	private LinearLayout group = null;
	/**
	 * Scene types to be saved; the set keeps a type from being added twice, and its iteration
	 * order, not the tile order, decides the order of the saved list.
	 */
	private Set<String> chooseSet = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
	}

	private void initGridView() {
		systemList = SceneHandleManager.getInstance().getUserChoosed(true, false);
		group = (LinearLayout) findViewById(R.id.allsystem_scene_group);
		add(group, initItems());

	}

	/**
	 * Returns tiles keyed by their index from 0 to n-1 so add can fetch them in order. Icon
	 * variant '1' is requested for scenes that are not current and '2' for the current one.
	 */
	private HashMap<Integer, View> initItems() {
		HashMap<Integer, View> hashMap = new HashMap<>();
		for (int position = 0; position < systemList.size(); position++) {
			final ViewHolder holder;
			View temp;
			holder = new ViewHolder();
			temp = getLayoutInflater().inflate(R.layout.scenemode_chooselist_item, null);
			holder.checkBoxLay = (RelativeLayout) temp.findViewById(R.id.scene_choose_checkbox_lay);
			holder.checkBox = (CheckBox) temp.findViewById(R.id.scene_choose_checkbox);
			holder.nameView = (TextView) temp.findViewById(R.id.scene_name);
			holder.sceneIconImageView = (ImageView) temp.findViewById(R.id.scene_setting_icon);
			temp.setTag(holder);
			holder.overLay = (RelativeLayout) temp.findViewById(R.id.scene_edit_lay);
			holder.position = position;
			final SceneChoosed data = systemList.get(position);
			holder.nameView.setText(data.getSceneName());

			// Non-current scenes start checked only when the user already uses them, and only
			// those go into chooseSet at start.
			if (!data.getIsCurrent()) {
				ApplicationImageLoader.getInstance().displayImage(
						SceneHandleManager.getInstance().getImgBySceneType(data.getSceneType(), "1"),
						holder.sceneIconImageView);

				if (data.isUserUsed()) {
					holder.checkBox.setChecked(true);
					chooseSet.add(data.getSceneType());
					holder.overLay.setBackgroundResource(R.drawable.scennemode_bg_choosed);
				} else {
					holder.checkBox.setChecked(false);
					holder.overLay.setBackgroundResource(R.drawable.scenemode_bg);
				}
				holder.checkBox.setEnabled(true);
			} else {
				ApplicationImageLoader.getInstance().displayImage(
						SceneHandleManager.getInstance().getImgBySceneType(data.getSceneType(), "2"),
						holder.sceneIconImageView);
				// The current scene is always saved and its checkbox area is hidden, so the user
				// cannot remove it.
				chooseSet.add(data.getSceneType());
				holder.checkBoxLay.setVisibility(View.GONE);
			}

			// Runs after the branch above: a type '0' scene that is not current also loses its
			// checkbox and is forced into the set, even when its isUserUsed was false.
			if ("0".equals(data.getSceneType())) {
				if (!data.getIsCurrent()) {
					holder.checkBoxLay.setVisibility(View.GONE);
					chooseSet.add("0");
				}
			}

			// Toggles the checkbox, the background and set membership together, keeping chooseSet
			// in step with what is shown.
			holder.checkBoxLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holder.checkBox.isChecked()) {
						holder.checkBox.setChecked(false);
						chooseSet.remove(data.getSceneType());
						holder.overLay.setBackgroundResource(R.drawable.scenemode_bg);
					} else {
						holder.checkBox.setChecked(true);
						holder.overLay.setBackgroundResource(R.drawable.scennemode_bg_choosed);
						chooseSet.add(data.getSceneType());
					}

				}
			});

			hashMap.put(position, temp);
		}
		return hashMap;
	}

	/**
	 * Even indices start a new full-width row, added to viewGroup at once, and sit on its left;
	 * odd indices go on the right of that same row. With 5 tiles this gives rows [0,1], [2,3] and
	 * [4]. Each tile root must be a RelativeLayout for the cast to hold.
	 */
	private void add(ViewGroup viewGroup, HashMap<Integer, View> hashMap) {
		RelativeLayout linearLayout = null;

		for (int postion = 0; postion < hashMap.size(); postion++) {
			 RelativeLayout view = (RelativeLayout) hashMap.get(postion);
			 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			 RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (postion % 2 == 0) {
				linearLayout = new RelativeLayout(this);

				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				linearLayout.setLayoutParams(layoutParams);
			}

			if (postion % 2 == 0) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				viewGroup.addView(linearLayout);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}

			view.setLayoutParams(params);
			linearLayout.addView(view);
		}

	}

	private void initTitle() {
		TextView titleTxt = (TextView) findViewById(R.id.title_txt);
		titleTxt.setText(R.string.scenemode_add);
		Button rightMenu = (Button) findViewById(R.id.right_img);
		Button leftMenu = (Button) findViewById(R.id.back_img);
		rightMenu.setOnClickListener(this);
		leftMenu.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		initTitle();
		initGridView();
		miniPlayerLayout = (RelativeLayout) findViewById(R.id.music_layout);
		musicWidget = new MusicControlWidget(this, miniPlayerLayout);
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.scenemode_choose;
	}

	@Override
	protected void onResume() {
		super.onResume();
		musicWidget.playerState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				// Back marks that scene mode needs no refresh, since nothing is saved on this
				// path.
				RBTApplication.getInstance().getUserCookies().setIsNeedRefreshSceneMode(false);
				finish();
				break;
			case R.id.right_img:
				// Stays on the screen when nothing is selected.
				if (setToChoosed()) {
					finish();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Copies the set into a list for setSceneUsed, and returns false without saving when the set
	 * is empty.
	 */
	private boolean setToChoosed() {
		List<String> tempList = new ArrayList<String>();
		if (chooseSet != null && chooseSet.size() > 0) {
			Iterator<String> it = chooseSet.iterator();
			while (it.hasNext()) {
				tempList.add(it.next());
			}
			SceneHandleManager.getInstance().setSceneUsed(tempList);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Per-tile view references stored as the tile's tag; position records the tile index.
	 */
	static class ViewHolder {
		public RelativeLayout overLay;
		ImageView sceneIconImageView;
		TextView nameView;
		CheckBox checkBox;
		int position;
		public RelativeLayout checkBoxLay;
	}

}
