/*
 * Processes the response to a first-page request for the left list. A non-empty result replaces
 * rbtlist while the left tab is showing, records the server total and passes the items to a
 * LeftResponseTask thread, which stores them and then signals uihandler. An empty, null or
 * content-less response signals uihandler directly, which shows the no-data state. On error, the
 * progress spinner and text are swapped for the retry button.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.os.Message;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.model.SearchResp;

import java.util.List;

class LeftListResponseHandler extends CommonResponseHandler<MyPageAdapter.ArrayListFragment>
{
    final MyPageAdapter.ArrayListFragment fragment;

    LeftListResponseHandler(MyPageAdapter.ArrayListFragment fragment, MyPageAdapter.ArrayListFragment owner) {
        super(owner);
        this.fragment = fragment;
    }

    public void handleMessage(Message message)
    {
        // The in-flight flag is cleared before dispatch, so a new left request can be issued after
        // either a success or an error.
        fragment.isreq = false;
        super.handleMessage(message);
    }

    protected void handleSuccess(Object obj)
    {
        if(obj != null)
        {
            SearchResp searchresp = (SearchResp)obj;
            if(searchresp.getContent() != null)
            {
                List list = searchresp.getContent();
                if(list.size() == 0)
                {
                    if(fragment.orb.isIsleft())
                        fragment.uihandler.sendEmptyMessage(0);
                } else
                {
                    if(fragment.orb != null && fragment.orb.isIsleft())
                    	fragment.rbtlist = list;
                    // A reported total of 1 leaves the previous pTotal in place. pTotal later
                    // decides whether pull-to-load-more stays enabled.
                    if(1 != searchresp.getPtotal())
                    {
                        fragment.pTotal = searchresp.getPtotal();
                        LogX.getInstance().i("hs", "\u670D\u52A1\u5668\u8FD4\u56DE \uFF1A "+fragment.pTotal);
                    }
                    (new Thread(new LeftResponseTask(this, list))).start();
                }
            } else
            if(fragment.orb != null && fragment.orb.isIsleft())
            	fragment.uihandler.sendEmptyMessage(0);
        } else
        if(fragment.orb != null && fragment.orb.isIsleft())
        	fragment.uihandler.sendEmptyMessage(0);
    }

    protected boolean handleError(int i)
    {
        if(fragment.orb != null && fragment.orb.isIsleft())
        {
        	// Visibility 8 is View.GONE and 0 is View.VISIBLE, so the waiting indicators are
        	// hidden and the button is shown. This only happens while the left tab is showing.
        	fragment.waitingpro.setVisibility(8);
        	fragment.waitingtext.setVisibility(8);
        	fragment.waitingbut.setVisibility(0);
        }
        return false;
    }
}
