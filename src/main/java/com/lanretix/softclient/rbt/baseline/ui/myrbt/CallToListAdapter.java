/*
 * Backs a list of the user's call-to ring tones, stored in the myrbt_call_to table, where each row
 * can expand to show info, share, delete and induction buttons, and its icon toggles whether the
 * tone is set. Toggling works on mTemMyRbtList, a cloned snapshot of contentList: doSet flips the
 * flag there, joins every flagged ccode with "|" and sends a set request, or a delete request when
 * none remain. The response handlers copy the server's answer back into contentList through
 * synList, write the database, resort and redraw; errors rebuild the snapshot from contentList so
 * unconfirmed toggles are dropped. Deleting goes through a confirm dialog whose personal-tone
 * delete, on success, purges the tone from several tables and notifies the owner through mHandler.
 * mIsChecked, curPos and isNeedToShowAnimation carry expand state and one-shot arrow animations
 * from the click listeners to getView.
 */
package com.lanretix.softclient.rbt.baseline.ui.myrbt;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.Dip2Px;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.application.purchase.PurchaseAction;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.DelPersonalToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.DelSetToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.EditSetToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SetToneRequest;
import com.lanretix.softclient.rbt.baseline.model.DelPersonalToneResp;
import com.lanretix.softclient.rbt.baseline.model.EditSetToneResp;
import com.lanretix.softclient.rbt.baseline.model.ExclusiveFriendSetting;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.MusicRadarInfoResp;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.model.MyRbtSetting;
import com.lanretix.softclient.rbt.baseline.model.RbtCommenInfo;
import com.lanretix.softclient.rbt.baseline.model.SetToneResp;
import com.lanretix.softclient.rbt.baseline.model.ToneSetting;
import com.lanretix.softclient.rbt.baseline.ui.ExpandableListAdapter;
import com.lanretix.softclient.rbt.baseline.ui.calllog.CallLogLogic;
import com.lanretix.softclient.rbt.baseline.ui.exclusive.ExclusiveCache;
import com.lanretix.softclient.rbt.baseline.ui.exclusive.OtherBodyAdapter;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.musicradar.LogUtil;
import com.lanretix.softclient.rbt.baseline.ui.musicradar.MusicRadarInfoActivity;
import com.lanretix.softclient.rbt.baseline.ui.myfavorites.MyFavoriteAdapter;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.ArbitraryRingActivity;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.OnlineRbtPinnedAdapter;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds on ExpandableListAdapter, whose getView and expandOrCombineItem take part in drawing and
 * expanding rows; the context passed in must be a CallToActivity because the constructor casts it.
 */
public class CallToListAdapter extends ExpandableListAdapter {

    /**
     * Working copy of each item's set flag: doSet edits it before the server replies, and
     * resetTemList or setContentList rebuild it from contentList, so the set flags in contentList
     * change only inside the response handlers.
     */
    private List<MyRBTContent> mTemMyRbtList = new ArrayList<MyRBTContent>(); // 设置状态的本地副本

    /**
     * Expand/collapse toggle for one row; view is the row's lower button bar and childV its arrow
     * image, whose tag holds the row position written in getView.
     */
    private class OpenClick implements OnClickListener {

        int pos;

        View view;

        View childV;

        public OpenClick(int pos, View v, View child) {
            this.pos = pos;
            view = v;
            childV = child;
        }

        @Override
        public void onClick(View v) {
            // Arms one arrow animation for the next getView pass, which clears the flag after
            // starting it.
            isNeedToShowAnimation = true;
            // The bar's current visibility picks the action: a shown bar collapses every row, a
            // hidden one expands only this row.
            switch (view.getVisibility()) {
                case View.VISIBLE: {
                    int count = contentList.size();
                    for (int i = 0; i < count; i++) {
                        // Every flag is cleared, so no row stays expanded after the redraw.
                        mIsChecked[i] = false;
                        isExpanded = false;
                    }
                    Util.sortList(contentList);
                    notifyDataSetChanged();
                    break;
                }
                case View.GONE: {
                    int count = contentList.size();
                    for (int i = 0; i < count; i++) {
                        if (i == pos) {//当前已经隐藏的点击上  那么，将要显示复制item
                            mIsChecked[i] = true;
                            // curPos records the opened row so getView can later play the closing
                            // arrow animation on it; a tag of 3 makes curPos 3.
                            curPos = Integer.valueOf(childV.getTag().toString());
                        } else {
                            isExpanded = false;
                            mIsChecked[i] = false;
                        }
                    }
                    Util.sortList(contentList);
                    notifyDataSetChanged();
                    break;
                }
            }
            // Runs after the redraw request with the clicked position; its effect is defined in
            // ExpandableListAdapter.
            expandOrCombineItem(pos);
        }
    }

    /**
     * Handles the buttons in a row's lower bar by view id, and stores the row in myRBTContent,
     * which the delete dialog and the response handlers read later.
     */
    private class LayoutClick implements OnClickListener {

        int pos;

        public LayoutClick(int pos) {

            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // Clicks whose stored position is past the end of the list, as after a delete shrinks
            // it before views are rebound, are ignored.
            if (contentList.size() > pos) {
                myRBTContent = contentList.get(pos);

                switch (v.getId()) {
                    case R.id.myrbt_info:
                        // Opening the info screen needs the network; offline only a toast appears.
                        if (Util.isOnline()) {
                            RbtCommenInfo rbtCommenInfo = new RbtCommenInfo();
                            Bundle bundle = new Bundle();
                            rbtCommenInfo.setCcode(myRBTContent.getCcode());
                            rbtCommenInfo.setUid(SharedPreferencesUtil.getPhoneNumber(mContext, GlobalConstant.AES_KEY));
                            String[] userInfo = QueryAccountInfoManager.getUserInfo(mContext);
                            if (userInfo != null) {
                                // The nickname is the localized my-rbt label, set only when
                                // account info can be read.
                                rbtCommenInfo.setNickname(mContext.getResources().getString(R.string.my_rbt));
                            }
                            MyRBTContent condition = new MyRBTContent();
                            condition.setCcode(myRBTContent.getCcode());
                            // Clearing the new-comment count in both the database row (matched by
                            // ccode) and the in-memory list hides the badge once the list redraws.
                            myRBTContent.setNewcomments("0");
                            RBTDatabaseFacade.getInstance().update(myRBTContent, condition, "myrbt_call_to");
                            contentList.set(pos, myRBTContent);
                            bundle.putParcelable("rbtCommenInfo", rbtCommenInfo);
                            Intent intent = new Intent(mContext, MusicRadarInfoActivity.class);
                            intent.putExtras(bundle);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            mContext.startActivity(intent);

                            // The resort and redraw are delayed 500 ms after the activity start
                            // request.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    Util.sortList(contentList);
                                    notifyDataSetChanged();
                                }
                            }, 500);
                        } else {
                            ToastUtils.showCustomeToast(RBTApplication.getInstance(), R.string.network_error_toast, 3000);
                        }
                        break;
                    case R.id.myrbt_share:
                        CallLogLogic.getInstance().share(mContext, myRBTContent.getName(), myRBTContent.getSinger(), myRBTContent.getCcode());

                        break;
                    case R.id.myrbt_delete:
                        // cCode and songName go into fields because initDialogView builds the
                        // prompt from songName and the delete handler later matches rows by cCode.
                        cCode = myRBTContent.getCcode();
                        songName = myRBTContent.getName();
                        // A new dialog is built on every delete tap, so its text always names the
                        // song just tapped.
                        createDialog();
                        dialog.show();
                        break;
                    case R.id.myrbt_scen_layout:

                        ToastUtils.showCustomeToast(mContext, R.string.diyrbt_addtoscene, Toast.LENGTH_LONG);
                        break;
                    case R.id.myrbt_induction_layout:
                        LogX.getInstance().d(TAG, "---随意铃---");
                        cCode = myRBTContent.getCcode();
                        // Two pairs of ccode values choose the action: w1 or w4 opens the
                        // induction purchase dialog, w2 or w5 opens ArbitraryRingActivity with a
                        // Music copy of the row, and any other ccode does nothing.
                        if ("w1".equals(cCode) || "w4".equals(cCode)) {
                            PurchaseAction purchase = new PurchaseAction(mContext, false);
                            purchase.inductionDialog();
                        } else if ("w2".equals(cCode) || "w5".equals(cCode)) {
                            Music entry = new Music();
                            // The Music id is the row position as text, for example "2", with
                            // music type "o".
                            entry.set_id(String.valueOf(pos));
                            entry.setMusicType("o");
                            entry.setcCode(myRBTContent.getCcode());
                            entry.setPath(myRBTContent.getPreurl());
                            entry.setValid(myRBTContent.getValid());
                            entry.setTitle(myRBTContent.getName());
                            entry.setArtist(myRBTContent.getSinger());
                            entry.setPrice(myRBTContent.getPrice());
                            entry.setProvider(myRBTContent.getSpname());
                            Intent in = new Intent(mContext, ArbitraryRingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("music", entry);
                            in.putExtras(bundle);
                            in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            mContext.startActivity(in);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Toggles the set state of the row at postion when its icon area is tapped.
     */
    private class ClickSetting implements OnClickListener {

        int postion;

        public ClickSetting(int pos) {

            postion = pos;
        }

        @Override
        public void onClick(View v) {
            // Taps on the same ccode within one second are dropped; see isFastDoubleClick.
            boolean isFast = isFastDoubleClick(contentList.get(postion).getCcode());
            if (!isFast) {
                if (Util.isOnline()) {
                    // The pressed icon appears only when online, while doSet runs either way.
                    v.findViewById(R.id.myrbt_img).setBackgroundResource(R.drawable.base_myrbt_setting_down);
                }
                doSet(contentList.get(postion));
            }
        }
    }

    /**
     * Badge text shown in place of a count above 99.
     */
    private static final String N = "N";

    private List<MyRBTContent> contentList;

    /**
     * Set true when a row's top area is tapped to play, which keeps getView from starting arrow
     * animations; OpenClick sets it back to false.
     */
    public boolean isExpanded = false;

    private Dialog dialog;

    private MyRBTContent myRBTContent;

    /**
     * Value of getHasSettingRbt meaning the tone is set; "0" means not set, and doSet treats a
     * blank value as not set.
     */
    public static final String HAS_SETTING_TAG = "1";

    private String songName;

    /**
     * Ccode of the last row acted on; doSet, the delete tap and the induction tap overwrite it,
     * and the set, edit and delete handlers use it when writing the database.
     */
    private String cCode;

    /**
     * Row whose toggle started the pending set request; setToneHandler reads its flag after
     * synList to choose the toast.
     */
    private MyRBTContent curContent;

    /**
     * Set id returned by the last successful set request; a later toggle that leaves no tone set
     * deletes this id.
     */
    private String setId;

    /**
     * Expanded flag per position, sized to contentList when allocated; getView indexes it by
     * position, so it has to be reallocated whenever the list length changes, as notifyData and
     * the delete handler do.
     */
    private boolean[] mIsChecked;

    /**
     * Window of the dialog that setDialogWidth sized, cached after its first run.
     */
    private Window window = null;

    private Context mContext;

    private CallToActivity mActivity;

    /**
     * Position whose arrow was last opened, or -1; setContentList and a confirmed delete reset it.
     */
    private int curPos = -1;

    private static final String TAG = "===MyRBTListAdapter==";

    /**
     * Time in milliseconds of the last accepted tap per ccode.
     */
    private HashMap<String, Long> mFastRecord;

    private long lastClickTime = 0;

    private View dialogView;

    /**
     * Returns false so the touch is not consumed and the click listeners on the same buttons still
     * fire.
     */
    private OnTouchListener onTouch = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }

    };

    /**
     * Owner's handler; it receives DELETE_SUCESS after each confirmed delete, and message 2 with
     * CallToManager's hint text when the list becomes empty.
     */
    private Handler mHandler;

    public static final int DELETE_SUCESS = 1;

    /**
     * The cast throws unless the context is a CallToActivity. The snapshot holds clones, so
     * toggles made in it do not touch the displayed items.
     */
    public CallToListAdapter(Context context, List<MyRBTContent> list, Handler handler) {
        this.mContext = context;
        this.contentList = list;
        mActivity = (CallToActivity) mContext;
        mIsChecked = new boolean[contentList.size()];
        this.mHandler = handler;
        for (int i = 0; i < list.size(); i++) {
            mTemMyRbtList.add(list.get(i).clone());
        }
        mFastRecord = new HashMap<String, Long>();
    }

    /**
     * Call after contentList changes length: it reallocates mIsChecked, collapsing every row, then
     * resorts and redraws; the value returned by getContentList is not used.
     */
    public void notifyData() {
        getContentList();
        mIsChecked = new boolean[contentList.size()];
        Util.sortList(contentList);
        notifyDataSetChanged();
    }

    public List<MyRBTContent> getContentList() {
        return contentList;
    }

    /**
     * Replaces the list, rebuilds the snapshot from it and clears curPos; mIsChecked keeps its old
     * length until notifyData runs.
     */
    public void setContentList(List<MyRBTContent> contentList) {
        this.contentList = contentList;
        mTemMyRbtList.clear();
        curPos = -1;
        for (int i = 0; i < contentList.size(); i++) {
            mTemMyRbtList.add(contentList.get(i).clone());
        }
    }

    @Override
    public int getCount() {
        return contentList.size();
    }

    @Override
    public Object getItem(int position) {
        return contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * Views are recycled through ViewHolder, so every listener, visibility and image is rebound on
     * each call; any step left out would carry over state from the row the view last showed.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.myrbt_list_item, null);
            holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.top_layout);
            holder.myrbtImgLayout = (RelativeLayout) convertView.findViewById(R.id.myrbt_img_layout);
            holder.myImg = (ImageView) convertView.findViewById(R.id.myrbt_img);
            holder.songName = (TextView) convertView.findViewById(R.id.song_name_text);
            holder.singerName = (TextView) convertView.findViewById(R.id.singer_name_text);
            holder.openButton = (ImageView) convertView.findViewById(R.id.open_button);
            holder.openButtonLayout = (RelativeLayout) convertView.findViewById(R.id.open_button_layout);
            holder.infoButton = (RelativeLayout) convertView.findViewById(R.id.myrbt_info);
            holder.shareButton = (RelativeLayout) convertView.findViewById(R.id.myrbt_share);
            holder.dDeleteButton = (RelativeLayout) convertView.findViewById(R.id.myrbt_delete);
            holder.scenButton = (RelativeLayout) convertView.findViewById(R.id.myrbt_scen_layout);
            holder.inducation = (RelativeLayout) convertView.findViewById(R.id.myrbt_induction_layout);
            holder.lineanLayout = (LinearLayout) convertView.findViewById(R.id.bellow_layout);
            holder.musicPlayingImg = (ImageView) convertView.findViewById(R.id.music_playing_img);
            holder.inducationImg = (ImageView) convertView.findViewById(R.id.inducation_icon);
            holder.inCut = (ImageView) convertView.findViewById(R.id.inducation_img);
            holder.inCutTv = (TextView) convertView.findViewById(R.id.inducation_txt);
            holder.newcommentsView = (TextView) convertView.findViewById(R.id.total_discuss);
            holder.cutLine1 = (ImageView) convertView.findViewById(R.id.cut_line1);
            holder.cutLine2 = (ImageView) convertView.findViewById(R.id.cut_line2);
            holder.cutLine3 = (ImageView) convertView.findViewById(R.id.cut_line3);
            holder.cutLine4 = (ImageView) convertView.findViewById(R.id.cut_line4);
            holder.cutLine5 = (ImageView) convertView.findViewById(R.id.cut_line5);
            holder.tv_copy = convertView.findViewById(R.id.tv_copy);
            holder.rv_copy = convertView.findViewById(R.id.rv_copy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_copy.setText(mContext.getString(R.string.myrbt_copy_becall));
        // Tapping the top area plays the tone: a DIY tone with status "04" plays as a one-item
        // list with type "l", any other tone as a single entry with type "o".
        holder.topLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isExpanded = true;
                MyRBTContent rbt = contentList.get(position);
                Music entry = new Music();
                entry.setcCode(rbt.getCcode());
                if ((rbt.getType() == MyRBTContent.DIY_RBT) && rbt.getDiystatus().equals("04")) {
                    entry.setMusicType("l");
                } else {
                    entry.setMusicType("o");
                }
                entry.setPath(rbt.getPreurl());
                entry.setValid(rbt.getValid());
                entry.setTitle(rbt.getName());
                entry.setArtist(rbt.getSinger());
                entry.setPrice(rbt.getPrice());
                entry.setProvider(rbt.getSpname());
                if ((rbt.getType() == MyRBTContent.DIY_RBT) && rbt.getDiystatus().equals("04")) {
                    ArrayList<Music> list = new ArrayList<Music>();
                    list.add(entry);
                    PlayerLogic.getInstance().play(list, 0);
                } else {
                    PlayerLogic.getInstance().play(entry);
                }
            }
        });
        // content is final so the copy listener orders the item bound in this call.
        final MyRBTContent content = contentList.get(position);
        holder.rv_copy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy button converts the row into Music and hands it to
                // PurchaseAction.orderRbt.
                PurchaseAction action = new PurchaseAction();
                Music music = action.convertMyRBTContentToMusic(content);
                action.orderRbt(mContext, 0, music, 1);
            }
        });

        if (!TextUtils.isEmpty(content.getName())) {
            holder.songName.setText(content.getName());
        } else {
            holder.songName.setText(mContext.getString(R.string.calltext_unknow));
        }
        // Title width is the screen width minus 155 dp in pixels; a 1080 px screen at density 3
        // leaves 1080 - 465 = 615 px.
        int maxLenght = mActivity.getWindowManager().getDefaultDisplay().getWidth() - Dip2Px.dip2px(mContext, 155f);
        holder.songName.setMaxWidth(maxLenght);
        if (!TextUtils.isEmpty(content.getSinger())) {
            holder.singerName.setText(content.getSinger());
        } else {
            holder.singerName.setText(mContext.getString(R.string.calltext_unknow));
        }
        String cCode = content.getCcode();
        holder.openButtonLayout.setOnClickListener(new OpenClick(position, holder.lineanLayout, holder.openButton));
        // The arrow's tag stores the position that OpenClick reads back into curPos.
        holder.openButton.setTag(position);

        holder.infoButton.setOnClickListener(new LayoutClick(position));

        holder.shareButton.setOnClickListener(new LayoutClick(position));

        holder.dDeleteButton.setOnClickListener(new LayoutClick(position));

        holder.infoButton.setOnTouchListener(onTouch);

        holder.shareButton.setOnTouchListener(onTouch);

        holder.dDeleteButton.setOnTouchListener(onTouch);

        // The scene button and its divider are always hidden.
        holder.scenButton.setVisibility(View.GONE);
        holder.cutLine2.setVisibility(View.GONE);

        // With arbitrary ring enabled in the system config, w1 or w5 shows the induction button
        // and w2 or w6 the cut-ring button; in every other case the button and its divider are
        // hidden.
        if (RBTApplication.getInstance().getSystemConfig().isOpenArbitraryRing()) {
            if ("w1".equals(cCode) || "w5".equals(cCode)) {
                holder.cutLine5.setVisibility(View.VISIBLE);
                holder.inducation.setVisibility(View.VISIBLE);
                holder.inCut.setBackgroundResource(R.drawable.base_induction_item);
                holder.inCutTv.setText(R.string.induction_icon_title);
                holder.inducation.setOnClickListener(new LayoutClick(position));
                holder.inducation.setOnTouchListener(onTouch);
            } else if ("w2".equals(cCode) || "w6".equals(cCode)) {
                holder.inducation.setVisibility(View.VISIBLE);
                holder.cutLine5.setVisibility(View.VISIBLE);
                holder.inCut.setBackgroundResource(R.drawable.base_cutring_item);
                holder.inCutTv.setText(R.string.cut_ring_icon_title);
                holder.inducation.setOnClickListener(new LayoutClick(position));
                holder.inducation.setOnTouchListener(onTouch);
            } else {
                holder.inducation.setVisibility(View.GONE);
                holder.cutLine5.setVisibility(View.GONE);
            }
        } else {
            holder.inducation.setVisibility(View.GONE);
            holder.cutLine5.setVisibility(View.GONE);
        }

        // onTouchListener only redraws the icon on move and returns false, so ClickSetting still
        // receives the click.
        holder.myrbtImgLayout.setOnTouchListener(onTouchListener);

        holder.myrbtImgLayout.setOnClickListener(new ClickSetting(position));

        // Only the values "1" and "0" change the set-state icon.
        if (CallToListAdapter.HAS_SETTING_TAG.equals(content.getHasSettingRbt())) {
            holder.myImg.setBackgroundResource(R.drawable.base_myrbt_setting_on);
        } else if ("0".equals(content.getHasSettingRbt())) {
            holder.myImg.setBackgroundResource(R.drawable.base_myrbt_setting);
        }
        // contentH, a base-class field, is taken from the lower bar's layout height while it is
        // still zero, so only the first bound row sets it.
        if (contentH == 0) {
            contentH = holder.lineanLayout.getLayoutParams().height;
        }
        // The base getView is called for its side effects; the view it returns is not used.
        super.getView(position, convertView, parent);
        // An expanded row shows its bar and plays the opening animation at most once per OpenClick
        // because the flag is cleared here; isExpanded blocks it after a play tap.
        if (mIsChecked[position]) {
            //展开列表项 动画更新
            holder.lineanLayout.setVisibility(View.VISIBLE);
            if (!isExpanded && isNeedToShowAnimation) {
                Util.showAnimation(holder.openButton);
                isNeedToShowAnimation = false;
            }
        } else {
            //合并列表项 动画更新
            holder.lineanLayout.setVisibility(View.GONE);
            // Among collapsed rows only curPos gets the closing animation; the others clear any
            // animation left on a recycled arrow.
            if (curPos == position) {
                //重新设置点击上下图片
                if (!isExpanded && isNeedToShowAnimation) {
                    isNeedToShowAnimation = false;
                    Util.resetAnimation(holder.openButton);
                }
            } else {
                holder.openButton.clearAnimation();
            }
        }

        // The playing marker shows on the row whose ccode equals the player's current music;
        // INVISIBLE keeps its space in the layout.
        Music mcurrent = PlayerLogic.getInstance().getmCurrentMusic();
        if (mcurrent != null && content.getCcode().equals(mcurrent.getcCode())) {
            holder.musicPlayingImg.setVisibility(View.VISIBLE);
        } else {
            holder.musicPlayingImg.setVisibility(View.INVISIBLE);
        }
        // The left icon uses the same ccode groups as the induction button: w2 or w6 the cut-ring
        // icon, w1 or w5 the induction icon.
        if (RBTApplication.getInstance().getSystemConfig().isOpenArbitraryRing()) {
            if ("w2".equals(cCode) || "w6".equals(cCode)) {
                holder.inducationImg.setVisibility(View.VISIBLE);
                holder.inducationImg.setBackgroundResource(R.drawable.base_cutring_icon);
            } else if ("w1".equals(cCode) || "w5".equals(cCode)) {
                holder.inducationImg.setVisibility(View.VISIBLE);
                holder.inducationImg.setBackgroundResource(R.drawable.base_induction_icon);
            } else {
                holder.inducationImg.setVisibility(View.GONE);
            }
        } else {
            holder.inducationImg.setVisibility(View.GONE);
        }

        // Badge rules: above 99 shows N, zero or blank hides it, anything else shows the count;
        // "120" shows N and "7" shows 7.
        String newComments = content.getNewcomments();
        if (newComments != null && !TextUtils.isEmpty(newComments)) {
            holder.newcommentsView.setVisibility(View.VISIBLE);
            if (Integer.parseInt(newComments) > 99) {
                holder.newcommentsView.setText(N);
            } else if (Integer.parseInt(newComments) == 0) {
                holder.newcommentsView.setVisibility(View.GONE);
            } else {
                holder.newcommentsView.setText(content.getNewcomments());
            }
        } else {
            holder.newcommentsView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Flips the tapped ccode's flag in the snapshot only, then derives the whole wanted set from
     * it. With snapshot A=1, B=0, C=1, a tap on B gives "A|B|C" and a set request; with only A
     * set, a tap on A gives an empty string and a delete request for setId.
     */
    private void doSet(MyRBTContent myRBTContent) {
        String rbtset = myRBTContent.getHasSettingRbt();
        String ccode = myRBTContent.getCcode();
        // Kept so setToneHandler records this ccode in ToneSetting.
        cCode = ccode;
        if (!StringUtils.isBlank(rbtset) && HAS_SETTING_TAG.equals(rbtset)) {
            // Every snapshot entry with this ccode is changed, so duplicates stay in step.
            for (int i = 0; i < mTemMyRbtList.size(); i++) {
                if (mTemMyRbtList.get(i).getCcode().equals(ccode)) {
                    String set = mTemMyRbtList.get(i).getHasSettingRbt();
                    if (!StringUtils.isBlank(set) && HAS_SETTING_TAG.equals(set)) {
                        mTemMyRbtList.get(i).setHasSettingRbt("0");
                    }
                }
            }
        } else {
            for (int i = 0; i < mTemMyRbtList.size(); i++) {
                if (mTemMyRbtList.get(i).getCcode().equals(ccode)) {
                    String set = mTemMyRbtList.get(i).getHasSettingRbt();
                    if (StringUtils.isBlank(set) || !HAS_SETTING_TAG.equals(set)) {
                        mTemMyRbtList.get(i).setHasSettingRbt(HAS_SETTING_TAG);
                    }
                }
            }
        }
        String addCcode = getCcdeFromList(mTemMyRbtList);
        if (StringUtils.isBlank(addCcode)) {
            requestDeleteTone(getSetId());
        } else {
            requestSetTone(addCcode);
            // curContent is assigned only on the set path.
            curContent = myRBTContent;
        }
    }

    /**
     * Builds a code string from the database: if the stored row for ccode is set, it joins every
     * ToneSetting tonecode other than ccode with "|", so tonecodes A, B, C with ccode B give
     * "A|C"; when that yields nothing or the row is not set, it returns CallToManager's set codes
     * followed directly by ccode.
     */
    private String isOnclickOwn(String ccode) {
        String value = "";
        MyRBTContent content = new MyRBTContent();
        content.setCcode(ccode);
        MyRBTContent[] myrbtcontents = RBTDatabaseFacade.getInstance().query(content, MyRBTContent.class, "myrbt_call_to");
        String ccodes = CallToManager.getInstance().querySetCodes();
        // Only the first matching row is checked; no match goes straight to the fallback.
        if (myrbtcontents.length != 0) {
            StringBuffer codes = new StringBuffer();
            if (HAS_SETTING_TAG.equals(myrbtcontents[0].getHasSettingRbt())) {
                ToneSetting[] tonesettings = RBTDatabaseFacade.getInstance().query(null, ToneSetting.class);
                for (ToneSetting tset : tonesettings) {
                    if (!ccode.equals(tset.getTonecode())) {
                        codes.append(tset.getTonecode()).append("|");
                    }
                }
                if (codes.toString().length() != 0) {
                    value = codes.toString().substring(0, codes.toString().length() - 1);
                    return value;
                }
            }
        }
        value = ccodes + ccode;
        return value;
    }

    // 当前设置的id
    private String getSetId() {
        return setId;
    }

    // 请求设置彩铃
    private void requestSetTone(String cCode) {
        // Sends the pipe-joined list as the whole set; nothing is sent without a session id. The
        // list is also attached as alpha data, which setToneHandler reads back from the response.
        String sid = LoginHandleManager.getInstance().getSid(null);
        if (!StringUtils.isBlank(sid)) {
            RequestParams params = new RBTRequestParams();
            params.put("sid", sid);
            params.put("ccode", cCode);
            params.put("settype", "2");
            params.put("boxflag", "0");
            params.put("timetype", "1");
            params.put("setmode", 2);
            params.put("flag", 1);
            AbsRequest request = new SetToneRequest(mContext, setToneHandler, params);
            request.putAlphaData("ccode", cCode);
            request.sendHttpRequest();
        }
    }

    // 请求修改彩铃
    private void requestEditTone(String setid, String codes) {
        // Same parameters as a set request plus the existing setid and without flag; the reply
        // goes to editToneHandler.
        String sid = LoginHandleManager.getInstance().getSid(null);
        if (!StringUtils.isBlank(sid)) {
            RequestParams params = new RBTRequestParams();
            params.put("sid", sid);
            params.put("setid", setid);
            params.put("ccode", codes);
            params.put("settype", "2");
            params.put("boxflag", "0");
            params.put("timetype", "1");
            params.put("setmode", 2);
            AbsRequest request = new EditSetToneRequest(mContext, editToneHandler, params);
            request.sendHttpRequest();
        }
    }

    // 删除我的个人音乐
    private void requestDeletePersonalTone(String pid, String ccode, Integer contenttype) {
        // Deletes one tone from the user's library, passing the content type as contenttype; the
        // reply goes to deletePersonalToneHandler.
        String sid = LoginHandleManager.getInstance().getSid(null);
        if (!StringUtils.isBlank(sid)) {
            RequestParams params = new RBTRequestParams();
            params.put("sid", sid);
            params.put("pid", pid);
            params.put("rbttype", "2");
            params.put("contenttype", contenttype);
            params.put("ccode", ccode);
            AbsRequest request = new DelPersonalToneRequest(mContext, deletePersonalToneHandler, params);
            request.sendHttpRequest();
        }
    }

    // 删除彩铃
    private void requestDeleteTone(String setid) {
        // A blank setid falls back to CallToManager's set id, and the method returns without a
        // request when both are blank.
        if (StringUtils.isBlank(setid)) {
            if (StringUtils.isBlank(CallToManager.getInstance().getSetId())) {
                return;
            } else {
                setid = CallToManager.getInstance().getSetId();
            }
        }
        String sid = LoginHandleManager.getInstance().getSid(null);
        if (!StringUtils.isBlank(sid)) {
            RequestParams params = new RBTRequestParams();
            params.put("sid", sid);
            params.put("setid", setid);
            params.put("setmode", 2);
            AbsRequest request = new DelSetToneRequest(mContext, deleteToneHandler, params);
            request.sendHttpRequest();
        }
    }

    /**
     * After a set is deleted no tone remains set: synList(null) clears and saves every flag, and
     * the loop below clears them again before resorting.
     */
    private CommonResponseHandler<CallToActivity> deleteToneHandler = new CommonResponseHandler<CallToActivity>(mActivity) {

        @Override
        protected void handleSuccess(Object object) {
            synList(null);//发0
            ToastUtils.showCustomeToast(mContext, R.string.myrbt_remove_seccess, Toast.LENGTH_SHORT);
            for (MyRBTContent myrbt : contentList) {
                myrbt.setHasSettingRbt("0");
            }
            Util.sortList(contentList);
            notifyDataSetChanged();
        }

        @Override
        protected boolean handleError(int errCode) {
            // Resorting and redrawing puts the icon back from its pressed image before the base
            // handler reports the error.
            Util.sortList(contentList);
            notifyDataSetChanged();
            return super.handleError(errCode);
        }

        @Override
        protected void handleInterfaceErrorCode(int errCode) {
            // Only this code gets its own toast; other interface codes are ignored here.
            if (errCode == 304043) // 已被删除
            {
                ToastUtils.showCustomeToast(mContext, R.string.set_tone_notexist, Toast.LENGTH_SHORT);
            }
        }

    };

    /**
     * On a confirmed delete, removes the tone named by cCode from the call-to table, the list, the
     * snapshot, ToneSetting, MyRbtSetting and MusicRadarInfoResp, and resets exclusive friend
     * settings that used it.
     */
    private CommonResponseHandler<CallToActivity> deletePersonalToneHandler = new CommonResponseHandler<CallToActivity>(mActivity) {

        @Override
        protected void handleSuccess(Object object) {
            DelPersonalToneResp resp = (DelPersonalToneResp) object;
            MyRBTContent myRBTContent = new MyRBTContent();
            myRBTContent.setCcode(cCode);
            RBTDatabaseFacade.getInstance().delete(myRBTContent, MyRBTContent.class, "myrbt_call_to");
            // Starts from the row stored by the last button tap; the loop replaces it with the
            // last list item whose ccode matches.
            MyRBTContent deleted = CallToListAdapter.this.myRBTContent;
            for (MyRBTContent item : contentList) {
                if (item.getCcode() != null && item.getCcode().equals(cCode)) {
                    deleted = item;
                }
            }
            contentList.remove(deleted);
            // Removing the entry from the snapshot too keeps a later doSet from sending the
            // deleted code again.
            delTemList(deleted.getCcode());
            ToneSetting setting = new ToneSetting();
            setting.setTonecode(cCode);
            RBTDatabaseFacade.getInstance().delete(setting, ToneSetting.class);
            MyRbtSetting mysetting = new MyRbtSetting();
            mysetting.setCcode(cCode);
            int delCountMyRbtSetting = RBTDatabaseFacade.getInstance().delete(mysetting, MyRbtSetting.class);
            //同步删除该歌曲为默认彩铃的亲情铃状态
            ExclusiveFriendSetting friendsetting = new ExclusiveFriendSetting();
            friendsetting.setMySettingCode(cCode);
            ContentValues values = new ContentValues();
            values.put("mySettingCode", "0");
            values.put("mySettingName", "");
            // Every exclusive_friendsetting row whose mySettingCode equals cCode gets code "0" and
            // an empty name.
            RBTDatabaseFacade.getInstance().update("exclusive_friendsetting", values, "mySettingCode = ?", new String[] { cCode });
            LogUtil.log("delCountMyRbtSetting", "e", "MyRbtSetting =====" + delCountMyRbtSetting);
            MusicRadarInfoResp musicRadarInfoResp = new MusicRadarInfoResp();
            musicRadarInfoResp.setCcode(cCode);
            RBTDatabaseFacade.getInstance().delete(musicRadarInfoResp, MusicRadarInfoResp.class);
            mHandler.sendEmptyMessage(DELETE_SUCESS);
            // Message 2 carries CallToManager's hint text so the owner can show it for an empty
            // list.
            if (contentList.size() == 0) {
                mHandler.sendMessage(mHandler.obtainMessage(2, CallToManager.getInstance().getHightStr()));
            }
            ToastUtils.showCustomeToast(mContext, mContext.getString(R.string.myrbt_delete_seccess), Toast.LENGTH_SHORT);
            // The list is one item shorter, so the expand flags are reallocated to the new length
            // before the redraw.
            mIsChecked = new boolean[contentList.size()];
            Util.sortList(contentList);
            notifyDataSetChanged();
            // Refreshes the exclusive cache after the tables above changed.
            ExclusiveCache.getInstance().getCacheList(RBTApplication.getInstance());
        }

        @Override
        protected void handleInterfaceErrorCode(int errCode) {
            switch (errCode) {
                case 304006:
                case 304002:
                    ToastUtils.showCustomeToast(mContext, mContext.getString(R.string.myrbt_setting_rbt_not_exist), Toast.LENGTH_SHORT);// 该彩铃已经不存在
                    break;
                default:
                    break;
            }
        }

        @Override
        protected boolean handleError(int errCode) {
            Util.sortList(contentList);
            notifyDataSetChanged();
            return super.handleError(errCode);
        }
    };

    /**
     * Acts only on result code 0. The stored row for cCode decides the direction: a set row is
     * cleared and its ToneSetting deleted, except in local demo mode; an unset row is marked set
     * and a ToneSetting with CallToManager's setting set id is inserted.
     */
    private CommonResponseHandler<CallToActivity> editToneHandler = new CommonResponseHandler<CallToActivity>(mActivity) {

        @Override
        protected void handleSuccess(Object object) {
            EditSetToneResp resp = (EditSetToneResp) object;
            // Integer.valueOf throws on a result code that is not a number.
            int resultcode = Integer.valueOf(resp.getResultcode());
            switch (resultcode) {
                case 0:

                    MyRBTContent oldContent = new MyRBTContent();
                    ToneSetting setting = new ToneSetting();
                    oldContent.setCcode(cCode);
                    setting.setSetid(CallToManager.getInstance().getSettingToneSetId());
                    setting.setTonecode(cCode);
                    MyRBTContent[] findContent = RBTDatabaseFacade.getInstance().query(oldContent, MyRBTContent.class, "myrbt_call_to");
                    if (findContent.length != 0) {
                        String temp = findContent[0].getHasSettingRbt();
                        if (CallToListAdapter.HAS_SETTING_TAG.equals(temp)) {
                            // myRBTContent is the row stored by the last button tap, not the row
                            // looked up by cCode.
                            myRBTContent.setHasSettingRbt("0");
                            if (!RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
                                RBTDatabaseFacade.getInstance().delete(setting, ToneSetting.class);
                            }

                            ToastUtils.showCustomeToast(mContext, R.string.myrbt_remove_seccess, Toast.LENGTH_SHORT);
                        } else {
                            myRBTContent.setHasSettingRbt(CallToListAdapter.HAS_SETTING_TAG);
                            ToastUtils.showCustomeToast(mContext, mContext.getResources().getString(R.string.myrbt_default_settone), Toast.LENGTH_SHORT);

                            RBTDatabaseFacade.getInstance().insert(setting);

                            ToastUtils.showCustomeToast(mContext, R.string.myrbt_default_settone, Toast.LENGTH_SHORT);
                        }
                        // The updated row is written back by ccode; a failing update is only
                        // logged.
                        try {
                            RBTDatabaseFacade.getInstance().update(myRBTContent, oldContent, "myrbt_call_to");
                        } catch (Exception e) {
                            LogUtil.log(TAG, "e", e.getMessage());
                        }
                        Util.sortList(contentList);
                        notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        protected boolean handleError(int errCode) {
            Util.sortList(contentList);
            notifyDataSetChanged();
            return super.handleError(errCode);
        }

    };

    private CommonResponseHandler<CallToActivity> setToneHandler = new CommonResponseHandler<CallToActivity>(mActivity) {
        @Override
        protected void handleSuccess(Object object) {
            SetToneResp request = (SetToneResp) object;
            // setId is kept so a later toggle that leaves no tone set can delete this set.
            setId = request.getSetid();
            // The echoed list, such as "A|C", becomes the state shown: synList marks A and C set,
            // every other row unset, and saves the list.
            String updatecode = request.getAlphaData("ccode").toString();
            LogX.getInstance().i("hs", "设置成功。。。 updatecode = " + updatecode);
            synList(updatecode);
            // The ToneSetting row records only the last tapped ccode together with the new set id.
            ToneSetting tonesetting = new ToneSetting();
            tonesetting.setSetid(setId);
            tonesetting.setTonecode(cCode);
            RBTDatabaseFacade.getInstance().insert(tonesetting);

            Util.sortList(contentList);
            notifyDataSetChanged();

            // curContent is an item of contentList, so synList has already updated its flag; "0"
            // means the tap removed the tone.
            if (curContent.getHasSettingRbt().equals("0")) {
                ToastUtils.showCustomeToast(mContext, R.string.myrbt_remove_seccess, Toast.LENGTH_SHORT);

            } else {
                ToastUtils.showCustomeToast(mContext, R.string.myrbt_set_default_rbt_success, Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected boolean handleError(int errCode) {
            // The snapshot is rebuilt from contentList, discarding the unconfirmed toggle so the
            // next tap starts from the last confirmed state.
            resetTemList();
            Util.sortList(contentList);
            notifyDataSetChanged();
            return super.handleError(errCode);
        }

        @Override
        protected void handleInterfaceErrorCode(int errCode) {
            resetTemList();
            Util.sortList(contentList);
            notifyDataSetChanged();
            // Listed codes map to a not-exist or limit-reached toast; other codes go to the base
            // handler.
            if (mActivity != null) {
                switch (errCode) {
                    case 304002:
                    case 304029:
                    case 304035:
                    case 304028:
                        ToastUtils.showCustomeToast(mContext, R.string.myrbt_setting_rbt_not_exist, Toast.LENGTH_SHORT);// 该彩铃已经不存在
                        break;
                    case 304027:
                    case 304036:
                        ToastUtils.showCustomeToast(mContext, R.string.set_myrbt_max, Toast.LENGTH_SHORT);// 设置铃音已达上限
                        break;
                    default:
                        super.handleInterfaceErrorCode(errCode);
                        break;
                }
            }
        }
    };

    /**
     * 初始化dialog view
     */
    private void initDialogView() {
        // Requires dialog to be assigned, which createDialog does first; both outside taps and
        // back cancel it.
        LayoutInflater.from(mContext);
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.myrbt_delete_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        TextView titleTxt = (TextView) dialogView.findViewById(R.id.dialog_title_txt);
        TextView deleteTxt = (TextView) dialogView.findViewById(R.id.myrbt_single_delete_txt);

        titleTxt.setText(mContext.getString(R.string.myrbt_dialog_title));
        // A missing name falls back to a fixed label.
        if (TextUtils.isEmpty(songName)) {
            songName = "unkown";
        }
        // The name is HTML-escaped before being wrapped in a colored font tag, so a character such
        // as < in a title shows literally; songName now holds markup until the next delete tap
        // reassigns it.
        songName = "<font color=\"#FF7854\">" + TextUtils.htmlEncode(songName) + "</font>";
        String str = mContext.getString(R.string.myrbt_dialog_delete_txt);
        // String.format inserts the marked-up name into the resource text, and Html.fromHtml
        // renders the font tag as color.
        str = String.format(str, songName);
        if (!TextUtils.isEmpty(songName)) {
            deleteTxt.setText(Html.fromHtml(str));
        }

        Button okButton = (Button) dialogView.findViewById(R.id.ok);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
        // 设置按钮的点击事件监听器
        okButton.setOnClickListener(dialogBtnClick);
        cancelButton.setOnClickListener(dialogBtnClick);
    }

    /**
     * Both dialog buttons share this listener and dispatch on view id.
     */
    private OnClickListener dialogBtnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    dialogDismiss();
                    break;
                case R.id.ok:
                    // Uses the row stored at the delete tap; the list itself changes only when
                    // deletePersonalToneHandler reports success.
                    requestDeletePersonalTone(myRBTContent.getPid(), myRBTContent.getCcode(), myRBTContent.getType());
                    dialogDismiss();
                    curPos = -1;
                    // Static refresh hooks on three other adapters run right away, before the
                    // delete reply arrives.
                    OnlineRbtPinnedAdapter.notifyDataSetChange();
                    MyFavoriteAdapter.notifyDataSetChange();
                    OtherBodyAdapter.notifyDataSetChange();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 创建删除确认dialog
     * 
     * @return
     */
    private Dialog createDialog() {
        // Each call replaces dialog with a new one using the rbt_dialog style.
        dialog = new Dialog(mContext, R.style.rbt_dialog);
        initDialogView();
        return dialog;
    }

    private void dialogDismiss() {
        // Does nothing when no dialog exists or it is not showing.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void setDialogWidth(int width, int height) {
        // Sizes the window only while window is null, so only the first dialog seen here is
        // resized; the window stays cached afterwards.
        if (null != dialog && window == null) {
            window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
            dialog.onWindowAttributesChanged(lp);
        }
    }

    public boolean isFastDoubleClick(String ccode) {

        // A blank ccode counts as a fast tap, so such taps are always dropped.
        if (StringUtils.isBlank(ccode)) {
            return true;
        }
        long time = System.currentTimeMillis();
        if (mFastRecord.get(ccode) == null) {
            mFastRecord.put(ccode, time);
            return false;
        } else {
            // lastClickTime is a field but is reloaded from the map on each call.
            lastClickTime = mFastRecord.get(ccode);
        }
        long timeD = time - lastClickTime;
        // Rejected taps leave the record alone, so the one-second window counts from the last
        // accepted tap: taps at 0, 400 and 1200 ms return false, true, false. A gap of 0 ms or
        // less is accepted.
        if (0 < timeD && timeD < 1000) {
            return true;
        } else {
            mFastRecord.put(ccode, time);
            return false;
        }

    }

    // 获取最新list中所有已经设置的ccode==
    private String getCcdeFromList(final List<MyRBTContent> mList) {
        // Joins the ccodes of flagged entries with "|" in list order and drops the trailing
        // separator: A(1), B(0), C(1) gives "A|C"; no flagged entry gives "".
        StringBuffer buf = new StringBuffer();
        for (MyRBTContent rbt : mList) {
            String set = rbt.getHasSettingRbt();
            if (!StringUtils.isBlank(set) && HAS_SETTING_TAG.equals(set)) {
                buf = buf.append(rbt.getCcode()).append("|");
            }
        }

        String ccode = buf.toString();
        if (buf.length() > 0) {
            if (ccode.contains("|")) {
                ccode = ccode.substring(0, ccode.lastIndexOf("|"));
            }
        }
        LogX.getInstance().i("hs", "getCcdeFromList  ccode = " + ccode);
        return ccode;
    }

    // 从缓存列表中删除指定ccode的数据
    public void delTemList(String delcode) {
        // Removes at most one entry, the last with a matching ccode; delcode must not be null.
        int deleindex = -1;
        for (int i = 0; i < mTemMyRbtList.size(); i++) {
            if (delcode.equals(mTemMyRbtList.get(i).getCcode())) {
                deleindex = i;
            }
        }
        if (-1 != deleindex) {
            mTemMyRbtList.remove(deleindex);
        }
    }

    // 用当前列表重建设置状态的本地副本
    private void resetTemList() {
        mTemMyRbtList.clear();
        // Cloning again keeps later snapshot edits off the displayed items.
        for (int i = 0; i < contentList.size(); i++) {
            mTemMyRbtList.add(contentList.get(i).clone());
        }
    }

    // 接口返回的ccode置1  其余置0
    public void synList(String ccode) {
        // A null or blank ccode clears every row. "A|C" over rows A, B, C gives 1, 0, 1, and the
        // whole list is then saved through CallToManager.updateDb.
        String[] code = getCcode(ccode);
        if (code == null || code.length <= 0) {
            for (int i = 0; i < contentList.size(); i++) {
                contentList.get(i).setHasSettingRbt("0");
            }
        } else {
            for (int i = 0; i < contentList.size(); i++) {
                boolean isequals = false;
                for (String cc : code) {
                    if (!cc.equals(contentList.get(i).getCcode())) {
                        continue;
                    } else {
                        isequals = true;
                        contentList.get(i).setHasSettingRbt("1");
                    }
                }
                if (!isequals) {
                    contentList.get(i).setHasSettingRbt("0");
                }
            }
        }
        CallToManager.getInstance().updateDb(contentList);
    }

    private String[] getCcode(String code) {
        // Splits on "|" by replacing it with "##" and splitting on that, then strips backslashes
        // from each part: "A|B" gives [A, B], a code without "|" comes back as a one-element
        // array, and blank input gives null.
        if (StringUtils.isBlank(code)) {
            return null;
        }
        String[] ccode = null;
        if (code.contains("|")) {
            ccode = code.replace("|", "##").split("##");
            for (int i = 0; i < ccode.length; i++) {
                if (ccode[i].contains("\\")) {
                    ccode[i] = ccode[i].replace("\\", "");
                }
            }
            return ccode;
        } else {
            return new String[] { code };
        }
    }

    /**
     * Caches a row's child views after inflation so recycled rows skip the lookups.
     */
    static class ViewHolder {

        TextView songName;

        TextView singerName;

        ImageView openButton;

        RelativeLayout openButtonLayout;

        RelativeLayout topLayout;

        RelativeLayout infoButton;

        RelativeLayout shareButton;

        RelativeLayout dDeleteButton;

        RelativeLayout scenButton;

        RelativeLayout inducation;

        RelativeLayout myrbtImgLayout;

        /**
         * Lower button bar, shown or hidden from mIsChecked.
         */
        LinearLayout lineanLayout;

        /**
         * Marker for the row currently playing.
         */
        ImageView musicPlayingImg;

        /**
         * Set-state icon, swapped between the set and unset images.
         */
        ImageView myImg;

        ImageView inducationImg;// 左边 刷子图标

        ImageView inCut;// 右边 随意铃和cut铃区分背景

        TextView inCutTv;// 右边 随意铃和cut铃区分 文字

        private TextView newcommentsView;// 新评论右上角提醒

        ImageView cutLine1;

        ImageView cutLine2;

        ImageView cutLine3;

        ImageView cutLine4;

        ImageView cutLine5;

        /**
         * Copy label, rewritten from resources on each bind.
         */
        public TextView tv_copy;

        /**
         * Tappable copy area that orders the row's tone.
         */
        public RelativeLayout rv_copy;
    }

    /**
     * One-shot flag: OpenClick sets it, and getView clears it after starting the first arrow
     * animation it reaches.
     */
    public boolean isNeedToShowAnimation = false;

    /**
     * On move it reapplies the icon's current background; returning false lets the click still
     * reach ClickSetting.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Drawable drawable = v.findViewById(R.id.myrbt_img).getBackground();
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    v.findViewById(R.id.myrbt_img).setBackgroundDrawable(drawable);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

}
