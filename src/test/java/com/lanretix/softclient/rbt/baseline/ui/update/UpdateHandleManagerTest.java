/*
 * Tests the update check started from MyMusicActivity against a local RbtServer. Both the
 * ring-back host and the app host are pointed at that server, and update checking is turned on.
 * With no client published, a "no update needed" toast appears and no activity is started. After
 * publishClient offers version 2.0 with some bytes, the client opens UpdateClientDialogActivity.
 * Confirming it downloads the package to external storage and starts an install screen on that
 * file. tearDown clears the published client through the same static call so it does not carry
 * into another test.
 */
package com.lanretix.softclient.rbt.baseline.ui.update;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.mymusic.MyMusicActivity;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import rbtserver.RbtServer;

/** 检查更新: 服务器答复已是最新版本; 有新版本时提示升级并下载服务器的安装包 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class UpdateHandleManagerTest {
    private RbtServer server;
    private RBTApplication app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, which getPort reads back to build the host URL.
        server = RbtServer.start(0);
        app = RBTApplication.getInstance();
        String host = "http://127.0.0.1:" + server.getPort() + "/";
        app.getSystemConfig().setRbtServerHostUrl(host);
        app.getSystemConfig().setAppHostUrl(host); // checkupdate.do goes to the app host (the same server)
        app.getSystemConfig().setNeedUpdate(true); // is_check_update=true
    }

    @After
    public void tearDown() {
        RbtServer.publishClient(null, null);
        server.stop();
    }

    @Test
    public void sameVersionFromTheServerIsToldWithoutAnUpdateDialog() throws Exception {
        Activity myMusic = Robolectric.buildActivity(MyMusicActivity.class).setup().get();
        myMusic.findViewById(R.id.setting_update_layout).performClick();
        // The wait is for any toast and the text is compared afterwards, so a wrong message fails
        // with a clear mismatch instead of a timeout.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.update_not_need), ShadowToast.getTextOfLatestToast());
        // A null result means no update dialog activity was started.
        assertNull(shadowOf(myMusic).getNextStartedActivity());
    }

    @Test
    public void newerVersionFromTheServerIsOfferedAndItsFileDownloaded() throws Exception {
        byte[] apk = "RBT client 2.0".getBytes(StandardCharsets.UTF_8);
        RbtServer.publishClient("2.0", apk);
        // Storage is marked as mounted so the download can target the external storage path below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // 有SD卡
        // Path where the test expects the client to save the downloaded package.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/softclient/install",
                "RBTClient_update.apk");
        // Robolectric不解析安装包: 登记下载的包与已装的客户端同包名、同签名
        PackageInfo signed = new PackageInfo();
        signed.packageName = app.getPackageName();
        // Any signature works here, as long as the installed client and the downloaded archive
        // carry the same array.
        signed.signatures = new Signature[] {new Signature("0a0b")};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                signed.signatures;
        // Registers the info returned for an archive at this path, so a package check on the
        // downloaded file sees the same package name and signature as the installed client.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), signed);

        Activity myMusic = Robolectric.buildActivity(MyMusicActivity.class).setup().get();
        myMusic.findViewById(R.id.setting_update_layout).performClick();
        // peek leaves the intent queued, so getNextStartedActivity can still take it on the next
        // line.
        waitFor(() -> shadowOf(myMusic).peekNextStartedActivity() != null);
        Intent next = shadowOf(myMusic).getNextStartedActivity();
        assertEquals(UpdateClientDialogActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records started intents, so the dialog activity is built here by hand
        // from the captured intent.
        Activity dialog = Robolectric.buildActivity(UpdateClientDialogActivity.class, next).setup().get();
        // The version text must come from the version published on the server.
        assertEquals("version 2.0", ((TextView) dialog.findViewById(R.id.versioninfo)).getText().toString());
        dialog.findViewById(R.id.update_ok).performClick();
        // 下载完成后打开安装界面, 安装包即服务器发布的文件
        waitFor(() -> shadowOf(dialog).peekNextStartedActivity() != null);
        // The install screen must be opened on the saved file, and the next line checks that the
        // file holds the exact bytes the server published.
        assertEquals(Uri.fromFile(file), shadowOf(dialog).getNextStartedActivity().getData());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
