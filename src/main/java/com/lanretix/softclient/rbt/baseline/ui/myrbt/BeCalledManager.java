/*
 * Keeps the user's ringback tone list for the called-party setting in step with the server and a
 * local table named myrbt_be_called, and reports results to a registered UI Handler as message
 * codes. A full refresh sends two independent requests: the tone library through requestMyRBT and
 * the current settings through requestMtRbtSetting. Each response handler stores its reply in a
 * shared field and calls startMatch once the other reply is also present; the library handler does
 * so only when matching was requested. startMatch merges local drafts, flags the tones that are
 * set, rewrites the table, updates the tone name of scene type "0" and broadcasts rbt.ms.action.
 * Paging requests reuse the settings already stored in the database instead of querying them
 * again, and the remaining methods read or toggle the stored flags and setting ids.
 */
package com.lanretix.softclient.rbt.baseline.ui.myrbt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.GetMyRbtRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.QuerySettingToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.model.MyRBTLibResp;
import com.lanretix.softclient.rbt.baseline.model.QuerySettingToneResp;
import com.lanretix.softclient.rbt.baseline.model.ToneSetting;
import com.lanretix.softclient.rbt.baseline.scene.model.Scene;
import com.lanretix.softclient.rbt.baseline.ui.LoadActivity;
import com.lanretix.softclient.rbt.baseline.ui.diyrbt.DiyManager;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.scene.SceneHandleManager;
import com.lanretix.softclient.rbt.baseline.util.MyActivityManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>
 * Title:彩铃被叫设置列表管理：<br>
 * Description:手机被叫时的彩铃设置状况<br>
 * </p>
 */
public class BeCalledManager {
    /**
     * Read by getMyRbtCount: 0 yields 1, while 1 yields 2 or 3 depending on whether the table
     * holds rows.
     */
    public static int mFirstInRbt = 0;
    /**
     * Values of Message.what posted to the UI Handler. The NODTA code carries the highlighted hint
     * in obj, the two UPDATE codes carry the tone list, MY_RBT_FAIL and USER_NOT_EXIST carry a
     * resource string, and LOAD_MORE_FAIL is sent empty.
     */
    public final static int MY_RBT_NODTA_FAIL = 2;
    public final static int MY_RBT_UPDATE_UI = 3;
    public final static int LOAD_MORE_UPDATE_UI = 4;
    public final static int MY_RBT_FAIL = 5;
    public final static int LOAD_MORE_FAIL = 6;

    public final static int USER_NOT_EXIST = 7;
    /**
     * 每页最大条数
     */
    public static final int PAGE_MAX = 20;
    public static final String BUNDLE_MESSAGES = "messages";
    private static final String INDEX_TAG = "|";
    /**
     * Also names the private SharedPreferences file that holds the paging updateflag.
     */
    public static final String MODE = "MyRbtBeCalledManager";

    /**
     * 主叫彩铃设置：表示来自通讯录列表的点击
     */
    public static final String TYPE_FROM_CONTACT = "from_contact";
    /**
     * 从情景模式过来需要设置的彩铃
     */
    public static final String TYPE_FROM_SCEN = "from_scen";
    /**
     * 传递预设置的彩铃的code
     */
    public static final String DEFAULT_SECN_RBT = "default_scen_rbt";
    public static final String CONTENT_FOR_BACK = "content_for_back";
    public static final String HOPE_SELECTED = "hope_selected";
    /**
     * querySetCodes appends this after every code, so its result ends with the separator.
     */
    public static final String CCODE_SEPERATOR = "|";

    private static BeCalledManager mRbtUtil = null;
    private Handler mUIHandler = null;
    /**
     * Library reply of the full refresh. requestMyRBT nulls it before sending, so QueryMySetting
     * only matches against a reply from the current round.
     */
    private MyRBTLibResp mMyRBTLibResp;
    private MyRBTLibResp mMyMoreRBTLibResp;
    /**
     * Settings reply. The no-argument requestMtRbtSetting nulls it, and QueryMyRbtHandler checks
     * it before calling startMatch.
     */
    private QuerySettingToneResp mQuerySettingToneResp;
    private boolean isNeedQuerySetTone;// 是否需要进行彩铃的匹配，在彩铃列表第一获取数据需要匹配，加载更多获取数据不需要匹配
    /**
     * When false, QueryMyRbtHandler swallows one error without posting a message and then sets it
     * back to true.
     */
    private boolean isNeedTip =true;
    private LoadMoreLibHandler mLoadMoreLibHandler;
    private QueryMySetting mQueryMySetting;
    private SharedPreferences mPreferences;
    private QueryMyRbtHandler queryMyRbtHandler;
    private Context mContext;
    /**
     * 设置彩铃的条件
     */
    private ToneSetting mCondition = new ToneSetting();

    /**
     * Opened only on the local demo path of upDateMyRbtList, for the one-time seeding flag.
     */
    private SharedPreferences sp;

    /**
     * Binds to the application context rather than an activity, and opens the preferences file
     * used for the paging updateflag.
     */
    private BeCalledManager() {
        mContext = RBTApplication.getInstance();
        mPreferences = RBTApplication.getInstance().getSharedPreferences(MODE, Context.MODE_PRIVATE);
        this.mCondition.setSetmode(ToneSetting.BE_CALLED_MODE);
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static BeCalledManager getInstance() {
        if (mRbtUtil == null) {
            mRbtUtil = new BeCalledManager();
        }
        synchronized (mRbtUtil) {
            return mRbtUtil;
        }
    }

    /**
     * Without a registered Handler, a new Handler is returned whose default handleMessage does
     * nothing, so messages sent through it reach no screen. LoadMoreLibHandler bypasses this
     * method and uses the field directly.
     */
    public Handler getmUIHandler() {
        return mUIHandler != null ? mUIHandler : new Handler();
    }

    public void setmUIHandler(Handler mUIHandler) {
        this.mUIHandler = mUIHandler;
    }

    public MyRBTLibResp getMyRBTLibResp() {
        return mMyRBTLibResp;
    }

    public void setMyRBTLibResp(MyRBTLibResp myRBTLibResp) {
        this.mMyRBTLibResp = myRBTLibResp;
    }

    public QuerySettingToneResp getmQuerySettingToneResp() {
        return mQuerySettingToneResp;
    }

    public void setmQuerySettingToneResp(QuerySettingToneResp mQuerySettingToneResp) {
        this.mQuerySettingToneResp = mQuerySettingToneResp;
    }

    /**
     * 彩铃设置数  
     * @param mContentList
     * @return
     */
    public int isHasSetting(List<MyRBTContent> mContentList) {
        // Counts entries whose hasSettingRbt is exactly "1"; e.g. flags "1","0","1" give 2, and an
        // empty list gives 0.
        int count = 0;
        for (MyRBTContent content : mContentList) {
            if ("1".equals(content.getHasSettingRbt())) {
                count = count + 1;
            }
        }
        return count;
    }

    
    /**
     * Looks up stored rows by ccode in myrbt_be_called and reports whether the first match is
     * flagged "1"; no row gives false.
     */
    public boolean isSetting(String ccode){
    
        MyRBTContent clazz = new MyRBTContent();
        clazz.setCcode(ccode);
        MyRBTContent []content =  RBTDatabaseFacade.getInstance().query(clazz, MyRBTContent.class, "myrbt_be_called");
        if(content.length == 0){
            return false;
        }
        if("1".equals(content[0].getHasSettingRbt())){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Does nothing when no sid is available, which leaves the previous settings reply in place.
     * Otherwise it clears the stored reply first, so startMatch cannot run on an old one, and
     * routes the answer to QueryMySetting, which feeds the shared matching flow.
     */
    public void requestMtRbtSetting() {
   
        String sid = LoginHandleManager.getInstance().getSid(null);
        if (!StringUtils.isBlank(sid)) {
            RequestParams mRequestParams = new RBTRequestParams();
            mRequestParams.put("sid", sid);
            mRequestParams.put("settype", 2);
            mRequestParams.put("setmode", "1");
            mQuerySettingToneResp = null;
            mQueryMySetting = new QueryMySetting(mContext);
            AbsRequest mRequest = new QuerySettingToneRequest(mContext, mQueryMySetting, mRequestParams);
            mRequest.sendHttpRequest();
        }
    }
    
    
    /**
     * Sends the same query, but the reply goes to the caller's handler and the shared settings
     * field is neither cleared nor filled, so this call does not drive startMatch.
     */
    public void requestMtRbtSetting(Context context, CommonResponseHandler<Context> queryMySetting) {
        String sid = LoginHandleManager.getInstance().getSid(null);
        if (!StringUtils.isBlank(sid)) {
            RequestParams mRequestParams = new RBTRequestParams();
            mRequestParams.put("sid", sid);
            mRequestParams.put("settype", 2);
            mRequestParams.put("setmode", "1");
            AbsRequest mRequest = new QuerySettingToneRequest(context, queryMySetting, mRequestParams);
            mRequest.sendHttpRequest();
        }
    }
    
    /**
     * 请求我的彩铃列表
     * @param sid
     * @param isNeedQueryWorkInNode
     */
    public void requestMyRBT(String sid, boolean isNeedQueryWorkInNode) {
        // Only page 1 is requested, with size 0 and rbttype "1". When the flag is true the reply
        // waits for the settings reply and goes through startMatch; otherwise it is shown and
        // stored as received.
        this.isNeedQuerySetTone = isNeedQueryWorkInNode;
        RequestParams mRequestParams = new RBTRequestParams();
        mRequestParams.put("sid", sid);
        mRequestParams.put("friend", "");
        mRequestParams.put("page", "1");
        mRequestParams.put("size", 0);
        mRequestParams.put("rbttype", "1");
        // Cleared so that QueryMySetting does not match against the previous round's library while
        // this request is in flight.
        mMyRBTLibResp = null;
        queryMyRbtHandler = new QueryMyRbtHandler(mContext);
        AbsRequest mRequest = new GetMyRbtRequest(mContext, queryMyRbtHandler, mRequestParams);
        mRequest.sendHttpRequest();

    }
    
    public void requestMyRBTInHome(String sid, boolean isNeedQueryWorkInNode,boolean isNeedTip){
        // Passing false silences the error message of the next failed library request.
        this.isNeedTip  = isNeedTip;
        this.requestMyRBT(sid, isNeedQueryWorkInNode);
        
    }
    /**
     * 加载更多彩铃列表
     * @param pageNow (局部刷新,不同的页)
     * @param sid
     */
    public void requestMyRBT(String pageNow, String sid) {
        // Sends the updateflag saved by the previous paging reply (empty before any reply) and
        // asks for PAGE_MAX rows of the given page; LoadMoreLibHandler handles the answer.
        RequestParams mRequestParams = new RBTRequestParams();
        mRequestParams.put("sid", sid);
        mRequestParams.put("friend", "");
        mRequestParams.put("updateflag", mPreferences.getString("updateflag", ""));
        mRequestParams.put("page", pageNow);
        mRequestParams.put("size", PAGE_MAX);
        mRequestParams.put("rbttype", "1");
        mLoadMoreLibHandler = new LoadMoreLibHandler(mContext);
        AbsRequest mRequest = new GetMyRbtRequest(mContext, mLoadMoreLibHandler, mRequestParams);
        mRequest.sendHttpRequest();

    }

    /**
     * 请求我的彩铃时自己查询被叫设置处理逻辑(匹配,插库,发送给UI层)
     * 
     */
    private void startMatch() {// 铃音库、草稿箱都为空时直接发送空消息处理
        // Runs only when both shared replies are set; each caller checks the other reply before
        // calling.
        List<MyRBTContent> myRBTContents = mMyRBTLibResp.getContent();// 铃音库列表
        List<ToneSetting> toneSettings = mQuerySettingToneResp.getSettone();// 已设置列表
        

        // An empty library wipes the table. If the drafts are also empty, the UI gets
        // MY_RBT_NODTA_FAIL with the highlighted hint and the method stops; otherwise the drafts
        // alone go through matching.
        if (myRBTContents == null
                || (myRBTContents != null && myRBTContents.size() == 0)) {
            RBTDatabaseFacade.getInstance().delete(null, MyRBTContent.class, "myrbt_be_called");
            if(DiyManager.getIntence().getDraftData() == null || DiyManager.getIntence().getDraftData().size() == 0) {
                getmUIHandler().sendMessage(getmUIHandler().obtainMessage(MY_RBT_NODTA_FAIL, getHightStr()));
                return;
            }
        }
        if(myRBTContents == null){
            myRBTContents = new ArrayList<MyRBTContent>();
        }
        // Drafts are appended to the reply's own list, so the list held by mMyRBTLibResp grows
        // here.
        myRBTContents.addAll(DiyManager.getIntence().getDraftData());
        ArrayList<ToneSetting> tList = new ArrayList<ToneSetting>();
        // Replaces the stored settings with one row per tone code before matching.
        paseToneCode(toneSettings, tList);
        // Sorts by MyRBTContent's natural ordering, drafts included.
        Collections.sort(myRBTContents);
        // A separate copy is passed on because the reply's list is cleared at the end; in demo
        // mode upDateMyRbtList may also refill this copy from the table.
        List<MyRBTContent> contents = new ArrayList<MyRBTContent>();
        contents.clear();
        for(int i =0;i <myRBTContents.size();i++){
            contents.add(myRBTContents.get(i));
        }
        upDateMyRbtList(tList,contents);
        // arg1 is the server total plus the draft count, e.g. ptotal 15 and 2 drafts give 17; obj
        // is the matched copy.
        getmUIHandler().sendMessage(getmUIHandler().obtainMessage(
                MY_RBT_UPDATE_UI, mMyRBTLibResp.getPtotal() + DiyManager.getIntence().getDraftData().size() , 0, contents));

        // Empties the reply's list; the UI keeps the copy.
        myRBTContents.clear();
    }
    
    /**
     * Builds the no-tone hint with the myrbt_online text colored orange. The span starts where
     * that text first occurs in the message, so the message must contain it; e.g. start 6 and a
     * 4-character highlight color characters 6 to 9.
     */
    public  SpannableStringBuilder getHightStr (){
        String str = mContext.getResources().getString(R.string.myrbt_setting_has_no);
        String highLight = mContext.getString(R.string.myrbt_online);
        int start = str.indexOf(highLight);
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.Orange_E9851A)), start,
                start + highLight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return style;
    }
    
    /**
     * Applies the same highlighting to the need-more message.
     */
    public  SpannableStringBuilder getHightStrMore (){
        String str = mContext.getResources().getString(R.string.myrbt_setting_need_more);
        String highLight = mContext.getString(R.string.myrbt_online);
        int start = str.indexOf(highLight);
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.Orange_E9851A)), start,
                start + highLight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    
        return style;
    }
   
    /**
     * 处理转义字符  \
     * @param tListSettings
     * @param tList
     */
    private void paseToneCode(List<ToneSetting> tListSettings ,ArrayList<ToneSetting> tList) {
        // Stored called-mode settings are deleted even when the new list is empty, so an empty
        // reply leaves no setting rows.
        RBTDatabaseFacade.getInstance().delete(mCondition, ToneSetting.class);
        if (tListSettings != null&&tListSettings.size()>0) {
            for (ToneSetting toneSetting :tListSettings) {
                
                String toneCode = toneSetting.getTonecode();
                if(toneCode == null||"".equals(toneCode)){
                    continue;
                }
                // One setting may carry several codes joined by "|", escaped here for the regex.
                // split drops trailing empty pieces, so "A1|B\2|" yields "A1" and "B2" once
                // backslashes are removed.
                String[] code = toneCode.split("\\|");
                for (String string : code) {
                    if (string.contains("\\")) {
                        string = string.replace("\\", "");
                    }
                    // Each code gets its own copy of the setting's fields, so matching can compare
                    // codes one to one.
                    ToneSetting setting = new ToneSetting();
                    getInstance().switchTone(toneSetting, setting);
                    setting.setTonecode(string);
                    tList.add(setting);
                }
            }
            // 先删除后插入
            RBTDatabaseFacade.getInstance().insert(tList.toArray());
        }

    }
    
    /**
     * 类型转换
     * @param toneSetting
     * @param setting
     */
    private void switchTone(ToneSetting toneSetting, ToneSetting setting) {
        // Copies only the listed fields; setmode is not among them, and the caller overwrites the
        // tonecode copied here.
        setting.setCallernumber(toneSetting.getCallernumber());
        setting.setDesc(toneSetting.getDesc());
        setting.setEndtime(toneSetting.getEndtime());
        setting.setLanguage(toneSetting.getLanguage());
        setting.setSetid(toneSetting.getSetid());
        setting.setSettype(toneSetting.getSettype());
        setting.setStarttime(toneSetting.getStarttime());
        setting.setTimetype(toneSetting.getTimetype());
        setting.setTonecode(toneSetting.getTonecode());
    }

    /**
     * 更新列表的多彩铃是标记
     * @param toneSettings
     * @param myRBTContens
     */
    private void upDateMoreMyRbtList(ArrayList<ToneSetting> toneSettings, List<MyRBTContent> myRBTContens) {

        // Used for paging: flags an entry "1" when its ccode equals any stored tone code, whatever
        // the timetype, and never resets flags to "0". Rows are inserted without a delete, so each
        // page adds to the table.
        for (MyRBTContent myRBTContent : myRBTContens) {
            for (ToneSetting toneSetting : toneSettings) {
                if (myRBTContent.getCcode().equals(toneSetting.getTonecode())) {
                    int pos = myRBTContens.indexOf(myRBTContent);
                    myRBTContent.setHasSettingRbt("1");
                    myRBTContens.set(pos, myRBTContent);
                }
            }
        }
        for (int i = 0; i < myRBTContens.size(); i++) {
            RBTDatabaseFacade.getInstance().insert(myRBTContens.get(i), "myrbt_be_called");
        }     
    }

    /**
     * 更新多彩铃是标记
     * 
     * @param toneSettings
     *            设置中查询到的数据
     * @param myRBTContens
     *            我的彩铃列表中数据
     */
    private void upDateMyRbtList(ArrayList<ToneSetting> toneSettings, List<MyRBTContent> myRBTContens) {

        // An entry ends "1" when some setting with timetype 1 carries its code, and "0" otherwise;
        // an entry the server already flagged "1" keeps it. With no settings the inner loop never
        // runs, so the flags stay as received.
        for (MyRBTContent myRBTContent : myRBTContens) {
            for (ToneSetting toneSetting : toneSettings) {
                if (!StringUtils.isBlank(myRBTContent.getCcode()) && myRBTContent.getCcode().equals(toneSetting.getTonecode())) {
                    int pos = myRBTContens.indexOf(myRBTContent);
                    if(toneSetting.getTimetype() == 1){//设置中timetype=1 ,常规 
                        myRBTContent.setHasSettingRbt("1");
                        myRBTContens.set(pos, myRBTContent);
                    }
                } else if (!"1".equals(myRBTContent.getHasSettingRbt())) {
                    myRBTContent.setHasSettingRbt("0");
                }
            }
        }
        
        // Local demo mode seeds the table once from this list; the hasrequestNet flag defaults to
        // true and is then cleared. It then replaces the caller's list with whatever the table
        // holds and returns, skipping the scene update and the broadcast.
        if(RBTApplication.getInstance().getSystemConfig().isLocalDemo()){
            sp = mContext.getSharedPreferences("isFirst", Context.MODE_PRIVATE);
            if(sp.getBoolean("hasrequestNet", true)){
                sp.edit().putBoolean("hasrequestNet", false).commit();
                for (int i = 0; i < myRBTContens.size(); i++) {
                    RBTDatabaseFacade.getInstance().insert(myRBTContens.get(i), "myrbt_be_called");
                }
            }
            myRBTContens.clear();
            MyRBTContent[] myRBTContent2 = RBTDatabaseFacade.getInstance().query(null, MyRBTContent.class, "myrbt_be_called");
            for(MyRBTContent myRBTContent :myRBTContent2){
                myRBTContens.add(myRBTContent);
            }
            return ;
        }
        
        // Repeats the matching while collecting the name of each timetype-1 match followed by " +
        // "; a tone matched by two such settings is named twice.
        StringBuilder allTone = new StringBuilder();
        for (MyRBTContent myRBTContent : myRBTContens) {
            for (ToneSetting toneSetting : toneSettings) {
                if (!StringUtils.isBlank(myRBTContent.getCcode())
                        && myRBTContent.getCcode().equals(toneSetting.getTonecode())) {
                    int pos = myRBTContens.indexOf(myRBTContent);
                    if(toneSetting.getTimetype() == 1){//设置中timetype=1 ,常规 
                        myRBTContent.setHasSettingRbt("1");
                        myRBTContens.set(pos, myRBTContent);
                        allTone.append(myRBTContent.getName() + " + ");
                    }
                } else if (!"1".equals(myRBTContent.getHasSettingRbt())) {
                    myRBTContent.setHasSettingRbt("0");
                }
            }
        }
        SqliteDatabaseFacade mDBFacade = com.huawei.softclient.common.global.Context.getInstance().getDatabaseFacade();
        // The table is rebuilt from scratch, so rows for tones no longer in the list disappear.
        RBTDatabaseFacade.getInstance().delete(null, MyRBTContent.class, "myrbt_be_called");
        for (int i = 0; i < myRBTContens.size(); i++) {
            RBTDatabaseFacade.getInstance().insert(myRBTContens.get(i), "myrbt_be_called");
        }     
        
        allTone.trimToSize();
        String userSetting = allTone.toString();
        // Removes the trailing " + ": "A + B + " becomes "A + B", and an empty result stays empty.
        if (userSetting.length() > 2) {
            userSetting = userSetting.subSequence(0, userSetting.length() - 3).toString();
        }
        // Scene type "0" receives the joined names. If none is found, a new Scene with that
        // catalog type is built; the scene is then written by primary key and announced via the
        // rbt.ms.action broadcast.
        Scene sceneInfo= SceneHandleManager.getInstance().getSystemSceneInfoByType("0");
        if(sceneInfo ==null){
            sceneInfo = new Scene();
            sceneInfo.setCatalogtype("0");
        }
        sceneInfo.setRbtname(userSetting);
        mDBFacade.updateByPk(sceneInfo);
        RBTApplication.getInstance().sendBroadcast(new Intent("rbt.ms.action"));
    
    }
    
    /**
     * 
     * <p>
     * Description:累加本地库中同一铃音编码的新评论数
     * </p>
     * 
     * @param content
     * @return
     */
    private MyRBTContent getMyRbt(MyRBTContent content) {

        // Adds the incoming newcomments count to the one stored for the same ccode and writes the
        // sum back into the incoming object, e.g. "3" plus a stored "2" gives "5". Null or empty
        // counts as 0; any other value must parse as an integer.
        int count = 0;
        if (content.getNewcomments() != null && !TextUtils.isEmpty(content.getNewcomments())) {

            count = Integer.parseInt(content.getNewcomments());
        }

        MyRBTContent content2 = new MyRBTContent();
        content2.setCcode(content.getCcode());

        MyRBTContent[] contents = RBTDatabaseFacade.getInstance().query(content2, MyRBTContent.class, "myrbt_be_called");
        if (contents.length != 0) {
            String cooments = contents[0].getNewcomments();
            if (cooments != null && !TextUtils.isEmpty(cooments)) {
                count = count + Integer.parseInt(cooments);
            }
        }
        content.setNewcomments(String.valueOf(count));

        return content;

    }

    /**
     * 
     * @param myRBTContent
     *            修改后的当前实体bean,用于更新界面UI()
     * @param cCode
     *            当前设置的彩铃铃音编码(用于设置标记)
     */
    public void reSetData(MyRBTContent myRBTContent, String cCode) {
        // Works as a single-choice toggle. The chosen row is read before anything changes; then
        // every row's flag is cleared, each update keyed by that row's own ccode through the
        // reused condition object.
        MyRBTContent content = new MyRBTContent();
        content.setCcode(cCode);
        MyRBTContent[] contents = RBTDatabaseFacade.getInstance().query(content, MyRBTContent.class, "myrbt_be_called");
        MyRBTContent[] contents2 = RBTDatabaseFacade.getInstance().query(null, MyRBTContent.class, "myrbt_be_called");
        for (MyRBTContent content3 : contents2) {
            content.setCcode(content3.getCcode());
            content3.setHasSettingRbt("0");
            RBTDatabaseFacade.getInstance().update(content3, content ,"myrbt_be_called");// 清除状态
        }

        content.setCcode(cCode);

        // Uses the flag read before clearing. A row that was "1" ends "0", leaving nothing
        // selected; otherwise the given bean is flagged "1" and written over the row with cCode.
        // If no row has cCode, nothing is flagged again.
        if (contents.length != 0) {
            String flag = contents[0].getHasSettingRbt();
            if ("1".equals(flag)) {
                myRBTContent.setHasSettingRbt("0");
            } else {
                myRBTContent.setHasSettingRbt("1");
            }
             RBTDatabaseFacade.getInstance().update(myRBTContent, content ,"myrbt_be_called");
        } 
        //设置彩铃表状态更改
        ToneSetting toneSeting = new ToneSetting();
        toneSeting.setTonecode(cCode);
        RBTDatabaseFacade.getInstance().update(toneSeting, toneSeting);

    }

    public int getMyRbtCount() {
        // Returns 1 when mFirstInRbt is 0, 2 or 3 when it is 1 depending on whether the table has
        // rows, and 0 for any other value; the table is queried in every case.
        int flag = 0;
        if (mFirstInRbt == 0) {
            flag = 1;
        }
        MyRBTContent[] content = RBTDatabaseFacade.getInstance().query(null, MyRBTContent.class, "myrbt_be_called");
        if (mFirstInRbt == 1 && content.length > 0) {
            flag = 2;
        } else if (mFirstInRbt == 1 && content.length == 0) {
            flag = 3;
        }
        return flag;
    }

    /**
     * <p>
     * Description: 查询当前已设置的被叫设置列表的CODeS)
     * </p>
     * 
     * @see
     */
    public String querySetCodes() {
        // Each code is followed by the separator, e.g. "A|B|"; with no stored settings the result
        // is empty.
        StringBuffer buffer = new StringBuffer();
        ToneSetting[] tone = RBTDatabaseFacade.getInstance().query(mCondition, ToneSetting.class);
        int len = tone.length;
        for (int i = 0; i < len; i++) {
            ToneSetting toneSetting = tone[i];
            buffer.append(toneSetting.getTonecode()).append(CCODE_SEPERATOR);
        }
        return buffer.toString();
    }

    /**
     * <p>
     * Description: 查询被叫设置的setid, 没有设置时返回空串
     * </p>
     * 
     * @return
     * @see
     */
    public String getSettingToneSetId() {
        // Takes the setid of the first stored called-mode setting; unlike getSetId, it returns an
        // empty string rather than null when there is none.
        ToneSetting[] tone = RBTDatabaseFacade.getInstance().query(mCondition, ToneSetting.class);
        return tone.length > 0 ? tone[0].getSetid() : "";
    }
    
    /**
     * Replaces the table with the given list, mapping MyRBTContent to the myrbt_be_called table
     * for the batch insert. It then joins the names of entries flagged "1" into scene type "0" and
     * broadcasts rbt.ms.action. The scene must already exist, because this path does not create
     * one.
     */
    public void updateDb(List<MyRBTContent> mMyRbtList){
        
        RBTDatabaseFacade.getInstance().delete(null, MyRBTContent.class, "myrbt_be_called");
        Map<Class<?>, String> map = new HashMap<Class<?>, String>();
        map.put(MyRBTContent.class, "myrbt_be_called");
        RBTDatabaseFacade.getInstance().insert(mMyRbtList.toArray(), map);
        SqliteDatabaseFacade mDBFacade = com.huawei.softclient.common.global.Context.getInstance().getDatabaseFacade();

        StringBuilder allTone = new StringBuilder();
        for(MyRBTContent myRBTContent:mMyRbtList){
            if(StringUtils.equals(myRBTContent.getHasSettingRbt(), "1")){
                allTone.append(myRBTContent.getName() + " + ");
            }
        }
        allTone.trimToSize();
        String userSetting = allTone.toString();
        if (userSetting.length() > 2) {
            userSetting = userSetting.subSequence(0, userSetting.length() - 3).toString();
        }
        Scene sceneInfo= SceneHandleManager.getInstance().getSystemSceneInfoByType("0");
        sceneInfo.setRbtname(userSetting);
        mDBFacade.updateByPk(sceneInfo);
        RBTApplication.getInstance().sendBroadcast(new Intent("rbt.ms.action"));
        
    }
    /**
     * 
     * <p>
     * Description:获取设置id号
     * </p>
     * @return
     * @see
     */
    public String  getSetId(){
        String setId;
        // Yields null when no called-mode setting is stored.
        ToneSetting []toneSettings =  RBTDatabaseFacade.getInstance().query(mCondition, ToneSetting.class);
        if(toneSettings == null || toneSettings.length == 0 || toneSettings[0]== null){
            setId = null;
        }else{
            setId = toneSettings[0].getSetid();
        }
        return setId;
        
    }



    /**
     * Handles paging replies for requestMyRBT(pageNow, sid).
     */
    private class LoadMoreLibHandler extends CommonResponseHandler<Context> {
        public LoadMoreLibHandler(Context activity) {
            super(activity);
        }

        @Override
        protected void handleSuccess(Object data) {
            mMyMoreRBTLibResp = (MyRBTLibResp) data;
            // The updateflag is saved before the empty check, so an empty page still advances it
            // for the next request.
            mPreferences.edit().putString("updateflag", mMyMoreRBTLibResp.getUpdateflag()).commit();
            List<MyRBTContent> contents = mMyMoreRBTLibResp.getContent();
            
            if(mMyMoreRBTLibResp.getContent() == null || (mMyMoreRBTLibResp.getContent()!= null && mMyMoreRBTLibResp.getContent().size() == 0)){
                return ;

            }
            
            // Uses the settings stored by the last full refresh instead of querying the server.
            ToneSetting[] toneSettings = RBTDatabaseFacade.getInstance().query(mCondition, ToneSetting.class);

            ArrayList<ToneSetting> tList = new ArrayList<ToneSetting>();
            for (ToneSetting toneSetting : toneSettings) {
                tList.add(toneSetting);
            }
            List<MyRBTContent> contents2 = new ArrayList<MyRBTContent>();
            contents2.clear();
            for(MyRBTContent content:contents){
                contents2.add(content);
            }
            upDateMoreMyRbtList(tList,contents2);
            
            // Posts through the field directly, so a UI Handler must be registered before paging.
            // The copy is sent because the reply's list is cleared next.
            mUIHandler.sendMessage(mUIHandler.obtainMessage(LOAD_MORE_UPDATE_UI, contents2));
            contents.clear();
        }

        @Override
        protected boolean handleError(int errorCode) {
            // Posts the failure, then leaves the remaining handling to the base class.
            mUIHandler.sendEmptyMessage(BeCalledManager.LOAD_MORE_FAIL);
            return super.handleError(errorCode);
        }

    }

    /**
     * Handles the full-refresh library reply sent by requestMyRBT(sid, flag).
     */
    private class QueryMyRbtHandler extends CommonResponseHandler<Context> {

        @SuppressLint("HandlerLeak")
        public QueryMyRbtHandler(Context activity) {
            super(activity);
        }

        @Override
        protected void handleSuccess(Object data) {
            mMyRBTLibResp = (MyRBTLibResp) data;

            // Without matching, a non-empty list is posted with ptotal as arg1 and then the table
            // is replaced, so the message goes out before the rows are written. An empty list
            // wipes the table and posts the no-tone hint.
            if (!isNeedQuerySetTone ) {
                
                List<MyRBTContent> myRBTContents = mMyRBTLibResp.getContent();
                if (myRBTContents != null && myRBTContents.size() != 0) {

                    getmUIHandler().sendMessage(getmUIHandler().obtainMessage(
                            MY_RBT_UPDATE_UI, mMyRBTLibResp.getPtotal(), 0, myRBTContents));
                    RBTDatabaseFacade.getInstance().delete(null, MyRBTContent.class, "myrbt_be_called");
                    for (int i = 0; i < myRBTContents.size(); i++) {
                        RBTDatabaseFacade.getInstance().insert(myRBTContents.get(i), "myrbt_be_called");
                    }

                } else {

                    RBTDatabaseFacade.getInstance().delete(null, MyRBTContent.class, "myrbt_be_called");
                    getmUIHandler().sendMessage(getmUIHandler().obtainMessage(MY_RBT_NODTA_FAIL, getHightStr()));
                }
                
                return ;
            }else if (mQuerySettingToneResp != null) {
                startMatch();
            }

        }

        @Override
        protected boolean handleError(int errorCode) {
            // A silenced request consumes the flag: it is set back to true, and false is returned
            // without consulting the base handler.
            if(!isNeedTip){//如果不需要提示错误信息，直接返回
                isNeedTip=true;
                return false;
            }
            // Code 302001 is shown as not subscribed; every other code is shown as a generic
            // request failure.
            if (errorCode == 302001) {
                getmUIHandler().sendMessage(getmUIHandler().obtainMessage(USER_NOT_EXIST, mContext.getResources().getString(R.string.myrbt_not_subscribed)));
            }else{
                getmUIHandler().sendMessage(getmUIHandler().obtainMessage(MY_RBT_FAIL, mContext.getResources().getString(R.string.request_fail)));
            }
            return super.handleError(errorCode);
        }

        @Override
        protected void handleNoNetwork() {
            // Reports the failure regardless of isNeedTip.
            getmUIHandler().sendMessage(getmUIHandler().obtainMessage(MY_RBT_FAIL, mContext.getResources().getString(R.string.request_fail)));
        }

    }

    /**
     * Handles the settings reply of the no-argument requestMtRbtSetting.
     */
    private class QueryMySetting extends CommonResponseHandler<Context> {

        public QueryMySetting(Context activity) {
            super(activity);
        }

        @Override
        protected void handleSuccess(Object data) {
            mQuerySettingToneResp = (QuerySettingToneResp) data;
            // Matching waits for the library reply; if that reply has not arrived,
            // QueryMyRbtHandler calls startMatch later when matching was requested.
            if (mMyRBTLibResp != null) {            
                startMatch();
            }
        }

        @Override
        protected boolean handleError(int errorCode) {
            getmUIHandler().sendMessage(getmUIHandler().obtainMessage(MY_RBT_FAIL,mContext.getResources().getString(R.string.request_fail)));
            // When the current screen is LoadActivity, it returns true without calling the base
            // handler.
            if(MyActivityManager.getScreenManager().currentActivity() instanceof LoadActivity){
                return true;
            }
            else {
                return super.handleError(errorCode);
            }
        }

        @Override
        protected void handleNoNetwork() {
            getmUIHandler().sendMessage(getmUIHandler().obtainMessage(MY_RBT_FAIL,mContext.getResources().getString(R.string.request_fail)));
        }
    }
}
