/*
 * Tracks music downloads for the local-music screen and relays download events to the UI through a
 * single shared instance. downLoad registers a new transfer with DownLoadMusicManger, records the
 * song in the database and in the shared downLoadMusic list, and passes
 * MyDownloadStateChangeListener as the listener. That listener turns download events into messages
 * on uiHandler. The handler shows toasts and refreshes whatever ListAdapter was set through
 * setAdapter. A finished file is also added to the MediaStore audio table, and the re-download
 * dialog callback clears a song's old download before starting it again.
 */
package com.lanretix.softclient.rbt.baseline.ui.localmusic;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import com.huawei.softclient.common.download.DownloadStateChangeListener;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.ui.localmusic.logic.DownLoadMusicManger;
import com.lanretix.softclient.rbt.baseline.ui.localmusic.logic.MusicDao;
import com.lanretix.softclient.rbt.baseline.ui.setting.ReDownLoadDialog;
import com.lanretix.softclient.rbt.baseline.widget.RBTTwoButtonDialog;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MusicDownLoadMediator implements RBTTwoButtonDialog.DialogCallback {

    /**
     * Static fields initialise in text order, so this constructor runs first and sets
     * downloadManager before the static block below calls initList, which needs it.
     */
    private static final MusicDownLoadMediator MUSIC_MANAGER = new MusicDownLoadMediator(
            RBTApplication.getInstance().getApplicationContext());

    /**
     * Shared by the instance, initList and any caller of getDownLoadMusic; the synchronized
     * wrapper guards single calls only, not iteration.
     */
    private static final List<Music> downLoadMusic = Collections.synchronizedList(new ArrayList<Music>());

    /**
     * Values of Message.what sent to uiHandler; each one picks a branch in handleMessage.
     */
    public static final int DOWN_RUNING = 0;
    public static final int DOWN_SUCSSESS = 1;
    public static final int DOWN_ERROR = 2;
    public static final int DOWN_STRRT = 3;

    /**
     * Each file is saved as this root plus the last path segment of the song's cCode URL, as built
     * in downLoad.
     */
    private static final String DOWNLOAD_SAVE_ROOT_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/softclient/music";

    // 下载管理器
    private static DownLoadMusicManger downloadManager;

    /**
     * Passed to every addItem call in downLoad, so replacing it through setDownloadListener
     * affects only downloads started afterwards.
     */
    private MyDownloadStateChangeListener downloadListener = new MyDownloadStateChangeListener();
    /**
     * Must be set before the dialog can confirm, because doOk reads the song to re-download from
     * it.
     */
    public ReDownLoadDialog reDownLoadDialog = null;

    static {
        // Creates the root directory before the .nomedia marker is written inside it; a marker
        // file there tells the Android media scanner to skip the folder.
        File sdcardFile = new File(DOWNLOAD_SAVE_ROOT_PATH);
        if (!sdcardFile.exists()) {
            sdcardFile.mkdirs();
        }
        // createNewFile returns false without throwing when the marker already exists, so loading
        // the class again is harmless.
        try {
            File file = new File(DOWNLOAD_SAVE_ROOT_PATH, ".nomedia");
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Fills the list once when the class loads; after that, entries are added only by
        // downLoad.
        initList();
    }

    private MusicDownLoadMediator(Context context) {
        downloadManager = DownLoadMusicManger.getInstance_2(RBTApplication.getInstance().getApplicationContext());
    }

    public ListAdapter getAdapter() {
        return mLocalMusicListAdapter;
    }

    public void setAdapter(ListAdapter mLocalMusicListAdapter) {
        this.mLocalMusicListAdapter = mLocalMusicListAdapter;
    }

    public DownLoadMusicManger getDownloadManager() {
        return downloadManager;
    }

    public List<Music> getDownLoadMusic() {
        return downLoadMusic;
    }

    public MyDownloadStateChangeListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(MyDownloadStateChangeListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    private ListAdapter mLocalMusicListAdapter = null;

    public static final MusicDownLoadMediator getInstanc() {
        return MUSIC_MANAGER;
    }

    /**
     * Rebuilds the list from every song in MusicDao. A song is kept only when the download manager
     * holds an item whose foreign key is its path, and that item is attached to the song.
     */
    public static void initList() {
        downLoadMusic.clear();
        Music[] temp = MusicDao.getAllMusic();
        DownloadItem item;
        for (Music music : temp) {
            item = downloadManager.getItemByForeignKey(music.getPath());
            if (item != null) {
                music.setDownloadInfo(item);
                if (!downLoadMusic.contains(music)) {
                    downLoadMusic.add(music);
                }
            }
        }
    }

    /**
     * Starts a download only when no item is yet stored under the song's path; otherwise it shows
     * a toast saying the song is already downloaded.
     */
    public void downLoad(final Music music) {
        DownloadItem item = downloadManager.getItemByForeignKey(music.getPath());
        if (item == null) {// 第一次下载
            // Reuses the song's own DownloadInfo object, so the item that is queued and the one
            // attached to the song are the same object.
            item = music.getDownloadInfo();
            music.setType(0);
            music.setMusicType("l");
            item.setForeignKey(music.getPath());
            item.setDownloadPath(DOWNLOAD_SAVE_ROOT_PATH + "/" + getDownLoadType(music.getcCode()));
            // notifyMedia later splits this name on "@@#" to get the title and the artist back.
            item.setName(music.getTitle() + "@@#" + music.getArtist());
            downloadManager.addItem(item, downloadListener, false,null);

            RBTDatabaseFacade.getInstance().insert(music);
            Toast.makeText(RBTApplication.getInstance().getApplicationContext(), R.string.start_downLoad, Toast.LENGTH_SHORT)
                    .show();
            if (!downLoadMusic.contains(music)) {
                downLoadMusic.add(music);
            }
            music.setDownloadInfo(item);
            // Posting DOWN_STRRT makes the handler reload all local music into the adapter, so the
            // new entry appears.
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(DOWN_STRRT);
            }
        } else {

            Toast.makeText(RBTApplication.getInstance().getApplicationContext(), "歌曲已经下载！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Callbacks may arrive on a download thread, so UI work is only posted to uiHandler here.
     */
    class MyDownloadStateChangeListener implements DownloadStateChangeListener {

        @Override
        public void onFirstProcess(DownloadItem downloadItem) {

        }

        @Override
        public void onCancel(DownloadItem downloadItem) {
        }

        @Override
        public void onComplete(DownloadItem downloadItem) {
            // Marks the item with state 4 before notifying the UI and registering the file with
            // the media database.
            downloadItem.setState(4);
            uiHandler.sendEmptyMessage(DOWN_SUCSSESS);
            Message msg = uiHandler.obtainMessage();
            msg.what = DOWN_SUCSSESS;
            msg.sendToTarget();
            // 第一次下載完成，加入到多媒體標準庫
            if (downloadItem != null && !AllLocalMusic.inMusicMedia(downloadItem)) {
                notifyMedia(downloadItem);
            }

        }

        @Override
        public void onConnError(DownloadItem downloadItem, int connErrTime, String url) {
            // Pauses the item on a connection error and sets state 2; the item goes to the handler
            // in msg.obj.
            downloadManager.pauseItem(downloadItem);
            downloadItem.setState(2);

            Message msg = uiHandler.obtainMessage();
            msg.obj = downloadItem;
            msg.what = DOWN_ERROR;
            msg.sendToTarget();

        }

        @Override
        public void onProgress(DownloadItem downloadItem) {

            // Each progress event triggers a full notifyDataSetChanged on the adapter.
            Message msg = uiHandler.obtainMessage();
            msg.what = DOWN_RUNING;
            msg.sendToTarget();
        }

        @Override
        public void onPause(DownloadItem downloadItem) {

        }

        @Override
        public void onWait(DownloadItem downloadItem) {

        }
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so the
     * first getInstanc call must come from a thread that has a Looper, such as the main thread.
     */
    public final Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case DOWN_ERROR:// 下载失败
                Toast.makeText(RBTApplication.getInstance().getApplicationContext(), R.string.down_error,
                        Toast.LENGTH_SHORT).show();
                break;
            case DOWN_SUCSSESS:// 下载完成
                Toast.makeText(RBTApplication.getInstance().getApplicationContext(), R.string.downLoad_success,
                        Toast.LENGTH_SHORT).show();
                if (mLocalMusicListAdapter != null) {
                    mLocalMusicListAdapter.notifyDataSetChanged();
                }
                break;
            case DOWN_RUNING:// 下载中
                if (mLocalMusicListAdapter != null) {
                    mLocalMusicListAdapter.notifyDataSetChanged();
                }
                break;
            // Replaces the adapter's data with a freshly loaded map of local music and its key
            // list, not just the changed row.
            case DOWN_STRRT:
                AllLocalMusic m_localMusic = new AllLocalMusic(RBTApplication.getInstance().getApplicationContext());
                Map<String, Music> maps = m_localMusic.getAllLocalMusic(RBTApplication.getInstance().getApplicationContext(),
                        3, "");
                if (mLocalMusicListAdapter != null) {
                    mLocalMusicListAdapter.updateData(maps, m_localMusic.getkeys());
                }
                break;

            }
        };
    };

    /**
     * Returns the text between the last "/" and the last "?", or up to the end when there is no
     * "?". With no "/", start is -1 and the text begins at index 0.
     */
    private String getDownLoadType(String fileName) {
        int start = fileName.lastIndexOf("/");
        int end = fileName.lastIndexOf("?");
        if (end < 0) {
            end = fileName.length();
        }
        return fileName.substring(start + 1, end);
    }

    // 第一次下載完成，加入到多媒體標準庫
    private void notifyMedia(DownloadItem item) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, item.getDownloadPath());
        // Without a limit, split drops trailing empty parts, so "Song@@#" gives ["Song"]; index 0
        // is always present.
        values.put(MediaStore.MediaColumns.TITLE, item.getName().split("@@#")[0]);
        values.put(MediaStore.MediaColumns.SIZE, item.getDownloadedSize());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        // The limit of -1 keeps the trailing empty artist, so "Song@@#" gives ["Song", ""] and
        // index 1 exists.
        values.put(MediaStore.Audio.Media.ARTIST, item.getName().split("@@#", -1)[1]);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        // The content URI is chosen from the file path, so internal and external storage map to
        // their matching audio tables.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(item.getDownloadPath());
        RBTApplication.getInstance().getApplicationContext().getContentResolver().insert(uri, values);

    }

    @Override
    public boolean doOk(RBTTwoButtonDialog dialog, int status) {
        reLoad(reDownLoadDialog.getMusic());
        return true;
    }

    private void reLoad(Music music) {
        // Cancels the transfer and deletes the record stored under the path before calling
        // downLoad, which only starts a new transfer when no item is found for that path.
        downloadManager.cancelItem(music.getDownloadInfo());
        downloadManager.getDownloadItemProxy().delete(music.getPath());
        AllLocalMusic.deleteMusicandHistory(music);
        // downLoad now takes the first-download branch, re-inserting the song and queuing its
        // DownloadInfo again.
        downLoad(music);
        reDownLoadDialog.dismiss();

    }

    // 是否在多媒體數據庫中
    private boolean inMediaDb() {
        // Returns false whatever the state of the media database.
        return false;
    }

}
