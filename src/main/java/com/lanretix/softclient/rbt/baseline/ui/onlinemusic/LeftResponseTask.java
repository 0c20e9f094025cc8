/*
 * Runs on its own thread to store a first page of left-list results. It looks up the category
 * record for the current tab key, or builds one, sets that record's total and stamps every item
 * with its id. It then saves the items through dbo and finally sends uihandler a message instead
 * of touching views from this thread.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import com.lanretix.softclient.rbt.baseline.model.CategoryInfo;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;

import java.util.List;

class LeftResponseTask
    implements Runnable
{
    final LeftListResponseHandler handler;
    private final List content;

    LeftResponseTask(LeftListResponseHandler leftresponsehandler, List list)
    {
        super();
        handler = leftresponsehandler;
        content = list;
    }

    public void run()
    {
        CategoryInfo categoryinfo;
        String s = null;
        if(handler.fragment.mNum == 0)
            s = "recommendid";
        else
            s = "singlelistid";
        categoryinfo = handler.fragment.dbo.getCategoryInfo(s);
        // When no category is stored yet, isupdate is cleared so the save below is called with
        // update false. A new record is then built with the key as its id and isleaf set to 0.
        if(categoryinfo == null)
        {
            handler.fragment.isupdate = false;
            categoryinfo = new CategoryInfo();
            categoryinfo.setCategoryid(s);
            categoryinfo.setIsleaf(0);
        }
        categoryinfo.setPtotal(handler.fragment.pTotal);
        for(int i = 0; i < content.size(); i++)
            ((ToneContent)content.get(i)).setCategoryid(categoryinfo.getCategoryid());

        handler.fragment.dbo.addOrupdateNativeCategoryData(content, categoryinfo, handler.fragment.isupdate);
        if(handler.fragment.orb != null && handler.fragment.orb.isIsleft()){
            // The UI message is sent only after the save has returned, and only if the left tab is
            // still the one showing.
            handler.fragment.uihandler.sendEmptyMessage(0);
        }
    }
}
