/*
 * Handles a click on one advertisement page. If the advertisement at the stored index has type 3
 * and a non-empty singer value, it opens OnlineRbtActivity with that singer as category id, search
 * key and title, and with search type "3". Clicks on any other advertisement do nothing.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.content.Intent;
import android.view.View;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.model.AdvertiseInfo;

class AdSingerClickListener
    implements android.view.View.OnClickListener
{

    /**
     * Position of this page in the fragment's advertisement lists, fixed when the listener is
     * built.
     */
    private final int index;
    final MyPageAdapter.ArrayListFragment fragment;

    AdSingerClickListener(MyPageAdapter.ArrayListFragment arraylistfragment, int i)
    {
        super();
        fragment = arraylistfragment;
        index = i;
    }

    public void onClick(View view)
    {
    	// Adtype is checked for null before intValue() because unboxing a null Integer would throw
    	// NullPointerException.
    	if(((AdvertiseInfo) fragment.pageViewsList.get(index)).getAdtype()!= null && 3== ((AdvertiseInfo) fragment.pageViews.get(index)).getAdtype().intValue()&&null!=((AdvertiseInfo) fragment.pageViews.get(index)).getSinger()&&!"".equals(((AdvertiseInfo) fragment.pageViews.get(index)).getSinger())){
	        Intent in=new Intent(fragment.getActivity(), OnlineRbtActivity.class);
	        String id =((AdvertiseInfo) fragment.pageViews.get(index)).getSinger();
	        in.putExtra("catagoryid", id);
	        LogX.getInstance().i("hs","id = "+id);
	        in.putExtra("searchtype", "3");
	        in.putExtra("searchkey", id);
	        in.putExtra("titletext", id);
	        LogX.getInstance().i("hs","titletext = "+id);
	        in.addFlags(65536);
	        fragment.getActivity().startActivity(in);
        }
    }
}
