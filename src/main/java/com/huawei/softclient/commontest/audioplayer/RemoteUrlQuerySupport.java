/*
 * Answers the player's request for a playable URL by sending a PresentUrlRequest with fixed
 * parameters and reporting back through the stored callback. getUrl records the track and callback
 * and starts the request. The Handler receives the outcome: result code 0 yields sServerUrl plus
 * the track name plus ".mp3", and any other code reports an error. cancel aborts the pending
 * request and clears the callback, so a reply arriving afterwards is ignored. Only one lookup is
 * tracked at a time, because each getUrl call replaces music, lCallback and request.
 */
package com.huawei.softclient.commontest.audioplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.softclient.common.audioplayer.extrasupport.IGetRemoteUrlSupport;
import com.huawei.softclient.common.audioplayer.extrasupport.callback.IGetRemoteUrlSurportCallBack;
import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.tep.component.net.http.RequestParams;

@SuppressLint("HandlerLeak")
public class RemoteUrlQuerySupport implements IGetRemoteUrlSupport{
    private final static String TAG = RemoteUrlQuerySupport.class.getSimpleName();
    
    private IGetRemoteUrlSurportCallBack lCallback;
    private MusicInfo music;
    private PresentUrlRequest request;
    private Context mContext;
    
    public RemoteUrlQuerySupport(Context c){
        mContext = c;
    }

    Handler handler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what){
                case 0:
                    if(lCallback!=null){
                        MusicPlayUrlResp obj = (MusicPlayUrlResp) msg.obj;
                        lCallback.onUrlready(PlayTestActivity.sServerUrl + music.getName()+".mp3");
                    }
                    break;
                default:    
                    if(lCallback!=null){
                        lCallback.onError();
                    }
            }
        }
    
    };

    @Override
    public void cancel(Music target)
    {
        if(request!=null){
            request.cancelRequest();
            request = null;
        }
        lCallback = null;
        Log.d(TAG, "cancel !");
    }

    @Override
    public void getUrl(Music m, IGetRemoteUrlSurportCallBack callback)
    {
        Log.d(TAG, "getUrl music = "+m);
        music = (MusicInfo) m;
        lCallback = callback;
        RequestParams params = new RequestParams();
        params.put("presentid", "200");
        params.put("urltype", "1");
        request = new PresentUrlRequest(mContext, handler, params);
        request.sendHttpRequest();
    }

}
