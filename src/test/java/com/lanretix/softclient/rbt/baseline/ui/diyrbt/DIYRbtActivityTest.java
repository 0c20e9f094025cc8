/*
 * Tests DIY tone recording, draft upload and how a ringing call stops a recording, all against a
 * local test server. signInWithDiy logs in directly with LoginRequest and opens two services with
 * OpenAccountRequest. It then writes the number, sid and status keys into shared preferences, so
 * the activity starts as a user who has both services. answer sends any request with a main-looper
 * handler and returns its first reply; the tests use it for setup and to read the tone library
 * back after an upload. setUp pauses the choreographer so frames follow the clock, and tearDown
 * clears the slow audio source one test installs.
 */
package com.lanretix.softclient.rbt.baseline.ui.diyrbt;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.startServer;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.GetMyRbtRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.LoginRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.OpenAccountRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.model.MyRBTLibResp;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import rbtserver.RbtServer;

/**
 * 自定义彩铃: 录音、命名上传后进入用户的铃音库; 来电时停止录音
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class DIYRbtActivityTest {
    /**
     * Used for the check code, the login uid and the number saved in preferences.
     */
    private static final String NUMBER = "13800000051";
    private static final String SIM = "10000001"; // 不需要SIM卡时客户端的sid

    private RbtServer server;
    private RBTApplication app;

    @Before
    public void setUp() throws Exception {
        app = RBTApplication.getInstance();
        server = startServer(app);
        // Recording and the draft file both need external storage to be reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 界面每次布局后又请求布局(onGlobalLayout), 帧要像设备上一样按时钟走
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        server.stop();
        // Removes the source installed by incomingCallStopsTheRecording so it does not carry into
        // other tests.
        ShadowAudioRecord.clearSource();
    }

    /** 用验证码登录, 开通彩铃和DIY业务; 号码、sid和业务状态如LoginHandleManager、OpenAccountManager所存 */
    private void signInWithDiy() throws Exception {
        // Asks the app to send a check code; the server keeps it, and the next line polls for it.
        LoginHandleManager.getInstance().getCheckCode(app, NUMBER);
        waitTicking(() -> RbtServer.checkCode(NUMBER) != null);
        // Login type 2, with the server's check code encrypted by AES under the 16-character key
        // that StringUtils.get16String derives from GlobalConstant.AES_KEY, then trimmed.
        RBTRequestParams login = params("type", "2", "sid", SIM, "uid", NUMBER, "checkcode", AES.encrypt(
                RbtServer.checkCode(NUMBER), StringUtils.get16String(new String(GlobalConstant.AES_KEY, "UTF-8"))).trim());
        // The reply's what must be 0; any other code fails sign-in here.
        assertEquals(0, answer(h -> new LoginRequest(app, h, login)).what);
        // The request is sent outside the managers, so the number and sid are stored by hand the
        // way they would be after login.
        SharedPreferencesUtil.setPhoneNumber(app, NUMBER, GlobalConstant.AES_KEY);
        SharedPreferencesUtil.saveTOSharedString(app, LoginHandleManager.RBT_LOGIN_SID, SIM);
        // Service types 1 and 4 are opened one after the other, and both must answer 0.
        assertEquals(0, answer(h -> new OpenAccountRequest(app, h, params("sid", SIM, "servicetype", "1"))).what);
        assertEquals(0, answer(h -> new OpenAccountRequest(app, h, params("sid", SIM, "servicetype", "4"))).what);
        // Sets both status keys to 1 directly, matching the two services just opened.
        SharedPreferencesUtil.saveTOSharedString(app, "rbt_status", "1");
        SharedPreferencesUtil.saveTOSharedString(app, "diy_status", "1");
    }

    /**
     * Reads its arguments as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
     * when the last key has no value.
     */
    private static RBTRequestParams params(String... pairs) {
        RBTRequestParams params = new RBTRequestParams();
        for (int i = 0; i < pairs.length; i += 2) {
            params.addRequestParam(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /** 发出请求, 等到它的应答 */
    private static Message answer(Function<Handler, AbsRequest> request) throws Exception {
        // Collects every reply the handler gets, but only the first is returned.
        final List<Message> got = new ArrayList<Message>();
        request.apply(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain makes a copy because the original message is recycled once
                // handleMessage returns.
                got.add(Message.obtain(msg));
            }
        }).sendHttpRequest();
        // Waits with the clock ticking so the main-looper handler gets to run.
        waitTicking(() -> !got.isEmpty());
        return got.get(0);
    }

    private DIYRbtActivity startRecording() throws Exception {
        signInWithDiy();
        DIYRbtActivity activity = Robolectric.buildActivity(DIYRbtActivity.class, new Intent()).setup().get();
        // The loading layout must already be hidden, showing the page finished loading before
        // recording starts.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        activity.findViewById(R.id.diyrbt_record_btn).performClick();
        return activity;
    }

    @Test
    public void namedRecordingIsUploadedIntoTheLibrary() throws Exception {
        DIYRbtActivity activity = startRecording();
        // 录满最长时长(50秒)自动停止
        waitTicking(() -> activity.findViewById(R.id.function_container).getVisibility() == View.VISIBLE);
        // Recording stops at its maximum on its own, so the shown time must read 50.
        assertEquals("50", ((TextView) activity.findViewById(R.id.diyrbt_record_time)).getText().toString());

        activity.findViewById(R.id.diyrbt_upload_btn).performClick();
        // The upload click opens a naming dialog, which is the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Morning Hello");
        dialog.findViewById(R.id.rbt_dialog_ok_btn).performClick();
        // Waits until DiyManager reports the upload finished before asking the server for the
        // library.
        waitTicking(() -> !DiyManager.getIntence().isUploading());

        // Asks for tones of type 1, first page; the uploaded tone is expected at index 0.
        MyRBTContent diy = ((MyRBTLibResp) answer(h -> new GetMyRbtRequest(app, h,
                params("sid", SIM, "page", "1", "size", "0", "rbttype", "1"))).obj)
                .getContent().get(0);
        assertEquals("Morning Hello", diy.getName());
        // The play time stored on the server matches the 50 seconds recorded.
        assertEquals("50", diy.getPlaytime());
    }

    @Test
    public void draftWithCapitalsInItsNameIsUploaded() throws Exception {
        signInWithDiy();
        // The path is external storage, audio directory, sid, draft folder, file name, so the
        // draft belongs to the SIM sid account.
        File draft = new File(Environment.getExternalStorageDirectory() + "/" + DIYRbtActivity.AUDIO_SAVE_SD_CARD_DIR
                + "/" + SIM + "/" + DIYRbtActivity.DRAFT_FOLDER + "/DIY Evening.wav");
        draft.getParentFile().mkdirs();
        // Writes 8000 * 10 zero bytes so the draft file is not empty.
        Files.write(draft.toPath(), new byte[8000 * 10]);
        // 草稿箱里的录音(默认名以DIY开头), 在"我的彩铃"里点上传
        DiyManager.getIntence().doUpLoadDiy(DiyManager.getIntence().getDraftData().get(0));
        // Waits for the upload started above to finish before reading the library.
        waitTicking(() -> !DiyManager.getIntence().isUploading());

        MyRBTContent diy = ((MyRBTLibResp) answer(h -> new GetMyRbtRequest(app, h,
                params("sid", SIM, "page", "1", "size", "0", "rbttype", "1"))).obj)
                .getContent().get(0);
        // The stored name is the file name without .wav, with its capitals kept.
        assertEquals("DIY Evening", diy.getName());
    }

    @Test
    public void incomingCallStopsTheRecording() throws Exception {
        // Each read sleeps size / 8 milliseconds, so 1600 samples take 200 ms; recording therefore
        // runs at real speed and is still going when the call arrives.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 8); // 8k采样率下的实际时长
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set so the reading thread can still see it was
                    // interrupted.
                    Thread.currentThread().interrupt();
                }
                // Reports every requested sample as read.
                return size;
            }
        });
        DIYRbtActivity activity = startRecording();
        // Waits until the timer shows 1, so the recording is under way.
        waitTicking(() -> "1".equals(((TextView) activity.findViewById(R.id.diyrbt_record_time)).getText().toString()));

        // The telephony state is set before the broadcast, so any code that queries
        // TelephonyManager after it sees a ringing phone.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000002");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));

        // 录音停止, 不足5秒: 提示录音时长范围, 不能保存上传
        waitTicking(() -> activity.findViewById(R.id.diyrbt_record_time_range_tip).getVisibility() == View.VISIBLE);
        // The recording stopped under the 5-second minimum, so the save and upload controls stay
        // hidden and playback cannot be clicked.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.function_container).getVisibility());
        assertFalse(activity.findViewById(R.id.diyrbt_play_lay).isClickable());
    }
}
