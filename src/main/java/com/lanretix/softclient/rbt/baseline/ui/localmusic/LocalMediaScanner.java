/*
 * Loads local music on a background thread and posts the result to a Handler. scan() cancels any
 * earlier task before starting a new one, so only the latest scan can still deliver. A type-0 scan
 * also saves the total song count under "localsum".
 */
package com.lanretix.softclient.rbt.baseline.ui.localmusic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;

public class LocalMediaScanner {
	
    private ScannerTask mCurTask;

    public void scan(Context c, Handler h, int musicsType, String path) {
        // Cancelling only sets a flag; a query already running finishes, but its result is not
        // posted.
        if (mCurTask != null) mCurTask.cancel();
        mCurTask = new ScannerTask(c, h, musicsType, path);
        new Thread(mCurTask).start();
    }

    public void cancel() {
        if (mCurTask != null) mCurTask.cancel();
    }

    private class ScannerTask implements Runnable {
        private AllLocalMusic localMusicHelper;
        private Context context;
        private Handler handler;
        private boolean isCanceled;
        private int musicType; 
        private String musicParam;
 
        public ScannerTask(Context c, Handler h, int t, String p) {
            this.context = c;
            this.localMusicHelper = new AllLocalMusic(c);
            this.handler = h;
            this.musicType = t;
            this.musicParam = p;
        }

        public void cancel() {
            isCanceled = true;
        }

		/**
		 * The flag is checked before loading and again before posting, so a task cancelled during
		 * loading still does the work and saves the count but sends nothing. The message has what
		 * 0 and carries the helper itself.
		 */
		@Override
		public void run() {
			if (!isCanceled) {
				localMusicHelper = new AllLocalMusic(context);
			    localMusicHelper.getAllLocalMusic(context, musicType,
			    				musicParam);
			    saveNumberOfMusics();
			    if (!isCanceled && handler != null) {
			    	handler.obtainMessage(0, localMusicHelper).sendToTarget();
			    }
			}
		}
		
		/**
		 * Only a full type-0 scan records the count, because folder and artist scans cover a
		 * subset.
		 */
		private void saveNumberOfMusics()
		{
			//save the number of local musics
			if(musicType!=0)
				return;
			int numberOfMusics = localMusicHelper.getKeyAndValues().size();
			SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(RBTApplication.getInstance().getApplicationContext());
			shared.edit().putString("localsum", numberOfMusics+"").commit();
		}
	}
}
