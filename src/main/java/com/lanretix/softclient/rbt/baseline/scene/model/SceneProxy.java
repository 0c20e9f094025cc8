/*
 * Keeps a local SQLite table named Scene in step with a scene list fetched from the RBT server,
 * and downloads and unpacks a zip of scene images that the list response points to. doRequestList
 * sends the request built by buildListRequest and hands the parsed SceneListResp to onListResp or
 * reports the error code as a notification. updateLocalCache replaces every stored row with the
 * rows built by buildListDataFromResp, which also starts or resumes the image package download.
 * The download listener checks and unzips the package into downloadPath, then broadcasts and
 * records success in the "isdownload_success" preference. That flag, the download manager and
 * PACKAGE_KEY are the shared state linking the list response to the download callbacks.
 */
package com.lanretix.softclient.rbt.baseline.scene.model;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;

import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.download.DownloadStateChangeListener;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.global.Context;
import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.common.request.SimpleRequest;
import com.huawei.softclient.common.request.XMLHttpCallback;
import com.huawei.softclient.common.util.FilesUtils;
import com.huawei.softclient.common.util.PkunZipUtils;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.ApplicationImageLoader;
import com.lanretix.softclient.rbt.baseline.logic.request.NewRBTRequest;
import com.lanretix.softclient.rbt.baseline.scene.model.resp.SceneInfo;
import com.lanretix.softclient.rbt.baseline.scene.model.resp.SceneListResp;
import com.lanretix.softclient.rbt.baseline.ui.scene.SceneHandleManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SceneProxy extends LocalCacheableHttpProxy<Scene> {
   public static final String TAG = "SceneProxy";
   /**
    * catalogtype is the primary key, so at most one row exists per catalog type. rbtphotourl is
    * the last table column, but queries select it by name, so its position in the table does not
    * affect the cursor indices used in list.
    */
   private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS Scene(catalogtype TEXT primary key,name TEXT,rbtccode TEXT,rbtname TEXT,rbtsinger TEXT,rbtprice TEXT,rbtdtimes TEXT,rbtvalid TEXT,rbtpreurl TEXT,rbtspcode TEXT,rbtspname TEXT,rbtperiod TEXT,rbtimg TEXT,rbtpreimg TEXT,mscode TEXT,mstype TEXT,mstext TEXT, rbtphotourl TEXT)";
   private static final String TABLE_NAME = "Scene";
   private static final String PK_NAME = "catalogtype";
   public static final String MSG_REQUEST_LIST_DATA_FAILED = "SceneProxy_msg_request_list_data_failed";
   public static final String MSG_REQUEST_LIST_DATA_SUCCESS = "SceneProxy_msg_request_list_data_success";
   public static final String MSG_REQUEST_ADD_DATA_SUCCESS = "SceneProxy_msg_request_add_data_success";
   public static final String MSG_REQUEST_ADD_DATA_FAILED = "SceneProxy_msg_request_add_data_failed";
   public static final String MSG_REQUEST_UPDATE_DATA_SUCCESS = "SceneProxy_msg_request_update_data_success";
   public static final String MSG_REQUEST_UPDATE_DATA_FAILED = "SceneProxy_msg_request_update_data_failed";
   public static final String MSG_REQUEST_DELETE_DATA_SUCCESS = "SceneProxy_msg_request_del_data_success";
   public static final String MSG_REQUEST_DELETE_DATA_FAILED = "SceneProxy_msg_request_del_data_failed";
   /**
    * Name of the SharedPreferences file that setServerTime writes to; the timestamp inside it is
    * stored under the table name.
    */
   private static final String SERVER_TIMESTAMPS_KEY = "server_timestamp_key";
   /**
    * Holds both the downloaded scene.zip and the files unzipped from it.
    */
   private String downloadPath;
   private DownloadManager manager;
   /**
    * Static final, so the timestamp is taken once when the class is initialised.
    * getItemByForeignKey only finds download items added with the key from the same process run;
    * after a restart a new key is built.
    */
   private static final String PACKAGE_KEY = "sceneimg" + System.currentTimeMillis();
   private DownloadStateChangeListener downloadListener;
   private static final String DOWNLOAD_FLAG = "isdownload_success";

   /**
    * The listener is assigned before the table is created and before any list response can start a
    * download, so every addItem and resumeItem call gets a non-null listener.
    */
   public SceneProxy(SyncStrategy syncStrategy) {
      super("SceneProxy", syncStrategy);
      this.downloadPath = Environment.getExternalStorageDirectory().getPath() + "/softclient/install";
      this.manager = RBTApplication.getInstance().getDownloadManager();
      this.downloadListener = new DownloadStateChangeListener() {
         public void onWait(DownloadItem item) {
         }

         public void onFirstProcess(DownloadItem item) {
         }

         public void onProgress(DownloadItem item) {
         }

         // The package is validated before it is unzipped, and the success flag is written last.
         // The flag therefore becomes true only if path parsing, validation, unzipping and the
         // broadcast all finished without an exception. The memory image cache is cleared first so
         // images already held in memory are not shown in place of the new files.
         public void onComplete(DownloadItem item) {
            try {
               LogX.getInstance().d("SceneProxy", "Extract SceneImgFile to " + item.getDownloadPath());
               ApplicationImageLoader.getInstance().clearMemoryCache();
               String p = item.getUrl();
               // Keeps only the first "<digits>x<digits>" run of the URL, for example "480x800",
               // and saves it through SceneHandleManager under "getDownloadPath".
               p = SceneProxy.this.parse(p);
               SceneHandleManager.getInstance().saveDownLoadScreen(RBTApplication.getInstance(), "getDownloadPath", p);
               SceneProxy.this.checkZipEntries(item.getDownloadPath(), SceneProxy.this.downloadPath);
               PkunZipUtils.UnZipFolder(item.getDownloadPath(), SceneProxy.this.downloadPath);
               Intent in = new Intent("download.sceneimg.action");
               RBTApplication.getInstance().sendBroadcast(in);
               SharedPreferencesUtil.saveTOSharedBoolean(RBTApplication.getInstance(), "isdownload_success", true);
            } catch (Exception e) {
               // After a failure the item is resumed right away, and this table's stored server
               // timestamp is reset to 0 in the server_timestamp_key preferences.
               SceneProxy.this.manager.resumeItem(item, this, (String)null);
               SceneProxy.this.setServerTime(0L);
               LogX.getInstance().e("SceneProxy", e.toString(), e);
            }

         }

         public void onPause(DownloadItem item) {
            // A pause is answered by an immediate resume; there is no retry counter.
            SceneProxy.this.manager.resumeItem(item, SceneProxy.this.downloadListener, (String)null);
         }

         public void onCancel(DownloadItem item) {
         }

         public void onConnError(DownloadItem item, int errorCode, String errorMsg) {
            // A connection error is also resumed immediately with no limit, so a download that
            // keeps failing is retried on every error callback.
            SceneProxy.this.manager.resumeItem(item, SceneProxy.this.downloadListener, (String)null);
         }
      };
      this.createTableIfNotExists();
   }

   public String getProxyName() {
      return "SceneProxy";
   }

   /**
    * Throws IOException if any zip entry would resolve outside destDir, and closes the ZipFile in
    * every case. Example with destDir "/sdcard/softclient/install": the entry "../x.png" becomes
    * "/sdcard/softclient/x.png" and is rejected. The trailing separator in basePrefix also rejects
    * the sibling "/sdcard/softclient/install2/a". An entry that resolves to destDir itself is
    * allowed.
    */
   private void checkZipEntries(String zipPath, String destDir) throws IOException {
      String baseDir = new File(destDir).getCanonicalPath();
      String basePrefix = baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator;
      ZipFile zip = new ZipFile(zipPath);
      try {
         Enumeration<? extends ZipEntry> entries = zip.entries();
         while(entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String entryPath = new File(baseDir, entry.getName()).getCanonicalPath();
            if(!entryPath.equals(baseDir) && !entryPath.startsWith(basePrefix)) {
               throw new IOException("Invalid zip entry: " + entry.getName());
            }
         }
      } finally {
         zip.close();
      }
   }

   /**
    * Adds one "T1.<column>=?" for each non-null field, joined with " and ", and adds its value to
    * args in the same order as the placeholders. Returns true if any clause was added or if
    * isWhereAppend was already true. Example: name "a" and rbtprice "5" give "T1.name=? and
    * T1.rbtprice=?" with args ["a","5"]. catalogtype, rowId and rbtphotourl are never matched
    * here.
    */
   private boolean buildMemberEquationSQL(boolean isWhereAppend, Scene data, StringBuffer sql, List<String> args) {
      if(data.getName() != null) {
         sql.append(isWhereAppend ? " and " : "");
         isWhereAppend = true;
         sql.append("T1.name=?");
         args.add(String.valueOf(data.getName()));
      }

      if(data.getRbtccode() != null) {
         sql.append(isWhereAppend ? " and " : "");
         isWhereAppend = true;
         sql.append("T1.rbtccode=?");
         args.add(String.valueOf(data.getRbtccode()));
      }

      if(data.getRbtname() != null) {
         sql.append(isWhereAppend ? " and " : "");
         isWhereAppend = true;
         sql.append("T1.rbtname=?");
         args.add(String.valueOf(data.getRbtname()));
      }

      if(data.getRbtsinger() != null) {
         sql.append(isWhereAppend ? " and " : "");
         isWhereAppend = true;
         sql.append("T1.rbtsinger=?");
         args.add(String.valueOf(data.getRbtsinger()));
      }

      if(data.getRbtprice() != null) {
         sql.append(isWhereAppend ? " and " : "");
         isWhereAppend = true;
         sql.append("T1.rbtprice=?");
         args.add(String.valueOf(data.getRbtprice()));
      }

      if(data.getRbtdtimes() != null) {
         sql.append(isWhereAppend ? " and " : "");
         isWhereAppend = true;
         sql.append("T1.rbtdtimes=?");
         args.add(String.valueOf(data.getRbtdtimes()));
      }

      if(data.getRbtvalid() != null) {
         sql.append(isWhereAppend ? " and " : "");
         isWhereAppend = true;
         sql.append("T1.rbtvalid=?");
         args.add(String.valueOf(data.getRbtvalid()));
      }

      if(data.getRbtpreurl() != null) {
         sql.append(isWhereAppend ? " and " : "");
         isWhereAppend = true;
         sql.append("T1.rbtpreurl=?");
         args.add(String.valueOf(data.getRbtpreurl()));
      }

      if(data.getRbtspcode() != null) {
         sql.append(isWhereAppend ? " and " : "");
         isWhereAppend = true;
         sql.append("T1.rbtspcode=?");
         args.add(String.valueOf(data.getRbtspcode()));
      }

      if(data.getRbtspname() != null) {
         sql.append(isWhereAppend ? " and " : "");
         isWhereAppend = true;
         sql.append("T1.rbtspname=?");
         args.add(String.valueOf(data.getRbtspname()));
      }

      if(data.getRbtperiod() != null) {
         sql.append(isWhereAppend ? " and " : "");
         isWhereAppend = true;
         sql.append("T1.rbtperiod=?");
         args.add(String.valueOf(data.getRbtperiod()));
      }

      if(data.getRbtimg() != null) {
         sql.append(isWhereAppend ? " and " : "");
         isWhereAppend = true;
         sql.append("T1.rbtimg=?");
         args.add(String.valueOf(data.getRbtimg()));
      }

      if(data.getRbtpreimg() != null) {
         sql.append(isWhereAppend ? " and " : "");
         isWhereAppend = true;
         sql.append("T1.rbtpreimg=?");
         args.add(String.valueOf(data.getRbtpreimg()));
      }

      if(data.getMscode() != null) {
         sql.append(isWhereAppend ? " and " : "");
         isWhereAppend = true;
         sql.append("T1.mscode=?");
         args.add(String.valueOf(data.getMscode()));
      }

      if(data.getMstype() != null) {
         sql.append(isWhereAppend ? " and " : "");
         isWhereAppend = true;
         sql.append("T1.mstype=?");
         args.add(String.valueOf(data.getMstype()));
      }

      if(data.getMstext() != null) {
         sql.append(isWhereAppend ? " and " : "");
         isWhereAppend = true;
         sql.append("T1.mstext=?");
         args.add(String.valueOf(data.getMstext()));
      }

      return isWhereAppend;
   }

   /**
    * Builds the select in the column order that list reads by index. Only one filter source is
    * used from data: catalogtype if set, otherwise rowId if it is greater than 0, otherwise the
    * non-null member fields.
    */
   private Cursor doListQuery(Scene data, String conditions, String whereConditions, String[] conditionArgs) {
      StringBuffer sql = new StringBuffer("select T1.catalogtype,T1.name,T1.rbtccode,T1.rbtname,T1.rbtsinger,T1.rbtprice,T1.rbtdtimes,T1.rbtvalid,T1.rbtpreurl,T1.rbtspcode,T1.rbtspname,T1.rbtperiod,T1.rbtimg,T1.rbtpreimg,T1.rbtphotourl,T1.mscode,T1.mstype,T1.mstext,T1.rowId from Scene T1 ");
      ArrayList args = new ArrayList();
      boolean whereAppend = false;
      if(data != null) {
         // This "where " prefix is added to the SQL only if some clause follows. A data object
         // with every field null and rowId 0 therefore selects all rows.
         StringBuffer builderSQL = new StringBuffer("where ");
         if(data.getCatalogtype() != null) {
            whereAppend = true;
            builderSQL.append("T1.catalogtype=?");
            args.add(String.valueOf(data.getCatalogtype()));
         } else if(data.getRowId() > 0L) {
            whereAppend = true;
            builderSQL.append("T1.rowId=?");
            args.add(String.valueOf(data.getRowId()));
         } else {
            whereAppend = this.buildMemberEquationSQL(whereAppend, data, builderSQL, args);
         }

         if(whereAppend) {
            sql.append(builderSQL.toString());
         }
      }

      // conditions is joined with " and " or " where " depending on whereAppend. The returned flag
      // is not stored, so whereConditions below is judged by the flag from before conditions was
      // added.
      this.appendWhereConditions(whereAppend, sql, conditions);
      // whereConditions is added after a single space in both branches, so it must carry any
      // keyword it needs.
      if(!StringUtils.isBlank(whereConditions)) {
         if(whereAppend) {
            sql.append(' ').append(whereConditions);
         } else {
            sql.append(' ').append(whereConditions);
         }
      }

      // Caller arguments come after the ones built from data, so placeholders in conditions and
      // whereConditions must follow the generated ones in the SQL.
      if(conditionArgs != null && conditionArgs.length > 0) {
         for(int i = 0; i < conditionArgs.length; ++i) {
            args.add(conditionArgs[i]);
         }
      }

      return this.mDBFacade.rawQuery(sql.toString(), (String[])args.toArray(new String[0]));
   }

   private boolean appendWhereConditions(boolean isWhereAppend, StringBuffer sql, String conditions) {
      if(!StringUtils.isBlank(conditions)) {
         if(isWhereAppend) {
            sql.append(" and ").append(conditions);
         } else {
            sql.append(" where ").append(conditions);
         }

         isWhereAppend = true;
      }

      return isWhereAppend;
   }

   /**
    * Returns null instead of an empty list when no rows match. The cursor is closed on both paths.
    * Indices 0 to 18 follow the select list in doListQuery, with rowId at 18.
    */
   public List<Scene> list(Scene data, String conditions, String whereConditions, String[] conditionArgs) {
      Cursor cursor = this.doListQuery(data, conditions, whereConditions, conditionArgs);
      if(cursor.getCount() > 0) {
         ArrayList list = new ArrayList();

         while(cursor.moveToNext()) {
            Scene temp = new Scene();
            temp.setCatalogtype(cursor.getString(0));
            temp.setName(cursor.getString(1));
            temp.setRbtccode(cursor.getString(2));
            temp.setRbtname(cursor.getString(3));
            temp.setRbtsinger(cursor.getString(4));
            temp.setRbtprice(cursor.getString(5));
            temp.setRbtdtimes(cursor.getString(6));
            temp.setRbtvalid(cursor.getString(7));
            temp.setRbtpreurl(cursor.getString(8));
            temp.setRbtspcode(cursor.getString(9));
            temp.setRbtspname(cursor.getString(10));
            temp.setRbtperiod(cursor.getString(11));
            temp.setRbtimg(cursor.getString(12));
            temp.setRbtpreimg(cursor.getString(13));
            temp.setRbtphotourl(cursor.getString(14));
            temp.setMscode(cursor.getString(15));
            temp.setMstype(cursor.getString(16));
            temp.setMstext(cursor.getString(17));
            temp.setRowId(cursor.getLong(18));
            list.add(temp);
         }

         cursor.close();
         return list;
      } else {
         cursor.close();
         return null;
      }
   }

   protected int delete(Scene data) {
      int rows = this.mDBFacade.delete(data, Scene.class);
      return rows;
   }

   /**
    * Uses the single-argument list of the base class and returns the first match, or null when
    * nothing matches.
    */
   public Scene get(Scene data) {
      List results = this.list(data);
      Scene result;
      if(results != null && results.size() > 0) {
         result = (Scene)results.get(0);
      } else {
         result = null;
      }

      return result;
   }

   protected boolean update(Scene data, String conditions, String[] conditionArgs) {
      return false;
   }

   public void requestGet(Scene data) {
   }

   /**
    * Posts to "<server host>getsceneinfo.do" with the user's screen info as "screen", and has the
    * response parsed into SceneListResp.
    */
   protected SimpleRequest buildListRequest(Scene data) {
      String url = RBTApplication.getInstance().getSystemConfig().getRbtServerHostUrl() + "getsceneinfo.do";
      NewRBTRequest req = new NewRBTRequest(url);
      req.getRequestParams().put("screen", RBTApplication.getInstance().getUserCookies().getScreenInfo());
      req.setRespClass(SceneListResp.class);
      return req;
   }

   /**
    * All rows are deleted before the response is parsed. If buildListDataFromResp returns null
    * because the response has no scene entries, the table stays empty.
    */
   protected void updateLocalCache(Object respObj) {
      this.deleteAll();
      List dataList = this.buildListDataFromResp(respObj);
      if(dataList != null) {
         long[] rowIds = this.add((Scene[])dataList.toArray(new Scene[0]));
         LogX.getInstance().i("SceneProxy", "updateLocalCache:" + rowIds);
      }

   }

   protected boolean checkDeleteRespSuccess(Object respObj) {
      return false;
   }

   protected boolean checkAddRespSuccess(Object respObj) {
      return false;
   }

   protected boolean checkUpdateRespSuccess(Object respObj) {
      return false;
   }

   /**
    * The response counts as successful only when resultcode is 0.
    */
   protected boolean checkListRespSuccess(Object respObj) {
      boolean isSuccess = false;
      SceneListResp resp = (SceneListResp)respObj;
      if(resp.getResultcode() == 0) {
         isSuccess = true;
      }

      return isSuccess;
   }

   /**
    * Sends the timestamp as the "updateflag" parameter, and creates the parameter set first if the
    * request has none.
    */
   protected void setServerTimeStamp(SimpleRequest request, long serverTimestamp) {
      RequestParams params = request.getRequestParams();
      if(params == null) {
         params = new RequestParams();
         request.setRequestParams(params);
      }

      params.put("updateflag", serverTimestamp);
   }

   /**
    * commit writes synchronously, so the value is stored before this method returns.
    */
   private void setServerTime(long serverTimestamp) {
      SharedPreferences preference = Context.getInstance().getApplication().getSharedPreferences("server_timestamp_key", 0);
      SharedPreferences.Editor editor = preference.edit();
      editor.putLong(this.getTableName(), serverTimestamp);
      editor.commit();
   }

   /**
    * A blank updateflag gives 0. Any other value goes to Long.parseLong, so a non-numeric value
    * throws NumberFormatException.
    */
   protected long getTimeStampFromResp(Object respObj) {
      long persistTime = 0L;
      SceneListResp resp = (SceneListResp)respObj;
      if(!StringUtils.isBlank(resp.getUpdateflag())) {
         persistTime = Long.parseLong(resp.getUpdateflag());
      }

      return persistTime;
   }

   protected SimpleRequest buildAddRequest(Scene data) {
      return null;
   }

   protected SimpleRequest buildUpdateRequest(Scene data) {
      return null;
   }

   protected SimpleRequest buildDeleteRequest(Scene data) {
      return null;
   }

   protected Scene buildDeleteContitionByResp(Object respObj) {
      return null;
   }

   protected Scene buildAddContitionByResp(Object respObj) {
      return null;
   }

   protected Scene buildUpdateContitionByResp(Object respObj) {
      return null;
   }

   protected int delete(Scene data, String conditions, String[] conditionArgs) {
      return 0;
   }

   protected String getTableName() {
      return "Scene";
   }

   protected String getPKName() {
      return "catalogtype";
   }

   protected String getCreateTableSQL() {
      return "CREATE TABLE IF NOT EXISTS Scene(catalogtype TEXT primary key,name TEXT,rbtccode TEXT,rbtname TEXT,rbtsinger TEXT,rbtprice TEXT,rbtdtimes TEXT,rbtvalid TEXT,rbtpreurl TEXT,rbtspcode TEXT,rbtspname TEXT,rbtperiod TEXT,rbtimg TEXT,rbtpreimg TEXT,mscode TEXT,mstype TEXT,mstext TEXT, rbtphotourl TEXT)";
   }

   public String parse(String arg) {
      String reg = "\\d+x\\d+";
      Pattern p = Pattern.compile(reg);
      Matcher m = p.matcher(arg);
      String p1 = "";
      if(m.find()) {
         p1 = m.group();
      }

      return p1;
   }

   /**
    * Parsing also controls the image download. A non-blank imgpack always starts a download. When
    * imgpack is blank and the last download was not marked successful, the existing item, if one
    * is found, is resumed with its URL set to that blank imgpack; otherwise a new download is
    * started with it. Returns null when sceneinfo is null or empty.
    */
   protected List<Scene> buildListDataFromResp(Object respObj) {
      SceneListResp resp = (SceneListResp)respObj;
      ArrayList list = null;
      LogX.getInstance().i("SceneProxy", "download image url:" + resp.getImgpack());
      if(!StringUtils.isBlank(resp.getImgpack())) {
         LogX.getInstance().i("SceneProxy", "start download begin");
         this.startDownloadSceneImg(resp.getImgpack());
      } else if(!SharedPreferencesUtil.getBooleanValue(RBTApplication.getInstance(), "isdownload_success")) {
         DownloadItem item = this.manager.getItemByForeignKey(PACKAGE_KEY);
         if(item != null) {
            item.setUrl(resp.getImgpack());
            this.manager.resumeItem(item, this.downloadListener, (String)null);
         } else {
            this.startDownloadSceneImg(resp.getImgpack());
         }
      }

      List sceneInfoList = resp.getSceneinfo();
      if(sceneInfoList != null && !sceneInfoList.isEmpty()) {
         list = new ArrayList();
         Iterator iterator = sceneInfoList.iterator();

         while(iterator.hasNext()) {
            SceneInfo info = (SceneInfo)iterator.next();
            Scene scene = new Scene();
            scene.setCatalogtype(info.getCatalogtype());
            scene.setName(info.getName());
            // msinfo and content are optional. When either is missing, its Scene fields stay null,
            // and buildMemberEquationSQL then leaves them out of queries.
            if(info.getMsinfo() != null) {
               scene.setMscode(info.getMsinfo().getCode());
               scene.setMstext(info.getMsinfo().getText());
               scene.setMstype(info.getMsinfo().getType());
            }

            if(info.getContent() != null) {
               scene.setRbtccode(info.getContent().getCcode());
               scene.setRbtdtimes(info.getContent().getDtimes());
               scene.setRbtimg(info.getContent().getImg());
               scene.setRbtname(info.getContent().getName());
               scene.setRbtperiod(info.getContent().getPeriod());
               scene.setRbtpreimg(info.getContent().getPrepicurl());
               scene.setRbtpreurl(info.getContent().getPreurl());
               scene.setRbtprice(info.getContent().getPrice());
               scene.setRbtsinger(info.getContent().getSinger());
               scene.setRbtphotourl(info.getContent().getPhotourl());
               scene.setRbtspcode(info.getContent().getSpcode());
               scene.setRbtspname(info.getContent().getSpname());
               scene.setRbtvalid(info.getContent().getValid());
            }

            list.add(scene);
         }
      }

      return list;
   }

   /**
    * The success flag is cleared before anything else. A download that is interrupted or fails to
    * unpack is therefore retried on a later list response through the branch in
    * buildListDataFromResp. An existing item with the same key is reused with the new URL rather
    * than added twice.
    */
   private void startDownloadSceneImg(String downloadUrl) {
      SharedPreferencesUtil.saveTOSharedBoolean(RBTApplication.getInstance(), "isdownload_success", false);
      FilesUtils.createDir(this.downloadPath);
      String apkFile = this.downloadPath + "/" + "scene.zip";
      DownloadItem item = this.manager.getItemByForeignKey(PACKAGE_KEY);
      if(item == null) {
         item = new DownloadItem();
         item.setForeignKey(PACKAGE_KEY);
         item.setDownloadPath(apkFile);
         item.setUrl(downloadUrl);
         this.manager.addItem(item, this.downloadListener, (String)null);
      } else {
         item.setUrl(downloadUrl);
         this.manager.resumeItem(item, this.downloadListener, (String)null);
      }

   }

   /**
    * On error, the notification name is built from getProxyName and matches
    * MSG_REQUEST_LIST_DATA_FAILED, and the error code is sent with it. On success, the parsed
    * response object goes to onListResp.
    */
   protected void doRequestList(SimpleRequest request) {
      ((NewRBTRequest)request).sendHttpRequest(new XMLHttpCallback() {
         public void onError(IHttpRequest req, Exception exception) {
            super.onError(req, exception);
            LogX.getInstance().d("SceneProxy", "getErrorCode" + this.getErrorCode());
            SceneProxy.this.sendNotification(SceneProxy.this.getProxyName() + "_msg_request_list_data_failed", Integer.valueOf(this.getErrorCode()));
         }

         public void onResult(IHttpRequest req, IResponse response) {
            super.onResult(req, response);
            SceneProxy.this.onListResp(this.getRespObj());
         }
      }, false);
   }
}
