/*
 * Holds constants shared across the client: account and user type codes, map, intent and storage
 * key strings, URL query fragments, file names and paths, sort fields, and integer codes used as
 * message values or status flags. The class has only static final fields and no methods, so its
 * primitive and String constants are inlined into callers at compile time, and changing a value
 * requires recompiling every class that uses it. Several groups reuse the same number or string
 * for unrelated meanings, so a value has to be read within the group it belongs to.
 */
package com.lanretix.softclient.rbt.baseline.global;

public class GlobalConstant {
    public static final String OPERATOR_ID = "8601";

    /**
     * Account types are ints while the user types below are strings with other numbers: IPTV is 7
     * as an account type but "2" as a user type, and pseudocode is 10 versus "3", so values from
     * the two sets cannot be compared directly.
     */
    public static final int ACCOUNT_TYPE_TEL = 0;// 固网
    public static final int ACCOUNT_TYPE_IPTV = 7;// IPTV
    public static final String USERTYPE_PHONE_NO = "1";// 无线电话号码
    public static final String USERTYPE_IPTV = "2";// IPTV号码
    public static final String USERTYPE_PSEUDOCODE = "3";// 伪码
    public static final int ACCOUNT_TYPE_PCODE = 10;// 伪码

    public static final String APP_DETAIL_CACHE_TYPE = "DETAIL";
    public static final String APP_ICON_CACHE_TYPE = "ICON";

    /**
     * Values for the update type: 0 leaves the client update optional, 1 forces it.
     */
    public static final int UN_ENFORCE_UPDATE_CLIENT = 0; // 普通更新
    public static final int ENFORCE_UPDATE_CLIENT = 1; // 强制更新
    // 客户端升级安装包名
    public static final String INSTALL_FILE_NAME = "RBTClient_update.apk";

    public static final String ACCESSCHANNEL = "21";
    // 默认充值方式:0现金充值
    public static final int PAYBYCASH = 0;
    // 呼叫支付标识
    public static final String PAYBYCALLFEE = "1";
    // 第三方支付标识
    public static final String PAYBYTHIRDPART = "2";
    // 支付发起页返回status
    public static final int NOFLAG = -1;
    // 筛选类型，按价格降序
    public static final int DESCENDING = 2;
    // 筛选类型，按价格升序
    public static final int ASCENDING = 1;
    // 排序字段
    public static final String SORT_BY_DOWNLOAD = "downloadTimes";
    /**
     * SORT_BY_PRICE shares the string "price" with RBT_PRICE and PRICE, so the same text serves
     * both as a sort field and as a data key.
     */
    public static final String SORT_BY_PRICE = "price";
    public static final String SORT_BY_TIME = "createDateMDSP";
    // 股左门图片名
    public static final String APP_DEFAULT_ICON_NAME_LEFT_DOOR = "home_left_door.png";
    // 股右门图片名
    public static final String APP_DEFAULT_ICON_NAME_RIGHT_DOOR = "home_right_door.png";
    // app首页icon图片名
    public static final String APP_DEFAULT_HOME_APP_ICON_NAME = "home_app_icon.png";
    // app首页图标背景图片名
    public static final String APP_DEFAULT_HOME_APP_BG_NAME = "home_app_bg.png";
    // app默认icon图片名
    public static final String APP_DEFAULT_ICON_NAME = "default.png";
    // Application
    public static final String APPLICATION = "Application";
    // 升级图标保存文件名
    public static final String APP_ICON_PART_DATA = "/files/AppMarket/appIcon/";
    // temp 文件夹
    public static final String RES_DOWNLOAD_PATH_DATA = "/data/data/com.lanretix.softclient.rbt/files/temp/";
    public static final long RES_ZIP_UNZIP_SIZE = 3L;
    // 编码
    public final static String CHARSET = "UTF-8";
    // 易信进行好友邀请最大人数
    public final static int THE_MAX_COUNTS_OF_FRIENDS = 5;
    // 安装成功
    public static final int INSTALL_SUCCESS = 1;
    // sd卡空间不足
    public static final int INSTALL_FAILED_SD_FULL = 3;
    // 其它原因
    public static final int INSTALL_OTHER = 3;

    /**
     * String forms of booleans, equal to what String.valueOf(true) and String.valueOf(false)
     * produce, so they match text built that way.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    /**
     * 登录方式
     */
    public static final int LOGIN_MODE_UNLOGIN = 0;
    /**
     * Login modes run 0 to 3; numerically BOTH (3) equals IMPLICIT (1) | INDICATE (2).
     */
    public static final int LOGIN_MODE_IMPLICIT = 1;
    public static final int LOGIN_MODE_INDICATE = 2;
    public static final int LOGIN_MODE_BOTH = 3;

    /**
     * 菜单项标识
     */
    public static final int MALOADAPP = 0;
    /**
     * Menu item ids are consecutive from MALOADAPP (0) to MACALLLOG (11), twelve values with no
     * gaps.
     */
    public static final int MAUSERINFO = 1;
    public static final int MACALLEDRBT = 2;
    public static final int MACALLERRBT = 3;
    public static final int MADIYRBT = 4;
    public static final int MALOCALMUSIC = 5;
    public static final int MAMYFAVOURITE = 6;
    public static final int MAONLINEMUSIC = 7;
    public static final int MAMS = 8;
    public static final int MASCENE = 9;
    public static final int MAALLCONTACT = 10;
    public static final int MACALLLOG = 11;

    /**
     * key value
     */
    public static final String RBT_TONE_CODE = "toneCode";

    /**
     * Key strings for tone attributes; RBT_PRICE and PRICE below hold the same "price", so either
     * constant names the same entry.
     */
    public static final String RBT_TONE_NAME = "toneName";

    public static final String RBT_TONE_INFO = "info";

    public static final String RBT_CPNAME = "cpName";

    public static final String RBT_CORPNAME = "corpName";

    public static final String RBT_CATEGORU_NAME = "categoryName";

    public static final String RBT_LANGUAGE = "language";

    public static final String RBT_PRICE = "price";

    public static final String RBT_ENABLED_DATE = "enabledDate";

    public static final String RBT_AVAILABLE_DATE_TIME = "availableDateTime";

    public static final String RBT_RELATIVE_TIME = "relativeTime";

    public static final String RBT_SINGER_NAME = "singerName";

    public static final String PRICE = "price";
    public static final String COMMENT_COUNT = "commentCount";

    /**
     * button type
     */
    public static final String BUTTON_TYPE = "type";
    /**
     * Button states are numbered 0 to 5 without gaps; BUTTON_TYPE holds the key string "type" for
     * this group.
     */
    public static final int BUTTON_TYPE_DOWNLOAD = 0;
    public static final int BUTTON_TYPE_INSTALLED = 1;
    public static final int BUTTON_TYPE_INSTALL = 2;
    public static final int BUTTON_TYPE_UPDATE = 3;
    public static final int BUTTON_TYPE_DELETE = 4;
    public static final int BUTTON_TYPE_BOUGHT = 5;

    // 主界面告客户端升级文件名称
    public static final String UPGRADENAME = "IDMApps_Upgrade.apk";
    // 安装应用
    public static final int INSTALL_APP = 1;
    // 正在安装
    public static final int INSTALLING = 0;

    /**
     * app详情key
     */
    public static final String APP_CONTENT_TYPE = "contentType";
    /**
     * Key strings for app detail fields; APP_UPDATE and APP_VERSION hold "update" and "version",
     * the same strings as two payment plugin keys further down.
     */
    public static final String APP_CONTENT_CODE = "contentCode";
    public static final String APP_CATEGORY = "category";
    public static final String APP_SUBCATEGORY = "subCategory";
    public static final String APP_VERSION = "version";
    public static final String APP_SIZE = "size";
    public static final String APP_UPDATE = "update";
    public static final String APP_AVG_MARK = "avgMark";
    public static final String APP_RATE_COUNT = "rateCount";
    public static final String APP_CONTENT_NAME = "contentName";
    public static final String APP_SCREEN_SHOTS = "screenShots";
    public static final String APP_CURRENCY = "appCurrency";
    public static final String APP_EXTERNAL_FLAG = "externalFlag";
    public static final String APP_PRICE = "appPrice";
    public static final String APP_PROVIDER_NAME = "contentProviderName";
    public static final String APP_DESC = "description";
    public static final String APP_PROVISION_CODE = "provisionCode";
    /**
     * 商店内开头
     */
    public static final String ISFROM_DIY = "is_from_diy";
    public static final String ISFROM_MYRBT = "is_from_myrbt";

    /**
     * 收听铃音信息提交
     */
    public static final String OPRTYPE = "oprtype";
    /**
     * Operation types 1 to 4 (recommend, listen, SHARERBT, SHAREMS); OPRTYPE holds the key string
     * "oprtype" for this group.
     */
    public static final int OPRTYPE_RECOMMEND = 1;
    public static final int OPRTYPE_LISTEN = 2;
    public static final int OPRTYPE_SHARERBT = 3;
    public static final int OPRTYPE_SHAREMS = 4;
    /**
     * 音乐俱乐部状态
     */
    public static final int MUSIC_CLUB_STATUS = 5;

    /**
     * 动态彩铃状态
     */
    public static final int DIY_STATUS = 4;

    /**
     * 多选彩铃状态
     */
    public static final int MS_STATUS = 3;

    /**
     * 当前用户的彩铃状态
     */
    public static final int CALLER_RBT_STATUS = 2;

    /**
     * 普通彩铃状态
     */
    public static final int RBT_STATUS = 1;

    /**
     * Key strings whose names mirror the status codes above, which run from 1 to 5 without
     * repeats.
     */
    public static final String SHARED_CALLER_RBT_STATUS = "caller_rbt_status";
    public static final String SHARED_RBT_STATUS = "rbt_status";
    public static final String SHARED_MS_STATUS = "ms_status";
    public static final String SHARED_DIY_STATUS = "diy_status";
    public static final String SHARED_MUSIC_CLUB_STATUS = "music_club_status";
    public static final String SHARED_CURRENT_PRIORITY = "current_priority";
    public static final String SHARED_MUSIC_CLUB_LEVEL = "music_club_level";
    /**
     * Club levels 1 to 3 and club operations 5 to 7 do not overlap, but MUSIC_CLUB_OPEN (5) equals
     * MUSIC_CLUB_STATUS (5), so the group must be known to read a 5.
     */
    public static final int MUSIC_CLUB_LEVEL_NORMAL = 1;
    public static final int MUSIC_CLUB_LEVEL_HIGH = 2;
    public static final int MUSIC_CLUB_LEVEL_VIP = 3;
    public static final int MUSIC_CLUB_OPEN = 5;
    public static final int MUSIC_CLUB_CHANGE_LEVEL = 6;
    public static final int MUSIC_CLUB_CLOSE = 7;

    /**
     * Priority values 2 and 4; CALLER_RBT_STATUS is also 2, so a priority and a status cannot be
     * told apart by value alone.
     */
    public static final int CALLED_FIRST = 2;
    public static final int CALLER_FIRST = 4;

    /*************************************** 广播 *******************************************************/
    // 彩铃动作
    public static final String RBT_MS_CHANGED = "rbt.ms.action";
    // 账户信息
    public static final String ACCOUNT_INFO_ACTION = "account.info.action";

    /**
     * Ids such as this one, TOPS_ID and CATEGORY_CONTENT_TYPE (both "102") are strings, so they
     * must be compared with equals, not ==.
     */
    public static final String GAME_CATEGORY_ID = "122";

    // 查询个人信息成功
    public static final int GETURLSUCCESS = 0;
    // 处理URL时未登录
    public static final int GETULRUNLOGIN = 2201;
    // 获取支付信息签名成功
    public static final int GETSIGNSUCCESS = 2;
    // 获取支付信息签名失败
    public static final int GETSIGNFAILED = -2;
    // 绑定订单支付渠道失败
    public static final int BINDALIPAYFAILED = -4;
    // 下单成功
    public static final int CREATETRADESUCCESS = 1;
    // 下单失败
    public static final int CREATETRADEFAILED = -1;
    // 关闭订单生产进度条
    public static final int CLOSETRADEPROGRESS = -1;
    // 显示订单生成进度条
    public static final int SHOWTRADEPROGRESS = 1;
    // 检测单失败
    public static final int CLOSEDETECTPROGRESS = -2;
    // 显示检测进度条
    public static final int SHOWDETECTPROGRESS = 2;
    // 显示支付进度条
    public static final int SHOWPAYPROGRESS = 3;
    // 检测订单成功
    public static final int PAYSUCCESS = 9000;
    // 通知支付完成，查询订单状态同步支付状态
    public static final int PAYFINISHED = 4;
    // 终止支付流程
    public static final int PAYABORTED = -5;
    // 新建支付方式标识
    public static final int PAYBYALIPAY = 13;
    // 创建支付交易成功时返回的订单信息结构体标识
    public static final String CREATETRADERESP = "createTradeResp";
    // 订单信息签名对象标识,创建串，签名
    public static final String TRADEINFO = "tradeInfo";
    // 订单信息签名标识,接收签名
    public static final String STRSIGN = "strSign";
    // 结果码标识
    public static final String RESULTCODE = "operResultCode";
    // 签名类型
    public static final String SIGNALIRSA = "1";
    /**
     * Has no leading '&', like PAYTYPE, so it must begin a query string or follow an added
     * separator.
     */
    public static final String SIGNTYPE = "signType=";
    // 支付包名
    public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin231_0901.apk";
    // 服务商ID
    public static final String ALIPAY_PARTNER = "partner";
    // 客户端平台
    public static final String ALIPAY_PLATFORM = "platform";
    // 数据
    public static final String ALIPAY_DATA = "data";
    // 支付动作标识
    public static final String ALIPAY_ACTION = "action";
    // 验证版本是否更新
    public static final String ALIPAY_UPDATE = "update";
    // 验证版本
    public static final String ALIPAY_VERSION = "version";
    // 跳转支付宝
    public static final int INTENTTOALIPAY = 3;
    // 包格式不合法
    public static final int PULLXMLERROR = -13;
    // 服务错误提示页面
    public static final int SHOWERRORDIALOG = -12;
    // 异常
    public static final int IOEXCEPTION = 1196866;
    // 服务成功
    public static final int SERVERS_SUCESSED = 0;
    // 请求成功，通常用于请求成功后没有响应消息的情况，判断为0即可
    public static final int REQUEST_RETURN_SUCCESS = 0;
    // 安装成功
    public static final int INSTALL_SUCESS = 0;
    // 搜索热词
    /**
     * popupwindow 的显示
     */
    public static final int KEYWORDS_RESPONSE_SUCCESS = 2;
    /**
     * popupwindow 不显示
     */
    public static final int KEYWORDS_RESPONSE_FAIL = 3;

    /**
     * 解析错误
     */
    public static final int KEYWORDS_RESPONSE_PARSE_ERROR = 6;
    /**
     * 热词解析成功 集合不为空 显示热词下拉框
     */
    public static final int HOTWORDS_RESPONSE_SUCCESS = 0;
    /**
     * 热词解析失败
     */
    public static final int HOTWORDS_RESPONSE_FAIL = 1;
    // 会话不存在
    public static final int SESSION_NOT_EXIST = 1008;
    // 内存不足
    public static final int MEMORY_IS_LOW = 1234;
    // 内存不足(虚拟机堆设置大)
    public static final int LOW_MEMORY = 1014;
    // 地址不合法(url格式)
    public static final int URL_ILLAGELE = 1015;
    // 魅力涟漪彩铃提示高级图片专用
    public static final int DEFAULT_SCREEN_WIDTH = 480;
    /**
     * Default screen size of 480 by 800; GlobalVariable starts screenWidth and screenHeight from
     * these and builds screenSize from them as "480*800".
     */
    public static final int DEFAULT_SCREEN_HEIGHT = 800;
    // 魅力涟漪铃音上传数量
    public static final int FULL_SCREEN_NUM = 10;
    public static final int RBT_FULL_SCREEN_NUM = 50;
    /**
     * 获取发送验证码结果
     */
    public static final int SEND_VERIFYCODE_SUCCESS = 4;
    /**
     * Verification code results 4 and 5 do not overlap RESET_PASSWORD_SUCCESS (7) or
     * RESET_PASSWORD_FAIL (8), but 4 is also PAYFINISHED in the payment group.
     */
    public static final int SEND_VERIFYCODE_FAIL = 5;

    /**
     * 广播常量字符串
     */
    public static final String INTRODUCTION_BROADCAST = "IntroductionBroadcast";

    /**
     * PULL 方式加载更多 accountInfo
     */
    public static final int APPS_TOPS_FEALTURED_GETDATA_FAIL = 0x19491002;
    public static final int APPS_TOPS_FEALTURED_GETDATA_SUCCESS = 0x19491001;
    public static final int APPS_TOPS_FEALTURED_GETTOTAL_SUCCESS = 0x19491003;

    /**
     * 搜索结果
     */
    public static final int SEARCH_RESULTS_GETTOTAL_SUCCESS = 0x7;
    /**
     * release 版本加密 key
     */
    public static final byte[] AES_KEY = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * 重新设置密码
     */
    public static final int RESET_PASSWORD_SUCCESS = 7;
    public static final int RESET_PASSWORD_FAIL = 8;
    public static final String RESET_PASSWORD = "1";

    /**
     * Each of these fragments starts with '&', so it can be appended directly after an existing
     * parameter.
     */
    public static final String STRBEFORESIGN = "&strBeforeSign=";
    public static final String PAGENO = "&pageNo=";
    public static final String PAGESIZE = "&pageSize=";
    /**
     * A free fee has two string forms here, "Free" and "0"; equals on one of them does not match
     * the other.
     */
    public static final int PAY_SEARCH_FLAG = 2;
    public static final String CATEGORY_CONTENT_FIRST_LEVEL = "1";
    public static final String CATEGORY_CONTENT_SECOND_LEVEL = "2";
    public static final String FEE_FREE = "Free";
    public static final String FEE_ZERO = "0";
    public static final String APPS_ID = "300";
    public static final String CATEGORY_CONTENT_TYPE = "102";
    /**
     * 卸载成功
     */
    public static final int APPS_UNINSTALL_SUCESS = 1;
    //icon图片本地存储路径
    public static final String STORE_PATH = "storepath";
    //icon图片存至SD卡
    public static final String STORE_TO_SD = "sd";
    //icon图片存至phone
    public static final String STORE_TO_PHONE = "phone";
    /**
     * 排行 ID
     */
    public static final String TOPS_ID = "102";
    /**
     * 精品ID
     */
    public static final String FEALTURED_ID = "101";
    /**
     * UPGRADE_ID holds a key name, unlike TOPS_ID ("102") and FEALTURED_ID ("101"), which hold
     * ids.
     */
    public static final String UPGRADE_ID = "upgrade_id";
    //itemcount
    public static final int ITEM_COUNT = 1001;
    /**
     * 分页加载更多,每次加载列表个数
     */
    public static final int QUERY_LIST_SIZE = 10;
    //默认下载
    public static final String DOWNLOAD_STATUS_DOWNLOADED = "2";
    //下载并默认安装
    public static final String DOWNLOAD_STATUS_INSTALLED = "8";
    public static final int DOWNLOADSUCESSPUSHLIST = 99999;
    // 下载余额不足
    public static final String DOWNLOAD_BALANCE_LESS_ERROR = "13101";
    // 下载积分不足
    public static final String DOWNLOAD_INTEGRAL_LESS_ERROR = "13102";
    //分类缓存时间
    public static final int CATEGORY_CACHE_FILE_INTERVAL_DAYS = 7;
    //下载App图片
    public final static String DOWNLOAD_IMG_ACTION = "download.sceneimg.action";
    //短信发送广播 action
    public static final String SMS_SEND_ACTIOIN = "sms_send_action";
    //客户端安装包名
    public static final String MTN_APP_PACKAGE_NAME = "com.lanretix.softclient.rbt";
    // 联系人信息上传时间间隔
    public static final long CONTACTS_UPLOAD_TIME_INTAVAL = 7 * 24 * 60 * 60 * 1000;
    /**
     * PRODUCTID and CONTENTCODE carry a leading '&' and append directly; PAYTYPE carries none, so
     * joining it after another fragment needs a separator.
     */
    public static final String PRODUCTID = "&productID=";
    public static final String CONTENTCODE = "&contentCode=";
    public static final String PAYTYPE = "servicePayType=";
    public static final String SHARE_TYPE = "shareType";
    /**
     * 网络接口类型
     */
    public static final String NETWORK_TYPE_WAP = "wap";
    /**
     * CommonResponseHandler.handleUserDoesNotExist puts the int 1 under currentOpenType when it
     * starts OpenAccountActivity.
     */
    public static final String CURRENT_OPENACCOUNT_TYPE = "currentOpenType";
    public static final String CURRENT_CLOSEACCOUNT_TYPE = "currentCloseType";
    public static final String CURRENT_MANAGE_MUSIC_CLUB_TYPE = "currentManageMusicType";
    /**
     * Pay types are not consecutive: "0" and "1", then "11" and "12". All are strings, so they are
     * matched with equals rather than by numeric range.
     */
    public static final String SHARE_TYPE_OF_RECOMMEND = "1";
    public static final String SHARE_TYPE_OF_PRESENT = "2";
    public static final String PAY_TYPE_OF_MOBILE_ACCOUNT = "0";
    public static final String PAY_TYPE_OF_LOYALTY = "1";
    public static final String PAY_TYPE_OF_GIFT_CARD = "11";
    public static final String PAY_TYPE_OF_BANK = "12";
}
