/*
 * Handles a load-more page for the left list. While the left tab is showing, new items are
 * appended to rbtlist and the adapter is rebound and refreshed. The same items are always stamped
 * with the current category id, appended to that category's cached list, and written back through
 * dbo. On both success and error the load-more footer is stopped. On success, paging stays enabled
 * only while pTotal exceeds the number of items loaded.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.os.Message;

import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.model.CategoryInfo;
import com.lanretix.softclient.rbt.baseline.model.SearchResp;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;

import java.util.ArrayList;
import java.util.List;

class LeftMoreResponseHandler extends CommonResponseHandler<MyPageAdapter.ArrayListFragment>
{

    final MyPageAdapter.ArrayListFragment fragment;

    LeftMoreResponseHandler(MyPageAdapter.ArrayListFragment fragment, MyPageAdapter.ArrayListFragment owner)
    {
        super(owner);
        this.fragment = fragment;
    }

    public void handleMessage(Message message)
    {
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
                int idx = 0;
                while(list != null && idx < list.size()) {
                    if(fragment.orb.isIsleft())
                    	fragment.rbtlist.add((ToneContent)list.get(idx));
                    idx++;
                }
                fragment.orb.setRbtlist(fragment.rbtlist);
                fragment.orb.notifyDataSetChanged();
                String s=null;
                // An mNum of 0 selects the recommend category key and any other value selects the
                // single-list key. LeftResponseTask picks the key the same way, so both write to
                // the same stored category.
                if(fragment.mNum == 0)
                	s = "recommendid";
                else
                	s = "singlelistid";
                CategoryInfo categoryinfo = fragment.dbo.getCategoryInfo(s);
                List list1 = fragment.dbo.getRbtList(s);
                if(list1 == null)
                    list1 = new ArrayList();
                for(idx = 0; idx < list.size(); idx++)
                {
                    ((ToneContent)list.get(idx)).setCategoryid(categoryinfo.getCategoryid());
                    list1.add(list.get(idx));
                }
                // The merged list, made of the previously cached items followed by this page, is
                // saved with the update flag set to true.
                fragment.dbo.addOrupdateNativeCategoryData(list1, categoryinfo, true);
            }
        }
        fragment.list.stopLoadMore();
        // For example, pTotal 50 with 40 items loaded keeps pull-to-load enabled, while 50 loaded
        // disables it.
        if(fragment.pTotal > fragment.rbtlist.size())
            fragment.list.setPullLoadEnable(true);
        else
            fragment.list.setPullLoadEnable(false);
    }

    protected boolean handleError(int idx)
    {
        fragment.list.stopLoadMore();
        return super.handleError(idx);
    }
}
