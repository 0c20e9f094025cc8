/*
 * Fetches nearby users for the music radar and reshapes the reply before it reaches the UI,
 * caching it in the local database. sendRespInfoToUI calls insertData. insertData formats each
 * user's distance with getDistance and update time with MusicRadarUtil, puts a self entry from
 * getMyInfo first on page "1", and writes the list through RBTDatabaseFacade. Page 1 replaces the
 * cached MusicRadarResp rows, and later pages add to them. The message sent to the Handler carries
 * the rewritten content.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.MusicRadar;
import com.lanretix.softclient.rbt.baseline.model.MusicRadarResp;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.ui.musicradar.LogUtil;
import com.lanretix.softclient.rbt.baseline.ui.musicradar.MusicRadarUtil;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class MusicRadarRequest extends SessionRBTRequest<MusicRadar> {

	/**
	 * Kept for resource strings, shared preferences and account lookups while the response is
	 * handled.
	 */
	private Context mContext;
	public MusicRadarRequest(Context context, Handler handler,
			String loadingMsg, RequestParams requestParams) {
		super(context, handler, "getnearbyuser.do", requestParams);
		this.mContext = context;
		setRespClass(MusicRadar.class);
	}

	 protected void sendRespInfoToUI() {
	     if (handler != null) {
	      MusicRadar respObject = this.respObject;
	      // insertData runs before the message is built, so the Handler receives the list with the
	      // self entry and the formatted distances. The database is only updated when a Handler
	      // exists.
	      insertData(respObject);
	      Message msg = handler.obtainMessage(this.respObject.getResultcode(), respObject);
	     
	      msg.sendToTarget();
	     }
	    }
	 
	 /**
	  * 
	 * <pre>
	  *  插入排序数据到数据库中，第一页的时候删除原有的数据库内容，再插入
	  * </pre>
	  * @param respObject
	  */
	 private void insertData(MusicRadar respObject) {
	    
	  // The cast expects getContent to return an ArrayList. A null list skips all formatting and
	  // caching, and the content is left as the server sent it.
	  ArrayList<MusicRadarResp> list = (ArrayList<MusicRadarResp>) respObject.getContent();
	  // The page number is read back as a string from the request parameters that the response
	  // holds.
	  String page = (String) this.respObject.getRequestParams().get("page");
	  if (list != null) {
	   int size = list.size();
	   ArrayList<MusicRadarResp> hashList = new ArrayList<MusicRadarResp>();
	   
	   // On page "1" the user's own entry is added first, so it heads both the displayed list and
	   // the cached rows.
	   if ("1".equals(page)) {
	    MusicRadarResp mVip = getMyInfo();
	    hashList.add(mVip);
	   }
	   MusicRadarResp resp;
	   for (int i = 0; i < size; i++) {
	    resp = list.get(i);
	    // Each server entry gets a display distance and a display time built from its raw fields,
	    // and the raw values are left as they were.
	    resp.setmMydistance(getDistance(resp.getDistance()));
	    resp.setUpTime(MusicRadarUtil.getTime(resp.getUpdateTime(), mContext));
	    
	    hashList.add(resp);
	    
	   }
	   respObject.setContent(hashList);
	   if ("1".equals(page)) {
	    LogUtil.log("MusicRadarRequest", "e", "=====第一页======");
	    // Deleting with a null condition before inserting makes page 1 a full refresh of the
	    // cached radar rows. Loading pages 1, 2 and 3 leaves all three pages cached, and going
	    // back to page 1 starts over.
	    RBTDatabaseFacade.getInstance().delete(null, MusicRadarResp.class);
	    
	    RBTDatabaseFacade.getInstance().insert(hashList.toArray());
	   } else {
	    LogUtil.log("MusicRadarRequest", "e", "=====more======");
	    RBTDatabaseFacade.getInstance().insert(hashList.toArray());
	   }
	   
	  }
	 }
	 
	 /**
	  * 
	 * <pre>
	  *  获取距离显示样式
	 * </pre>
	 *
	 * @return
	  */
	 private String getDistance(String currentDitance) {
	  String resultDistance = "";
	  // The raw value is read as metres and divided into kilometres, and a non-numeric string
	  // makes parseFloat throw. For example, "750" gives 0.75 and 750 plus the metre string;
	  // "2345" gives 2.345 and "2.3" plus the km string. "7000" gives ">5" and "12000" gives
	  // ">10". A negative value also falls through to ">10".
	  float distateValue = Float.parseFloat(currentDitance) / 1000;
	  if (distateValue >= 0 && distateValue <= 1) {
	   // The value goes back to whole metres, truncated toward zero.
	   int dLen = (int) (distateValue * 1000);
	   resultDistance = dLen + " " + mContext.getResources().getString(R.string.mi);// "m"
	  } else if (distateValue > 1 && distateValue <= 5) {
	   BigDecimal b = new BigDecimal(distateValue);
	   // Between 1 and 5 km the value is rounded half-up to one decimal place.
	   double f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	   resultDistance = f1 + " " + mContext.getResources().getString(R.string.km);// "km";
	  } else if (distateValue > 5 && distateValue <= 10) {
	   resultDistance = ">5" + mContext.getResources().getString(R.string.km);// "km";
	  } else {
	   resultDistance = ">10" + mContext.getResources().getString(R.string.km);// "km";
	  }
	  return resultDistance;
	 }
	 
	 private MusicRadarResp getMyInfo() {
	   MusicRadarResp mVipUserResp = new MusicRadarResp();
	   // The own entry always has distance "0". Its display text "0 m" and all other fields are
	   // set only when account info is found.
	   mVipUserResp.setDistance("0");
	   String[] nicknameAndSex = QueryAccountInfoManager.getUserInfo(mContext);
	   String url = QueryAccountInfoManager.getImageUrl(mContext);
	   // The account array must hold at least four items, read as nickname, gender, birthday and
	   // signature. Without it the entry carries only the distance.
	   if (nicknameAndSex != null) {
	    mVipUserResp.setNickname(nicknameAndSex[0]);
	    mVipUserResp.setPhotourl(url);
	    
	    String gender = nicknameAndSex[1];
	    if (gender != null) {
	     // The stored gender text is compared with the localized male and female labels and mapped
	     // to "1" or "2". Any other text, or null, becomes empty.
	     if (gender.equals(mContext.getString(R.string.account_info_gender_male))) {
	      gender = "1";
	     } else if (gender.equals(mContext.getString(R.string.account_info_gender_female))) {
	      gender = "2";
	     } else {
	      gender = "";
	     }
	    } else {
	     gender = "";
	    }
	    mVipUserResp.setSex(gender);
	    mVipUserResp.setmMydistance("0 m");

	    // The uid is the phone number read from shared preferences with the shared AES key.
	    mVipUserResp.setUid(SharedPreferencesUtil.getPhoneNumber(mContext, GlobalConstant.AES_KEY));
	    
	    mVipUserResp.setSignature(nicknameAndSex[3]);
	    SharedPreferences preferences = mContext.getSharedPreferences("location_info", Context.MODE_PRIVATE);
	    String upDate = preferences.getString("upDate", null);
	    // When no location update time is stored, the current local time is used in the same
	    // yyyyMMddHHmmss pattern.
	    if (upDate == null) {
	     SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");    
	             String current = sDateFormat.format(new java.util.Date());
	     upDate = current;
	    }
	    mVipUserResp.setUpdatetime(upDate);
	    mVipUserResp.setBirthday(nicknameAndSex[2]);
	    
	    
	    //从本地铃音库中获取一条数据添加
	    MyRBTContent[] contents = RBTDatabaseFacade.getInstance().query(null, MyRBTContent.class);
	    // A random ring tone from the local library becomes the user's song. With an empty
	    // library, ccode and cname stay unset.
	    int size = contents.length;
	    if(size!=0){
	     Random rnd = new Random();
		 // 生成下标
		 int index = rnd.nextInt(size);
		 mVipUserResp.setCcode(contents[index].getCcode());
		 mVipUserResp.setCname(contents[index].getName());
	    }
	   }
	   return mVipUserResp;
	 }

	@Override
	public void onResultCode(IHttpRequest request, int respCode) throws InterruptedException {
	}
}
