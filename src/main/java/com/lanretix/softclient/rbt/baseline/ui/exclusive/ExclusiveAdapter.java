package com.lanretix.softclient.rbt.baseline.ui.exclusive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.database.sqlite.QueryAidParameter;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.DelSetToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.EditSetToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SetToneRequest;
import com.lanretix.softclient.rbt.baseline.model.DelSetToneResp;
import com.lanretix.softclient.rbt.baseline.model.EditSetToneResp;
import com.lanretix.softclient.rbt.baseline.model.ExclusiveFriendSetting;
import com.lanretix.softclient.rbt.baseline.model.ExclusiveMySetting;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.model.MyRbtSetting;
import com.lanretix.softclient.rbt.baseline.model.RbtCommenInfo;
import com.lanretix.softclient.rbt.baseline.model.SetToneResp;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.musicradar.MusicRadarInfoActivity;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.pinnedListView.PinnedHeaderListView;
import com.lanretix.softclient.rbt.baseline.widget.pinnedListView.PinnedHeaderListView.PinnedHeaderAdapter;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  专享
 * </pre>
 */
public class ExclusiveAdapter extends BaseAdapter implements OnScrollListener,
        OnTouchListener, PinnedHeaderAdapter {
    /**
     * Rows currently shown; getCount and getItem read it, and the response handlers write changed
     * entries back into it by indexOf(fSetting), which relies on ExclusiveFriendSetting.equals.
     */
    private List<ExclusiveFriendSetting> mExclu;

    private static final String ONE = "1";

    /**
     * Header text used when a row has no head letter.
     */
    private static final String JING = "#";

    /**
     * getView shows the section letter only when hasHead equals this string.
     */
    private static final String TRUE = "true";

    private Context mContext;

    /**
     * Static, so all instances share it; 0 means it has not been read yet, and getWindowDensity
     * then loads it lazily from the activity.
     */
    private static float density = 0;

    /**
     * Recreated by the constructor, getmExclu and notifyData(list); its content view is lin, the
     * popup layout holding the tone list and the remove row.
     */
    private PopupWindow pop;

    private LinearLayout linRemove;

    private LinearLayout linSetting;

    private View dialogView;

    private Dialog dialog;

    private Handler mHandler;

    /**
     * Friend number of the row last opened through MyClister; the requests and all three response
     * handlers use it to find or write the stored setting.
     */
    private String friendNumber;

    /**
     * Code and name of the tone last picked in the popup; the set and edit handlers save them into
     * the local tables after success.
     */
    private String toneCode;

    private String toneName;

    private MyRbtSetting content;

    public boolean isOpenRbt = false;

    /**
     * Record reused by the set and edit handlers to write the friend's exclusive tone into the
     * MyRbtSetting table.
     */
    private MyRbtSetting mRequestMyRbtSetting = new MyRbtSetting();

    private ExclusiveActivity mActivity;

    /**
     * Root of the inflated popup layout; listv is its tone list, rebuilt by getPersonalRBT.
     */
    private RelativeLayout lin;

    private ListView listv;

    private List<ExclusiveFriendSetting> mExclusiveFriendSettings;

    /**
     * Popup size in pixels, converted from dp by getWindowDensity in MyClister before each
     * display.
     */
    private int popWidth;

    private int popHeight;

    private PersonalRBTAdapter per;

    /**
     * Built by switchBean; the same list object is held by the popup adapter and by
     * MyItemClickLister, and isSetting scans it, so clearing and refilling it here is seen by all
     * of them.
     */
    private List<MyRbtSetting> mMRbtSettings = new ArrayList<MyRbtSetting>();

    /**
     * My purchased tones, reloaded from the database by getMyRBTList before each popup opens.
     */
    private List<MyRBTContent> listMyRBT = new ArrayList<MyRBTContent>();

    /**
     * Absolute vertical speed in pixels per second from onTouch; getView skips the tone binding
     * while it is at or above 2000.
     */
    private float yVelocity; // 速度

    private VelocityTracker mVelocityTracker;

    // 可滑动的最大速度
    private int mMaximumVelocity;

    /**
     * Handles the edit response: after success it updates the existing stored setting for the
     * friend instead of inserting a new one.
     */
    private CommonResponseHandler<ExclusiveActivity> editeToneHandler = new CommonResponseHandler<ExclusiveActivity>(mActivity) {
        @Override
        protected void handleSuccess(Object data) {
            popDismiss();
            EditSetToneResp resp = (EditSetToneResp) data;
            MyRbtSetting setting = new MyRbtSetting();
            setting.setPhoneNumber(friendNumber);
            mRequestMyRbtSetting.setExrbt(String.valueOf(1));
            mRequestMyRbtSetting.setCcode(toneCode);
            mRequestMyRbtSetting.setName(toneName);
            mRequestMyRbtSetting.setPhoneNumber(friendNumber);
            // Copies the setid already stored for this friend so the record written by updateByPk
            // keeps the id that later edit and delete requests send.
            mRequestMyRbtSetting.setExlurbtId(getQuerySetId(friendNumber).getExlurbtId());
            RBTDatabaseFacade.getInstance().updateByPk(mRequestMyRbtSetting);

            ToastUtils.showCustomeToast(mContext, R.string.setting_exclusive_seccess,
                    Toast.LENGTH_SHORT);

            // Mirrors the new tone onto the selected row and marks it as changed, then writes it
            // to the row stored for the same friend number, so the next popup shows the remove
            // option.
            fSetting.setMySettingName(toneName);
            fSetting.setHasChanged(ONE);
            fSetting.setMySettingCode(toneCode);
            ExclusiveFriendSetting friendFilter = new ExclusiveFriendSetting();
            friendFilter.setFriend(friendNumber);
            RBTDatabaseFacade.getInstance().update(fSetting, friendFilter);
            // fSetting is the object taken from mExclu in MyClister, so this writes it back at its
            // own index before the rows are rebound.
            mExclu.set(mExclu.indexOf(fSetting), fSetting);

            ToastUtils.showCustomeToast(mContext, R.string.setting_exclusive_seccess,
                    Toast.LENGTH_SHORT);
            notifyDataSetChanged();
        }

        @Override
        protected boolean handleError(int errorCode) {
            return super.handleError(errorCode);
        }

        /**
         * 超时视为操作失败
         */
        @Override
        protected void handleNetWorkTimeoutError() {
            super.handleNetWorkTimeoutError();
            ToastUtils.showCustomeToast(mContext,mContext.getString(R.string.myrbt_setting_fail),
                    Toast.LENGTH_SHORT);
        }

        @Override
        protected void handleInterfaceErrorCode(int errorCode) {
            // Only 304002 gets its own toast here; every other interface code is left to the base
            // handler.
            if (errorCode == 304002) {
                ToastUtils.showCustomeToast(mContext, R.string.myrbt_setting_rbt_not_exist,
                        Toast.LENGTH_SHORT);
            } else {
                super.handleInterfaceErrorCode(errorCode);
            }
        }
    };

    /**
     * Handles the response to creating a new exclusive setting; the server returns the setid that
     * later edit and delete requests must send.
     */
    private CommonResponseHandler<ExclusiveActivity> setToneHandler = new CommonResponseHandler<ExclusiveActivity>(mActivity) {
        @Override
        protected void handleSuccess(Object data) {
            popDismiss();
            SetToneResp resp = (SetToneResp) data;
            resp.setSetid(resp.getSetid());
            // The field is initialised at construction, but is recreated here if it was ever
            // cleared, so the insert below always has a record.
            if (null == mRequestMyRbtSetting) {
                mRequestMyRbtSetting = new MyRbtSetting();
            }
            // Stored as exlurbtId; getQuerySetId later reads it back for requestEditeTone and
            // requestDeleteTone.
            mRequestMyRbtSetting.setExlurbtId(resp.getSetid());
            mRequestMyRbtSetting.setExrbt(String.valueOf(1));
            mRequestMyRbtSetting.setCcode(toneCode);
            mRequestMyRbtSetting.setName(toneName);
            mRequestMyRbtSetting.setPhoneNumber(friendNumber);
            // Inserts rather than updates because the set request is only sent when no entry in
            // mMRbtSettings is flagged for this friend.
            RBTDatabaseFacade.getInstance().insert(mRequestMyRbtSetting);

            // The row keeps the returned setid and is marked changed, then saved against the
            // friend's number and put back into the list.
            fSetting.setSetid(resp.getSetid());
            mExclu.set(mExclu.indexOf(fSetting), fSetting);
            fSetting.setHasChanged(ONE);
            fSetting.setMySettingCode(toneCode);
            fSetting.setMySettingName(toneName);
            ExclusiveFriendSetting friendFilter = new ExclusiveFriendSetting();
            friendFilter.setFriend(friendNumber);
            RBTDatabaseFacade.getInstance().update(fSetting, friendFilter);
            mExclu.set(mExclu.indexOf(fSetting), fSetting);
            notifyDataSetChanged();
            ToastUtils.showCustomeToast(mContext, R.string.setting_exclusive_seccess,
                    Toast.LENGTH_SHORT);
        }

        @Override
        protected void handleNetWorkTimeoutError() {
            super.handleNetWorkTimeoutError();
            ToastUtils.showCustomeToast(mContext, mContext.getString(R.string.myrbt_setting_fail),
                    Toast.LENGTH_SHORT);
        }

        @Override
        protected boolean handleError(int errorCode) {
            return super.handleError(errorCode);
        }

        @Override
        protected void handleInterfaceErrorCode(int errorCode) {
            // Interface codes are grouped into two toasts: 304027 and 304036 share one message,
            // and 304002, 304028, 304029 and 304035 share another; the rest fall back to the base
            // handler.
            switch (errorCode) {
                case 304027:
                case 304036:
                    ToastUtils.showCustomeToast(mContext, R.string.set_myrbt_max,
                            Toast.LENGTH_SHORT);
                    break;
                case 304002:
                case 304028:
                case 304029:
                case 304035:
                    ToastUtils.showCustomeToast(mContext, R.string.myrbt_setting_rbt_not_exist,
                            Toast.LENGTH_SHORT);
                    break;
                default:
                    super.handleInterfaceErrorCode(errorCode);
                    break;
            }
        }
    };

    /**
     * Handles the delete response; the popup is closed first whatever the result code is.
     */
    private CommonResponseHandler<ExclusiveActivity> delRBTHandler = new CommonResponseHandler<ExclusiveActivity>(mActivity) {
        @Override
        protected void handleSuccess(Object data) {
            popDismiss();

            DelSetToneResp resp = (DelSetToneResp) data;
            // The result code is parsed as an integer; only 0 clears local state, and any other
            // value leaves the tables and the row unchanged without a message.
            if (Integer.valueOf(resp.getResultcode()) == 0) {

                // 本地删除该铃音
                MyRbtSetting setting = getQuerySetId(friendNumber);
                setting.setExlurbtId(setting.getExlurbtId());
                RBTDatabaseFacade.getInstance().delete(setting, MyRbtSetting.class);

                ExclusiveMySetting condition = new ExclusiveMySetting();// 专享
                condition.setFriend(friendNumber);
                RBTDatabaseFacade.getInstance().delete(condition, ExclusiveMySetting.class);

                // Resets the row to "nothing assigned by me": hasChanged "0" and empty name and
                // code, so getView hides my description and MyClister hides the remove row.
                fSetting.setHasChanged("0");
                fSetting.setMySettingName("");
                fSetting.setMySettingCode("");
                ExclusiveFriendSetting friendFilter = new ExclusiveFriendSetting();
                friendFilter.setFriend(friendNumber);
                RBTDatabaseFacade.getInstance().update(fSetting, friendFilter);

                mExclu.set(mExclu.indexOf(fSetting), fSetting);
                notifyDataSetChanged();

                // The toast text is formatted with the friend's display name.
                ToastUtils.showCustomeToast(mContext,
                        mContext.getString(R.string.remove_exclusive_rbt, fSetting.getName()),
                        Toast.LENGTH_SHORT);
            }

        }

        @Override
        protected void handleInterfaceErrorCode(int errorCode) {
            // Only 304043 shows a toast; since this override does not call super, other interface
            // codes produce no message here.
            if (errorCode == 304043) {
                ToastUtils.showCustomeToast(mContext, R.string.set_tone_notexist,
                        Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected boolean handleError(int errorCode) {
            return super.handleError(errorCode);
        }

        @Override
        protected void handleNetWorkTimeoutError() {
            super.handleNetWorkTimeoutError();
        }
    };

    /**
     * Row selected in MyClister; the item click listener checks its friend number and the response
     * handlers edit and save it.
     */
    private ExclusiveFriendSetting fSetting = null;

    /**
     * Remove row in the popup: closes the popup if it is showing, then sends the delete request
     * for friendNumber.
     */
    private OnClickListener removeClick = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.remove_rbt_layout:
                    if (null != pop) {
                        if (pop.isShowing()) {
                            pop.dismiss();
                        }
                    }
                    requestDeleteTone();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Buttons of the confirmation dialog shown when the selected friend number is my own number;
     * OK follows the same edit-or-set choice as the direct path in MyItemClickLister.
     */
    private OnClickListener dialogBtnClick = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    dialogDismiss();
                    break;
                case R.id.ok:
                    dialogDismiss();
                    if (isSetting()) {
                        requestEditeTone();
                    } else {
                        requestSetTone();
                    }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Filled with every stored MyRbtSetting row by getMySettingCode on each call.
     */
    private MyRbtSetting[] myRbtSetting;

    /**
     * The context must be an ExclusiveActivity because of the cast. The cast happens before
     * getsysdip, which reads the window from mActivity, and getPersonalRBT inflates listv before
     * setPersonRBT attaches the adapter to it.
     */
    public ExclusiveAdapter(Context con, List<ExclusiveFriendSetting> exclu) {
        mContext = con;
        mExclusiveFriendSettings = exclu;
        mExclu = mExclusiveFriendSettings;
        mActivity = (ExclusiveActivity) mContext;
        getPersonalRBT();
        getsysdip();
        pop = new PopupWindow(mContext);
        setPersonRBT();
        // 初始化时获取滑动的最大速度
        final ViewConfiguration configuration = ViewConfiguration
                .get(mContext);
        // Upper bound passed to the velocity tracker in onTouch.
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Rebuilds the popup layout, its adapter and the density each time it is called, then returns
     * the current list unchanged.
     */
    public List<ExclusiveFriendSetting> getmExclu() {
        getPersonalRBT();
        getsysdip();
        pop = new PopupWindow(mContext);
        setPersonRBT();
        return mExclu;
    }

    /**
     * Rebuilds the popup through getmExclu, then rebinds the rows.
     */
    public void notifyData() {
        getmExclu();
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new row list and rebuilds the popup pieces before rebinding, so later clicks read
     * positions from the new list.
     */
    public void notifyData(List<ExclusiveFriendSetting> exclusiveFriendSetting) {
        mExclu = exclusiveFriendSetting;
        getPersonalRBT();
        getsysdip();
        pop = new PopupWindow(mContext);
        setPersonRBT();
        notifyDataSetChanged();

    }

    /**
     * Only replaces the list reference; the rows are not redrawn until a notify call.
     */
    public void setmExclu(List<ExclusiveFriendSetting> exclusiveFriendSetting) {
        mExclu = exclusiveFriendSetting;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return null == mExclu ? 0 : mExclu.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions at or past the end; isMove relies on this when it asks for
        // position + 1 on the last row.
        return null == mExclu || position >= getCount() ? null : mExclu
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the ViewHolder pattern; because views are recycled, every tone field is reset below
     * before the row's own values are applied.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.exclusive_list_item, null);
            holder.contactHead = (TextView) convertView
                    .findViewById(R.id.list_item_head);
            holder.friendName = (TextView) convertView
                    .findViewById(R.id.firend_name);
            holder.toneName = (TextView) convertView
                    .findViewById(R.id.friend_rbt_txt);
            holder.narrowLayout = (LinearLayout) convertView
                    .findViewById(R.id.narrow_layout);
            holder.friendSettingDespLayout = (LinearLayout) convertView
                    .findViewById(R.id.mysetting_for_friend);
            holder.mySetingToneName = (TextView) convertView
                    .findViewById(R.id.friend_rbt_seting_txt);
            holder.mySettingDespLayout = (LinearLayout) convertView
                    .findViewById(R.id.friendsetting_for_me);
            holder.narrow = (ImageView) convertView
                    .findViewById(R.id.narrow_img);
            holder.mysettingForFriend = (LinearLayout) convertView
                    .findViewById(R.id.mysetting_for_friend);
            holder.friendsettingForMe = (LinearLayout) convertView
                    .findViewById(R.id.friendsetting_for_me);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ExclusiveFriendSetting item = (ExclusiveFriendSetting) getItem(position);
        // The section letter is shown only on rows flagged as the first of their group, and is
        // upper-cased for display.
        if (TRUE.equals(item.getHasHead())) {
            holder.contactHead.setVisibility(View.VISIBLE);
            holder.contactHead.setText(item.getHeadLetter().toUpperCase());
        } else {
            holder.contactHead.setVisibility(View.GONE);
        }
        // Clears state left from the row this view showed before, so a fast-scroll bind never
        // shows another friend's tones.
        holder.friendSettingDespLayout.setVisibility(View.GONE);
        holder.mySettingDespLayout.setVisibility(View.GONE);
        holder.toneName.setText("");
        holder.mySetingToneName.setText("");

        // Default icon, which stays in place when the velocity check below skips the detailed
        // binding.
        holder.narrow.setBackgroundResource(R.drawable.base_exlusive_setting);

        // While the finger moves at 2000 px/s or faster, the icon choice, the descriptions and the
        // click listeners are skipped; a newly inflated view then has no listeners, and a recycled
        // one keeps those from its previous bind until the idle scroll state triggers a rebind.
        if (yVelocity < 2000.0f) {
            if (item.getMySettingName() != null
                    && !TextUtils.isEmpty(item.getMySettingName())
                    && ((item.getTonename() != null && !TextUtils.isEmpty(item
                    .getTonename())) || "1".equals(item.getMrbtUser()))) {

                holder.narrow
                        .setBackgroundResource(R.drawable.base_exlusive_setting_on);

            } else {
                if (!"1".equals(item.getMrbtUser())
                        && (item.getTonename() == null || TextUtils
                        .isEmpty(item.getTonename()))) {
                    if (item.getMySettingName() != null
                            && !TextUtils.isEmpty(item.getMySettingName())) {

                        holder.narrow
                                .setBackgroundResource(R.drawable.base_exlusive_setting_my_on);

                    } else {
                        holder.narrow
                                .setBackgroundResource(R.drawable.base_exlusive_setting);

                    }
                } else {
                    holder.narrow
                            .setBackgroundResource(R.drawable.base_exlusive_seother_tting_on);

                }
            }

            // A new listener per bind captures this position, which MyClister uses to look the row
            // up again in mExclu.
            holder.narrowLayout.setOnClickListener(new MyClister(position));

            // My tone for the friend and the friend's tone for me each get their description line
            // only when their name is non-empty.
            if (!TextUtils.isEmpty(item.getMySettingName())) {
                holder.friendSettingDespLayout.setVisibility(View.VISIBLE);
                holder.toneName.setText(item.getMySettingName());
            } else {
                holder.friendSettingDespLayout.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(item.getTonename())) {
                holder.mySettingDespLayout.setVisibility(View.GONE);
            } else {
                holder.mySettingDespLayout.setVisibility(View.VISIBLE);
                holder.mySetingToneName.setText(item.getTonename());
            }
            // Both description layouts share one listener type, which branches on the clicked view
            // id.
            holder.mysettingForFriend.setOnClickListener(new RbtClick(item));
            holder.friendsettingForMe.setOnClickListener(new RbtClick(item));

        }

        // The name is set even during fast scrolling, so rows stay readable while the tone details
        // wait.
        holder.friendName.setText(item.getName());
        return convertView;

    }

    /**
     * Opens the tone popup for the row at pos, sizing it by the number of purchased tones.
     */
    private class MyClister implements OnClickListener {
        private int pos;

        public MyClister(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {

            // Reloads my tones first; with none purchased only a toast is shown and the selection
            // fields stay unchanged.
            getMyRBTList();
            if (listMyRBT.size() == 0) {
                ToastUtils.showCustomeToast(mContext,
                        mContext.getString(R.string.myrbt_has_no),
                        Toast.LENGTH_SHORT);
            } else {
                // Stores the selected row and friend number, which the item click, the requests
                // and the handlers read later.
                fSetting = mExclu.get(pos);
                friendNumber = mExclu.get(pos).getFriend();
                if (ONE.equals(fSetting.getHasChanged())) {
                    linRemove.setVisibility(View.VISIBLE);
                } else {
                    linRemove.setVisibility(View.GONE);
                }

                // switchBean must run after friendNumber is set, since it flags the tone stored
                // for that friend; the list is then positioned and refreshed from the rebuilt
                // entries.
                switchBean(listMyRBT);
                listv.setSelection(per.getPos());
                per.notifyData(mMRbtSettings);
                // 设置popWindow 大小 start
                popWidth = getWindowDensity(184, mActivity);
                if (ONE.equals(fSetting.getHasChanged())) {
                    if (listMyRBT.size() >= 5) {
                        popHeight = getWindowDensity(230, mActivity);
                    } else if (listMyRBT.size() == 1) {
                        popHeight = getWindowDensity(127, mActivity);
                    } else if (listMyRBT.size() == 2) {
                        popHeight = getWindowDensity(167, mActivity);
                    } else if (listMyRBT.size() == 3) {
                        popHeight = getWindowDensity(208, mActivity);
                    } else if (listMyRBT.size() == 4) {
                        popHeight = getWindowDensity(248, mActivity);
                    }

                } else {
                    if (listMyRBT.size() >= 5) {
                        popHeight = getWindowDensity(230, mActivity);
                    } else if (listMyRBT.size() == 1) {
                        popHeight = getWindowDensity(88, mActivity);
                    } else if (listMyRBT.size() == 2) {
                        popHeight = getWindowDensity(128, mActivity);
                    } else if (listMyRBT.size() == 3) {
                        popHeight = getWindowDensity(169, mActivity);
                    } else if (listMyRBT.size() == 4) {
                        popHeight = getWindowDensity(209, mActivity);
                    }
                }
                // 设置popWindow 大小 end

                switch (v.getId()) {
                    // The popup opens only when the clicked view is the arrow layout; it is
                    // anchored under the arrow image and shifted 20 dp to the right.
                    case R.id.narrow_layout:
                        pop.setContentView(lin);
                        pop.setWidth(popWidth);
                        pop.setHeight(popHeight);
                        // A background is set together with outside touch so a tap outside the
                        // popup closes it, and focusable lets it take input.
                        pop.setBackgroundDrawable(new BitmapDrawable());
                        pop.setTouchable(true);
                        pop.setFocusable(true);
                        pop.setOutsideTouchable(true);

                        pop.showAsDropDown(v.findViewById(R.id.narrow_img),
                                getWindowDensity(20, mActivity), 0);

                        break;
                    default:
                        break;
                }

            }

        }

    }

    /**
     * Refills listMyRBT from the local MyRBTContent table, ordered by purchase time ascending; the
     * list is cleared first so repeated opens never duplicate tones.
     */
    private void getMyRBTList() {
        listMyRBT.clear();
        MyRBTContent[] contents = RBTDatabaseFacade.getInstance().query(true, null,
                MyRBTContent.class, null,
                new QueryAidParameter().setOrderBy("purchase asc"));
        if (contents.length != 0) {
            for (MyRBTContent con : contents) {
                listMyRBT.add(con);
            }
        }
    }

    /**
     * Binds the popup list to mMRbtSettings itself rather than a copy, so later switchBean calls
     * change what the adapter and the item listener see.
     */
    private void setPersonRBT() {
        getMyRBTList();
        per = new PersonalRBTAdapter(mContext, mMRbtSettings);
        listv.setAdapter(per);
        listv.setOnItemClickListener(new MyItemClickLister(mMRbtSettings));
    }

    /**
     * Inflates a fresh popup layout and looks up its list and remove row; setPersonRBT has to run
     * afterwards to give the new list an adapter.
     */
    private void getPersonalRBT() {
        lin = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.personal_rbt_layout, null);
        listv = (ListView) lin.findViewById(R.id.personal_listview_layout);
        linRemove = (LinearLayout) lin.findViewById(R.id.remove_rbt_layout);
        linSetting = (LinearLayout) lin.findViewById(R.id.setting_rbt_layout);
        linRemove.setOnClickListener(removeClick);
    }

    /**
     * Reads the screen density from the activity every time it runs, unlike getWindowDensity,
     * which only reads it while it is still 0.
     */
    private void getsysdip() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
    }

    /**
     * Caches the row's child views in the view's tag so recycled rows skip the findViewById
     * lookups.
     */
    private static class ViewHolder {
        private TextView contactHead;

        private TextView friendName;

        private TextView toneName;

        private LinearLayout narrowLayout;

        private LinearLayout friendSettingDespLayout;

        private TextView mySetingToneName;

        private LinearLayout mySettingDespLayout;

        private ImageView narrow;

        private LinearLayout mysettingForFriend;

        private LinearLayout friendsettingForMe;

    }

    // 适配不同分辨率的手机像素
    private int getWindowDensity(int size, Activity activity) {
        // Converts dp to pixels, rounding half up: for size 20 and density 1.5, 20 * 1.5 + 0.5 =
        // 30.5, giving 30.
        if (density == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            density = dm.density;
        }
        // 加0.5是为了四舍五入
        return (int) (size * density + 0.5);
    }

    /**
     * Handles a tap on a tone in the popup; mylist is the same list object as mMRbtSettings, so
     * positions match in both.
     */
    private class MyItemClickLister implements OnItemClickListener {
        private List<MyRbtSetting> mylist;

        public MyItemClickLister(List<MyRbtSetting> list) {
            mylist = list;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (null != pop) {
                pop.dismiss();
            }
            // Tapping the tone already flagged for this friend only closes the popup; switchBean
            // always sets Exrbt, so this call has a value.
            if (mMRbtSettings.get(position).getExrbt()
                    .equals(String.valueOf(1))) {

            } else {
                // Keeps the chosen tone's code and name for the request and for the success
                // handler.
                content = mylist.get(position);
                toneCode = content.getCcode();
                toneName = content.getName();
                // When the selected friend number equals my own stored number, a confirmation
                // dialog comes first; other friends get the request straight away.
                String number = SharedPreferencesUtil.getPhoneNumber(mContext, GlobalConstant.AES_KEY);
                // 当前用户
                if (!StringUtils.isBlank(number) && number.equals(fSetting.getFriend())) {
                    createDialog().show();

                } else {
                    // Edit when some entry is already flagged for this friend, so the stored setid
                    // is reused; otherwise a new setting is created.
                    if (isSetting()) {
                        requestEditeTone();
                    } else {
                        requestSetTone();
                    }
                }
            }

        }
    }

    /**
     * Looks up the MyRbtSetting record stored for a phone number and returns the first match, or
     * null when there is none.
     */
    private MyRbtSetting getQuerySetId(String num) {
        MyRbtSetting myRbtS = new MyRbtSetting();
        myRbtS.setPhoneNumber(num);

        MyRbtSetting[] setting = RBTDatabaseFacade.getInstance().query(myRbtS, MyRbtSetting.class);
        if (null == setting || setting.length == 0) { // 不存在则返回null
            return null;
        } else {
            return setting[0];
        }
    }

    /**
     * Copies each purchased tone into a MyRbtSetting with Exrbt "0", except the tone whose code
     * equals the friend's stored code, which gets Exrbt "1" plus the stored setid and number. At
     * most one stored record is read, so entries sharing that code are all flagged.
     */
    private void switchBean(List<MyRBTContent> list) {
        mMRbtSettings.clear();
        MyRbtSetting myRbtSetting2 = getQuerySetId(friendNumber);
        for (MyRBTContent myRBTContent : list) {
            MyRbtSetting rbtSetting = new MyRbtSetting();
            rbtSetting.setPid(myRBTContent.getPid());
            rbtSetting.setCcode(myRBTContent.getCcode());
            rbtSetting.setDesc(myRBTContent.getDesc());
            rbtSetting.setDtimes(myRBTContent.getDtimes());
            rbtSetting.setImg(myRBTContent.getImg());
            rbtSetting.setName(myRBTContent.getName());
            rbtSetting.setPeriod(myRBTContent.getPeriod());
            rbtSetting.setPreurl(myRBTContent.getPreurl());
            rbtSetting.setPrice(myRBTContent.getPrice());
            rbtSetting.setPurchaseTime(myRBTContent.getPurchase());
            rbtSetting.setSinger(myRBTContent.getSinger());
            rbtSetting.setSpcode(myRBTContent.getSpcode());
            rbtSetting.setSpname(myRBTContent.getSpname());
            rbtSetting.setStimes(myRBTContent.getStimes());
            rbtSetting.setValid(myRBTContent.getValid());
            rbtSetting.setExrbt(String.valueOf(0));
            if (null != myRbtSetting2
                    && rbtSetting.getCcode().equals(myRbtSetting2.getCcode())) {
                rbtSetting.setExrbt(String.valueOf(1));
                rbtSetting.setExlurbtId(myRbtSetting2.getExlurbtId());
                rbtSetting.setPhoneNumber(myRbtSetting2.getPhoneNumber());
                mMRbtSettings.add(rbtSetting);
            } else {
                mMRbtSettings.add(rbtSetting);
            }

        }
    }

    /**
     * Closes the tone popup if it exists; every success handler calls it before touching the rows.
     */
    private void popDismiss() {
        if (null != pop) {
            pop.dismiss();
        }
    }

    /**
     * Builds a new dialog on every call and keeps it in the dialog field so dialogDismiss can
     * close it; it reuses the delete dialog layout with its title and body text replaced.
     */
    private Dialog createDialog() {
        dialog = new Dialog(mContext, R.style.rbt_dialog);
        LayoutInflater.from(mContext);
        dialogView = LayoutInflater.from(mContext).inflate(
                R.layout.myrbt_delete_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        TextView titleTxt = (TextView) dialogView
                .findViewById(R.id.dialog_title_txt);
        TextView deleteTxt = (TextView) dialogView
                .findViewById(R.id.myrbt_single_delete_txt);

        titleTxt.setText(mContext.getString(R.string.setting_exclusive_title));
        deleteTxt.setText(mContext.getString(R.string.setting_exclusive_for_me));
        Button okButton = (Button) dialogView.findViewById(R.id.ok);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
        okButton.setOnClickListener(dialogBtnClick);
        cancelButton.setOnClickListener(dialogBtnClick);

        return dialog;

    }

    /**
     * Only dismisses when the dialog exists and is showing, so calling it twice is harmless.
     */
    private void dialogDismiss() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * True when any entry was flagged by switchBean, meaning a setting already exists for this
     * friend; this decides between the edit and set requests.
     */
    private boolean isSetting() {
        boolean result = false;

        for (MyRbtSetting rbtSetting : mMRbtSettings) {
            if (rbtSetting.getExrbt().equals(String.valueOf(1))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Sends the request only when a session id exists; otherwise nothing happens and no message is
     * shown. The setting type, flags and caller number are sent with the chosen tone code, and the
     * response goes to setToneHandler.
     */
    private void requestSetTone() {
        String sid = LoginHandleManager.getInstance().getSid(null);
        if (!StringUtils.isBlank(sid)) {
            // 发送 http请求
            RequestParams params = new RBTRequestParams();

            params.put("sid", sid);
            params.put("ccode", toneCode);
            params.put("settype", 4);
            params.put("boxflag", "0");
            params.put("timetype", "1");
            params.put("callernumber", friendNumber);
            AbsRequest request = new SetToneRequest(mContext, setToneHandler,
                    params);
            request.sendHttpRequest();
        }
    }

    /**
     * Same parameters as requestSetTone plus the stored setid; if the stored record has no setid,
     * no request is sent.
     */
    private void requestEditeTone() {
        String sid = LoginHandleManager.getInstance().getSid(null);
        if (!StringUtils.isBlank(sid)) {
            // 发送 http请求
            RequestParams params = new RBTRequestParams();
            MyRbtSetting myRbtSetting2 = getQuerySetId(friendNumber);
            if (TextUtils.isEmpty(myRbtSetting2.getExlurbtId())) {
                return;
            }
            params.put("sid", sid);
            params.put("setid", myRbtSetting2.getExlurbtId());
            params.put("ccode", toneCode);
            params.put("settype", 4);
            params.put("boxflag", "0");
            params.put("timetype", "1");
            params.put("callernumber", friendNumber);
            AbsRequest request = new EditSetToneRequest(mContext,
                    editeToneHandler, params);
            request.sendHttpRequest();
        }
    }

    /**
     * Needs the friend's stored record for its setid; without one a toast says no exclusive tone
     * was set, and no request is sent.
     */
    private void requestDeleteTone() {
        String sid = LoginHandleManager.getInstance().getSid(null);
        if (!StringUtils.isBlank(sid)) {
            // 发送 http请求
            RequestParams params = new RBTRequestParams();
            MyRbtSetting myRbtSetting2 = getQuerySetId(friendNumber);
            params.put("sid", sid);

            if (null == myRbtSetting2) {
                ToastUtils
                        .showCustomeToast(mContext,
                                mContext.getString(R.string.friend_no_setting_exclusive),
                                Toast.LENGTH_SHORT);
                return;
            }
            params.put("setid", myRbtSetting2.getExlurbtId());
            AbsRequest request = new DelSetToneRequest(mContext,
                    delRBTHandler, params);
            request.sendHttpRequest();
        }
    }

    /**
     * Scans every stored MyRbtSetting row and returns the code of the first one with a non-empty
     * code whose phone number equals the friend's; returns "" when none matches.
     */
    private String getMySettingCode(ExclusiveFriendSetting item) {
        String result = "";
        myRbtSetting = RBTDatabaseFacade.getInstance().query(null,
                MyRbtSetting.class);

        for (MyRbtSetting setting : myRbtSetting) {
            if (!TextUtils.isEmpty(setting.getCcode())
                    && setting.getPhoneNumber().equals(item.getFriend())) {
                result = setting.getCcode();
                break;
            }
        }
        return result;
    }

    /**
     * Returns 0 for an empty list or negative position, 2 when the next row starts a different
     * letter group, and 1 otherwise.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        if (getCount() == 0 || position < 0) {
            return 0;
        }
        if (isMove(position)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void configurePinnedHeader(View headerView, int position, int alpaha) {
        // Blank head letters show as "#", matching the grouping in isMove.
        ExclusiveFriendSetting item = (ExclusiveFriendSetting) getItem(position);

        String letter = JING;
        TextView headerTextView = (TextView) headerView
                .findViewById(R.id.exclusive_header);

        if (item.getHeadLetter() != null && item.getHeadLetter().length() > 0) {
            letter = item.getHeadLetter();
        }
        if (!TextUtils.isEmpty(letter)) {
            headerTextView.setText(letter.toUpperCase());
        }
    }

    /**
     * The handler must be set before a scroll reaches idle with fresh cached data, because
     * onScrollStateChanged sends to it.
     */
    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Marks the shared cache as scrolling during drag and fling; on idle, fresh data that loaded
     * successfully is sent to mHandler as message 2 with the cached list, otherwise the rows are
     * rebound to fill in details skipped during fast scrolling.
     */
    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {

        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE: // 已经停止滑动
                ExclusiveCache.getInstance().setScroll(false);
                if (ExclusiveCache.getInstance().isNewData()
                        && ExclusiveCache.getInstance().isDataFreshSeccess()) {
                    mHandler.sendMessage(mHandler.obtainMessage(2, ExclusiveCache
                            .getInstance().getmList()));
                    ExclusiveCache.getInstance().setScroll(false);
                    // Clears the success flag so the same cached list is not delivered again on
                    // the next idle.
                    ExclusiveCache.getInstance().setDataFreshSeccess(false);
                } else {
                    notifyDataSetChanged();
                }
                break;
            case OnScrollListener.SCROLL_STATE_FLING: // 惯性滑动
                ExclusiveCache.getInstance().setScroll(true);
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 手指拖动滑动
                ExclusiveCache.getInstance().setScroll(true);
                break;
            default:
                break;
        }
    }

    /**
     * Lets the pinned header list reposition its header for the first visible row.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
        }
    }

    /**
     * True when the row and the next one have different head letters, compared case-insensitively
     * with blanks read as "#"; false for the last row. Example: "a" then "B" gives true, "b" then
     * "B" gives false.
     */
    private boolean isMove(int position) {

        boolean moved = false;

        ExclusiveFriendSetting currentEntity = (ExclusiveFriendSetting) getItem(position);
        ExclusiveFriendSetting nextEntity = (ExclusiveFriendSetting) getItem(position + 1);
        if (currentEntity == null || nextEntity == null) {
            return moved;
        }

        String letter = "#";
        if (currentEntity.getHeadLetter() != null && currentEntity.getHeadLetter().length() > 0) {
            letter = currentEntity.getHeadLetter();
        }
        String nextLetter = "#";
        if (nextEntity.getHeadLetter() != null && nextEntity.getHeadLetter().length() > 0) {
            nextLetter = nextEntity.getHeadLetter();
        }
        String currentTitle = letter.toLowerCase();
        String nextTitle = nextLetter.toLowerCase();
        if (currentTitle != null && nextTitle != null && !currentTitle.equals(nextTitle)) {
            moved = true;
        }
        return moved;

    }

    /**
     * Tracks vertical finger speed for getView's fast-scroll check; returns false so the list
     * still receives and handles every touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (action) { // 根据触控的事件的类型进行判断
            // Speed is computed in pixels per second, capped at mMaximumVelocity, and stored as an
            // absolute value so direction does not matter.
            case MotionEvent.ACTION_MOVE:
                // 检测滚动的y轴速度,最大有效值是mMaximumVelocity,速度单位是pixels/second
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                // 得到竖直方向的sliding速度
                yVelocity = Math.abs(mVelocityTracker.getYVelocity());

                break;
            // Resets the speed on lift so rows bound after the finger leaves get full detail.
            case MotionEvent.ACTION_UP:
                yVelocity = 0;
                break;
            // The tracker is released on cancel; the next touch obtains a new one at the top of
            // this method.
            case MotionEvent.ACTION_CANCEL:
                // 释放速度检测器
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Opens the tone detail screen for one of the two description lines of the captured row.
     */
    private class RbtClick implements OnClickListener {
        private ExclusiveFriendSetting friend;

        public RbtClick(ExclusiveFriendSetting friendSetting) {
            friend = friendSetting;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mysetting_for_friend: // 我给好友设置的

                    // Only this branch checks the network; without it a toast is shown and nothing
                    // opens.
                    if (!Util.isOnline()) {
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(),
                                R.string.network_error_toast, 3000);
                        return;
                    }

                    RbtCommenInfo rbtCommenInfo = new RbtCommenInfo();
                    Bundle bundle = new Bundle();
                    // My tone code comes from the local MyRbtSetting rows, and the uid is my own
                    // stored number; the nickname is set only when account info is available.
                    rbtCommenInfo.setCcode(getMySettingCode(friend));
                    rbtCommenInfo.setUid(SharedPreferencesUtil.getPhoneNumber(mContext, GlobalConstant.AES_KEY));
                    String[] userInfo = QueryAccountInfoManager.getUserInfo(mContext);
                    if (userInfo != null) {
                        rbtCommenInfo.setNickname(mContext.getResources().getString(
                                R.string.my_rbt));
                    }
                    bundle.putParcelable("rbtCommenInfo", rbtCommenInfo);
                    Intent intent = new Intent(mContext,
                            MusicRadarInfoActivity.class);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mContext.startActivity(intent);

                    break;
                case R.id.friendsetting_for_me: // 好友给我设置的

                    // The friend's tone is opened using the code, name and number carried by the
                    // row itself, without a database lookup or network check.
                    RbtCommenInfo rbtCommenInfos = new RbtCommenInfo();
                    rbtCommenInfos.setCcode(friend.getTonecode());
                    rbtCommenInfos.setNickname(friend.getName());
                    rbtCommenInfos.setUid(friend.getFriend());
                    Bundle bundles = new Bundle();
                    bundles.putParcelable("rbtCommenInfo", rbtCommenInfos);
                    Intent intents = new Intent(mContext,
                            MusicRadarInfoActivity.class);
                    intents.putExtras(bundles);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mContext.startActivity(intents);
                    break;

                default:
                    break;
            }

        }

    }

}
