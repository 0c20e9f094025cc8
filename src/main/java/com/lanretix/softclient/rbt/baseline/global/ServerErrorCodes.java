/*
 * Holds integer result codes with short Chinese descriptions, grouped by operation into static
 * nested classes that contain only public static final int fields. The classes share no state and
 * need no setup or call order. Callers read a code as ServerErrorCodes.Group.NAME without creating
 * an instance. Many numbers recur under different names and in different groups, so the group a
 * caller picks decides which meaning a code has, not the number alone. Each field is a
 * compile-time constant, so Java copies its value into every class that reads it, and a changed
 * number reaches a caller only after that caller is recompiled.
 */
package com.lanretix.softclient.rbt.baseline.global;

/**
 * 服务器相关错误码
 */
public class ServerErrorCodes {
    
    /**
     * Common gathers codes that are not tied to one operation, and several of its values reappear
     * elsewhere. For example, 301001 here is also Regist.USER_NOT_EXIST,
     * OpenAccount.USER_NOT_LOGIN_OR_TIMEOUT and setPriority.SET_PRIORITY_NOT_LOGIN, so a received
     * 301001 maps to a name only once the caller knows which group applies.
     */
    public static class Common {
        /**
         * The literal 000 starts with a zero, so Java reads it as octal; its value is 0, and the
         * 001 on the next line is 1. Only the digits 0 to 7 may follow such a leading zero, so a
         * value such as 008 written in this style would not compile.
         */
        public static final int SUCCESS = 000;
        /**
         * Equals 1, the same int as OpenAccount.OPENACCOUNT_HANDLED_ASYNCHRONOUS and
         * EditSetTone.REQUEST_SUCCESS_ACCEPTED. A single switch over raw codes can therefore hold
         * only one case label for these three names, because Java rejects duplicate constant
         * labels in one switch.
         */
        public static final int REQUEST_SUCCESS_ACCECPTED = 001;
        /**
         * Most codes in this group have six digits, and the leading digits group them: the 100xxx
         * values carry system and database descriptions and the 200xxx values carry parameter
         * descriptions. The 502 further down is a three-digit exception to this pattern.
         */
        public static final int SYSTEM_BUSY_OR_UNDEFINED_ERRORS = 100002;
        /**系统超时*/
        public static final int SYSTEM_OUT = 100003;
        /**数据库操作异常*/
        public static final int DATABASE_OPERATION_IS_ABNORMAL = 100005;
        /**数据库操作失败*/
        public static final int DATABASE_OPERATION_FAILURE = 100006;
        /**接口不能访问*/
        public static final int INTERFACE_CANNOT_BE_ACCESSED = 100012;
        /** 必选参数值为空*/
        public static final int MANDATORY_PARAMTER_VALUE_IS_NULL = 200001;
        
        /**参数值格式不正确*/
        public static final int PARAMTER_VALUE_FORMAT_IS_INCORRECT = 200002;
        /** 用户未登陆 或 会话超时*/
        public static final int USER_UNLOGIN_OR_TIMEOUT = 301001;
        /** 获取信息失败*/
        public static final int OBTAIN_INFORMATION_FAILED = 300002;
        /** 消费超限*/
        public static final int CONSUMPTION_LIMIT_EXCEEDED =301023;
        /** 登陆密码错误*/
        public static final int USER_PWD_ERROR = 301002;
        /**铃音不存在/已下架/不可用/删除*/
        public static final int RBT_TONE_NOT_EXIST = 304002;
        /**用户不存在*/
        public static final int USER_DOES_NOT_EXIST = 302001;
        /** 铃音不存在*/
        public static final int RBT_IS_NOT_EXIST = 302003;
        /** 管理员没有访问权限*/
        public static final int ADIMINSTRATOR_HAS_NO_AUTHORITY_OVER_SUBSCRIBER = 312017;
        /** 非法网关响应*/
        public static final int INVALID_GATEWAY_RESPONSE = 502;
        /** 管理员不存在*/
        public static final int ADIMINSTRATOR_DOES_NOT_EXIST = 312008;
    }

    /**
     * Regist.USER_NOT_EXIST is 301001, the value Common names USER_UNLOGIN_OR_TIMEOUT, while
     * MyRbt.USER_NOT_EXIST is 302001. The two same-named constants hold different numbers and are
     * not interchangeable.
     */
    public static class Regist {

        /**用户不存在*/
        public static final int USER_NOT_EXIST = 301001;
        /** 用户名或密码错误*/
        public static final int USERID_PASSWORD_ERROR = 301003;
        /** IMUserId_Null IM用户ID为空*/
        public static final int IM_USERID_NULL_ERROR = 200010;
    }

    /**
     * Search mixes parameter codes (200000, 200007, 200008, 202002) with 30xxxx business codes.
     * SYSTEM_PARAM_INEXSIT_ERROR is 200000 and reappears under the same name in signatureCommon.
     */
    public static class Search {
        /** 用户ID或密码错误*/
        public static final int USERID_OR_PASSWORD_ERROR = 200007;
        /** 用户ID不存在/不可使用*/
        public static final int USERID_OR_CANNOT_VISIT = 200008;
        /** 无效的SystemParam值*/
        public static final int SYSTEM_PARAM_INEXSIT_ERROR = 200000;
        /** 获取彩铃信息失败*/
        public static final int GET_INFO_ERROR = 300002;
        /** 铃音ID格式错误*/
        public static final int RINGCODE_FORMAT_ERROR = 202002;
        /** 铃音ID已经存在/长度不能够超过39位*/
        public static final int RING_CODE_LENGTH_ERROR = 302203;
    }

    /**
     * Only 303001 and 303003 of the 30300x block belong to this group; 303002, which falls between
     * them, is defined in DelGroup and GroupMemberManage as GROUP_NOT_EXIST.
     */
    public static class AddGroup {
        /**呼叫分组码已在集团内被定义*/
        public static final int CALLING_OR_CALLED_GROUP_EXIST = 303001;
        /**集团号码数达到品牌定义最大值*/
        public static final int GROUP_NUMBER_REACH_BRAND_DEFINED_MAXIMUM = 302128;
        /**呼叫组或被呼组达到上限*/
        public static final int CALLING_OR_CALLED_GROUP_REACHES_MAXIMUM = 303003;
    }

    /**
     * GetCheckCode and ChangePwd use the same two numbers, 301004 and 301529, under different
     * names. A comparison written against one group's constant therefore also matches replies
     * described by the other group.
     */
    public static class GetCheckCode {
        /**发送验证码失败*/
        public static final int SEND_CHECKCODE_FAILED = 301004;
        /**用户网络类型不支持业务*/
        public static final int USERNETWORK_UNSUPPORT_SMS = 301529;
    }
    /**
     * Of the three codes here, 301028 is the only one that no other group in this class defines.
     */
    public static class ChangePwd {
        /**发送密码失败*/
        public static final int SEND_PASSWORD_FAIL = 301004;
        /**查询不到该号码的情况*/
        public static final int USERID_IN_DAY_INFO = 301028;
        /**用户网络类型不支持短信*/
        public static final int USERID_UN_SUPPORT_SMS = 301529;
    }
    
    /**
     * DelGroup.GROUP_NOT_EXIST and GroupMemberManage.GROUP_NOT_EXIST are both 303002, so either
     * constant matches that code.
     */
    public static class DelGroup {
        /**组代码不存在*/
        public static final int GROUP_NOT_EXIST = 303002;
    }

    /**
     * The value 304043 is shared by DelSetTone.SETTONE_NOT_EXIST, DeletTone.RBT_NOT_SETITNG and
     * SetTone.RBT_SET_NOT_EXIST.
     */
    public static class DelSetTone {
        /**铃音设置不存在*/
        public static final int SETTONE_NOT_EXIST = 304043;
    }

    /**
     * Holds the same single value as the DelSetTone group, 304043, under a different field name.
     */
    public static class DeletTone {
        /**铃音未设置*/
        public static final int RBT_NOT_SETITNG = 304043;
    }

    /**
     * TONE_NOT_EXIST here is 303020, not the 304002 that Common, SetTone and DelPersonalTone use
     * for a missing tone. One constant therefore cannot test for both missing-tone codes.
     */
    public static class AddComments {
        /**该铃音已评论过*/
        public static final int COMMENT_ALREADY_EXIST = 304071;
        /**返送的TONE在数据库里不存在	*/
        public static final int TONE_NOT_EXIST = 303020;
    }

    /**
     * SetTone is the largest group. It holds two names for 302125 (RBT_TYPE_DOES_NOT_ACCORD and
     * SET_RBT_TYPE_NOT_COMPLY) and the seven-digit 1000000, which EditSetTone repeats as
     * TONE_REACHES_MAXIMUM. A range check that assumes six-digit codes would exclude that value.
     */
    public static class SetTone {
        /**铃音盒到达上限*/
        public static final int TONE_REACHES_MAXIMUM = 1000000;
        /**设置记录个数不能超过最大值*/
        public static final int SETTING_RECORDS_EXEEDS_MAXIMUM = 303060;
        /**主叫号码设置个数超过最大值*/
        public static final int CALLING_PARTIES_SET_COUNT_EXCEEDS_MAXIMUM = 302129;
        /**该业务品牌不能设置广告铃音*/
        public static final int BRAND_NOT_AD_SERVICE_BRAND = 303079;
        /**广告铃音不存在*/
        public static final int AD_RBT_NOT_EXIST = 301511;
        /**用户已订购呼叫等待业务不支持设置回音铃音*/
        public static final int LIVE_RBT_NOT_SUPPORT_CALLING_RBT = 303103;
        /**无法设置时段回音铃音*/
        public static final int CANNOT_SET_LIVE_RBT_BETWEEN_TIME_SEGMENT = 303104;
        /**循环模式下不能设置回音铃音*/
        public static final int CANNOT_SET_LIVE_RBT_IN_LOOP_MODE = 308039;
        /**不允许设置网络彩铃*/
        public static final int CANNOT_SET_NETWORK_RBT = 302138;
        /**未下载网络彩铃*/
        public static final int NOT_DOWNLOAD_NETWORK_RBT = 302137;
        /**开始时间不能与结束时间相同*/
        public static final int START_TIME_CANNOT_EQUALS_END_TIME = 303105;
        /** 用户未订购主叫业务*/
        public static final int DOES_NOT_ORDER_CALLING_SERVICE = 320002;
        /**心情模式不存在*/
        public static final int MOOD_MODE_NOT_EXIST = 306036;
        /**该品牌铃音盒音乐上限*/
        public static final int SET_TONE_MAXIMUM = 304036;
        /**铃音设置达到上限*/
        public static final int SET_TONE_REACHES_MAXIMUM = 303024;
        /**用户铃音不存在*/
        public static final int USERRBT_NOT_EXIST = 304035;
        /**铃音不存在*/
        public static final int RBT_TONE_NOT_EXIST = 304002;
        /**铃音组不存在*/
        public static final int RBT_GROUP_NOT_EXIST = 304042;
        /**铃音列表不存在*/
        public static final int RBT_LIST_NOT_EXIST = 302252;
        /**铃音设置不存在*/
        public static final int RBT_SET_NOT_EXIST = 304043;
        /**主叫铃音与被叫铃音不匹配*/
        public static final int SET_TYPE_DIFFER_FROM_RESOURCE_TYPE = 303063;
        /**用户未订购Plus业务*/
        public static final int DOES_NOT_SUBSCRIBE_PLUS_SERVICE = 317003;
        /**铃音类型不符*/
        public static final int RBT_TYPE_DOES_NOT_ACCORD = 302125;
        /**设置的铃音类型不符*/
        public static final int SET_RBT_TYPE_NOT_COMPLY = 302125;
        /**指定的铃音设置媒体格式不存在*/
        public static final int RBT_TONE_FORMAT_NOT_EXIST = 304029;
        /**铃音盒中不能有多个回音铃音	*/
        public static final int TONE_BOX_CANNOT_HAVE_MORE_THAN_ONE_LIVE_RBT = 302325;
        /**单曲播放模式下订购*/
        public static final int SUBSCRIBE_IN_SINGLE_PLAY_MODE = 303068;
        /**用户余额不足*/
        public static final int USER_NOTENOUGH_MONEY = 304009;
        /**指定的铃音设置分组不存在*/
        public static final int RBT_TONE_CATAGORY_NOT_EXIST = 304028;
        /**铃音设置 超过品牌最大上限*/
        public static final int SET_TONE_GROUP_MAXIMUM = 304027;

        /**
         * This code has no description, so its meaning rests only on its name, and no other group
         * repeats the number 301014.
         */
        public static final int NOT_ALLOWED_TO_SET_TONE = 301014;
    }

    /**
     * MyRbt's single code, 302001, equals Common.USER_DOES_NOT_EXIST.
     */
    public static class MyRbt {
        /**用户不存在*/
        public static final int USER_NOT_EXIST = 302001;
    }

    /**
     * Singer's only code, 302021, appears nowhere else in this class.
     */
    public static class Singer {
        /**根据输入的歌手分类编码查询不到相应混搭的歌手分类信息*/
        public static final int SINGER_CATAGORY_NOTEXIST = 302021;
    }

    /**
     * The value 304002 here is also Common.RBT_TONE_NOT_EXIST, SetTone.RBT_TONE_NOT_EXIST and
     * DownTone.SONGBOX_ISEXSIT_ERROR, though the DownTone name carries a menu-related description.
     */
    public static class DelPersonalTone {
        /**铃音不存在*/
        public static final int RBT_RESOURCE_DO_NOT_EXIST = 304002;
        /**用户或者铃音不存在*/
        public static final int SUBSCRIBER_OR_RBT_RESOURCE_DO_NOT_EXIST = 304006;
        /**铃音或设置不是来自同一商家*/
        public static final int TONE_OR_SETTING_CANNOT_BE_DELETED_AS_FROM_DIFFERENT_MERCHANT = 303089;
    }

    /**
     * The three 3080xx codes in this group are consecutive, running from 308001 to 308003; 303031
     * and 302108 fall outside that block.
     */
    public static class PresentTone {
        /**该号段业务未激活*/
        public static final int SERVICE_NOT_ACTIVE = 308001;
        /**铃音库已满*/
        public static final int TONE_LIBRARY_FULL = 308002;
        /**非本省用户*/
        public static final int NOT_LOCAL_SUBSCRIBER = 308003;
        /**音乐盒已经存在该分组*/
        public static final int RBT_GROUP_HAVE_EXISTS = 303031;
        /**铃音已全部下载（重复下载）*/
        public static final int ALL_RBT_HAVE_DOWNLOAD = 302108;
    }

    /**
     * DownTone reuses 304009 as DOWN_MAX_ERROR, the same number SetTone calls USER_NOTENOUGH_MONEY
     * and signatureCommon calls MUSIC_LIMIT_EXCEEDED. Its meaning therefore depends on which
     * operation reported it.
     */
    public static class DownTone {
        /**
         * The three MUSICCLUBLEVEL codes, 304017, 304018 and 304019, are consecutive and carry no
         * descriptions; each name states a level that the operation requires.
         */
        public static final int MUST_BE_NORMAL_MUSICCLUBLEVEL = 304017;

        public static final int MUST_BE_HIGH_MUSICCLUBLEVEL = 304018;

        public static final int MUST_BE_VIP_MUSICCLUBLEVEL = 304019;
        /**菜单ID不存在或Code和ID不对应*/
        public static final int SONGBOX_ISEXSIT_ERROR = 304002;
        /**用户停机*/
        public static final int USER_STOP_ERROR = 304022;
        /**用户欠费*/
        public static final int USER_ARREARS_ERROR = 304010;
        /**用户对品牌铃音的下载次数超过品牌的最大下载次数*/
        public static final int OVER_MAX_TIMES_BY_BRANDS = 304048;
        /**账户错误*/
        public static final int ACCOUNT_FAIL_ERROR = 304008;
        /**
         * This code has no description and holds the value 304025, which no other group defines.
         */
        public static final int DENY_TOBE_USED_AS_CALLERRBT = 304025;
        /**超过最大下载次数*/
        public static final int DOWNTONE_OVER_MAX_TIMES = 304014;
        /**铃音下载次数已达上限*/
        public static final int DOWN_MAX_ERROR = 304009;
        /**铃音已下载*/
        public static final int SONG_ISSUB_ERROR = 304007;
        /**不支持包月计费下载铃音*/
        public static final int NOT_SUPPORT_MONTHLY_CHARGE_TO_DOWNTONE = 304050;
        /**超过最大操作次数*/
        public static final int OVER_MAX_OPERATION_TIMES = 304056;
    }

    /**
     * In this group, NEED_CHECKCODE is 312008, the same int as
     * Common.ADIMINSTRATOR_DOES_NOT_EXIST, and OPENACCOUNT_HANDLED_ASYNCHRONOUS is 1, equal to
     * Common.REQUEST_SUCCESS_ACCECPTED. An open-account reply is read correctly only against this
     * group's names.
     */
    public static class OpenAccount {
        /**用戶狀態錯誤*/
        public static final int USER_STATUS_ERROR = 302004;
        /**用户状态异常*/
        public static final int USER_STATUS_UNNORMAL = 302053;
        /**系統存在該號碼的限制限制操作記錄*/
        public static final int USER_OPERATION_LIMIT = 302005;
        /**用戶無操作權限*/
        public static final int USER_NO_OPERATION_ACCESS = 302006;
        /**用戶為彩鈴用戶*/
        public static final int USER_IS_RBT = 302007;
        /**用户为主叫彩铃用户*/
        public static final int USER_IS_CALLER_RBT = 302082;
        /**註冊次數超過上限*/
        public static final int REGISTIMEOVERMAX = 302054;
        /**服務處理異常*/
        public static final int SERVICE_HANDLE_ERROR = 300001;
        /**用户不存在或密码错*/
        public static final int USERID_OR_PASSWORD_ERROR = 200007;
        /**未登录或会话过期*/
        public static final int USER_NOT_LOGIN_OR_TIMEOUT = 301001;
        /**用户在黑名单中*/
        public static final int MS_USER_IN_BLACKLIST = 312004;
        /**开户受理异步处理*/
        public static final int OPENACCOUNT_HANDLED_ASYNCHRONOUS = 1;
        /**验证码错误*/
        public static final int CKECKCODE_ERROR = 312009;
        /**需要验证码*/
        public static final int NEED_CHECKCODE = 312008;
        /**  未开拓用户存在订购DIY业务记录*/
        public static final int USER_IS_DIY_RBT = 311009;
        /** 该手机号码不是本省移动用户*/
        public static final int NOT_THIS_PROVINCE_MS_USER = 312001;
        /** 无法提供梦世界号码或已注销*/
        public static final int NO_MS_BUSINESS = 312005;
        /** 梦世界用户不能开户*/
        public static final int USER_IS_MS = 312002;

        /** DIY业务状态不允许操作*/
        public static final int DIYSTATUS_DENIED = 311008;
        /** 该用户号码不是DIY用户*/
        public static final int DIYUSER_IS_NOT_EXIST = 311007;
        /** DIY业务不存在或状态错误*/
        public static final int DIYBUSINESS_NOT_EXIST_OR_STATUS_ERROR = 311011;
        /** 已订购其他DIY业务*/
        public static final int DIYHASPURCHASED_OTHER_BUSINESS = 311010;
        /** 等待用户发送短信*/
        public static final int WAITING_FOR_USER_TO_SENDSMS = 311800;
        /** 该梦世界号码有未完成请求*/
        public static final int HANDLING = 302046;
    }

    /**
     * ClosedAccount restates Common's parameter codes 200001 and 200002 under its own names and
     * reuses OpenAccount's DIY codes 311007, 311008 and 311800.
     */
    public static class ClosedAccount {
        /**输入参数为空*/
        public static final int CLOSED_ACCOUNT_INPUT_PARAMS_ERROR = 200001;
        /**参数输入有误*/
        public static final int CLOSED_ACCOUNT_PARAMS_ERROR = 200002;
        /***用户状态异常*/
        public static final int CLOSED_ACCOUNT_STATUS_ERROR = 302040;
        /**不属于伴我宝盒用户*/
        public static final int CLOSED_ACCOUNT_QUIT_PLUS_ERROR = 302041;
        /**销户失败*/
        public static final int CLOSED_ACCOUNT_FAILED = 302042;
        /**无销户策略*/
        public static final int CLOSE_ACCOUNT_NO_TACTICS = 302043;
        /**不属于本订购点的用户类型*/
        public static final int CLOSED_ACCOUNT_NO_USER_TYPE_ERROR = 302044;
        /*不可操作该策略的订购点*/
        public static final int CLOSED_ACCOUNT_NO_OPERATE_PROXY_ERROR = 302045;

        /**不是梦世界用户*/
        public static final int NOT_MS_USER = 312011;
        /**未订购DIY业务*/
        public static final int DIAUSER_NOT_EXIST = 311007;
        /**DIY业务状态不允许退订*/
        public static final int DIYUSERSTATUS_NOT_ALLOWED_OPERATION = 311008;
        /**
         * Has the same value, 311800, as OpenAccount.WAITING_FOR_USER_TO_SENDSMS.
         */
        public static final int DIY_WAITING_USER_TO_SENDSMS = 311800;
        /**
         * This code has no description and appears only in this group, while 311009 to 311011 are
         * defined in OpenAccount.
         */
        public static final int DIYUSER_HAS_NOT_OPENED = 311012;
        /**请退订群组*/
        public static final int PLEASE_QUIT_GROUP = 312033;
    }

    /**
     * CheckUpdate's two codes, 305001 and 303033, are not used by any other group.
     */
    public static class CheckUpdate {
        /**未知的版本信息*/
        public static final int UNKNOWN_VERSION_INFO = 305001;
        /**未知的手机信息*/
        public static final int UNKNOWN_PHONE_INFO = 303033;
    }

    /**
     * Both values repeat other groups. The 001 is written like Common.REQUEST_SUCCESS_ACCECPTED,
     * as an octal literal equal to 1, and 1000000 matches SetTone.TONE_REACHES_MAXIMUM.
     */
    public static class EditSetTone {
        /**请求已受理*/
        public static final int REQUEST_SUCCESS_ACCEPTED = 001;
        /**铃音盒到达上限*/
        public static final int TONE_REACHES_MAXIMUM = 1000000;
    }

    /**
     * Favorite's codes, 304070 and 304072, sit on either side of
     * AddComments.COMMENT_ALREADY_EXIST, which is 304071.
     */
    public static class Favorite {
        /**该用户收藏夹已满*/
        public static final int FAVORITE_MAX = 304070;
        /**试听铃音已被收藏，可直接到收藏夹下载*/
        public static final int FAVORITE_RBT_COLLECTIONED = 304072;
    }

    /**
     * Despite its lowercase name, setPriority is a static nested class like the others. Its values
     * repeat codes from other groups; for example, SET_PRIORITY_NOT_OPEN_CALLERACCOUNT is 320002,
     * the same as SetTone.DOES_NOT_ORDER_CALLING_SERVICE.
     */
    public static class setPriority {
        /**业务受理失败*/
        public static final int SET_PRIORITY_FAILED = 300001;
        /**获取用户信息失败,用户不存在*/
        public static final int SET_PRIORITY_GET_INFO_FAILED = 304001;
        /**用户未开通主叫铃音服务*/
        public static final int SET_PRIORITY_NOT_OPEN_CALLERACCOUNT = 320002;
        /**参数错误*/
        public static final int SET_PRIORITY_INPUT_PARAMS_ERROR = 200002;
        /**参数为空*/
        public static final int SET_PRIORITY_INPUT_PARAMS_NULL = 200001;
        /**用户名不存在或密码错误*/
        public static final int SET_PRIORITY_USER_NOT_EXIST_OR_ERROR_PASSWORD = 200007;
        /**设置优先级时用户未登陆*/
        public static final int SET_PRIORITY_NOT_LOGIN = 301001;
    }

    /**
     * MANAGE_PARTLY_SUCCEED (301907) and MANAGE_TOTALLY_FAILED (301908) tell partial from complete
     * results of a member operation. The two member-limit codes, 303013 and 307004, have similar
     * descriptions but different values, so comparing against one will not match the other.
     */
    public static class GroupMemberManage {
        /**成员重复或已存在*/
        public static final int GROUP_OR_MEMBER_EXIST = 303011;
        /**(成员数量)已经超过最大上限值*/
        public static final int MEMBER_COUNT_EXCEDDS_UPPER_LIMIT = 303013;
        /**分组不存在*/
        public static final int GROUP_NOT_EXIST = 303002;
        /**部分处理成功*/
        public static final int MANAGE_PARTLY_SUCCEED = 301907;
        /**全部处理失败*/
        public static final int MANAGE_TOTALLY_FAILED = 301908;
        /**成员数量超过最大值*/
        public static final int MEMBER_COUNT_EXCEDDS_MAXIMUM = 307004;
    }

    /**
     * querymscomments and addmscomments both map 312006 to NOT_THAT_MS and 301001 to
     * USER_UNLOGIN_OR_TIMEOUT, the latter matching Common's value.
     */
    public static class querymscomments {
        /**
         * 300002 is the value Common names OBTAIN_INFORMATION_FAILED.
         */
        public static final int GET_BUSINESS_FAILURES = 300002;
        public static final int NOT_THAT_MS = 312006;
        public static final int USER_UNLOGIN_OR_TIMEOUT = 301001;
    }

    public static class addmscomments {
        /**
         * The add group uses 300001 for its general business failure, while the query group uses
         * the neighbouring 300002.
         */
        public static final int BUSINESS_FAILURES = 300001;
        public static final int NOT_THAT_MS = 312006;
        public static final int USER_UNLOGIN_OR_TIMEOUT = 301001;
        /**
         * 312071 appears only in this group.
         */
        public static final int USER_HAS_DING_MS = 312071;
    }

    /**-------------------------------梦世界用户访问相关接口返回编码----------------------*/

    public static class querymssetting {
        /**
         * 312011 recurs as IS_NOT_MS_USER in addmssetting, delmssetting, editmssetting,
         * managermscollection and querymscollection, and as ClosedAccount.NOT_MS_USER.
         */
        public static final int IS_NOT_MS_USER = 312011;
        public static final int OBTAIN_INFORMATION_FAILED = 300002;
    }

    /**
     * editmssetting repeats three of this group's codes with the same values: OVER_MAX_SETTING
     * (312018), REPEAT_SETTING (312019) and TIME_CROSS (312028).
     */
    public static class addmssetting {
        public static final int BUSINESS_FAILURES = 300001;
        public static final int MS_DETAIL_IS_ILLEGAL = 312014;
        public static final int OVER_MAX_SETTING = 312018;
        public static final int REPEAT_SETTING = 312019;
        /**不是梦世界用户*/
        public static final int IS_NOT_MS_USER = 312011;
        /**
         * The four group-related codes run consecutively from 312020 to 312023.
         */
        public static final int GROUPSETTING_OVER_MAX = 312020;
        public static final int GROUPCODE_NOT_EXIST = 312021;
        public static final int GROUPMEMBER_OVER_MAX = 312022;
        public static final int GROUPMENBER_HAS_EXIST = 312023;
        public static final int NOT_THAT_MS = 312006;

        /**
         * The 312029 and 312030 that fall between TIME_CROSS and GROUPSETTING_CANNOT_DELETE are
         * defined in managermscollection, not here.
         */
        public static final int TIME_CROSS = 312028;
        public static final int GROUPSETTING_CANNOT_DELETE = 312031;
        public static final int GROUPNAME_IS_EXIST = 312032;

    }

    /**
     * ManageMusicClub copies Common and signatureCommon values under other names. For example,
     * USDP_SOAP_ERROR is 100005, Common's DATABASE_OPERATION_IS_ABNORMAL, while
     * signatureCommon.USE_SOAP_ERROR is 100004, so the two SOAP-named constants match different
     * codes.
     */
    public static class ManageMusicClub {

        /**未登录或会话过期*/
        public static final int USER_NOT_LOGIN_OR_TIMEOUT = 301001;
        /**操作超时*/
        public static final int OPERATION_TIMEOUT = 100003;
        /**运行异常*/
        public static final int OPERATION_FAILED = 300001;
        /** 参数错误*/
        public static final int PARAMS_ERROR = 200002;
        /**请与数据库/USDP维护人员联系*/
        public static final int USDP_SOAP_ERROR = 100005;
        /**系统繁忙*/
        public static final int SYSTEMBUSY = 100002;
        /**已经加入乐库*/
        public static final int MUSCICLUB_HAS_EXISTED = 302067;
        /**
         * Has the same value, 200004, as signatureCommon.PARAM_EXCEPTION.
         */
        public static final int PARAMS_EXCEPTION = 200004;
        /**数据库执行失败*/
        public static final int DATABASE_FAILED = 100006;
        public static final int PARAMS_NULL = 200001;
        /**
         * 200008 is the number that Search calls USERID_OR_CANNOT_VISIT.
         */
        public static final int ACCOUNT_LEVEL_NOT_ENOUGH = 200008;
        public static final int ACCOUNT_NOT_EXIST_OR_PASSWORD_ERROR = 200007;
        /**
         * Has the same value, 100007, as signatureCommon.REQUEST_HAS_UPDATE_ERROR.
         */
        public static final int REQUEST_TAMPER = 100007;

    }

    public static class querymsrank {
        public static final int OBTAIN_INFORMATION_FAILED = 300002;
    }

    public static class delmssetting {
        public static final int IS_NOT_MS_USER = 312011;
        /**
         * 312017 is also Common.ADIMINSTRATOR_HAS_NO_AUTHORITY_OVER_SUBSCRIBER and
         * editmssetting.MS_NOT_EXIST.
         */
        public static final int MS_NOT_EXIST = 312017;
        public static final int BUSINESS_FAILURES = 300001;
    }

    public static class editmssetting {
        public static final int IS_NOT_MS_USER = 312011;
        public static final int MS_NOT_EXIST = 312017;
        public static final int OVER_MAX_SETTING = 312018;
        public static final int REPEAT_SETTING = 312019;
        public static final int BUSINESS_FAILURES = 300001;
        public static final int TIME_CROSS = 312028;
    }

    public static class managermscollection {
        public static final int BUSINESS_FAILURES = 300001;
        public static final int COLLECT_OVER_MAX = 312030;
        public static final int REPEAT_COLLECT = 312029;
        public static final int NOT_THAT_MS = 312006;
        public static final int IS_NOT_MS_USER = 312011;
        /**
         * 312045 appears only in this group.
         */
        public static final int COLLECT_NOT_EXIST = 312045;
    }

    public static class querymscollection {
        public static final int IS_NOT_MS_USER = 312011;
        public static final int GET_BUSINESS_FAILURES = 300002;
    }

    /**
     * signatureCommon collects the system and parameter codes in one place, covering 100001 to
     * 100013 and 200000 to 200004. It is the only group that defines 100001, 100004, 100008,
     * 100013 and 200003.
     */
    public static class signatureCommon {
        public static final int MANDATORY_PARAMTER_VALUE_IS_NULL = 200001;
        public static final int PARAMTER_VALUE_FORMAT_IS_INCORRECT = 200002;
        public static final int SYSTEM_PARAM_INEXSIT_ERROR = 200000;
        public static final int DATABASE_OPERATION_FAILURE = 100006;
        public static final int USE_SOAP_ERROR = 100004;
        public static final int SYSTEM_OUT = 100003;
        public static final int SYSTEM_BUSY_OR_UNDEFINED_ERRORS = 100002;
        public static final int UNKNOW_ERROR = 100001;
        public static final int INTERFACE_CANNOT_BE_ACCESSED = 100012;
        public static final int REQUEST_HAS_UPDATE_ERROR = 100007;
        public static final int OPERATE_OVERTIME = 100008;
        public static final int PARAM_EXCEPTION = 200004;
        /**
         * The same 304009 that SetTone names USER_NOTENOUGH_MONEY and DownTone names
         * DOWN_MAX_ERROR.
         */
        public static final int MUSIC_LIMIT_EXCEEDED = 304009;
        public static final int OVER_LENGTH = 200003;
        /**表示无法连接到服务器*/
        public static final int NETWORK_ERROR = 100013;
    }


}
