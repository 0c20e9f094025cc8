/*
 * Shows the user's called-party ringback tones as expandable rows and handles each row's actions:
 * preview playback, toggling the default setting, copying to the caller side, sharing, adding to a
 * scene, opening comments, uploading DIY tones and deleting. getView renders rows from
 * contentList, and mIsChecked holds one expand flag per row, so it must be rebuilt whenever the
 * list length changes. A setting toggle works on a cloned shadow list: doSet flips the clone's
 * flag, joins all flagged codes with "|" and sends either a set request or a delete-set request.
 * The response handlers then sync contentList and the local tables, re-sort and redraw. Deletion
 * goes through a confirmation dialog and then either removes a local DIY draft or sends a network
 * request whose handler cleans the related tables.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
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
import com.lanretix.softclient.rbt.baseline.scene.model.Scene;
import com.lanretix.softclient.rbt.baseline.ui.ExpandableListAdapter;
import com.lanretix.softclient.rbt.baseline.ui.calllog.CallLogLogic;
import com.lanretix.softclient.rbt.baseline.ui.diyrbt.DiyDialog;
import com.lanretix.softclient.rbt.baseline.ui.diyrbt.DiyManager;
import com.lanretix.softclient.rbt.baseline.ui.exclusive.ExclusiveCache;
import com.lanretix.softclient.rbt.baseline.ui.exclusive.OtherBodyAdapter;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.musicradar.LogUtil;
import com.lanretix.softclient.rbt.baseline.ui.musicradar.MusicRadarInfoActivity;
import com.lanretix.softclient.rbt.baseline.ui.myfavorites.MyFavoriteAdapter;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.ArbitraryRingActivity;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.OnlineRbtPinnedAdapter;
import com.lanretix.softclient.rbt.baseline.ui.scene.AddToSceneModeActivity;
import com.lanretix.softclient.rbt.baseline.ui.scene.SceneHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BeCalledListAdapter extends ExpandableListAdapter
{
    private static final String TAG = "===MyRBTListAdapter==";
    /**
     * Receives DELETE_SUCESS after a row is deleted, and message what 2 carrying BeCalledManager's
     * getHightStr() when the list becomes empty.
     */
    private Handler mHandler;
    /**
     * Holds clones of contentList's items. doSet flips setting flags on these copies, so a failed
     * request can be undone by resetTemList without touching the rows on screen.
     */
    private List<MyRBTContent> mTemMyRbtList = new ArrayList<MyRBTContent>();
    
    /**
     * Message what value sent to mHandler after a row has been removed, from either the network
     * path or the local DIY draft path.
     */
    public static final int DELETE_SUCESS = 1;
    
    /**
     * 铃音列表数据
     */
    private ArrayList<MyRBTContent> contentList;
    
    /**
     * 显示view，解决View重复定义问题
     */
    private boolean[] mIsChecked;
    
    /**
     * Reassigned by every getView call to the code of the row just bound, and by the delete and
     * induction clicks, so it holds whichever row touched it last. editToneHandler reads it when
     * it builds its query.
     */
    private String cCode;
    
    /**
     * Maps a ccode to the time in milliseconds of the last click accepted for it;
     * isFastDoubleClick uses it to drop repeated taps on the same tone.
     */
    private HashMap<String, Long> mFastRecord;
    
    private Context mContext;
    
    /**
     * The constructor fills this by casting the context, so the adapter must be created with a
     * BeCalledActivity. It supplies the window width and the owner for DiyDialog.
     */
    private BeCalledActivity mActivity;
    
    /**
     * 设置
     */
    public static final String HAS_SETTING_TAG = "1";
    
    /**
     * 是否展开item
     */
    public boolean isExpanded = false;
    
    /** window */
    private Window window = null;
    
    /**
     * 设置铃音需要setid
     */
    private String setId;
    
    /** 当前点击设置的RBT */
    private MyRBTContent currentRbt;
    
    /**
     * 提示100条的语句
     */
    private static final String OVER_99_COMMENTS = "N";
    
    /**
     * Points to the most recently constructed adapter, so other classes can reach the live list
     * through getInstance; it stays null until the first construction.
     */
    public static BeCalledListAdapter adapter;
    
    /**
     * 是否需要显示箭头动画
     */
    public boolean isNeedToShowAnimation;
    
    /**
     * Handles the reply to DelSetToneRequest, which requestDeleteTone sends when no row is left
     * flagged as set. On success every row becomes unset, both in memory and in the database.
     */
    private CommonResponseHandler<BeCalledActivity> deleteToneHandler =
        new CommonResponseHandler<BeCalledActivity>(mActivity)
        {
            
            @Override
            protected void handleSuccess(Object data)
            {
                // getCcode(null) returns null, so synList marks every row "0" and persists the
                // whole list through BeCalledManager.updateDb.
                synList(null);
                // 更新界面
                ToastUtils.showCustomeToast(mContext,
                    R.string.myrbt_remove_seccess,
                    Toast.LENGTH_SHORT);
                for (MyRBTContent content : contentList)
                {
                    content.setHasSettingRbt("0");
                }
                
                // The list is sorted before notifyDataSetChanged so that the positions getView and
                // the click listeners capture match the sorted order.
                Util.sortList(contentList);
                notifyDataSetChanged();
                
            }
            
            @Override
            protected boolean handleError(int errorCode)
            {
                // contentList was not changed before the request, so a failure only needs a
                // re-sort and redraw; the return value comes from the base handler.
                Util.sortList(contentList);
                notifyDataSetChanged();
                return super.handleError(errorCode);
            }
            
            @Override
            protected void handleInterfaceErrorCode(int interfaceErrorCode)
            {
                switch (interfaceErrorCode)
                {
                    // Only 304043 gets its own toast here. Every other interface code is ignored,
                    // because the base handler is not called.
                    case 304043:
                        ToastUtils.showCustomeToast(mContext,
                            R.string.set_tone_notexist,
                            Toast.LENGTH_SHORT);
                        break;
                    default:
                        break;
                }
            }
        };
    
    /**
     * 删除个人铃音
     */
    private CommonResponseHandler<BeCalledActivity> deletePersonalToneHandler =
        new CommonResponseHandler<BeCalledActivity>(mActivity)
        {
            
            @Override
            protected void handleInterfaceErrorCode(int interfaceErrorCode)
            {
                // 304006 and 304002 both show the "tone does not exist" toast; other interface
                // codes produce no message.
                if (interfaceErrorCode == 304006
                    || interfaceErrorCode == 304002)
                {
                    ToastUtils.showCustomeToast(mContext,
                        mContext.getString(R.string.myrbt_setting_rbt_not_exist),
                        Toast.LENGTH_SHORT);
                }
            }
            
            @Override
            protected void handleSuccess(Object data)
            {
                DelPersonalToneResp resp = (DelPersonalToneResp) data;
                // requestDeletePersonalTone stores the deleted code under this key, which is how
                // the reply is matched to the row it belongs to.
                String currentCode = (String) resp.getAlphaData("current_delete_content");
                
                MyRBTContent content = new MyRBTContent();
                content.setCcode(currentCode);
                // Removes the tone's row from the myrbt_be_called table, matched by the ccode set
                // on the probe object.
                RBTDatabaseFacade.getInstance().delete(content, MyRBTContent.class, "myrbt_be_called");
                
                // Starts from the row last picked in LayoutClick, then switches to the list item
                // whose ccode matches the reply. If several items match, the last one wins.
                MyRBTContent deleted = myRBTContent;
                for (MyRBTContent item : contentList)
                {
                    if (item.getCcode() != null && item.getCcode().equals(currentCode))
                    {
                        deleted = item;
                    }
                }
                
                // DIY tones that are not in approved status "01" also have their saved local file
                // removed, under the "other" category.
                if(MyRBTContent.DIY_RBT == deleted.getType()){
                    if(!"01".equals(deleted.getDiystatus())){
                        DiyManager.getIntence().delSaveDIYRbt(deleted.getName(), "other");
                    }
                }
                
                // The row is removed from both the visible list and the shadow list, so later
                // doSet calls no longer include its code in the joined set string.
                contentList.remove(deleted);
                delTemList(deleted.getCcode());
                
                /**
                 * 删除对应铃音记录的set记录
                 */
                ToneSetting toneSetting = new ToneSetting();
                // Drops every ToneSetting record that links a set id to this tone code.
                toneSetting.setTonecode(currentCode);
                RBTDatabaseFacade.getInstance().delete(toneSetting, ToneSetting.class);
                
                /**
                 * 删除MyRbtSetting表中对应铃音的设置记录
                 */
                MyRbtSetting rs = new MyRbtSetting();
                // Deletes the MyRbtSetting records for this code; the number of rows removed is
                // only logged.
                rs.setCcode(currentCode);
                int delCountMyRbtSetting =
                    RBTDatabaseFacade.getInstance().delete(rs, MyRbtSetting.class);
                
                /**
                 * 删除精彩好友里面的主叫设置
                 */
                ExclusiveFriendSetting e = new ExclusiveFriendSetting();
                e.setMySettingCode(currentCode);
                
                // Friend settings that point to the deleted code are not removed; they are reset
                // to code "0" with an empty name through a direct update on
                // exclusive_friendsetting.
                ContentValues value = new ContentValues();
                value.put("mySettingCode", "0");
                value.put("mySettingName", "");
                RBTDatabaseFacade.getInstance().update("exclusive_friendsetting",
                    value,
                    "mySettingCode = ?",
                    new String[] {currentCode});
                
                LogUtil.log("delCountMyRbtSetting", "e", "MyRbtSetting =====" + delCountMyRbtSetting);
                
                /**
                 * 如果该铃音存在于info中，删除info中的记录
                 */
                MusicRadarInfoResp musicRadarInfo = new MusicRadarInfoResp();
                musicRadarInfo.setCcode(currentCode);
                // Removes any cached music-radar info stored for the deleted tone.
                RBTDatabaseFacade.getInstance().delete(musicRadarInfo, MusicRadarInfoResp.class);
                mHandler.sendEmptyMessage(DELETE_SUCESS);
                // An empty list triggers message 2, so the host can switch to its empty-state
                // text.
                if (contentList.size() == 0)
                {
                    mHandler.sendMessage(mHandler.obtainMessage(2,
                        BeCalledManager.getInstance().getHightStr()));
                }
                ToastUtils.showCustomeToast(mContext,
                    mContext.getString(R.string.myrbt_delete_seccess),
                    Toast.LENGTH_SHORT);
                
                // The flag array must shrink with the list. For example, with 4 rows and one
                // deleted, the old length-4 array would leave the flags out of step with the 3
                // remaining rows.
                mIsChecked = new boolean[contentList.size()];
                Util.sortList(contentList);
                notifyDataSetChanged();
                
                /**
                 * 更新精彩铃音数据到缓存中，使得删除之后，刚好缓存数据也被更新 如果不更新，那么在缓存中找不到，那么就会 使用本地存储的精彩铃音数据
                 */
                ExclusiveCache.getInstance()
                    .getCacheList(RBTApplication.getInstance());
                
                /**
                 * 增加更新铃音场景更新逻辑
                 */
                Scene sceneInfo = SceneHandleManager.getInstance()
                    .getSystemSceneInfoByType("0");
                // The system scene's tone name is a " + "-joined list of tone names. Example: with
                // "A + B + C", deleting "B" gives indexOf 4, so getSceneRbtName returns "A + C".
                String rbtName = sceneInfo.getRbtname();
                String deletNameString = deleted.getName();
                int len = rbtName.indexOf(deletNameString);
                if (len >= 0)
                {
                    rbtName = getSceneRbtName(rbtName, deletNameString, len);
                }
                
                sceneInfo.setRbtname(rbtName.toString());
                // The edited scene is saved by primary key through the shared database facade, and
                // the "rbt.ms.action" broadcast lets listeners reload it.
                SqliteDatabaseFacade mDBFacade =
                    com.huawei.softclient.common.global.Context.getInstance().getDatabaseFacade();
                mDBFacade.updateByPk(sceneInfo);
                RBTApplication.getInstance()
                    .sendBroadcast(new Intent("rbt.ms.action"));
                
            }
            
            @Override
            protected boolean handleError(int errorCode)
            {
                // A failed delete leaves the row in place, so the list is only re-sorted and
                // redrawn.
                Util.sortList(contentList);
                notifyDataSetChanged();
                return super.handleError(errorCode);
            }
        };
    
    /**
     * 获取初建铃音Set之后的handler
     */
    private CommonResponseHandler<BeCalledActivity> editToneHandler =
        new CommonResponseHandler<BeCalledActivity>(mActivity)
        {
            
            @Override
            protected void handleSuccess(Object data)
            {
                EditSetToneResp resp = (EditSetToneResp) data;
                // Integer.valueOf throws NumberFormatException if the result code is not numeric;
                // only code 0 goes on to change any state.
                int resultCode = Integer.valueOf(resp.getResultcode());
                if (resultCode == 0)
                {
                    MyRBTContent content = new MyRBTContent();
                    ToneSetting toneSeting = new ToneSetting();
                    // cCode is the code of the last row bound or clicked, and the ToneSetting is
                    // keyed to the manager's current set id.
                    content.setCcode(cCode);
                    toneSeting.setSetid(BeCalledManager.getInstance().getSettingToneSetId());
                    toneSeting.setTonecode(cCode);
                    
                    MyRBTContent[] query =
                        RBTDatabaseFacade.getInstance().query(content, MyRBTContent.class, "myrbt_be_called");
                    // If the tone is not found in the table, nothing changes and the list is not
                    // redrawn.
                    if (query.length != 0)
                    {
                        String hasSettingRbt = query[0].getHasSettingRbt();
                        
                        // Toggles based on the stored flag. A stored "1" marks myRBTContent "0"
                        // and deletes the ToneSetting, except in local demo mode. Any other value
                        // marks it "1" and inserts the ToneSetting. The in-memory changes land on
                        // myRBTContent, the row last picked, not on query[0].
                        if (HAS_SETTING_TAG.equals(hasSettingRbt))
                        {
                            myRBTContent.setHasSettingRbt("0");
                            if (!RBTApplication.getInstance().getSystemConfig().isLocalDemo())
                            {
                                RBTDatabaseFacade.getInstance().delete(toneSeting, ToneSetting.class);
                            }
                            ToastUtils.showCustomeToast(mContext,
                                R.string.myrbt_remove_seccess,
                                Toast.LENGTH_SHORT);
                        }
                        else
                        {
                            myRBTContent.setHasSettingRbt(HAS_SETTING_TAG);
                            ToastUtils.showCustomeToast(mContext,
                                mContext.getResources().getString(R.string.myrbt_default_settone),
                                Toast.LENGTH_SHORT);
                            RBTDatabaseFacade.getInstance().insert(toneSeting);
                            ToastUtils.showCustomeToast(mContext,
                                R.string.myrbt_default_settone,
                                Toast.LENGTH_SHORT);
                        }
                        try
                        {
                            // Writes myRBTContent's values over the row whose ccode matches; a
                            // failure here is only logged and the list is still redrawn.
                            RBTDatabaseFacade.getInstance().update(myRBTContent, content, "myrbt_be_called");
                            
                        }
                        catch (Exception e)
                        {
                            LogUtil.log(TAG, "e", e.getMessage());
                        }
                        Util.sortList(contentList);
                        notifyDataSetChanged();

                    }
                }
            }
            
            @Override
            protected boolean handleError(int errorCode)
            {
                Util.sortList(contentList);
                notifyDataSetChanged();
                return super.handleError(errorCode);
            }
            
        };
    
    /**
     * 设置铃音的Handler
     */
    private CommonResponseHandler<BeCalledActivity> setToneHandler =
        new CommonResponseHandler<BeCalledActivity>(mActivity)
        {
            
            @Override
            protected void handleSuccess(Object data)
            {
                SetToneResp request = (SetToneResp) data;
                // Keeps the returned set id so that a later doSet that clears every flag can send
                // a delete request with it.
                setId = request.getSetid();
                // The "ccode" data is the "|"-joined list requestSetTone sent. synList marks
                // exactly those rows "1" and all others "0", then persists them.
                String updatecode = request.getAlphaData("ccode").toString();
                LogX.getInstance().i("hs", "设置成功。。。 updatecode = " + updatecode);
                synList(updatecode);
                ToneSetting tonesetting = new ToneSetting();
                tonesetting.setSetid(setId);
                // Records that currentRbt, the row last passed to doSet, now belongs to the
                // returned set id.
                tonesetting.setTonecode(currentRbt.getCcode());
                RBTDatabaseFacade.getInstance().insert(tonesetting);
                
                Util.sortList(contentList);
                
                notifyDataSetChanged();
                
                // Picks the toast from currentRbt's flag after synList: "1" means it was just set,
                // "0" means it was just removed.
                if (currentRbt != null)
                {
                    if (HAS_SETTING_TAG.equals(currentRbt.getHasSettingRbt()))
                    {
                        ToastUtils.showCustomeToast(mContext,
                            R.string.myrbt_set_default_rbt_success,
                            Toast.LENGTH_SHORT);
                    }
                    else if ("0".equals(currentRbt.getHasSettingRbt()))
                    {
                        ToastUtils.showCustomeToast(mContext,
                            R.string.myrbt_remove_seccess,
                            Toast.LENGTH_SHORT);
                    }
                }
                
            }
            
            @Override
            protected void handleInterfaceErrorCode(int interfaceErrorCode)
            {
                // Rebuilds the shadow list from contentList, undoing the toggle doSet made, so the
                // next click starts from the state actually shown.
                resetTemList();
                Util.sortList(contentList);
                notifyDataSetChanged();
                if (mActivity != null)
                {
                    switch (interfaceErrorCode)
                    {
                        // All four codes mean the chosen tone could not be found for setting, and
                        // they share one toast.
                        case 304002:
                        case 304028:
                        case 304029:
                        case 304035:
                        {
                            ToastUtils.showCustomeToast(mContext,
                                R.string.myrbt_setting_rbt_not_exist,
                                Toast.LENGTH_SHORT);
                        }
                            break;
                        // Both codes report that the limit on set tones has been reached.
                        case 304027:
                        case 304036:
                        {
                            ToastUtils.showCustomeToast(mContext, R.string.set_myrbt_max, Toast.LENGTH_SHORT);
                        }
                            break;
                        default:
                            // Any other interface code is left to the base handler's default
                            // treatment. No toast appears at all when mActivity is null.
                            super.handleInterfaceErrorCode(interfaceErrorCode);
                            break;
                    }
                }
            }
            
            @Override
            protected boolean handleError(int errorCode)
            {
                // Transport errors also undo the shadow toggle before the base handler reports the
                // failure.
                resetTemList();
                Util.sortList(contentList);
                notifyDataSetChanged();
                return super.handleError(errorCode);
            }
        };
    
    /**
     * 根据场景铃音名称和删除名称、索引位置获取场景最新的铃音名称
     * 
     * @return 返回铃音名称
     */
    public static final String getSceneRbtName(String rbtName, String deletNameString, int len)
    {
        // Example: deleting "A" from "A + B + C" gives index 0, so "A" is removed to leave " + B +
        // C", and the leading separator is stripped to give "B + C".
        String string = rbtName;
        if (len == 0) // 在最前面，删除名称后去掉开头的 " + "
        {
            // String.replace removes every occurrence of the name, not only the one found at index
            // 0.
            string = string.replace(deletNameString, "");
            if (string.startsWith(" + "))
            {
                string = string.substring(3);
            }
        }
        else
        {
            // A name past the start is removed together with the " + " before it, so the joined
            // string keeps single separators.
            string = string.replace(" + " + deletNameString, "");
        }
        return string;
    }
    
    /**
     * Gives other callers this adapter's set-tone handler, so their set requests sync this list
     * and the ToneSetting table on success.
     */
    public CommonResponseHandler getSetHandler(){
       return setToneHandler;
    }
    
    public static BeCalledListAdapter getInstance()
    {
        return adapter;
    }
    
    /**
     * 当获取最新的被叫铃音数据之后，刷新页面UI
     */
    public void notifyData()
    {
        /**
         * 更新数据之后，必须这样设置，否则list索引的值不正确 exp: 被删除了1条数据，那么原始数据的索引是1、2、3、4 删除之后就是1、2、3。。此时mIsChecked[]这个数组
         * 还是原来的size，可能出现不一致的问题
         * ，故需要重新初始化mIsChecked[]是必须的，否则容易出现问题
         */
        getContentList();
        mIsChecked = new boolean[contentList.size()];
        
        Util.sortList(contentList);
        notifyDataSetChanged();
    }
    
    /**
     * 获取MyRBT所有的数据
     */
    public List<MyRBTContent> getContentList()
    {
        return contentList;
    }
    
    /**
     * 设置合并后的MyRBT数据
     * 
     * @param list
     */
    public void setContentList(List<MyRBTContent> list)
    {
        
        // The list must really be an ArrayList, or this cast throws ClassCastException. The
        // caller's list object becomes the adapter's list.
        contentList = (ArrayList<MyRBTContent>) list;
        
        // The shadow list is rebuilt from fresh clones, and curPos is reset so no row is treated
        // as the one just expanded.
        mTemMyRbtList.clear();
        curPos = -1;
        for (int i = 0; i < list.size(); i++)
        {
            mTemMyRbtList.add(list.get(i).clone());
        }
    }
    
    // 用当前列表重建设置状态的本地副本
    private void resetTemList()
    {
        // Used by setToneHandler's error paths to throw away an unconfirmed toggle made in doSet.
        mTemMyRbtList.clear();
        for (int i = 0; i < contentList.size(); i++)
        {
            mTemMyRbtList.add(contentList.get(i).clone());
        }
    }
    
    /**
     * 初始化MyRBT的数据
     * 
     * @param context 上下文
     * @param myRBTContents : MyRBT的数据
     */
    public BeCalledListAdapter(Context context, List<MyRBTContent> myRBTContents, Handler handler)
    {
        mContext = context;
        // The caller's list object is used directly, and it must be an ArrayList for the cast to
        // succeed.
        contentList = (ArrayList<MyRBTContent>) myRBTContents;
        mActivity = (BeCalledActivity) mContext;
        // A new boolean array is all false, so every row starts collapsed.
        mIsChecked = new boolean[contentList.size()];
        mHandler = handler;
        
        // Each item is cloned so that toggling flags in doSet does not change the rows shown until
        // the server confirms.
        for (int i = 0; i < myRBTContents.size(); i++)
        {
            mTemMyRbtList.add(myRBTContents.get(i).clone());
        }
        mFastRecord = new HashMap<String, Long>();
        // Registers this instance as the static adapter that getInstance returns.
        adapter = this;
    }
    
    @Override
    public int getCount()
    {
        return contentList.size();
    }
    
    @Override
    public Object getItem(int item)
    {
        return contentList.get(item);
    }
    
    @Override
    public long getItemId(int id)
    {
        // Every row reports id 0; rows are identified by position and ccode instead.
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Uses the view-holder pattern: views are looked up once per inflated row, kept in the
        // tag, and reused when convertView is recycled.
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.myrbt_list_item, null);
            viewHolder.topLayout = (RelativeLayout) convertView.findViewById(R.id.top_layout);
            viewHolder.myrbtImgLayout = (RelativeLayout) convertView.findViewById(R.id.myrbt_img_layout);
            viewHolder.myrbtImg = (ImageView) convertView.findViewById(R.id.myrbt_img);
            viewHolder.songLayout = (RelativeLayout) convertView.findViewById(R.id.song_name_layout);
            viewHolder.songName = (TextView) convertView.findViewById(R.id.song_name_text);
            viewHolder.singerName = (TextView) convertView.findViewById(R.id.singer_name_text);
            viewHolder.openButton = (ImageView) convertView.findViewById(R.id.open_button);
            viewHolder.openButtonLayout = (RelativeLayout) convertView.findViewById(R.id.open_button_layout);
            viewHolder.diyButton = (RelativeLayout) convertView.findViewById(R.id.myrbt_diy_layout);
            viewHolder.infoButton = (RelativeLayout) convertView.findViewById(R.id.myrbt_info);
            viewHolder.scenButton = (RelativeLayout) convertView.findViewById(R.id.myrbt_scen_layout);
            viewHolder.shareButton = (RelativeLayout) convertView.findViewById(R.id.myrbt_share);
            viewHolder.deleteButton = (RelativeLayout) convertView.findViewById(R.id.myrbt_delete);
            viewHolder.inducation = (RelativeLayout) convertView.findViewById(R.id.myrbt_induction_layout);
            viewHolder.linLayout = (LinearLayout) convertView.findViewById(R.id.bellow_layout);
            viewHolder.mMusicPlayingImg = (ImageView) convertView.findViewById(R.id.music_playing_img);
            viewHolder.mInducationImg = (ImageView) convertView.findViewById(R.id.inducation_icon);
            
            viewHolder.inCut = (ImageView) convertView.findViewById(R.id.inducation_img);
            viewHolder.inCutTv = (TextView) convertView.findViewById(R.id.inducation_txt);
            
            viewHolder.tnewcommentsView = (TextView) convertView.findViewById(R.id.total_discuss);
            viewHolder.diySign = (TextView) convertView.findViewById(R.id.diy_sign);
            
            viewHolder.cutLine1 = (ImageView) convertView.findViewById(R.id.cut_line1);
            viewHolder.cutLine2 = (ImageView) convertView.findViewById(R.id.cut_line2);
            viewHolder.cutLine3 = (ImageView) convertView.findViewById(R.id.cut_line3);
            viewHolder.cutLine4 = (ImageView) convertView.findViewById(R.id.cut_line4);
            viewHolder.cutLine5 = (ImageView) convertView.findViewById(R.id.cut_line5);
            /**
             * 一键复制到被叫
             */
            
            viewHolder.tv_copy = (TextView) convertView.findViewById(R.id.tv_copy);
            viewHolder.rv_copy = (RelativeLayout) convertView.findViewById(R.id.rv_copy);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because recycled rows keep whatever text they had before.
        viewHolder.tv_copy.setText(mContext.getString(R.string.myrbt_copy_tocall));
        /*
         * 点击播放铃音
         */
        viewHolder.topLayout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // Setting isExpanded stops getView from playing the arrow animation on the redraw
                // that follows a preview tap.
                isExpanded = true;
                MyRBTContent rbtContent = contentList.get(position);
                Music music = new Music();
                music.setcCode(rbtContent.getCcode());
                // A DIY tone with status "04" is played as type "l" through a one-item playlist;
                // every other row is played as type "o" through the single-track call.
                if(rbtContent.getType() == MyRBTContent.DIY_RBT && rbtContent.getDiystatus().equals("04")){
                    music.setMusicType("l");
                }else{
                    music.setMusicType("o");
                }
                music.setPath(rbtContent.getPreurl());
                music.setValid(rbtContent.getValid());
                music.setTitle(rbtContent.getName());
                music.setArtist(rbtContent.getSinger());
                music.setPrice(rbtContent.getPrice());
                music.setProvider(rbtContent.getSpname());
                if(rbtContent.getType() == MyRBTContent.DIY_RBT && rbtContent.getDiystatus().equals("04")){
                    ArrayList<Music> musicList = new ArrayList<Music>();
                    musicList.add(music);
                    PlayerLogic.getInstance().play(musicList,0);
                }else{
                    PlayerLogic.getInstance().play(music);
                }
            }
        });
        
        // Captured as final so the copy listener below acts on this bind's row.
        final MyRBTContent content = contentList.get(position);
        /**
         * 复制到被叫点击事件
         */
        viewHolder.rv_copy.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // DIY tones cannot be copied and only get a toast. Other rows are converted to
                // Music and ordered through PurchaseAction with zero arguments.
                if(content.getType() == MyRBTContent.DIY_RBT){
                    Toast.makeText(mContext, R.string.diy_copy_error, Toast.LENGTH_SHORT).show();
                }
                else{
                    PurchaseAction ac = new PurchaseAction();
                    Music music = ac.convertToneContentToMusic(content);
                    ac.orderRbt(mContext, 0, music, 0);
                }
            }
        });
        
        /** 歌曲名字 */
        if (!TextUtils.isEmpty(content.getName()))
        {
            viewHolder.songName.setText(content.getName());
        }
        else
        {
            viewHolder.songName.setText(mContext.getString(R.string.calltext_unknow));
        }
        // Caps the title width at the screen width minus 155 dp converted to pixels, leaving room
        // for the row's icons and buttons.
        int maxLength = mActivity.getWindowManager().getDefaultDisplay().getWidth() - Dip2Px.dip2px(mContext, 155.0F);
        viewHolder.songName.setMaxWidth(maxLength);
        /** 歌曲演唱者 */
        if(!StringUtils.isBlank(content.getDiystatus()) && MyRBTContent.DIY_RBT.equals(content.getType())){
            if (content.getDiystatus().equals("00")) {//待审核
                viewHolder.scenButton.setVisibility(View.GONE);
                viewHolder.cutLine2.setVisibility(View.GONE);
                viewHolder.singerName.setText(mContext.getString(R.string.diy_waiting_for_deal));
            } else if (content.getDiystatus().equals("01")) {//审核通过
                viewHolder.scenButton.setVisibility(View.VISIBLE);
                viewHolder.cutLine2.setVisibility(View.VISIBLE);
                viewHolder.singerName.setText(mContext.getString(R.string.diy_pass_success));
            } else if (content.getDiystatus().equals("02")) {//上传失败
                viewHolder.scenButton.setVisibility(View.GONE);
                viewHolder.cutLine2.setVisibility(View.GONE);
                viewHolder.singerName.setText(mContext.getString(R.string.diy_upload_failed));
            } else if (content.getDiystatus().equals("03")) {//审核失败
                viewHolder.scenButton.setVisibility(View.GONE);
                viewHolder.cutLine2.setVisibility(View.GONE);
                viewHolder.singerName.setText(mContext.getString(R.string.diy_pass_failed));
            } else if (content.getDiystatus().equals("04")) {//未上传
                viewHolder.scenButton.setVisibility(View.GONE);
                viewHolder.cutLine2.setVisibility(View.GONE);
                viewHolder.singerName.setText(mContext.getString(R.string.diy_has_not_upload));
                // The button reads "uploading" when the row is flagged as uploading, or when its
                // name matches the DIY tone DiyManager is handling now.
                if(content.getIsUploading() || (DiyManager.getIntence().getmCurrentDiy() != null && !StringUtils.isBlank(content.getName()) && content.getName().equals(DiyManager.getIntence().getmCurrentDiy().getName()))){
                    ((TextView)viewHolder.diyButton.findViewById(R.id.diy_info_txt)).setText(mContext.getResources().getString(R.string.diy_uploading));
                }else{
                    ((TextView)viewHolder.diyButton.findViewById(R.id.diy_info_txt)).setText(mContext.getResources().getString(R.string.diy_upload));
                }
            }
        }else{
            // Normal tones always show the scene button and fall back to the "unknown" text when
            // the singer is empty.
            viewHolder.scenButton.setVisibility(View.VISIBLE);
            viewHolder.cutLine2.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(content.getSinger()))
            {
                viewHolder.singerName.setText(content.getSinger());
            }
            else
            {
                viewHolder.singerName.setText(mContext.getString(R.string.calltext_unknow));
            }
        }

        /** 歌曲ID */
        cCode = content.getCcode();
        
        // The listener gets this row's position, its expandable panel and its arrow view, so it
        // can toggle the right row.
        viewHolder.openButtonLayout.setOnClickListener(new OpenClick(position,
            viewHolder.linLayout,
            viewHolder.openButton));
        // OpenClick reads this tag back into curPos, so getView knows which collapsed row may
        // still need its arrow reset.
        viewHolder.openButton.setTag(position);
        /*
         * MyRBT列表展开后选项的监听事件
         */
        viewHolder.diyButton.setOnClickListener(new LayoutClick(position));
        // Each listener captures the position at bind time, and a recycled view gets new listeners
        // on every bind.
        viewHolder.infoButton.setOnClickListener(new LayoutClick(position));
        viewHolder.scenButton.setOnClickListener(new LayoutClick(position));
        viewHolder.shareButton.setOnClickListener(new LayoutClick(position));
        viewHolder.deleteButton.setOnClickListener(new LayoutClick(position));
        
        // When the arbitrary-ring feature is on, codes "w1"/"w5" show the induction action and
        // "w2"/"w6" show the cut-ring action in the expanded panel; all other rows hide it.
        if (RBTApplication.getInstance().getSystemConfig().isOpenArbitraryRing())
        {
            /* 显示或隐藏随意听和直接截取icon */
            if ("w1".equals(cCode)
                || "w5".equals(cCode))
            {
                viewHolder.inducation.setVisibility(View.VISIBLE);
                viewHolder.cutLine5.setVisibility(View.VISIBLE);
                viewHolder.inCut.setBackgroundResource(R.drawable.base_induction_item);
                viewHolder.inCutTv.setText(R.string.induction_icon_title);
                viewHolder.inducation.setOnClickListener(new LayoutClick(position));
            }
            else if ("w2".equals(cCode)
                || "w6".equals(cCode))
            {
                viewHolder.inducation.setVisibility(View.VISIBLE);
                viewHolder.cutLine5.setVisibility(View.VISIBLE);
                viewHolder.inCut.setBackgroundResource(R.drawable.base_cutring_item);
                viewHolder.inCutTv.setText(R.string.cut_ring_icon_title);
                viewHolder.inducation.setOnClickListener(new LayoutClick(position));
            }
            else
            {
                viewHolder.inducation.setVisibility(View.GONE);
                viewHolder.cutLine5.setVisibility(View.GONE);
            }
        }
        else
        {
            viewHolder.inducation.setVisibility(View.GONE);
            viewHolder.cutLine5.setVisibility(View.GONE);
        }
        // The DIY badge shows only for rows whose type equals DIY_RBT.
        if (contentList.get(position).getType() != null
            && MyRBTContent.DIY_RBT.equals(contentList.get(position).getType()))
        {
            viewHolder.diySign.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.diySign.setVisibility(View.GONE);
        }
        ((TextView)viewHolder.diyButton.findViewById(R.id.diy_info_txt)).setTextColor(mContext.getResources().getColor(R.color.white));
        // DIY rows that are not approved show the DIY button instead of the info button. Status
        // "02" offers upload, "04" keeps the label chosen above, and any other status shows a pink
        // "uploaded" label. The text colour is reset to white on each bind before this, because
        // recycled rows may still be pink.
        if (contentList.get(position).getType() != null
            && MyRBTContent.DIY_RBT.equals(contentList.get(position).getType()))
        {
            if(contentList.get(position).getDiystatus() != null && !"01".equals(contentList.get(position).getDiystatus())){
                viewHolder.diyButton.setVisibility(View.VISIBLE);
                viewHolder.cutLine3.setVisibility(View.VISIBLE);
                viewHolder.infoButton.setVisibility(View.GONE);
                viewHolder.cutLine1.setVisibility(View.GONE);
                if("02".equals(contentList.get(position).getDiystatus())){
                    ((TextView)viewHolder.diyButton.findViewById(R.id.diy_info_txt)).setText(mContext.getString(R.string.diy_upload));
                }else if(!"04".equals(contentList.get(position).getDiystatus())){
                    ((TextView)viewHolder.diyButton.findViewById(R.id.diy_info_txt)).setText(mContext.getString(R.string.diy_has_upload));
                    ((TextView)viewHolder.diyButton.findViewById(R.id.diy_info_txt)).setTextColor(mContext.getResources().getColor(R.color.Pink_ff7855));
                    ((ImageView)viewHolder.diyButton.findViewById(R.id.diy_info_img)).setBackgroundResource(R.drawable.diy_uploaded);
                }
            }
            else{
                // Approved DIY rows behave like normal tones in the panel and show the
                // info/comments button.
                viewHolder.diyButton.setVisibility(View.GONE);
                viewHolder.cutLine3.setVisibility(View.GONE);
                viewHolder.infoButton.setVisibility(View.VISIBLE);
                viewHolder.cutLine1.setVisibility(View.VISIBLE);
            }
        }else{
            viewHolder.diyButton.setVisibility(View.GONE);
            viewHolder.cutLine3.setVisibility(View.GONE);
            viewHolder.infoButton.setVisibility(View.VISIBLE);
            viewHolder.cutLine1.setVisibility(View.VISIBLE);
        }
        
        // Touch and click are both attached to the setting icon; the touch listener returns false,
        // so the click still fires.
        viewHolder.myrbtImgLayout.setOnTouchListener(onTouchListener);
        viewHolder.myrbtImgLayout.setOnClickListener(new ClickSetting(position));
        // Flag "1" shows the "set" icon and "0" the "not set" icon; any other value leaves the
        // recycled row's previous background.
        if (HAS_SETTING_TAG.equals(content.getHasSettingRbt()))
        {
            viewHolder.myrbtImg.setBackgroundResource(R.drawable.base_myrbt_setting_on);
        }
        else if ("0".equals(content.getHasSettingRbt()))
        {
            viewHolder.myrbtImg.setBackgroundResource(R.drawable.base_myrbt_setting);
        }
        
        // The panel's layout height is read only once, from the first row bound while contentH is
        // still 0.
        if (contentH == 0)
        {
            contentH = viewHolder.linLayout.getLayoutParams().height;
        }
        
        super.getView(position, convertView, parent);
        
        // The row's panel shows only when its flag is true. The arrow animates only after an
        // OpenClick, which sets isNeedToShowAnimation, and not after a preview tap, which sets
        // isExpanded. The flag is cleared so the animation plays once.
        if (mIsChecked[position])
        {
            viewHolder.linLayout.setVisibility(View.VISIBLE);
            if (!isExpanded && isNeedToShowAnimation)
            {
                Util.showAnimation(viewHolder.openButton);
                isNeedToShowAnimation = false;
            } // 箭头动画效果
        }
        else
        {
            viewHolder.linLayout.setVisibility(View.GONE);
            // The row that was just collapsed gets its arrow reset once; every other collapsed row
            // simply has any arrow animation cleared.
            if (curPos == position)
            {
                if (!isExpanded && isNeedToShowAnimation)
                {
                    isNeedToShowAnimation = false;
                    Util.resetAnimation(viewHolder.openButton);
                }
            }
            else
            {
                viewHolder.openButton.clearAnimation(); // 取消箭头动画效果
            }
        }
        
        Music mcurrent = PlayerLogic.getInstance().getmCurrentMusic();
        // The "playing" marker shows only on the row whose code matches the player's current
        // track. INVISIBLE keeps the layout space, unlike GONE.
        if (mcurrent != null && (content.getCcode() != null && content.getCcode().equals(mcurrent.getcCode())))
        {
            viewHolder.mMusicPlayingImg.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.mMusicPlayingImg.setVisibility(View.INVISIBLE);
        }
        
        // The same code groups as above choose the small title-line icon: induction for "w1"/"w5"
        // and cut-ring for "w2"/"w6".
        if (RBTApplication.getInstance().getSystemConfig().isOpenArbitraryRing())
        {
            /* 是否有直接截取或随意听 */
            if ("w1".equals(cCode)
                || "w5".equals(cCode))
            {
                viewHolder.mInducationImg.setVisibility(View.VISIBLE);
                viewHolder.mInducationImg.setBackgroundResource(R.drawable.base_induction_icon);
            }
            else if ("w2".equals(cCode)
                || "w6".equals(cCode))
            {
                viewHolder.mInducationImg.setVisibility(View.VISIBLE);
                viewHolder.mInducationImg.setBackgroundResource(R.drawable.base_cutring_icon);
            }
            else
            {
                viewHolder.mInducationImg.setVisibility(View.GONE);
            }
        }
        else
        {
            viewHolder.mInducationImg.setVisibility(View.GONE);
        }
        
        String newcomments = content.getNewcomments();
        if (newcomments == null || TextUtils.isEmpty(newcomments))
        {
            viewHolder.tnewcommentsView.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.tnewcommentsView.setVisibility(View.VISIBLE);
            // The new-comment count must be numeric or parseInt throws. Above 99 it shows "N", 0
            // hides the badge, and 1 to 99 is shown as given; for example "120" shows "N" and "7"
            // shows "7".
            if (Integer.parseInt(newcomments) > 99)
            {
                viewHolder.tnewcommentsView.setText(OVER_99_COMMENTS);
            }
            else if(Integer.parseInt(newcomments) == 0){
                viewHolder.tnewcommentsView.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.tnewcommentsView.setText(content.getNewcomments());
                    
            }
        }
        
        return convertView;
    }
    
    /**
     * Holds the views of one inflated row, so getView does not search the view tree again when the
     * row is recycled.
     */
    static class ViewHolder
    {
        RelativeLayout topLayout;
        
        RelativeLayout myrbtImgLayout;
        
        ImageView myrbtImg;
        
        RelativeLayout songLayout;
        
        TextView songName;
        
        TextView singerName;
        
        ImageView openButton;
        
        RelativeLayout openButtonLayout;
        
        RelativeLayout diyButton;
        
        RelativeLayout infoButton;
        
        RelativeLayout scenButton;
        
        RelativeLayout shareButton;
        
        RelativeLayout deleteButton;
        
        RelativeLayout inducation;
        
        LinearLayout linLayout;
        
        ImageView mMusicPlayingImg;
        
        ImageView mInducationImg;
        
        ImageView inCut;
        
        TextView inCutTv;
        
        TextView tnewcommentsView;
        
        TextView diySign;
        
        ImageView cutLine1;
        ImageView cutLine2;
        ImageView cutLine3;
        ImageView cutLine4;
        ImageView cutLine5;
        
        /**
         * 复制到被叫
         */
        TextView tv_copy;
        public RelativeLayout rv_copy;
    }
    
    /**
     * 设置铃音点击监听事件
     */
    private class ClickSetting implements OnClickListener
    {
        
        /**
         * The position this listener was bound to, which indexes contentList when the click
         * arrives.
         */
        int postion;
        
        public ClickSetting(int position)
        {
            postion = position;
        }
        
        @Override
        public void onClick(View view)
        {
            // Taps on the same code less than one second apart are ignored. DIY tones that are not
            // approved "01" cannot be set; others show the pressed icon when online and go to
            // doSet.
            if (!isFastDoubleClick(contentList.get(postion).getCcode()))
            {
                if (MyRBTContent.DIY_RBT == contentList.get(postion).getType()
                    && !"01".equals(contentList.get(postion).getDiystatus()))
                {
                    ToastUtils.showCustomeToast(mContext, R.string.diyrbt_error, Toast.LENGTH_SHORT);
                }
                else
                {
                    if (Util.isOnline())
                    {
                        view.findViewById(R.id.myrbt_img)
                            .setBackgroundResource(R.drawable.base_myrbt_setting_down);
                    }
                    doSet(contentList.get(postion));
                }
            }
        }
    }
    
    /**
     * 处理设置逻辑
     * 
     * @param content 点击设置的铃音
     */
    private void doSet(MyRBTContent content)
    {
        // Kept for setToneHandler, which uses it for the ToneSetting record and to choose its
        // toast.
        currentRbt = content;
        String hasSetting = content.getHasSettingRbt();
        String ccode = content.getCcode();
        // A row that is set gets its shadow flag cleared; a row that is not set gets it raised.
        // DIY shadow rows are only toggled when their status is "01".
        if (!StringUtils.isBlank(hasSetting) && HAS_SETTING_TAG.equals(hasSetting))
        {
            for (int i = 0; i < mTemMyRbtList.size(); i++)
            {
                if(mTemMyRbtList.get(i).getType() == MyRBTContent.DIY_RBT){
                    if("01".equals(mTemMyRbtList.get(i).getDiystatus())){
                        if (mTemMyRbtList.get(i).getCcode().equals(ccode))
                        {
                            String current = mTemMyRbtList.get(i).getHasSettingRbt();
                            if (!StringUtils.isBlank(current) && HAS_SETTING_TAG.equals(current))
                            {
                                mTemMyRbtList.get(i).setHasSettingRbt("0");
                            }
                        }
                    }
                }else{
                    if (mTemMyRbtList.get(i).getCcode().equals(ccode))
                    {
                        String current = mTemMyRbtList.get(i).getHasSettingRbt();
                        if (!StringUtils.isBlank(current) && HAS_SETTING_TAG.equals(current))
                        {
                            mTemMyRbtList.get(i).setHasSettingRbt("0");
                        }
                    }
                }
                
            }
        }
        else
        {
            // Example: shadow flags A=1, B=0. A click on B raises B, so "A|B" is sent. A click on
            // A with flags A=1, B=0 clears A, leaving nothing set.
            for (int i = 0; i < mTemMyRbtList.size(); i++)
            {
                if(mTemMyRbtList.get(i).getType() == MyRBTContent.DIY_RBT){
                    if("01".equals(mTemMyRbtList.get(i).getDiystatus())){
                        if (mTemMyRbtList.get(i).getCcode().equals(ccode))
                        {
                            String current = mTemMyRbtList.get(i).getHasSettingRbt();
                            if (StringUtils.isBlank(current) || !HAS_SETTING_TAG.equals(current))
                            {
                                mTemMyRbtList.get(i).setHasSettingRbt("1");
                            }
                        }
                    }
                }else{
                    if (mTemMyRbtList.get(i).getCcode().equals(ccode))
                    {
                        String current = mTemMyRbtList.get(i).getHasSettingRbt();
                        if (StringUtils.isBlank(current) || !HAS_SETTING_TAG.equals(current))
                        {
                            mTemMyRbtList.get(i).setHasSettingRbt("1");
                        }
                    }
                }
                
            }
        }
        
        // An empty joined string means no tone stays set, so the whole set is deleted instead of
        // sending an empty code list.
        String addCcode = getCcdeFromList(mTemMyRbtList);
        if (StringUtils.isBlank(addCcode))
        {
            requestDeleteTone(getSetId());
        }
        else
        {
            requestSetTone(addCcode);
        }
        
    }
    
    private String getSetId() {
        return setId;
    }
    
    /**
     * 设置铃音
     * 
     * @param ccodes 以|分隔的铃音编码
     */
    private void requestSetTone(String ccodes) {
        // Without a session id nothing is sent and no handler runs.
        String sid = LoginHandleManager.getInstance().getSid(null);
        
        if (!StringUtils.isBlank(sid)) {
            RequestParams requestParams = new RBTRequestParams();
            requestParams.put("sid", sid);
            requestParams.put("ccode", ccodes);
            requestParams.put("settype", "2");
            requestParams.put("boxflag", "0");
            requestParams.put("timetype", "1");
            requestParams.put("setmode", 1);
            requestParams.put("flag", 1);
            AbsRequest request = new SetToneRequest(mContext, setToneHandler, requestParams);
            // setToneHandler reads this joined code list back to know which rows to mark as set.
            request.putAlphaData("ccode", ccodes);
            request.sendHttpRequest();
        }
    }
    
    /**
     * 请求删除个人铃音
     * 
     * @param pid
     * @param ccode
     * @param type
     */
    private void requestDeletePersonalTone(String pid, String ccode, Integer type) {
        String sid = LoginHandleManager.getInstance().getSid(null);
        
        if (!StringUtils.isBlank(sid)) {
            RequestParams requestParams = new RBTRequestParams();
            requestParams.put("sid", sid);
            requestParams.put("pid", pid);
            requestParams.put("ccode", ccode);
            requestParams.put("rbttype", "1");// 个人铃音
            requestParams.put("contenttype", type);
            AbsRequest request = new DelPersonalToneRequest(mContext, deletePersonalToneHandler, requestParams);
            // Stores the deleted code with the request so deletePersonalToneHandler can find the
            // matching row in its reply.
            request.putAlphaData("current_delete_content", ccode);
            request.sendHttpRequest();
            
        }
    }
    
    /**
     * 请求删除彩铃
     * 
     * @param setid
     */
    private void requestDeleteTone(String setid) {
        
        // Falls back to the set id BeCalledManager holds; if that is blank too, nothing is sent.
        if (StringUtils.isBlank(setid))
        {
            if (StringUtils.isBlank(BeCalledManager.getInstance().getSetId()))
            {
                return;
            }
            setid = BeCalledManager.getInstance().getSetId();
        }
        
        String sid = LoginHandleManager.getInstance().getSid(null);
        if (!StringUtils.isBlank(sid)) {
            RequestParams requestParams = new RBTRequestParams();
            requestParams.put("sid", sid);
            requestParams.put("setid", setid);
            requestParams.put("setmode", 1);
            
            // The reply goes to deleteToneHandler, which clears every row's flag on success.
            AbsRequest request = new DelSetToneRequest(mContext, deleteToneHandler, requestParams);
            request.sendHttpRequest();
        }
    }
    
    /**
     * A new dialog is created for each delete click through createDialog, and dismiss closes it
     * only if it is showing.
     */
    private Dialog dialog;
    
    private View dialogView;
    
    /**
     * Set from the row before each dialog is created; initDialogView then HTML-escapes it and
     * wraps it in a colour tag.
     */
    private String songName;
    
    private void dismiss()
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }
    
    private void initDialogView()
    {
        LayoutInflater.from(mContext);
        // dialog must already be created, because the inflated view is installed into it here;
        // createDialog ensures this order.
        dialogView =
            LayoutInflater.from(mContext).inflate(R.layout.myrbt_delete_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_title_txt);
        TextView dialogMessage =
            (TextView) dialogView.findViewById(R.id.myrbt_single_delete_txt);
        
        dialogTitle.setText(mContext.getString(R.string.myrbt_dialog_title));
        // An empty name is shown as "unkown" in the message.
        if (TextUtils.isEmpty(songName))
        {
            songName = "unkown";
        }
        
        // The name is escaped so any markup in it appears as plain text, then coloured and
        // formatted into the message resource and shown through Html.fromHtml.
        songName = "<font color=\"#FF7854\">" + TextUtils.htmlEncode(songName) + "</font>";
        String message = mContext.getString(R.string.myrbt_dialog_delete_txt);
        String messageInfo = String.format(message, songName);
        
        if (!TextUtils.isEmpty(songName))
        {
            dialogMessage.setText(Html.fromHtml(messageInfo));
        }
        
        Button okButton = (Button) dialogView.findViewById(R.id.ok);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
        
        // Both buttons share one listener that tells them apart by view id.
        okButton.setOnClickListener(dialogBtnClick);
        cancelButton.setOnClickListener(dialogBtnClick);
    }
    
    private long lastClickTime = 0;
    
    /**
     * Example: the first click at t=1000 is recorded and allowed. A click at t=1500 gives a 500 ms
     * gap, so it is rejected and the record stays 1000. A click at t=2100 gives 1100 ms, so it is
     * allowed and the record becomes 2100. A blank id is never rejected.
     */
    public boolean isFastDoubleClick(String songId)
    {
        if (StringUtils.isBlank(songId))
        {
            return false;
        }
        long time = System.currentTimeMillis();
        boolean flag = false;
        if (mFastRecord.get(songId) == null)
        {
            mFastRecord.put(songId, time);
        }
        else
        {
            lastClickTime = mFastRecord.get(songId);
            long timeD = time - lastClickTime;
            // A gap of zero or less, for example after a clock change, counts as a new click and
            // resets the record.
            if (0 < timeD && timeD < 1000)
            {
                flag = true;
            }
            else
            {
                mFastRecord.put(songId, time);
            }
        }
        
        return flag;
    }
    
    /**
     * 对话框监听事件
     */
    private OnClickListener dialogBtnClick = new OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            
            switch (v.getId())
            {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.ok:
                    // DIY drafts in status "02" or "04" are deleted locally through DiyManager's
                    // "draft" category with no request. Their list row, flags and empty-state
                    // message are updated here directly.
                    if(MyRBTContent.DIY_RBT == myRBTContent.getType() && ("02".equals(myRBTContent.getDiystatus()) 
                            ||  "04".equals(myRBTContent.getDiystatus()))){
                        boolean isSus = DiyManager.getIntence().delSaveDIYRbt(myRBTContent.getName(), "draft");
                        if(!isSus){
                            ToastUtils.showCustomeToast(mContext, R.string.myrbt_delete_fail, Toast.LENGTH_SHORT);
                        }
                        else {
                            ToastUtils.showCustomeToast(mContext,
                                    R.string.myrbt_delete_seccess,
                                    Toast.LENGTH_SHORT);
                            curPos = -1;
                            contentList.remove(myRBTContent);
                            if(contentList.size() == 0){
                                mHandler.sendMessage(mHandler.obtainMessage(2,
                                        BeCalledManager.getInstance().getHightStr()));
                            }
                            mIsChecked = new boolean[contentList.size()];
                            mHandler.sendEmptyMessage(DELETE_SUCESS);
                            Util.sortList(contentList);
                            notifyDataSetChanged();
                        }
                    }else{
                        // Every other row is deleted on the server, and deletePersonalToneHandler
                        // does the local cleanup when the reply arrives.
                        requestDeletePersonalTone(myRBTContent.getPid(), myRBTContent.getCcode(), myRBTContent.getType());
                        
                    }
                    // On either delete path the dialog closes, the expanded row is forgotten, and
                    // the other list adapters are told to redraw through their static notifiers.
                    dismiss();
                    
                    curPos = -1;
                    OnlineRbtPinnedAdapter.notifyDataSetChange();
                    MyFavoriteAdapter.notifyDataSetChange();
                    OtherBodyAdapter.notifyDataSetChange();
                    break;
                
                default:
                    break;
            }
        }
    };
    
    private Dialog createDialog()
    {
        // Uses the app's dialog style; initDialogView relies on this field already holding the new
        // dialog.
        dialog = new Dialog(mContext, R.style.rbt_dialog);
        initDialogView();
        return dialog;
    }
    
    /**
     * 功能、操作按钮点击监听事件
     */
    private class LayoutClick implements OnClickListener
    {
        int pos;
        
        public LayoutClick(int pos){
            
            this.pos = pos;
        }
        
        @Override
        public void onClick(View v)
        {
            // Clicks from rows bound before the list shrank are ignored when their position is now
            // out of range. Otherwise the row is stored in myRBTContent, which the dialog,
            // upLoadDiy and the delete handler use next.
            if (contentList.size() > pos)
            {
                myRBTContent = contentList.get(pos);
                switch (v.getId())
                {
                    case R.id.myrbt_share:
                        CallLogLogic.getInstance()
                            .share(mContext,
                                myRBTContent.getName(),
                                myRBTContent.getSinger(),
                                myRBTContent.getCcode());
                        break;
                    
                    case R.id.myrbt_scen_layout:
                        // Sends the chosen tone and the whole list to the scene screen; the third
                        // key is sent as null.
                        Bundle bundleScene = new Bundle();
                        bundleScene.putSerializable("scene_addrbt_key", myRBTContent);
                        bundleScene.putSerializable("scene_addlist_key", contentList);
                        bundleScene.putSerializable("scene_addms_key", null);
                        Intent intentScene = new Intent(mContext, AddToSceneModeActivity.class);
                        intentScene.putExtras(bundleScene);
                        intentScene.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        mContext.startActivity(intentScene);
                        break;
                        
                    case R.id.myrbt_info:
                        if (Util.isOnline())
                        {
                            // The comment screen gets the tone code and the phone number read from
                            // shared preferences with the key constant. The nickname is filled
                            // only when account info is available.
                            RbtCommenInfo rbtCommenInfo = new RbtCommenInfo();
                            Bundle bundle = new Bundle();
                            rbtCommenInfo.setCcode(myRBTContent.getCcode());
                            rbtCommenInfo.setUid(SharedPreferencesUtil.getPhoneNumber(mContext,
                                GlobalConstant.AES_KEY));
                            
                            String[] userInfo = QueryAccountInfoManager.getUserInfo(mContext);
                            if (userInfo != null)
                            {
                                rbtCommenInfo.setNickname(mContext.getResources().getString(R.string.my_rbt));
                            }
                            
                            MyRBTContent content = new MyRBTContent();
                            content.setCcode(myRBTContent.getCcode());
                            // The new-comment count is reset to "0" in both the table and the
                            // list, so the badge disappears once the screen is opened.
                            myRBTContent.setNewcomments("0");
                            RBTDatabaseFacade.getInstance().update(myRBTContent, content, "myrbt_be_called");
                            contentList.set(pos, myRBTContent);
                            
                            bundle.putParcelable("rbtCommenInfo", rbtCommenInfo);
                            Intent intent = new Intent(mContext, MusicRadarInfoActivity.class);
                            intent.putExtras(bundle);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            mContext.startActivity(intent);
                            // The re-sort and redraw run 500 ms later on a new Handler, after the
                            // comment screen has been started.
                            new Handler().postDelayed(new Runnable()
                            {
                                
                                @Override
                                public void run()
                                {
                                    Util.sortList(contentList);
                                    notifyDataSetChanged();
                                }
                            }, 500);
                            
                        }
                        else
                        {
                            ToastUtils.showCustomeToast(RBTApplication.getInstance(),
                                R.string.network_error_toast,
                                3000);
                        }
                        break;
                        
                    case R.id.myrbt_diy_layout:
                        if(Util.isOnline())
                        {
                            // The upload state is read from the button's current label:
                            // "uploading" and "uploaded" only show a toast, and any other label
                            // may start an upload.
                            if(mContext.getResources()
                                    .getString(R.string.diy_uploading)
                                    .equals(((TextView)v.findViewById(R.id.diy_info_txt)).getText().toString()))
                            {
                                ToastUtils.showCustomeToast(RBTApplication.getInstance(),
                                        R.string.diy_uploading, 
                                        2000);
                            }
                            else if(mContext.getResources()
                                    .getString(R.string.diy_has_upload)
                                    .equals(((TextView)v.findViewById(R.id.diy_info_txt)).getText().toString()))
                            {
                                ToastUtils.showCustomeToast(RBTApplication.getInstance(),
                                        R.string.diy_has_upload, 
                                        2000);
                            }
                            else
                            {
                                // Users passing isRbtUser(4) upload at once; all others first get
                                // a DiyDialog created with code 100003.
                                if(QueryAccountInfoManager.getInstance().isRbtUser(4)){
                                    upLoadDiy();
                                }else{
                                    DiyDialog confirmdialog = new DiyDialog(mContext, mActivity, 100003);
                                    confirmdialog.show();
                                }
                            }
                        }
                        else
                        {
                            ToastUtils.showCustomeToast(RBTApplication.getInstance(),
                                    R.string.network_error_toast, 
                                    3000);
                      }
                        break;
                    case R.id.myrbt_delete:
                        // DIY drafts "02"/"04" cannot be deleted while DiyManager is uploading a
                        // tone with the same name. Every other row opens the confirmation dialog
                        // with its code and name.
                        if(MyRBTContent.DIY_RBT == myRBTContent.getType()){
                            if(!"02".equals(myRBTContent.getDiystatus()) && !"04".equals(myRBTContent.getDiystatus())){
                                cCode = myRBTContent.getCcode();
                                songName = myRBTContent.getName();
                                createDialog();
                                dialog.show();
                            }else{
                                if(!StringUtils.isBlank(myRBTContent.getName()) && DiyManager.getIntence().getmCurrentDiy() != null && myRBTContent.getName().equals(DiyManager.getIntence().getmCurrentDiy().getName())){
                                    ToastUtils.showCustomeToast(mContext, 
                                            mContext.getResources()
                                            .getString(R.string.diy_uploading), 
                                            Toast.LENGTH_SHORT);
                                }else{
                                    cCode = myRBTContent.getCcode();
                                    songName = myRBTContent.getName();
                                    createDialog();
                                    dialog.show();
                                }
                            }
                        }else{
                            cCode = myRBTContent.getCcode();
                            songName = myRBTContent.getName();
                            createDialog();
                            dialog.show();
                        }
                        break;
                    
                    case R.id.myrbt_induction_layout:
                        LogX.getInstance().d(TAG, "---随意铃---");
                        cCode = myRBTContent.getCcode();
                        // Codes "w1"/"w4" open the order prompt and stop there; "w2"/"w5" open the
                        // arbitrary-ring screen. Any other code does nothing.
                        if ("w1".equals(cCode)
                            || "w4".equals(cCode))
                        {
                            /* 表示没有权限，提示用户订购信息 */
                            PurchaseAction pa = new PurchaseAction(mContext, false);
                            pa.inductionDialog();
                            return;
                        }
                        else if ("w2".equals(cCode)
                            || "w5".equals(cCode))
                        {
                            Music music = new Music();
                            // The Music object's id carries the row position as a string, with the
                            // type set to "o" as for online preview.
                            music.set_id(String.valueOf(pos));
                            music.setMusicType("o");
                            music.setcCode(myRBTContent.getCcode());
                            
                            music.setPath(myRBTContent.getPreurl());
                            music.setValid(myRBTContent.getValid());
                            music.setTitle(myRBTContent.getName());
                            music.setArtist(myRBTContent.getSinger());
                            music.setPrice(myRBTContent.getPrice());
                            music.setProvider(myRBTContent.getSpname());
                            
                            final Intent i = new Intent(mContext, ArbitraryRingActivity.class);
                            final Bundle bundle1 = new Bundle();
                            bundle1.putSerializable("music", music);
                            i.putExtras(bundle1);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            mContext.startActivity(i);
                            
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    private OnTouchListener onTouchListener = new OnTouchListener()
    {
        
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // On a move event the icon's current background is applied again; returning false lets
            // the click handler still receive the gesture.
            Drawable background = v.findViewById(R.id.myrbt_img).getBackground();
            switch (event.getAction())
            {
                case MotionEvent.ACTION_MOVE:
                    v.findViewById(R.id.myrbt_img).setBackgroundDrawable(background);
                    break;
                
                default:
                    break;
            }
            return false;
        }
    };
    
    /**
     * 展开按钮点击监听事件
     */
    private class OpenClick implements OnClickListener
    {
        /**
         * pos is the row index, view is that row's expandable panel and childV is the arrow whose
         * tag holds the position.
         */
        int pos;
        
        View view;
        
        View childV;
        
        public OpenClick(int pos, View view, View childV){
            
            this.pos = pos;
            this.view = view;
            this.childV = childV;
        }
        
        @Override
        public void onClick(View arg0)
        {
            // Marks the next getView pass so the arrow of the toggled row animates once.
            isNeedToShowAnimation = true;
            
            switch (view.getVisibility())
            {
                // Expanding works like an accordion: only this row's flag is true and every other
                // row is collapsed. curPos comes from the arrow's tag.
                case View.GONE:
                    int count = contentList.size();
                    for (int i = 0; i < count; i++)
                    {
                        if (i == pos)
                        {
                            mIsChecked[i] = true;
                            curPos = Integer.valueOf(childV.getTag().toString());
                        }
                        else
                        {
                            isExpanded = false;
                            mIsChecked[i] = false;
                        }
                    }
                    Util.sortList(contentList);
                    notifyDataSetChanged();
                    break;
                
                // Collapsing clears every row's flag, so no panel stays open.
                case View.VISIBLE:
                    int count2 = contentList.size();
                    for (int i = 0; i < count2; i++)
                    {
                        mIsChecked[i] = false;
                        isExpanded = false;
                    }
                    Util.sortList(contentList);
                    notifyDataSetChanged();
                    break;
                
                default:
                    break;
            }
            
            expandOrCombineItem(pos);
        }
    }
    
    private String[] getCcode(String ccode) {
        String[] detailccode = null;
        // A blank input returns null, which synList treats as "no tone set".
        if (StringUtils.isBlank(ccode)) {
            return detailccode;
        }
        // Splits a "|"-joined code list by first swapping "|" for "##". For example "A|C" gives
        // ["A","C"], and a string without "|" gives a one-element array.
        if(ccode.contains("|"))
        {
        
            String newCcode = ccode.replace("|", "##");
            detailccode = newCcode.split("##");
            
            for(String string:detailccode)
            {
                if (string.contains("\\"))
                {
                    string.replace("\\", "");
                }
            }
        }
        else
        {
            detailccode = new String[]{ccode};
        }
        
        return detailccode;
    }
    
    /**
     * 拼接已设置铃音的ccode，以|分隔
     */
    private String getCcdeFromList(List<MyRBTContent> contentlist1) {
        // Joins the codes of rows flagged "1" with "|". For example flags A=1, B=0, C=1 give
        // "A|C|", trimmed to "A|C"; with none flagged the result is "".
        StringBuffer sb = new StringBuffer();
        for (MyRBTContent content : contentlist1) {
            String hassetting = content.getHasSettingRbt();
            if (!StringUtils.isBlank(hassetting) && HAS_SETTING_TAG.equals(hassetting)) {
                sb.append(content.getCcode()).append("|");
            }
        }
        String ccode = sb.toString();
        if (sb.length() > 0 && ccode.contains("|")) {
            
            ccode = ccode.substring(0, ccode.lastIndexOf("|"));
            
        }
        LogX.getInstance().i("hs", "getCcdeFromList  ccode = " + ccode);
        return ccode;
    }
    
    /**
     * Removes the last shadow item whose code matches; delcode must not be null, since equals is
     * called on it.
     */
    public void delTemList(String delcode) {
        int deleindex = -1;
        for (int i = 0; i < mTemMyRbtList.size(); i++) {
            if (delcode.equals(mTemMyRbtList.get(i).getCcode())) {
                deleindex = i;
            }
        }
        if (-1 != deleindex)
        {
            mTemMyRbtList.remove(deleindex);
        }
        
    }
    
    /** 展开的item */
    private int curPos = -1;
    
    /**
     * 设置成功后，根据已设置的ccode同步列表中各铃音的设置状态
     * 
     * @param ccode
     */
    public void synList(String ccode) {
        // Marks rows whose code is in the joined list as "1" and all others "0". For example "A|C"
        // over rows A, B, C gives 1, 0, 1. A null or blank input clears every row; the whole list
        // is then persisted.
        String[] code = getCcode(ccode);
        if (code != null && code.length > 0) {
            for (int i = 0; i < contentList.size(); i++) {
                boolean isequals = false;
                for (String cc : code) {
                    if (cc.equals(contentList.get(i).getCcode())) {
                        isequals = true;
                        contentList.get(i).setHasSettingRbt("1");
                    }
                }
                if (!isequals) {
                    contentList.get(i).setHasSettingRbt("0");
                }
            }
        } else {
            for (int i = 0; i < contentList.size(); i++) {
                contentList.get(i).setHasSettingRbt("0");
            }
        }
        
        BeCalledManager.getInstance().updateDb(contentList);
        
    }
    
    /**
     * The row last picked in LayoutClick, shared by the delete dialog, the delete reply handler,
     * editToneHandler and upLoadDiy.
     */
    private MyRBTContent myRBTContent;
    /**
     * Flags the row as uploading so getView shows the "uploading" label, then passes it to
     * DiyManager to upload.
     */
    public void upLoadDiy()
    {
        myRBTContent.setIsUploading(true);
        DiyManager.getIntence()
        .doUpLoadDiy(myRBTContent);
        notifyDataSetChanged();
    }
    /**
     * Clears the uploading flag on the first DIY row with this name, then re-sorts and redraws; a
     * name with no match changes nothing.
     */
    public void refreshDIY(String name){
        for(MyRBTContent content : contentList){
            if(name.equals(content.getName()) && content.getType() == MyRBTContent.DIY_RBT){
                content.setIsUploading(false);
                Util.sortList(contentList);
                notifyDataSetChanged();
                break;
            }
        }
    }
    
    /**
     * Finds the last DIY row with the same name. If the new status is "02" only the uploading flag
     * is cleared; otherwise the row is replaced by the given object, which carries the new status.
     */
    public void refreshDIY(MyRBTContent diy){
        int index = -1;
        for(MyRBTContent content : contentList){
            if(diy.getName().equals(content.getName()) && content.getType() == MyRBTContent.DIY_RBT){
                index = contentList.indexOf(content);
            }
        }
        if(-1 != index){
            if("02".equals(diy.getDiystatus())){
                contentList.get(index).setIsUploading(false);
                Util.sortList(contentList);
                notifyDataSetChanged();
            }else{
                contentList.set(index, diy);
                Util.sortList(contentList);
                notifyDataSetChanged();
            }
            
        }
    }
}
