/*
 * Queries a page of favorites and reconciles it with the MyFavorite table before posting the
 * response to the handler. Each server entry is replaced by the stored row with the same ccode, if
 * there is one. Page "1" replaces the whole table, while later pages leave matching rows in place
 * and insert only new ccodes. The request parameters are kept because the page number decides
 * which path runs.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.MyFavorite;
import com.lanretix.softclient.rbt.baseline.model.MyFavoriteResp;

import java.util.ArrayList;
import java.util.List;

public class GetMyFavoriteRequest extends SessionRBTRequest<MyFavoriteResp>
{
    /**
     * Set once in the constructor and read by paseServer to get the "page" parameter.
     */
    private RequestParams mRequestParams = null;

    public GetMyFavoriteRequest(Context context, Handler handler, RequestParams params)
    {
        super(context, handler, "queryfavorite.do", params);
        setRespClass(MyFavoriteResp.class);
        mRequestParams = params;
    }

    @Override
    protected void sendRespInfoToUI()
    {
        if (handler != null)
        {
            MyFavoriteResp myFavoriteResp = respObject;
            // Merging and saving run only when a handler is set, and they finish before the
            // message is built.
            paseServer(myFavoriteResp);
            Message msg = handler.obtainMessage(respObject.getResultcode(), myFavoriteResp);
            msg.sendToTarget();
        }
    }

    /**
     * Merges the server list with locally stored favorites and saves the result.
     */
    private void paseServer(MyFavoriteResp myFavoriteResp)
    {
        MyFavorite[] my;
        String page = (String) mRequestParams.get("page");
        List<MyFavorite> myFavorites = myFavoriteResp.getContent();
        // A null or empty list returns at once, so page 1 then leaves the stored favorites as they
        // were instead of clearing them.
        if (myFavorites == null || myFavorites.size() == 0)
        {
            return;
        }
        int count = myFavorites.size();
        for (int i = 0; i < count; i++)
        {
            MyFavorite myFavori = new MyFavorite();
            myFavori.setCcode(myFavorites.get(i).getCcode());
            // The condition object carries only the ccode, so the query finds stored rows for that
            // code. When one exists, the first match replaces the server entry, and its stored
            // fields are used instead of the server's.
            my = RBTDatabaseFacade.getInstance().query(myFavori, MyFavorite.class);
            if (my.length != 0)
            {
                myFavorites.set(i, my[0]);
            }
            else
            {
                MyFavorite myFavorite = myFavorites.get(i);
                myFavorites.set(i, myFavorite);
            }
        }
        // The page parameter must be present, because equals is called on it. For page 1 the table
        // is emptied and refilled with this page's list.
        if (page.equals("1"))// 第一页 删
        {
            RBTDatabaseFacade.getInstance().delete(null, MyFavorite.class);
            RBTDatabaseFacade.getInstance().insert(myFavorites.toArray());
        }
        else
        {
            List<MyFavorite> myFavoritelList = new ArrayList<MyFavorite>();
            // Later pages load every stored row and compare ccodes pair by pair, so the cost is
            // page size times stored rows.
            my = RBTDatabaseFacade.getInstance().query(null, MyFavorite.class);
            for (MyFavorite myFavorite : myFavorites)
            {
                boolean isExist = false;
                for (MyFavorite myFavorite2 : my)
                {
                    if (myFavorite2.getCcode().equals(myFavorite.getCcode()))
                    {
                        isExist = true;
                        MyFavorite myFavoriCondition = new MyFavorite();
                        myFavoriCondition.setCcode(myFavorite2.getCcode());
                        RBTDatabaseFacade.getInstance().update(myFavorite2, myFavoriCondition);
                    }
                }
                if (!isExist)
                {
                    myFavoritelList.add(myFavorite);
                }
            }
            // A ccode that is already stored is never inserted again, so fetching the same page
            // twice adds no rows.
            RBTDatabaseFacade.getInstance().insert(myFavoritelList.toArray());
        }
    }

    private int getOnLine()
    {
        MyFavorite myFav = new MyFavorite();
        MyFavorite[] myFavID = RBTDatabaseFacade.getInstance().query(myFav, MyFavorite.class);
        return myFavID.length;
    }

    @Override
    public void onResultCode(IHttpRequest request, int resultCode) throws InterruptedException {}

}
