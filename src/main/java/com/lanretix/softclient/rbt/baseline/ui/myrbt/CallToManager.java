/*
 * Keeps the user's ringback tone list and its call-forward settings in step with the server and
 * with the local "myrbt_call_to" table. requestMyRBT fills mMyRBTLibResp and requestMtRbtSetting
 * fills mQuerySettingToneResp, and each clears its own field before sending. Whichever handler
 * succeeds second calls startMatch, which marks matching tones, rewrites the stored rows and posts
 * the list to mUIHandler. Paged loading goes through requestMyRBT(page, sid) and
 * LoadMoreLibHandler, which match against settings already stored locally. mContext and mUIHandler
 * must be set before any request, because the handlers read both.
 */
package com.lanretix.softclient.rbt.baseline.ui.myrbt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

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
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 描述: <彩铃信息辅助类>.<br>
 */
public class CallToManager {
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static CallToManager mRbtUtil = null;// 单例的对象
    private Context mContext;
    private Handler mUIHandler = null;// 主界面的handler
    private MyRBTLibResp mMyRBTLibResp;// 彩铃服务器返回的彩铃相关信息
    private MyRBTLibResp mMyMoreRBTLibResp;// 加载更多
    private QuerySettingToneResp mQuerySettingToneResp;// 彩铃服务器返回的设置信息
    private QueryMySetting mQueryMySetting;// 查询我的设置响应
    /**
     * Query condition whose setmode is CALL_TO_MODE; used to select, delete and read the stored
     * ToneSetting rows for call forwarding.
     */
    private ToneSetting mCondition;// 来电转设置的查询条件
    public final static String MODE = "MyRbtCallToManager";

    private QueryMyRbtHandler queryMyRbtHandler;// 查询我的彩铃响应
    /**
     * Page size sent by the load-more request.
     */
    public final static int PAGE_MAX = 20;// 默认每页的个数
    // 来电转
    public static int mFirstInRbt = 0;// 用以判断是不是第一次进入

    /**
     * Preferences file named by MODE; holds the "updateflag" value that load-more requests send
     * back to the server.
     */
    private SharedPreferences mPreferences;// 用以存储本地数据状态
    private LoadMoreLibHandler mLoadMoreLibHandler;
    /**
     * Preferences file "isFirst", opened only in local demo mode to record whether the server list
     * has been stored once.
     */
    private SharedPreferences sp;
    public static final String CCODE_SEPERATOR = "|";
    /**
     * Appended after every tone code in querySetCodes.
     */
    private static final String INDEX_TAG = "|";

    // /////////////////////////Handle的what///////////////////////////

    public final static int MY_RBT_NODTA_FAIL = 2;// 无彩铃
    /**
     * "what" codes for messages posted to mUIHandler; the failure codes carry a message string or
     * highlighted text as obj, and LOAD_MORE_FAIL carries none.
     */
    public final static int MY_RBT_UPDATE_UI = 3;// 我的彩铃，更新UI
    public final static int LOAD_MORE_UPDATE_UI = 4;// 加载更多，更新UI
    public final static int MY_RBT_FAIL = 5;// 我的彩铃，请求失败
    public final static int LOAD_MORE_FAIL = 6;// 加载更多，请求失败
    public final static int USER_NOT_EXIST = 7;// 用户没有开通彩铃

    /**
     * Preferences are opened through the application instance, so construction does not need
     * mContext to be set.
     */
    private CallToManager() {
        mPreferences = RBTApplication.getInstance().getSharedPreferences(MODE, Context.MODE_PRIVATE);
        mCondition = new ToneSetting();
        mCondition.setSetmode(ToneSetting.CALL_TO_MODE);
    }

    /**
     * The null check runs before the synchronized block, and the lock is only taken on the
     * existing instance while it is returned.
     */
    public static CallToManager getInstance() {
        if (mRbtUtil == null) {
            mRbtUtil = new CallToManager();
        }
        synchronized (mRbtUtil) {
            return mRbtUtil;
        }
    }

    public Handler getmUIHandler() {
        return mUIHandler;
    }

    public void setmUIHandler(Handler mUIHandler) {
        this.mUIHandler = mUIHandler;
    }

    public MyRBTLibResp getMyRBTLibResp() {
        return mMyRBTLibResp;
    }

    public void setMyRBTLibResp(MyRBTLibResp mMyRBTLibResp) {
        this.mMyRBTLibResp = mMyRBTLibResp;
    }

    public QuerySettingToneResp getmQuerySettingToneResp() {
        return mQuerySettingToneResp;
    }

    public void setmQuerySettingToneResp(QuerySettingToneResp mQuerySettingToneResp) {
        this.mQuerySettingToneResp = mQuerySettingToneResp;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 是否有设置的彩铃
     */
    public int isHasSetting(List<MyRBTContent> myRbtList) {
        // Counts entries whose flag is exactly "1", so null or "0" entries add nothing; flags
        // "1","0","1" give 2. The list must not be null.
        int count = 0;
        for (MyRBTContent contents : myRbtList) {
            if ("1".equals(contents.getHasSettingRbt())) {
                // 有设置为呼转的彩铃
                count++;
            }
        }
        return count;

    }

    // 判断彩铃是否设置为呼转
    public boolean isSetting(String ccode) {
        // Reads the stored row for this ccode and checks only the first match; with no stored row
        // the result is false.
        boolean flag = false;
        MyRBTContent clazz = new MyRBTContent();
        clazz.setCcode(ccode);
        MyRBTContent[] content = RBTDatabaseFacade.getInstance().query(clazz, MyRBTContent.class, "myrbt_call_to");
        if (content.length != 0) {
            String settings = content[0].getHasSettingRbt();
            if ("1".equals(settings)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 请求我的设置，
     */
    public void requestMtRbtSetting() {
        // Without a session id the method returns before sending anything, so no handler runs and
        // mQuerySettingToneResp keeps its old value.
        String sid = LoginHandleManager.getInstance().getSid(null);
        if (StringUtils.isBlank(sid)) {
            return;
        }
        RequestParams param = new RBTRequestParams();
        param.put("sid", sid);
        param.put("settype", 2);// 智能铃音
        param.put("setmode", "2");// 倒序顺序
        // Clearing the stored settings makes QueryMyRbtHandler wait for this fresh response
        // instead of matching against old settings.
        mQueryMySetting = new QueryMySetting(mContext);
        mQuerySettingToneResp = null;
        AbsRequest request = new QuerySettingToneRequest(mContext, mQueryMySetting, param);
        request.sendHttpRequest();
    }

    /**
     * 请求我的设置，
     */
    public void requestMtRbtSetting(Context mContext, CommonResponseHandler<Context> handler) {
        // Results go to the caller's handler, and neither response field is touched here, so this
        // overload never triggers startMatch.
        String sid = LoginHandleManager.getInstance().getSid(null);
        if (StringUtils.isBlank(sid)) {
            return;
        }
        RequestParams param = new RBTRequestParams();
        param.put("sid", sid);
        param.put("settype", 2);// 智能铃音
        param.put("setmode", 2);// 倒序顺序
        AbsRequest request = new QuerySettingToneRequest(mContext, handler, param);
        request.sendHttpRequest();
    }

    /**
     * 请求我的彩铃信息
     */
    public void requestMyRBT(String sid) {
        // First-page request with size 0; sid is not checked here. Clearing mMyRBTLibResp stops a
        // settings response that arrives first from matching against the previous list.
        RequestParams param = new RBTRequestParams();
        param.put("sid", sid);
        param.put("friend", "");
        param.put("page", "1");
        param.put("size", 0);
        param.put("rbttype", "2");
        mMyRBTLibResp = null;
        queryMyRbtHandler = new QueryMyRbtHandler(mContext);
        AbsRequest request = new GetMyRbtRequest(mContext, queryMyRbtHandler, param);
        request.sendHttpRequest();

    }

    /**
     * Load-more request: sends the stored updateflag, which is empty before the first load-more
     * success, together with the page number and PAGE_MAX.
     */
    public void requestMyRBT(String page, String sid) {
        RequestParams param = new RBTRequestParams();
        param.put("sid", sid);
        // updateflag 用来做增量刷新
        param.put("friend", "");
        param.put("updateflag", mPreferences.getString("updateflag", ""));
        param.put("page", page);
        param.put("size", PAGE_MAX);
        param.put("rbttype", "2");
        mLoadMoreLibHandler = new LoadMoreLibHandler(mContext);
        AbsRequest request = new GetMyRbtRequest(mContext, mLoadMoreLibHandler, param);
        request.sendHttpRequest();
    }

    /********************************************************************
     * 将“我的彩铃”列表与服务器返回的设置列表比对，标记已设置的彩铃并通知界面
     ********************************************************************/
    private void startMatch() {

        // Both responses are set at this point, because each handler calls startMatch only after
        // the other response has arrived.
        List<MyRBTContent> myRBTContents = mMyRBTLibResp.getContent();
        // 彩铃服务器返回的已经设置呼转的彩铃列表
        List<ToneSetting> toneSettings = mQuerySettingToneResp.getSettone();
        // A non-empty tone list goes to matching; a null or empty list takes the no-data path
        // below.
        if (myRBTContents != null && ((myRBTContents != null && myRBTContents.size() != 0))) {

            ArrayList<ToneSetting> tList = new ArrayList<ToneSetting>();
            // Expands the server settings into one entry per tone code and replaces the stored
            // settings before any tone is marked.
            paseToneCode(toneSettings, tList);
            // Sorts the response list in place using MyRBTContent's own ordering.
            Collections.sort(myRBTContents);
            List<MyRBTContent> contents = new ArrayList<MyRBTContent>();
            contents.clear();
            // Works on a copy, so the list handed to the UI survives the clear of the response
            // list further down.
            for (int i = 0; i < myRBTContents.size(); i++) {
                contents.add(myRBTContents.get(i));
            }
            upDateMyRbtList(tList, contents);
            getmUIHandler().sendMessage(
                    getmUIHandler().obtainMessage(MY_RBT_UPDATE_UI, mMyRBTLibResp.getPtotal(), 0, contents));
            // Empties the response's list; mMyRBTLibResp stays non-null, so a later settings
            // success alone would take the no-data path.
            myRBTContents.clear();

        } else {
            // 没彩铃 （请用户引导开通、访问其它彩铃） 存储数据库
            getmUIHandler().sendMessage(getmUIHandler().obtainMessage(MY_RBT_NODTA_FAIL, getHightStr()));
            RBTDatabaseFacade.getInstance().delete(null, MyRBTContent.class, "myrbt_call_to");

        }

    }

    /**
     * Colours the myrbt_online text orange inside the myrbt_setting_has_no message. That text must
     * occur in the message, because a missing match gives index -1 and setSpan rejects the range.
     */
    public SpannableStringBuilder getHightStr() {
        String str = mContext.getResources().getString(R.string.myrbt_setting_has_no);
        String highLight = mContext.getString(R.string.myrbt_online);
        int index = str.indexOf(highLight);
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        ForegroundColorSpan forchspan = new ForegroundColorSpan(
                mContext.getResources().getColor(R.color.Orange_E9851A));
        style.setSpan(forchspan, index, index + highLight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * <pre>
     * 解析多个彩铃，并将解析结果存入数据库
     * </pre>
     *
     * @param tListSettings 当前手机号的设置列表
     * @param tList 解析完成的列表
     */
    private void paseToneCode(List<ToneSetting> tListSettings, ArrayList<ToneSetting> tList) {
        // With no settings the stored call-forward settings are deleted and tList stays empty, so
        // no tone gets marked.
        if (tListSettings == null || !(tListSettings.size() > 0)) {
            RBTDatabaseFacade.getInstance().delete(mCondition, ToneSetting.class);
            return;
        }
        for (ToneSetting toneSetting : tListSettings) {
            String toneCode = toneSetting.getTonecode();
            if (toneCode == null || "".equals(toneCode)) {
                continue;
            }
            // Splits on a literal "|": a tonecode "A|B" becomes two settings, with codes A and B
            // and the other fields copied. String.split drops trailing empty pieces.
            String[] code = toneCode.split("\\|");
            for (String string : code) {
                // Removes every backslash character from the piece before it is used as a code.
                if (string.contains("\\")) {
                    string = string.replace("\\", "");
                }
                ToneSetting setting = new ToneSetting();
                // Copies the parent setting's fields, and the next line then replaces the tonecode
                // with the single piece.
                getInstance().switchTone(toneSetting, setting);
                setting.setTonecode(string);
                tList.add(setting);
            }

        }


        // Old rows matching mCondition are deleted before the expanded list is inserted, so stored
        // settings reflect only this response.
        RBTDatabaseFacade.getInstance().delete(mCondition, ToneSetting.class);
        RBTDatabaseFacade.getInstance().insert(tList.toArray());
    }

    /**
     * <pre>
     * 将一个 ToneSetting 对象的值逐个复制到另一个 ToneSetting 对象
     * </pre>
     *
     * @param toneSetting
     * @param setting
     */
    private void switchTone(ToneSetting toneSetting, ToneSetting setting) {
        // Field-by-field copy into the target object; tonecode is copied too, but paseToneCode
        // overwrites it right after.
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
     * Sets the flag on the matching object itself, and set at its indexOf position writes it back.
     * Unlike the first-page path it only ever sets "1" and never "0".
     */
    private void upDateMoreMyRbtList(ArrayList<ToneSetting> toneSettings, List<MyRBTContent> myRBTContens) {
        for (MyRBTContent myRBTContent : myRBTContens) {
            for (ToneSetting toneSetting : toneSettings) {
                if (myRBTContent.getCcode().equals(toneSetting.getTonecode())) {
                    int pos = myRBTContens.indexOf(myRBTContent);
                    // 在设置列表里面
                    myRBTContent.setHasSettingRbt("1");
                    myRBTContens.set(pos, myRBTContent);
                }
            }
        }

        // Page rows are appended to the table without deleting earlier rows.
        for (int i = 0; i < myRBTContens.size(); i++) {
            RBTDatabaseFacade.getInstance().insert(myRBTContens.get(i), "myrbt_call_to");
        }
    }

    /**
     * <pre>
     * 用于第一次请求（我的彩铃）的时候所调用的方法
     * 此方法包含两个功能
     * 1.将我的彩铃与设置列表进行比对，标注设置状态
     * 2.将所有的（我的彩铃）数据放在数据库中便于其他的模块进行更改操作
     * </pre>
     *
     * @param toneSettings
     * @param myRBTContens
     */
    private void upDateMyRbtList(ArrayList<ToneSetting> toneSettings, List<MyRBTContent> myRBTContens) {
        // For each tone, every setting is compared by code. Once a tone is "1" it stays "1"; a
        // non-match sets "0" only when the flag is not already "1". With an empty settings list
        // the inner loop never runs, so flags keep their server values.
        for (MyRBTContent myRBTContent : myRBTContens) {
            for (ToneSetting toneSetting : toneSettings) {
                //第一步：比对设置的彩铃的Ccode 和通过接口得到的彩铃Ccode
                if (myRBTContent.getCcode().equals(toneSetting.getTonecode())) {
                    int pos = myRBTContens.indexOf(myRBTContent);
                    // 如果相同  则在设置列表里面 在原位置标注 设置彩铃的状态
                    myRBTContent.setHasSettingRbt("1");
                    myRBTContens.set(pos, myRBTContent);
                } else {
                    // 没有则标注成为0
                    if (!"1".equals(myRBTContent.getHasSettingRbt())) {
                        myRBTContent.setHasSettingRbt("0");
                    }
                }
            }
        }
        //第二步：如果是Demo版本的话则在我彩铃里面展示数据库中的内容
        if (RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
            // Demo mode: the first run stores the server list and sets "hasrequestNet" to false;
            // later runs skip storing, so local changes to the table persist.
            sp = mContext.getSharedPreferences("isFirst", Context.MODE_PRIVATE);
            boolean isrequest = sp.getBoolean("hasrequestNet", true);
            if (isrequest) {
                sp.edit().putBoolean("hasrequestNet", false).commit();
                for (int i = 0; i < myRBTContens.size(); i++) {
                    RBTDatabaseFacade.getInstance().insert(myRBTContens.get(i), "myrbt_call_to");
                }
            }
            // The caller's list is emptied and refilled from the table, so the UI shows stored
            // rows rather than the server response.
            myRBTContens.clear();
            for (MyRBTContent myRBTContent : RBTDatabaseFacade.getInstance()
                    .query(null, MyRBTContent.class, "myrbt_call_to")) {
                myRBTContens.add(myRBTContent);

            }
        } else {
            //第三步：删除数据库中原有的彩铃
            RBTDatabaseFacade.getInstance().delete(null, MyRBTContent.class, "myrbt_call_to");
            //第四步：将彩铃重新存入数据库
            for (int i = 0; i < myRBTContens.size(); i++) {
                // Outside demo mode the table is fully replaced by the freshly marked list.
                RBTDatabaseFacade.getInstance().insert(myRBTContens.get(i), "myrbt_call_to");
            }
        }

    }

    /**
     * 将新评论数与数据库中已有的评论数累加
     */
    private MyRBTContent getMyRbt(MyRBTContent content) {
        // Adds the stored count for the same ccode to the new count, using only the first stored
        // row: new "3" with stored "2" gives "5". A non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        int count = 0;
        if (content.getNewcomments() != null && !TextUtils.isEmpty(content.getNewcomments())) {
            count = Integer.parseInt(content.getNewcomments());
        }
        MyRBTContent condition = new MyRBTContent();
        condition.setCcode(content.getCcode());
        MyRBTContent[] contents = RBTDatabaseFacade.getInstance().query(condition, MyRBTContent.class,
                "myrbt_call_to");
        if (contents.length != 0) {
            String comments = contents[0].getNewcomments();
            if (comments != null && !TextUtils.isEmpty(comments)) {
                count += Integer.parseInt(comments);
            }
        }
        content.setNewcomments(String.valueOf(count));
        return content;
    }

    /**
     * Handles the tone list response; success stores the list and starts matching only once the
     * settings response is also present.
     */
    private class QueryMyRbtHandler extends CommonResponseHandler<Context> {
        public QueryMyRbtHandler(Context owner) {
            super(owner);
        }

        @Override
        protected void handleSuccess(Object data) {
            mMyRBTLibResp = (MyRBTLibResp) data;
            // 两个请求都返回后才开始比对
            if (mQuerySettingToneResp != null) {
                startMatch();
            }
        }

        @Override
        protected boolean handleError(int errorCode) {
            // 302001 means the user has not subscribed and is reported as USER_NOT_EXIST; any
            // other code becomes MY_RBT_FAIL. Both paths then defer to the base handler.
            if (errorCode == 302001) {
                // 用户未开通彩铃
                getmUIHandler().sendMessage(getmUIHandler().obtainMessage(USER_NOT_EXIST,
                        mContext.getResources().getString(R.string.myrbt_not_subscribed)));
            } else {
                getmUIHandler().sendMessage(
                        getmUIHandler().obtainMessage(MY_RBT_FAIL,
                                mContext.getResources().getString(R.string.request_fail)));
            }
            return super.handleError(errorCode);
        }

        @Override
        protected void handleNoNetwork() {
            // Loss of network is reported to the UI the same way as a generic failure.
            getmUIHandler().sendMessage(
                    getmUIHandler().obtainMessage(MY_RBT_FAIL,
                            mContext.getResources().getString(R.string.request_fail)));
        }

    }

    /**
     * Handles the settings response from the no-argument requestMtRbtSetting; success stores it
     * and matches once the tone list is present.
     */
    private class QueryMySetting extends CommonResponseHandler<Context> {

        public QueryMySetting(Context owner) {
            super(owner);
        }

        @Override
        protected void handleSuccess(Object data) {
            mQuerySettingToneResp = (QuerySettingToneResp) data;
            if (mMyRBTLibResp != null) {
                startMatch();
            }
        }

        @Override
        protected boolean handleError(int errorCode) {
            // Every error code becomes MY_RBT_FAIL, so if both requests fail the UI receives two
            // failure messages.
            getmUIHandler().sendMessage(
                    getmUIHandler().obtainMessage(MY_RBT_FAIL,
                            mContext.getResources().getString(R.string.request_fail)));
            return super.handleError(errorCode);
        }

        @Override
        protected void handleNoNetwork() {
            getmUIHandler().sendMessage(
                    getmUIHandler().obtainMessage(MY_RBT_FAIL,
                            mContext.getResources().getString(R.string.request_fail)));
        }

    }

    /**
     * Handles load-more pages and matches them against settings already stored in the database,
     * not against a fresh settings response.
     */
    private class LoadMoreLibHandler extends CommonResponseHandler<Context> {
        public LoadMoreLibHandler(Context owner) {
            super(owner);
        }

        @Override
        protected void handleSuccess(Object data) {
            mMyMoreRBTLibResp = (MyRBTLibResp) data;
            // The new updateflag is saved before the page is checked, so the next request sends it
            // even when this page was empty.
            mPreferences.edit().putString("updateflag", mMyMoreRBTLibResp.getUpdateflag()).commit();
            List<MyRBTContent> contents = mMyMoreRBTLibResp.getContent();
            if (contents != null && ((contents != null && contents.size() != 0))) {
                // Reads the settings that paseToneCode last stored under mCondition.
                ToneSetting[] toneSettings = RBTDatabaseFacade.getInstance().query(mCondition, ToneSetting.class);
                ArrayList<ToneSetting> tList = new ArrayList<ToneSetting>();
                for (ToneSetting setting : toneSettings) {
                    tList.add(setting);
                }
                List<MyRBTContent> newList = new ArrayList<MyRBTContent>();
                newList.clear();
                for (MyRBTContent content : contents) {
                    newList.add(content);
                }

                upDateMoreMyRbtList(tList, newList);
                // Posts only the new page as obj, with no page total in arg1.
                mUIHandler.sendMessage(mUIHandler.obtainMessage(LOAD_MORE_UPDATE_UI, newList));
                // Empties the response's list; the posted copy is unaffected.
                contents.clear();

            }
        }

        @Override
        protected boolean handleError(int errorCode) {
            // Errors post LOAD_MORE_FAIL with no obj. No-network is not overridden, so the base
            // handler's behaviour applies.
            mUIHandler.sendEmptyMessage(LOAD_MORE_FAIL);
            return super.handleError(errorCode);
        }

    }

    /*********************************************
     * 将本地所有彩铃置为未设置，并切换指定彩铃的设置状态
     *********************************************/
    public void reSetData(MyRBTContent myRBTContent, String cCode) {
        // The target row is read before the reset loop, so the toggle below uses its old state and
        // not the "0" the loop writes.
        MyRBTContent content = new MyRBTContent();
        content.setCcode(cCode);
        MyRBTContent[] newContents = RBTDatabaseFacade.getInstance().query(content, MyRBTContent.class,
                "myrbt_call_to");
        MyRBTContent[] myRBTContents = RBTDatabaseFacade.getInstance().query(null, MyRBTContent.class,
                "myrbt_call_to");
        for (MyRBTContent myBTContent : myRBTContents) {
            // The same object is reused as the update condition, keyed by each stored row's ccode
            // in turn.
            content.setCcode(myBTContent.getCcode());
            // 更新本地所有彩铃状态都不在设置列表里面
            myBTContent.setHasSettingRbt("0");
            RBTDatabaseFacade.getInstance().update(myBTContent, content, "myrbt_call_to");
        }
        content.setCcode(cCode);
        // The stored flag decides the new one: "1" becomes "0" and anything else becomes "1". The
        // caller's object is written to the cCode row; with no stored row nothing is written for
        // it.
        if (newContents.length != 0) {
            // 如果找到了则对相对应的Ccode的歌的状态进行调整
            String setting = newContents[0].getHasSettingRbt();
            if ("1".equals(setting)) {
                myRBTContent.setHasSettingRbt("0");
            } else {
                myRBTContent.setHasSettingRbt("1");
            }
            // 如果已经在本地查到了这首歌的话 对这首歌进行一下更新
            RBTDatabaseFacade.getInstance().update(myRBTContent, content, "myrbt_call_to");
        }

        // The same ToneSetting object, holding only cCode as tonecode, is passed as both the new
        // values and the condition.
        ToneSetting toneSeting = new ToneSetting();
        toneSeting.setTonecode(cCode);
        RBTDatabaseFacade.getInstance().update(toneSeting, toneSeting);
    }

    /****************************************************************
     * 当我的彩铃请求成功或为空的时候查看数据库中是否有数据 如果对于（来电转）界面来说 是第一次进入有个提示框 不是第一次进入没有提示框
     ****************************************************************/
    public int getMyRbtCount() {
        // Returns 1 when mFirstInRbt is 0. When it is 1, returns 2 if stored tones exist and 3 if
        // none do. Any other value returns 0. The table is queried in every case.
        int flag = 0;
        if (mFirstInRbt == 0) {
            flag = 1;
        }
        MyRBTContent[] myRBTContents = RBTDatabaseFacade.getInstance().query(null, MyRBTContent.class,
                "myrbt_call_to");
        if (mFirstInRbt == 1 && myRBTContents.length > 0) {
            flag = 2;
        } else if (mFirstInRbt == 1 && myRBTContents.length == 0) {
            flag = 3;
        }
        return flag;
    }

    /**
     * Every code is followed by the separator: codes A and B give "A|B|", and no stored settings
     * give "".
     */
    public String querySetCodes() {
        StringBuffer buffer = new StringBuffer();
        ToneSetting[] query = RBTDatabaseFacade.getInstance().query(mCondition, ToneSetting.class);
        int len = query.length;
        for (int i = 0; i < len; i++) {
            ToneSetting entity = query[i];
            buffer.append(entity.getTonecode()).append(INDEX_TAG);
        }
        return buffer.toString();
    }

    /**
     * 获取设置的铃音的setid
     */
    public String getSettingToneSetId() {
        // Returns the first stored call-forward setting's setid, or "" when none is stored;
        // getSetId returns null in that case instead.
        ToneSetting[] query = RBTDatabaseFacade.getInstance().query(mCondition, ToneSetting.class);
        if (query.length > 0) {
            return query[0].getSetid();
        }
        return "";
    }


    /**
     * 更新数据库的内容,本方法的作用 1：删除数据表中所有存在的内容 2：将传入的内容存入数据库中
     *
     * @param mMyRbtList
     */
    public void updateDb(List<MyRBTContent> mMyRbtList) {
        // Clears the table, then inserts the given list with a map that sends MyRBTContent objects
        // to the "myrbt_call_to" table. The list must not be null.
        RBTDatabaseFacade.getInstance().delete(null, MyRBTContent.class, "myrbt_call_to");
        Map<Class<?>, String> tableNames = new HashMap<Class<?>, String>();
        tableNames.put(MyRBTContent.class, "myrbt_call_to");
        RBTDatabaseFacade.getInstance().insert(mMyRbtList.toArray(), tableNames);
    }

    public String getSetId() {
        ToneSetting[] query = RBTDatabaseFacade.getInstance().query(mCondition, ToneSetting.class);
        // Checks the array and its first element for null before reading setid, and returns null
        // otherwise.
        if (query != null && query.length > 0 && query[0] != null) {
            return query[0].getSetid();
        }
        return null;
    }

}
