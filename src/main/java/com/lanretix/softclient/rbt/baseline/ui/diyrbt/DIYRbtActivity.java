/*
 * Records a short voice clip from the microphone, plays it back, saves it as a named draft WAV
 * file and hands it to DiyManager for upload as a ringback tone. The start button toggles
 * recording through AudioRecordManager, which reports volume, elapsed time and limit events to
 * mHandler; handleStopRecord then enables playback, save and upload only when the clip reached the
 * minimum length. Each recording goes to one fixed temp file, which is copied to "<save
 * dir>/<session id>/draft/<name>.wav" when saving or uploading. Login and account-opening
 * callbacks drive doPrepare, which decides whether the loading overlay covers the screen. Upload
 * results come back through mUploadDIYRbtHandler, which is registered with DiyManager in onResume.
 */
package com.lanretix.softclient.rbt.baseline.ui.diyrbt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.common.media.AudioRecordManager;
import com.lanretix.softclient.common.media.FileHelper;
import com.lanretix.softclient.common.media.OutputAuidoFormat;
import com.lanretix.softclient.common.media.PhoneStateBroadCastReceiver;
import com.lanretix.softclient.common.media.PhoneStateChangeListener;
import com.lanretix.softclient.common.media.StorageUtils;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.scene.model.resp.UploadDIYRbtResp;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.MyRBTMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IOpenAccountCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.image.LocalImageLoader;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.RBTTwoButtonDialog;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.File;
import java.io.IOException;

/**
 * Acts as the login callback, the account-opening callback and the callback for every DiyDialog it
 * opens, so dialog confirmations arrive in doOk with the dialog's type code.
 */
public class DIYRbtActivity extends BaseActivity implements
        ILoginCallBack, IOpenAccountCallBack, RBTTwoButtonDialog.DialogCallback {

    private static final String   TAG                          = "DIYRbtActivity";
    /**
     * These three locations are read from the application's system config when the class is
     * loaded, so RBTApplication.getInstance() must already return a configured instance by then.
     */
    public static final String AUDIO_SAVE_PHONE_DIR            = RBTApplication.getInstance().getSystemConfig().getDiyRbtPhoneSaveDir();
    public static final String AUDIO_SAVE_PHONE_FOLDER_NAME    = RBTApplication.getInstance().getSystemConfig().getDiyRbtPhoneSaveFolder();
    public static final String AUDIO_SAVE_SD_CARD_DIR          = RBTApplication.getInstance().getSystemConfig().getDiyRbtSDCardSaveDir();
    /**
     * The draft folder and the WAV suffix make up each saved clip's path:
     * "<mAudioSaveDir>/<mUserFolderName>/draft/<name>.wav".
     */
    public static final String OTHER_FOLDER                    = "other";
    public static final String DRAFT_FOLDER                    = "draft";
    public static final String WAV_FILE_SUFFIX                 = ".wav";

    /**
     * Created in bindListener, registered with PhoneStateBroadCastReceiver, and removed again in
     * onDestroy.
     */
    private PhoneStateChangeListener                      mPhoneStateListener;
    
    /**
     * Every recording is written to the same temp file under the temp folder, so a new recording
     * replaces the previous unsaved one.
     */
    private static final String      TEMP_FOLDER      = "temp";
    private static final String      TEMP_AUDIO_NAME  = "lalala_alaw.wav";

    /**
     * Read from the "is_from_choose_rbt" intent extra in onCreate, before initViews runs, because
     * initTopBar uses it to pick which top bar to show.
     */
    private boolean              mIsFromChooseRBT;

    /**
     * Shared singleton obtained in initViews; it owns recording and playback and posts its
     * progress to mHandler.
     */
    private AudioRecordManager                 mRecordManager;

    private View                               mActivityRootView;
    private View                               mRecordBtnContainer;

    private TextView                           mTimeRangeTipView;
    private TextView                           mRecordTimeView;
    private TextView                           mRecordTimeSymbolView;

    private RelativeLayout                           mFunctionContainer;
    
    private AnimationProLoadingView            mProgressBar;
    private TextView                       mLoadingTextView;
    private View                               mLoadingLayout;
    private Button                             mRefreshButton;
    
    private Button                             mStartRecordBtn;
    private Button                             mSaveRecordBtn;
    private Button                             mUploadRecordBtn;

    private RelativeLayout                           mPlayContainer;
    private RelativeLayout                           diyrbtPlayLay;
    private Button                             mPlayBtn;
    private Button                             mPuaseBtn;
    private ImageView                          mRadioBtn;

    /**
     * True from the moment the start button begins a recording until it stops; the dot animation
     * keeps rescheduling itself only while this is true.
     */
    private boolean                            isStartRecord   = false;

    /**
     * Gates the play area's click handler; set true only when a stopped recording met
     * MINRECORDTIME, and cleared when it fell short or when the upload handler receives message
     * 60000.
     */
    private boolean                            canPlay         = false;

    private ImageView                          mDotImage;

    /**
     * Root folder chosen when a recording starts, either on external storage or in the app's phone
     * folder; the temp file and all drafts are placed under it.
     */
    private String                             mAudioSaveDir;
    /**
     * Name, without suffix, of the draft last written by uploadStep1 or by a 100002 save;
     * deleteOldDraft uses it to find that file again.
     */
    private String                             mAudioName;
    /**
     * The login session id, used as the per-user subfolder for drafts; a blank value blocks saving
     * and uploading.
     */
    private String                             mUserFolderName;
    private String                             mAudioSaveTempPath;
    private String                             mTempUploadAudioPath;
    private String                             mRecordTimeInsufficientTip;
    private String                             mRecordTimeRangeTip;

    /**
     * Both this and mVolumeView are the diyrbt_pause_btn view, the same view as mRadioBtn, because
     * findViewById on a view returns that view itself when its own id matches.
     */
    private View                              mRecordIndicator;
    private ImageView                          mVolumeView;

    /**
     * Starts at -1, so the first volume message always passes the 200 ms throttle in mHandler.
     */
    private long                               mVolumeLastTime = -1;

    /**
     * Set true once uploadStep1 has copied a draft and false after a new recording that met the
     * minimum length; when true, the next save first deletes the draft named by mAudioName.
     */
    private boolean                            mSaved          = false;

    private Handler                            mHandler;

    // 最小录音时长
    private static final long                  MINRECORDTIME   = 5;
    // 最大录音时长
    private static final long                  MAXRECORDTIME   = 50;
    
    /**
     * Message code that clears the dot animation; mAnimHandler tests for the same value written as
     * the literal 999.
     */
    private static final int STOP_ANIMATION = 999;

    /**
     * Set when the user cancels login or account opening, so that the next onResume skips
     * doPrepare once and the fail view stays on screen; onResume clears it again.
     */
    private boolean                            isCancelResume  = false;

    /**
     * Receives upload results after onResume hands it to DiyManager; onDestroy sets the field to
     * null.
     */
    private Handler                            mUploadDIYRbtHandler = new CommonResponseHandler<DIYRbtActivity>(
                                                                    this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Message 10001 is consumed here without any change to the views.
            case 10001:
                break;

            // Puts the screen back into the "not playable" layout, re-enables save and upload, and
            // clears confirmName so that the next upload click asks for a name again.
            case 60000:
                canPlay = false;
                mRecordIndicator.setVisibility(View.VISIBLE);
                mRecordTimeView.setVisibility(View.INVISIBLE);
                mRecordTimeSymbolView.setVisibility(View.INVISIBLE);
                mTimeRangeTipView.setVisibility(View.VISIBLE);
                mPlayContainer.setVisibility(View.VISIBLE);
                mPlayBtn.setVisibility(View.INVISIBLE);
                mPuaseBtn.setVisibility(View.INVISIBLE);
                mFunctionContainer.setVisibility(View.INVISIBLE);
                mRecordTimeView.setVisibility(View.INVISIBLE);
                mRecordTimeSymbolView.setVisibility(View.INVISIBLE);
                mSaveRecordBtn.setClickable(true);
                mSaveRecordBtn.setTextColor(getResources().getColor(R.color.Black_3b3b3b));
                mUploadRecordBtn.setClickable(true);
                mUploadRecordBtn.setTextColor(getResources().getColor(R.color.Black_3b3b3b));
                confirmName = null;
                break;
            default:
                super.handleMessage(msg);
                break;
            }
        }

        // Any transport-level error re-enables the upload button, which was disabled when the
        // upload started, then defers to the base handler.
        @Override
        protected boolean handleError(int errorCode) {
            mUploadRecordBtn.setClickable(true);
            mUploadRecordBtn.setTextColor(getResources().getColor(R.color.Black_3b3b3b));
            return super.handleError(errorCode);
        }

        // Three server error codes from UploadDIYRbt get their own toasts; every other code falls
        // through to the base handler. The upload button is re-enabled first in all cases.
        @Override
        protected void handleInterfaceErrorCode(int errorCode) {
            mUploadRecordBtn.setClickable(true);
            mUploadRecordBtn.setTextColor(getResources().getColor(R.color.Black_3b3b3b));
            switch (errorCode) {
            case UploadDIYRbt.UPLOAD_RBT_REACH_MAXIMUM:
                ToastUtils.showCustomeToast(DIYRbtActivity.this, R.string.diyrbt_upload_error_reach_maximum, Toast.LENGTH_LONG);
                break;
            case UploadDIYRbt.PERSON_TONE_REACH_MAXIMUM:
                ToastUtils.showCustomeToast(DIYRbtActivity.this, R.string.diyrbt_upload_error_personal_rbt_reach_maximum, Toast.LENGTH_LONG);
                break;
            case UploadDIYRbt.BALANCE_NOT_SUFFICIENT:
                ToastUtils.showCustomeToast(DIYRbtActivity.this, R.string.diyrbt_upload_error_balance_not_sufficient, Toast.LENGTH_LONG);
                break;
            default:
                super.handleInterfaceErrorCode(errorCode);
                break;
            }
        }

        // The screen closes only when the result is an UploadDIYRbtResp; any other payload leaves
        // it open.
        @Override
        protected void handleSuccess(Object data) {
            if (data != null && data instanceof UploadDIYRbtResp) {
                finish();
            }
        }
    };

    /**
     * Last volume parsed from a 500002 message, which setDialogImage turns into a level image.
     */
    private double                             mVolume         = 0;

    @Override
    protected int getActivityLayout() {
        return R.layout.diyrbt_main;
    }

    /**
     * Called from onCreate after mHandler exists, which matters because AudioRecordManager
     * receives mHandler here and posts all of its progress through it.
     */
    @Override
    protected void initViews() {
        mProgressBar = (AnimationProLoadingView) findViewById(R.id.loading_pro);

        LocalImageLoader.getInstance().displayImage(findViewById(R.id.diyrbt_bg), R.drawable.diyrbt_bg);
        mDotImage = (ImageView) this.findViewById(R.id.diy_record_dot);
        LocalImageLoader.getInstance().displayImage(findViewById(R.id.diy_record_circle_container), R.drawable.diyrbt_record_bulebg);
        // The manager gets both the SD card directory and the phone directory made of
        // AUDIO_SAVE_PHONE_DIR plus AUDIO_SAVE_PHONE_FOLDER_NAME, then the time limits that
        // trigger messages 500004 and 500003.
        mRecordManager = AudioRecordManager.getIntance(mHandler, this,
                AUDIO_SAVE_SD_CARD_DIR, AUDIO_SAVE_PHONE_DIR
                        + AUDIO_SAVE_PHONE_FOLDER_NAME);
        mRecordManager.setRecordTimeRange(MINRECORDTIME, MAXRECORDTIME);

        mTimeRangeTipView = (TextView) findViewById(R.id.diyrbt_record_time_range_tip);

        String format = getString(R.string.diyrbt_record_time_range_tip);
        // The range tip and the "too short" tip are formatted from the same MINRECORDTIME and
        // MAXRECORDTIME constants that the manager enforces, so changing a constant keeps the text
        // consistent.
        mRecordTimeRangeTip = String.format(format, MINRECORDTIME, MAXRECORDTIME);
        mTimeRangeTipView.setText(mRecordTimeRangeTip);

        String insfFormat = getString(R.string.diyrbt_record_time_insufficient);
        mRecordTimeInsufficientTip = String.format(insfFormat, MINRECORDTIME);

        mFunctionContainer = (RelativeLayout) findViewById(R.id.function_container);
        mRecordTimeView = (TextView) findViewById(R.id.diyrbt_record_time);
        mRecordTimeSymbolView = (TextView) findViewById(R.id.diyrbt_record_time_symbol);
        
        mStartRecordBtn = (Button) findViewById(R.id.diyrbt_record_btn);
        
        mStartRecordBtn.setOnClickListener(onStartRecordBtnListener);
        
        mStartRecordBtn.setOnTouchListener(onTouchListener);
        
        mSaveRecordBtn = (Button) findViewById(R.id.diyrbt_save_btn);
        
        mLoadingTextView = (TextView) findViewById(R.id.loading_text);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        mRefreshButton = (Button) findViewById(R.id.refush_text);
        
        
        
        // The save button always opens a naming dialog of type 100002, whose confirmation is
        // handled in doOk.
        mSaveRecordBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // save dialog
                DiyDialog dialog = new DiyDialog(DIYRbtActivity.this, DIYRbtActivity.this, 100002);
                dialog.show();
            }
        });

        mUploadRecordBtn = (Button) findViewById(R.id.diyrbt_upload_btn);

        mUploadRecordBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A blank confirmName means the clip has no confirmed name yet, so a 100004 dialog
                // asks for a name before uploading. A named clip is uploaded directly when
                // isRbtUser(4) holds; otherwise a 100003 dialog opens first.
                if (StringUtils.isBlank(confirmName)) {
                    /**
                     * save with name
                     */
                    DiyDialog dialog = new DiyDialog(DIYRbtActivity.this, DIYRbtActivity.this, 100004);
                    dialog.show();
                } else {
                    if (QueryAccountInfoManager.getInstance().isRbtUser(4)) {
                        // Disabled before the upload starts; mUploadDIYRbtHandler re-enables it on
                        // error and on message 60000.
                        mUploadRecordBtn.setClickable(false);
                        mUploadRecordBtn.setTextColor(getResources().getColor(R.color.diy_btn_unclick));
                        uploadStep1(confirmName);
                    } else {
                        DiyDialog dialog = new DiyDialog(DIYRbtActivity.this, DIYRbtActivity.this, 100003);
                        dialog.show();
                    }
                }
            }
        });

        mPlayBtn = (Button) findViewById(R.id.diyrbt_play_btn);
        mPuaseBtn = (Button) findViewById(R.id.diyrbt_pause);
        mRadioBtn = (ImageView) findViewById(R.id.diyrbt_pause_btn);
        mPlayContainer = (RelativeLayout) findViewById(R.id.diyrbt_play_container);
        // The play area stays unclickable until handleStopRecord accepts a recording of at least
        // MINRECORDTIME.
        diyrbtPlayLay=(RelativeLayout)findViewById(R.id.diyrbt_play_lay);
        /**
         * default state
         */
        diyrbtPlayLay.setClickable(false);
        
        diyrbtPlayLay.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Ignored while recording or before a playable clip exists. When playback is
                // active, the buttons are set from the current pause state and then pauseAudio is
                // called; otherwise playAudio starts from the manager's recorded file.
                if (!mRecordManager.isRecording() && canPlay) {
                    mRecordTimeView.setVisibility(View.VISIBLE);
                    mRecordTimeSymbolView.setVisibility(View.VISIBLE);
                    if (mRecordManager.isRecordPlaying()) {
                        if (mRecordManager.isPause()) {
                            mPuaseBtn.setVisibility(View.VISIBLE);
                            mPlayBtn.setVisibility(View.INVISIBLE);
                        } else {
                            mPlayBtn.setVisibility(View.VISIBLE);
                            mPuaseBtn.setVisibility(View.INVISIBLE);
                        }
                        mRadioBtn.setVisibility(View.INVISIBLE);
                        mRecordManager.pauseAudio();
                    } else {
                        mPuaseBtn.setVisibility(View.VISIBLE);
                        mPlayBtn.setVisibility(View.INVISIBLE);
                        mRadioBtn.setVisibility(View.INVISIBLE);
                        mRecordManager.playAudio();
                    }
                }
            }
        });

       
        // The top bar depends on mIsFromChooseRBT, and doPrepare runs last so that the loading
        // views it toggles are already looked up.
        initTopBar();
        initDialogAndStartRecord();

        doPrepare();
    }

    /**
     * Name chosen for the current clip: empty after a recording stops, null after message 60000,
     * and set from the dialog text in doOk; upload clicks branch on whether it is blank.
     */
    private String       confirmName;

    /**
     * stops recording when an sms or an incoming call arrives
     */
    @SuppressWarnings("deprecation")
    @Override
    public void bindListener() {
        super.bindListener();
        // Both an incoming SMS and a phone state change whose call state is ringing stop the
        // recorder and refresh the views through handleStopRecord.
        mPhoneStateListener = new PhoneStateChangeListener() {

            @Override
            public void handleEvent(Context context, Intent intent) {
                LogX.getInstance().d(TAG, "phone state msg:" + intent.getAction());
                if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                    LogX.getInstance().d(TAG, "incoming sms:" + intent.getAction());
                    if (mRecordManager != null) {
                        mRecordManager.stopRecord();
                        handleStopRecord();
                    }
                } else if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                    TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                        LogX.getInstance().d(TAG, "incoming call msg:" + intent.getAction());
                        if (mRecordManager != null) {
                            mRecordManager.stopRecord();
                            handleStopRecord();
                        }
                    }
                }
            }

        };
        // Registered on a shared static receiver, so the listener must be removed in onDestroy,
        // which it is.
        PhoneStateBroadCastReceiver.addListener(mPhoneStateListener);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back closes the record manager before finishing and returns true so the key is consumed;
        // every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mRecordManager != null) {
                mRecordManager.close();
            }
            finish();
            result = true;
        } else
            result = super.onKeyUp(keyCode, event);

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        // Read before initViews, because initTopBar depends on this flag.
        mIsFromChooseRBT = getIntent().getBooleanExtra("is_from_choose_rbt", false);
        mActivityRootView = findViewById(R.id.diy_main_container);
        mRecordBtnContainer = findViewById(R.id.diy_record_panel);

        // The difference between the root view's height and this container's height serves as a
        // soft keyboard signal. For example, with a 1280-pixel window and a 900-pixel container
        // the difference is 380, which is over 100, so the record panel hides and the function
        // container is pinned to the bottom.
        mActivityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int heightDiff = mActivityRootView.getRootView()
                                .getHeight() - mActivityRootView.getHeight();
                        if (heightDiff > 100) {
                            // soft keyboard shown
                            mRecordBtnContainer.setVisibility(View.GONE);
                            LayoutParams params = (LayoutParams) mFunctionContainer.getLayoutParams();
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        } else {
                            // soft keyboard hidden
                            mRecordBtnContainer.setVisibility(View.VISIBLE);
                            LayoutParams params = (LayoutParams) mFunctionContainer.getLayoutParams();
                            params.addRule(RelativeLayout.ABOVE, R.id.diy_record_panel);
                            // addRule(ABOVE) does not clear the ALIGN_PARENT_BOTTOM rule set while
                            // the keyboard was shown, so that rule is zeroed in the rules array;
                            // if it stayed set, the container would remain pinned to the bottom.
                            params = (LayoutParams) mFunctionContainer.getLayoutParams();
                            int[] rule = params.getRules();
                            rule[RelativeLayout.ALIGN_PARENT_BOTTOM] = 0;
                            mFunctionContainer.requestLayout();
                        }
                    }
                });

        // Must be created before initViews, which passes it to AudioRecordManager.getIntance;
        // every recorder progress message arrives here.
        mHandler = new Handler() {
            @Override
            @SuppressWarnings("deprecation")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                // playback completed
                case 500001:
                    mPlayBtn.setVisibility(View.VISIBLE);
                    mPuaseBtn.setVisibility(View.INVISIBLE);
                    mRadioBtn.setVisibility(View.INVISIBLE);
                    break;
                // current record volume
                case 500002:
                    // Volume updates are throttled to at most one per 200 ms. For example, a
                    // message 150 ms after the last accepted one is dropped and mVolume keeps its
                    // old value. The message object carries the volume as a String.
                    if (System.currentTimeMillis() - mVolumeLastTime > 200) {
                        mVolume = Double.parseDouble((String) msg.obj);
                        setDialogImage(mVolume);
                        mVolumeLastTime = System.currentTimeMillis();
                    }
                    break;
                // record time insufficient
                case 500004:
                    ToastUtils.showCustomeToast(DIYRbtActivity.this, mRecordTimeInsufficientTip, Toast.LENGTH_LONG);
                    handleStopRecord();
                    break;
                // record time reached maximum
                case 500003:
                    ToastUtils.showCustomeToast(DIYRbtActivity.this, R.string.diyrbt_reach_max_time, Toast.LENGTH_LONG);
                    handleStopRecord();
                    break;
                // current record time
                case 500005:
                    // The elapsed record time arrives as a Long and is shown as plain digits;
                    // handleStopRecord later shows the final value the same way.
                    mRecordTimeView.setText(((Long) msg.obj).toString());
                    break;
                default:
                    break;
                }
            }

        };
        // initViews and then bindListener, so mRecordManager exists before the phone-state
        // listener can use it.
        initViews();
        bindListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PhoneStateBroadCastReceiver.removeListener(mPhoneStateListener);
        // Nulling the handler drops this screen's reference to it; DiyManager may still hold the
        // instance set in onResume.
        mUploadDIYRbtHandler = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogX.getInstance().d(TAG, "onPause");
        // The account-opening callback is removed on every pause. A recording still in progress is
        // stopped, and the views switch to the stopped state as though the user had pressed stop.
        OpenAccountManager.getInstance().removeOpenAccountCallBack(this);
        if (mRecordManager != null && mRecordManager.isRecording()) {
            mRecordManager.stopRecord();
            handleStopRecord();
        }
    }

    /**
     * Deletes "<mAudioSaveDir>/<mUserFolderName>/draft/<mAudioName>.wav" if it exists, so that a
     * re-save replaces the previous draft; callers run it only when mSaved is true.
     */
    private void deleteOldDraft() {
        String path = mAudioSaveDir + "/" + mUserFolderName + "/"
                + DRAFT_FOLDER + "/" + mAudioName + WAV_FILE_SUFFIX;
        File draft = new File(path);
        if (draft.exists()) {
            draft.delete();
        }
    }

    /**
     * Used when the temp file cannot be prepared; it returns the start button to idle and stops
     * the dot animation without touching the recorder.
     */
    private void resetStartRecordState() {
        isStartRecord = false;
        mStartRecordBtn.setClickable(true);
        mAnimHandler.sendEmptyMessage(STOP_ANIMATION);
    }

    /**
     * updates the views after recording stopped, depending on whether the
     * recording reached the minimum length
     */
    private void handleStopRecord() {
        // Clearing confirmName makes the next upload click ask for a name, because the new clip
        // has not been named yet.
        confirmName="";
        
        mRecordIndicator.setVisibility(View.INVISIBLE);
        mStartRecordBtn.setBackgroundResource(R.drawable.diyrbt_record_btn_bg);
        isStartRecord = false;

        mAnimHandler.sendEmptyMessage(STOP_ANIMATION);
        mVolumeView.setImageBitmap(null);
        // A clip is accepted only when the manager's recorded length is at least MINRECORDTIME
        // (5). A length of 7 enables play, save and upload and shows "7"; a length of 3 leaves the
        // play area unclickable and shows the range tip again.
        if (mRecordManager.getRecordTimeLength() >= MINRECORDTIME) {
            mSaved = false;
            canPlay = true;
            
            mSaveRecordBtn.setClickable(true);
            mSaveRecordBtn.setTextColor(getResources().getColor(R.color.Black_3b3b3b));
            mUploadRecordBtn.setClickable(true);
            mUploadRecordBtn.setTextColor(getResources().getColor(R.color.Black_3b3b3b));
            
            diyrbtPlayLay.setClickable(true);

            
            mPlayContainer.setVisibility(View.VISIBLE);
            mPlayBtn.setVisibility(View.VISIBLE);
            mPuaseBtn.setVisibility(View.INVISIBLE);
            mFunctionContainer.setVisibility(View.VISIBLE);
            mRecordTimeView.setVisibility(View.VISIBLE);
            mRecordTimeSymbolView.setVisibility(View.VISIBLE);
            
            
            mRecordTimeView.setText(String.valueOf(mRecordManager.getRecordTimeLength()));
        } else {
            canPlay = false;
            
            diyrbtPlayLay.setClickable(false);
            
            mRecordIndicator.setVisibility(View.VISIBLE);
            mRecordTimeView.setVisibility(View.INVISIBLE);
            mRecordTimeSymbolView.setVisibility(View.INVISIBLE);
            mTimeRangeTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the recording indicator and the volume image. Both calls return the same
     * diyrbt_pause_btn view, so volume images and the indicator's visibility act on that one view.
     */
    private void initDialogAndStartRecord() {
        mRecordIndicator = (View) findViewById(R.id.diyrbt_pause_btn);
        mVolumeView = (ImageView) mRecordIndicator.findViewById(R.id.diyrbt_pause_btn);
        
    }

    /**
     * dot animation while recording
     */
    @SuppressLint("HandlerLeak")
    Handler    mAnimHandler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {

            // Frames 1 to 6 cycle every 200 ms: each message shows its frame and schedules the
            // next code, going 1→2→…→6→1. The chain ends once isStartRecord is false, and message
            // 999 clears the dot.
            if (999 == msg.what) {
                mDotImage.setImageBitmap(null);
                mDotImage.setVisibility(View.INVISIBLE);
            } else {

                if (isStartRecord) {
                    int resId;
                    switch (msg.what) {
                    case 2:
                        resId = R.drawable.diy_dot_02;
                        break;
                    case 3:
                        resId = R.drawable.diy_dot_03;
                        break;
                    case 4:
                        resId = R.drawable.diy_dot_04;
                        break;
                    case 5:
                        resId = R.drawable.diy_dot_05;
                        break;
                    case 6:
                        resId = R.drawable.diy_dot_06;
                        break;
                    case 1:
                    default:
                        resId = R.drawable.diy_dot_01;
                        break;
                    }
                    LocalImageLoader.getInstance().displayImage(mDotImage, resId);
                    // The pre-increment changes msg.what before it is sent, so from 3 the next
                    // message is 4, and from 6 it wraps to 1.
                    sendEmptyMessageDelayed(msg.what >= 6 ? 1 : ++msg.what, 200);
                }
            }
        }

    };

    /**
     * start record button listener:click
     */
    private OnClickListener onStartRecordBtnListener = new OnClickListener() {

        public void onClick(View view) {
            LogX.getInstance().i(TAG, "startbtn id  on  click  isStartRecord = " + isStartRecord);
            // The same button starts and stops recording; stopping hands over to handleStopRecord
            // and then makes the save button usable.
            if (isStartRecord) {
                mRecordManager.stopRecord();
                handleStopRecord();
                mSaveRecordBtn.setClickable(true);
                mSaveRecordBtn.setTextColor(getResources().getColor(R.color.Black_3b3b3b));
            } else {
                isStartRecord = true;

                mRecordTimeView.setText("0");

                // The button stays unclickable while the storage is prepared, so a second tap
                // cannot start a parallel recording; it is re-enabled after startRecord, or by
                // resetStartRecordState on failure.
                mStartRecordBtn.setClickable(false);
                mDotImage.setVisibility(View.VISIBLE);

                mAnimHandler.sendEmptyMessage(1);

                String wavSavePath = "";
                String saveDirPath = AUDIO_SAVE_PHONE_DIR;
                String saveTempFilePath;
                boolean result;
                // With external storage available, the save root is the SD card directory under
                // the external storage root. Otherwise the phone folder is created in the app
                // directory, and the temp folder and temp file are made ready there.
                if (StorageUtils.checkExternalStorage()) {
                    wavSavePath = Environment.getExternalStorageDirectory() + "/" + AUDIO_SAVE_SD_CARD_DIR;
                    saveTempFilePath = wavSavePath + "/" + TEMP_FOLDER;
                } else {
                    result = FileHelper.makeDirInAppDir(DIYRbtActivity.this,
                            AUDIO_SAVE_PHONE_FOLDER_NAME);

                    wavSavePath = saveDirPath + AUDIO_SAVE_PHONE_FOLDER_NAME;
                    saveTempFilePath = wavSavePath + "/" + TEMP_FOLDER;

                    if (result) {
                        LogX.getInstance().i(TAG, "dir create success:" + wavSavePath);
                        LogX.getInstance().i(TAG, "save path:" + wavSavePath);
                        // If the temp file already exists it is deleted and the deletion result
                        // logged; if it is missing it is created as a writability check. A failed
                        // create, an IOException, or a failed directory creation each shows a
                        // toast and aborts the start.
                        File folder = new File(saveTempFilePath);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        File file = new File(saveTempFilePath + "/" + TEMP_AUDIO_NAME);
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                                if (file.exists()) {
                                    LogX.getInstance().i(TAG, "audio create success:" + wavSavePath);
                                } else {
                                    LogX.getInstance().e(TAG, "audio create failed:" + wavSavePath);
                                    ToastUtils.showCustomeToast(DIYRbtActivity.this,
                                            R.string.diyrbt_record_failed_persission_limit, Toast.LENGTH_LONG);
                                    resetStartRecordState();
                                    return;
                                }
                            } catch (IOException e) {
                                LogX.getInstance().e(TAG, e.toString());
                                ToastUtils.showCustomeToast(DIYRbtActivity.this,
                                        R.string.diyrbt_record_failed_persission_limit, Toast.LENGTH_LONG);
                                resetStartRecordState();
                                return;
                            }
                        } else {
                            LogX.getInstance().i(TAG, "audio create success:" + file.delete());
                        }
                    } else {
                        LogX.getInstance().e(TAG, "dir create failed:" + wavSavePath);
                        ToastUtils.showCustomeToast(DIYRbtActivity.this,
                                R.string.diyrbt_record_failed_persission_limit, Toast.LENGTH_LONG);
                        resetStartRecordState();
                        return;
                    }
                }
                mTimeRangeTipView.setVisibility(View.INVISIBLE);

                /**
                 * when in state : recording
                 */
                mStartRecordBtn.setBackgroundResource(R.drawable.diyrbt_stoprecord_btn_bg);
                mFunctionContainer.setVisibility(View.INVISIBLE);
                mPlayBtn.setVisibility(View.INVISIBLE);
                mPuaseBtn.setVisibility(View.INVISIBLE);
                mRadioBtn.setVisibility(View.INVISIBLE);
                mRecordTimeView.setVisibility(View.VISIBLE);
                mRecordTimeSymbolView.setVisibility(View.VISIBLE);
                mRecordIndicator.setVisibility(View.VISIBLE);

                // The temp path is fixed as "<save root>/temp/lalala_alaw.wav" and reused by
                // playback, save and upload until the next recording.
                mAudioSaveDir = wavSavePath;
                mAudioSaveTempPath = mAudioSaveDir + "/" + TEMP_FOLDER + "/"
                        + TEMP_AUDIO_NAME;
                LogX.getInstance().i(TAG, "save path:" + wavSavePath);
                // Records in the PCM_WAVE_8K_8BIT format to the temp file. mAudioName is cleared
                // because the new clip has no draft name yet.
                mRecordManager.startRecord(
                        OutputAuidoFormat.PCM_WAVE_8K_8BIT, mAudioSaveTempPath);

                mStartRecordBtn.setClickable(true);
                mAudioName = null;
            }

        }
    };

    /**
     * Returns false, so the touch is not consumed and the button's click listener still receives
     * the tap.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            return false;
        }
    };

    /**
     * shows the volume level image for the given volume
     **/
    private void setDialogImage(double volume) {
        LogX.getInstance().d(TAG, "volume " + volume);
        // Maps the volume to one of seven level images by open ranges with limits 1600, 2080,
        // 2560, 3140, 3620 and 4000. For example, 2300 falls between 2080 and 2560 and shows
        // record_animate_03; 4500 shows record_animate_07.
        if (volume < 1600) {
            LocalImageLoader.getInstance().displayImage(mVolumeView, R.drawable.record_animate_01);
        } else if (volume > 1600 && volume < 2080) {
            LocalImageLoader.getInstance().displayImage(mVolumeView, R.drawable.record_animate_02);
        } else if (volume > 2080 && volume < 2560) {
            LocalImageLoader.getInstance().displayImage(mVolumeView, R.drawable.record_animate_03);
        } else if (volume > 2560 && volume < 3140) {
            LocalImageLoader.getInstance().displayImage(mVolumeView, R.drawable.record_animate_04);
        } else if (volume > 3140 && volume < 3620) {
            LocalImageLoader.getInstance().displayImage(mVolumeView, R.drawable.record_animate_05);
        } else if (volume > 3620 && volume < 4000) {
            LocalImageLoader.getInstance().displayImage(mVolumeView, R.drawable.record_animate_06);
        } else if (volume > 4000) {
            LocalImageLoader.getInstance().displayImage(mVolumeView, R.drawable.record_animate_07);
        }
    }

    /**
     * Copies the temp recording to "<save root>/<session id>/draft/<name>.wav" and gives
     * DiyManager a MyRBTContent holding that path, the name and the displayed record time. The
     * result returns through mUploadDIYRbtHandler. Without a session id it only shows a toast; if
     * the temp file is missing it does nothing.
     */
    private void uploadStep1(String name) {
        if (StringUtils.isBlank(mUserFolderName)) {
            LogX.getInstance().d(TAG, "session id cannot be empty.");
            ToastUtils.showCustomeToast(DIYRbtActivity.this,
                    R.string.diyrbt_save_error_no_session, Toast.LENGTH_LONG);
            return;
        }
        String newName = name + WAV_FILE_SUFFIX;
        File audioFile = new File(mAudioSaveTempPath);
        boolean succeed = false;
        if (audioFile != null && audioFile.exists()) {
            mTempUploadAudioPath = mAudioSaveDir + "/" + mUserFolderName + "/"
                    + DRAFT_FOLDER + "/" + newName;
            succeed = FileHelper.copyFile(audioFile,
                    new File(mTempUploadAudioPath));
            if (succeed) {
                // mSaved and mAudioName are set only after a successful copy, so deleteOldDraft
                // can later find this exact file.
                mSaved = true;
                mAudioName = name;
                MyRBTContent content = new MyRBTContent();
                content.setName(mAudioName);
                content.setPreurl(mTempUploadAudioPath);
                content.setPlaytime(mRecordTimeView.getText().toString());
                DiyManager.getIntence().doUpLoadDiy(content);
            } else {
                ToastUtils.showCustomeToast(DIYRbtActivity.this,
                        R.string.diyrbt_save_failed, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Returns false with focus and a toast when the name is empty or when the draft folder already
     * holds "<name>.wav" (typing "song" while song.wav exists fails). A missing draft folder means
     * no conflict, and the method returns true.
     */
    private boolean validateRBTName(EditText mNameEditText) {
        boolean result = false;
        Editable e = mNameEditText.getText();
        if (e == null || e.length() == 0) {
            mNameEditText.requestFocus();
            ToastUtils.showCustomeToast(DIYRbtActivity.this,
                    R.string.diyrbt_save_empty_tip, Toast.LENGTH_LONG);
        } else {
            String fullName = e + WAV_FILE_SUFFIX;
            File draftFolder = new File(mAudioSaveDir + "/"
                    + mUserFolderName + "/" + DRAFT_FOLDER + "/");
            if (draftFolder.exists()) {
                File audios[] = draftFolder.listFiles();
                for (int i = 0; i < audios.length; i++) {
                    if (audios[i].getName().equals(fullName)) {
                        ToastUtils.showCustomeToast(DIYRbtActivity.this,
                                R.string.diyrbt_save_same_name_tip, Toast.LENGTH_LONG);
                        mNameEditText.requestFocus();
                        return result;
                    }
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Converts dp to pixels with rounding. At density 1.5, 10 dp gives 10 × 1.5 + 0.5 = 15.5,
     * which truncates to 15.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Converts pixels back to dp with rounding. At density 2.0, 31 px gives 31 / 2 + 0.5 = 16.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Server result codes; handleInterfaceErrorCode compares against these to pick a specific
     * toast.
     */
    public static class UploadDIYRbt {
        public static final int FAILED_DUE_TO_STATE_ERROR   = 302050;
        public static final int UPLOAD_RBT_REACH_MAXIMUM    = 300001;
        // personal tone count reached its maximum
        public static final int PERSON_TONE_REACH_MAXIMUM   = 303023;
        // balance is not sufficient
        public static final int BALANCE_NOT_SUFFICIENT      = 310001;
    }

    /**
     * Reads the session id into mUserFolderName. A blank id, or an account that
     * isDIYNeedOpenCalledAccount reports as needing opening, keeps the loading overlay up;
     * otherwise the overlay is hidden and recording is usable.
     */
    private void doPrepare() {

        mUserFolderName = LoginHandleManager.getInstance().getSid(this);
        if (StringUtils.isBlank(mUserFolderName)) {
            setReload();
        } else {
            if(OpenAccountManager.getInstance().isDIYNeedOpenCalledAccount(this)){
                setReload();
            }else
                mLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The loading layout and the refresh text both retry doPrepare; jump_rbt opens
     * MyRBTMainActivity.
     */
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.loading_layout:
        case R.id.refush_text:
            doPrepare();
            break;
        case R.id.jump_rbt:
            jumpToPage(MyRBTMainActivity.class, null, false);
            break;
        default:
            break;
        }
    }

    @Override
    public void loginSuccessCallBack(final String sid) {
        // Waits 2000 ms after a successful login before re-reading the session id and re-running
        // doPrepare.
        Handler handler=new Handler();
          handler.postDelayed(new Runnable()
          {
              @Override
              public void run()
              {
                  mUserFolderName=LoginHandleManager.getInstance().getSid();
                  doPrepare();

              }
          }, 2000);
        
        
    }

    @Override
    public void loginFailedCallBack() {
        setFailView();
    }

    /**
     * Besides showing the fail view, this marks the next onResume to skip doPrepare.
     */
    @Override
    public void loginCancelCallBack() {
        setFailView();
        isCancelResume = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a logged-in session registers the upload handler with DiyManager and runs
        // doPrepare; the cancel flag suppresses doPrepare for one resume only.
        if (LoginHandleManager.getInstance().isLogin()) {
            DiyManager.getIntence().setmDiyHandler(mUploadDIYRbtHandler);
            if (!isCancelResume) {
                doPrepare();
            }
            isCancelResume = false;
        }
    }

  

    /**
     * The callback is removed on every outcome; only success with type 1 re-runs doPrepare.
     */
    @Override
    public void openAccountSuccess(int type) {
        OpenAccountManager.getInstance().removeOpenAccountCallBack(this);
        if (type == 1) {
            doPrepare();
        }
    }

    @Override
    public void openAccountFailed() {
        OpenAccountManager.getInstance().removeOpenAccountCallBack(this);
        setFailView();
    }

    @Override
    public void openAccountCancel(int type) {
        OpenAccountManager.getInstance().removeOpenAccountCallBack(this);
        setFailView();
        isCancelResume = true;
    }

    /**
     * Handles confirmations from DiyDialog. Type 100002 comes from the save button, 100004 from
     * uploading an unnamed clip, and 100003 from uploading when isRbtUser(4) is false. The dialog
     * is dismissed first. Early exits return true; the end of the method returns false.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean doOk(RBTTwoButtonDialog dialog, int type) {
        boolean result = true;
        dialog.dismiss();
        if (type == 100002) {
            EditText mNameEditText = (EditText) dialog.getBodyView().findViewById(R.id.edit_text);
            if (mRecordManager != null) {
                // The session id is re-read here, because the draft path needs the current user
                // folder and saving is refused when it is blank.
                mUserFolderName = LoginHandleManager.getInstance().getSid(this);
                if (StringUtils.isBlank(mUserFolderName)) {
                    LogX.getInstance().d(TAG, "session id cannot be empty.");
                    ToastUtils.showCustomeToast(DIYRbtActivity.this,
                            R.string.diyrbt_save_error_no_session, Toast.LENGTH_LONG);
                    return result;
                }

                // A draft written earlier for this clip is deleted before validation, so its own
                // name does not count as a duplicate.
                if (mSaved) {
                    deleteOldDraft();
                }

                if (!validateRBTName(mNameEditText)) {
                    return result;
                }

                // The draft gets the typed name plus ".wav" and is copied from the temp file; if
                // the temp file does not exist, no copy and no toast happen.
                String newName = mNameEditText.getText() + WAV_FILE_SUFFIX;
                File audioFile = new File(mAudioSaveTempPath);
                boolean succeed = false;
                if (audioFile != null && audioFile.exists()) {
                    succeed = FileHelper.copyFile(
                            audioFile,
                            new File(mAudioSaveDir + "/"
                                    + mUserFolderName + "/" + DRAFT_FOLDER
                                    + "/" + newName));
                    if (succeed) {
                        mAudioName = mNameEditText.getText().toString();
                        ToastUtils.showCustomeToast(DIYRbtActivity.this,
                                R.string.diyrbt_save_success, Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showCustomeToast(DIYRbtActivity.this,
                                R.string.diyrbt_save_failed, Toast.LENGTH_LONG);
                    }
                }

                /**
                 * state originally in : play
                 */
                mRecordTimeView.setVisibility(View.VISIBLE);
                mRecordTimeSymbolView.setVisibility(View.VISIBLE);
                mPlayContainer.setVisibility(View.VISIBLE);
                mPlayBtn.setVisibility(View.VISIBLE);
                mPuaseBtn.setVisibility(View.INVISIBLE);
                
                mRecordTimeSymbolView.setVisibility(View.VISIBLE);

                // The typed name becomes confirmName, so the upload button can upload without
                // asking again; a non-blank name also disables the save button.
                confirmName = mNameEditText.getText().toString();
                if (!StringUtils.isBlank(confirmName)) {
                    mSaveRecordBtn.setClickable(false);
                    mSaveRecordBtn.setTextColor(getResources().getColor(R.color.diy_btn_unclick));
                }
            }

            /**
             * upload the already named recording
             */
        } else if (type == 100003) {

            // Uploads the clip under the already confirmed name, then disables the upload button
            // until the handler reports back.
            LogX.getInstance().i("hs", "confirmName = " + confirmName);
            uploadStep1(confirmName);

            mUploadRecordBtn.setClickable(false);
            mUploadRecordBtn.setTextColor(getResources().getColor(R.color.diy_btn_unclick));

        } else if (type == 100004) {

            LogX.getInstance().i("hs", "type == DiyDialog.SAVE_AND_CONFIRM_TYPE");

            // Same naming and validation as a save, but no draft is copied here; uploadStep1 does
            // the copy when the upload proceeds.
            EditText mNameEditText = (EditText) dialog.getBodyView().findViewById(R.id.edit_text);
            if (mRecordManager != null) {
                if (mSaved) {
                    deleteOldDraft();
                }

                if (!validateRBTName(mNameEditText)) {
                    return result;
                }

                // save
                confirmName = mNameEditText.getText().toString();

                if (!StringUtils.isBlank(confirmName)) {
                    mSaveRecordBtn.setClickable(false);
                    mSaveRecordBtn.setTextColor(getResources().getColor(R.color.diy_btn_unclick));
                }

                // When isRbtUser(4) holds, the upload starts at once; otherwise a 100003 dialog
                // must be confirmed first, and its doOk branch performs the upload.
                if (QueryAccountInfoManager.getInstance().isRbtUser(4)) {

                    mUploadRecordBtn.setClickable(false);
                    mUploadRecordBtn.setTextColor(getResources().getColor(R.color.diy_btn_unclick));

                    uploadStep1(confirmName);
                } else {
                    DiyDialog confirmdialog = new DiyDialog(this, this, 100003);
                    confirmdialog.show();
                }
            }

        }

        return false;
    }

    /**
     * Loading state: progress and text shown, refresh hidden, and the overlay not clickable, so
     * taps during loading do not retry.
     */
    private void setReload() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mRefreshButton.setVisibility(View.GONE);
        mLoadingLayout.setClickable(false);
    }

    /**
     * Failure state: refresh button shown and the overlay clickable, so a tap reaches onClick and
     * runs doPrepare again.
     */
    private void setFailView() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mRefreshButton.setVisibility(View.VISIBLE);
        mLoadingLayout.setClickable(true);
    }
    
    private void initTopBar(){
        RelativeLayout topMenuLayout=(RelativeLayout) findViewById(R.id.topmenu_layout);
        RelativeLayout topMenuLayout2=(RelativeLayout) findViewById(R.id.topmenu_from_choose_rbt);

        // Two alternative top bars: the one for entry from the choose-RBT flow uses image views,
        // the other uses buttons. Both hide the right control, finish on back, and show the same
        // title.
        if(mIsFromChooseRBT){
            topMenuLayout2.setVisibility(View.VISIBLE);
            ImageView left=(ImageView) topMenuLayout2.findViewById(R.id.back_img);
            ImageView right=(ImageView) topMenuLayout2.findViewById(R.id.right_img);
            right.setVisibility(View.INVISIBLE);
            left.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    finish();
                    
                }
           });
            TextView title=(TextView) findViewById(R.id.title_txt);
            title.setText(R.string.diyrbt_title);
        }else{
            topMenuLayout.setVisibility(View.VISIBLE);
            Button left=(Button) topMenuLayout.findViewById(R.id.left_menu);
            Button right=(Button) findViewById(R.id.right_menu);
            right.setVisibility(View.INVISIBLE);
             left.setOnClickListener(new OnClickListener()
             {

                 @Override
                 public void onClick(View v)
                 {
                     finish();
                     
                 }
            });
             TextView title=(TextView) findViewById(R.id.topbar_title);
             title.setText(R.string.diyrbt_title);
        }
    }

    

  
}
