/*
 * Backs a scene list in which each tap clears every row and then checks at most the tapped one,
 * and it exposes the checked row's scene type and current flag to the hosting screen. checkList
 * maps each row position to its checked state. getView draws the rows from checkList, and onClick
 * rewrites it and redraws the whole list through refresh. The first time row 0 is drawn it is
 * preselected and its values are adopted. A caller that reads getSceneType before any tap
 * therefore gets row 0's type, or null if row 0 has not been drawn yet.
 */
package com.lanretix.softclient.rbt.baseline.ui.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddToSceneListAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Per-row view cache stored as the row's tag. position is rewritten on every getView, so a tap
     * on a recycled row resolves to the row now shown.
     */
    static class ViewHolder {
        int position;
        public RelativeLayout all_lay;
        CheckBox checkBox;
        TextView nameView;
        public RelativeLayout checkBoxLay;
    }

    private Context mContext;
    private List<SceneChoosed> mListData;
    private String sceneType = null;
    private boolean isCurrent = false;
    /**
     * Maps row position to checked flag. initChoosed refills it with false for every row of the
     * current list, so its keys follow the list size at the time of that call.
     */
    private Map<Integer, Boolean> checkList = new HashMap<Integer,Boolean>();
    /**
     * Guards the one-time preselection of row 0 in getView.
     */
    private boolean isFirstRunGetView = true;
    private AddToSceneListAdapter mAdapter;

    public AddToSceneListAdapter(Context context, List<SceneChoosed> systemList) {

        mContext = context;
        mListData = systemList;
        mAdapter = this;
        initChoosed();
        LogX.getInstance().i(AddToSceneListAdapter.class.getSimpleName(), "created");
    }
    public boolean isCurrent() {
        return isCurrent;
    }
    public void setCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }
    public List<SceneChoosed> getListData() {
        return mListData;
    }

    public void setListData(List<SceneChoosed> listData) {
        this.mListData = listData;
    }

    /**
     * Resets every row to unchecked. When the list is null it does nothing and leaves checkList as
     * it was.
     */
    private void initChoosed(){
        if(mListData != null){
            int len = mListData.size();
            for (int i = 0; i < len; i++) {
                    checkList.put(i, false);
            }
        }
    }


    @Override
    public int getCount() {
        return mListData == null ? 0: mListData.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView =LayoutInflater.from(mContext).inflate(R.layout.addto_scenemode_item,null);
            viewHolder.all_lay=(RelativeLayout)convertView.findViewById(R.id.add_toscene_lay) ;

            viewHolder.checkBoxLay=(RelativeLayout)convertView.findViewById(R.id.scene_add_checkbox_lay);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.scene_add_checkbox);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.scene_add_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.position = position;
        SceneChoosed data = mListData.get(position);
        // Only on the first draw of row 0, that row is marked checked and its current flag and
        // scene type become the adapter's selection, so the screen starts with a default choice.
        if(position == 0 && isFirstRunGetView){
            isFirstRunGetView = false;
            checkList.put(0, true);
            this.isCurrent = data.getIsCurrent();
            this.sceneType = data.getSceneType();
        }
        // Unboxes the stored flag, so every drawn position needs an entry in checkList.
        viewHolder.checkBox.setChecked(checkList.get(position));
        viewHolder.nameView.setText(data.getSceneName());
        // Both the whole row and the checkbox area send their taps to this adapter's onClick.
        viewHolder.all_lay.setOnClickListener(this);
        viewHolder.checkBoxLay.setOnClickListener(this);
        return convertView;
    }


    /**
     * Redraws all rows so the checkboxes match checkList after a tap.
     */
    protected  void refresh() {
            if (mAdapter!= null) {
                mAdapter.notifyDataSetChanged();
            }
    }
    public String getSceneType() {
        return sceneType;
    }
    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }
    @Override
    public void onClick(View v) {
        AddToSceneListAdapter.ViewHolder currentViewHolder = null;
        // A tap on the row layout reads the holder from that view's own tag. A tap on the checkbox
        // area reads it from its parent's tag, so that area must sit directly inside the tagged
        // view.
        if (v.getId() == R.id.add_toscene_lay) {
            currentViewHolder = (ViewHolder) v.getTag();
        }else if(v.getId() == R.id.scene_add_checkbox_lay){
            View viewGroup = (View) v.getParent();
            currentViewHolder = (ViewHolder) viewGroup.getTag();
        }
        SceneChoosed clickData = mListData.get(currentViewHolder.position);
        // Every row is cleared first, then the tapped row is toggled against its drawn state.
        // Tapping the checked row leaves nothing selected and a null type; tapping any other row
        // selects it. Example: rows 0 to 2 with row 0 checked; a tap on row 2 leaves only row 2
        // checked, with sceneType taken from row 2.
        initChoosed();
        if(currentViewHolder.checkBox.isChecked()) {
            isCurrent = false;
            sceneType =null;
            checkList.put(currentViewHolder.position,false);
        }else {
            isCurrent = clickData.getIsCurrent();
            sceneType = clickData.getSceneType();
            checkList.put(currentViewHolder.position,true);
        }
        refresh();
    }
}
