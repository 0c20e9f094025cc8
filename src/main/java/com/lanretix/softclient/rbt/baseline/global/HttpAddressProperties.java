package com.lanretix.softclient.rbt.baseline.global;

/**
 * Title: HttpAddressProperties 
 * Description: Corresponding URL address
 */
public interface HttpAddressProperties {
    /**
     * Detect whether there is a new version
     */
    String UPDATE_ACTION = "checkupdate.do";
    /**
     * Forget the password or reset the password
     */
    String GET_PWD = "getpwd.do";
    /**
     * which module accessed by personal accounts
     */
    String MODULE_ACCESS = "reportmoduleaccess.do";
    /**
     * which operation did by personal account
     */
    String USER_OPERATION = "reportuseroperation.do";
    /**
     * ad request
     */
    String ADVERTISE_REQUEST = "getrbtadinfo.do";
    /**
     * Get Client Configuration
     */
    String GET_CONFIG_ACTION= "getconfig.do";
    /**
     * Account opening account
     */
    String OPEN_ACCOUNT_ACTION = "openaccount.do";
    /**
     * change password
     */
    String GET_CHANGEPWD_ACTION = "changepwd.do";
    /**
     * Get Secret Code
     */
    String GET_CHECKCODE_ACTION = "getcheckcode.do";
    /**
     * login
     */
    String LOGIN_ACTION = "login.do";
    /**
     * exit
     */
    String LOGOUT_ACTION = "logout.do";
    /**
     * Get the token value
     */
    String GET_TOKEN_ACTION = "gettoken.do";
    /**
     * Get the catalog list
     */
    String GET_CATALOG_LIST = "getcataloglist.do";
    /**
     * Get the ringback tone library
     */
    String GET_BT_LIB_ACTION = "getbtlib.do";

    String KEEP_LIVE_ACTION = "keeplive.do";
    String GET_FEATURED_SIGNATURE_COLUMN_LIST = "getfeaturedsignaturecolumnlist.do";
    String SET_SCENE_RBT = "setscenerbt.do";
    String GET_SCENE_INFO = "getsceneinfo.do";
    String QUERY_SCENE_SETTING = "queryscenesetting.do";
    /**
     * musicclub manage
     */
    String MANAGE_MUSIC_CLUB = "musicclubmanage.do";
    String GROUP_MEMBER_MANAGE = "groupmembermanage.do";

	/**
     * set personal background
     */
    String UPLOAD_USERIMAGE_ACTION = "updatephoto.do";
    /**
     * Uploading a Personal-Like Ring
     */
    String UPLOAD_DIY_RBT = "uploaddiy.do";

	/**
	 * Control of accounting colour ring
	 */
	String DOWN_TONE_ACTION = "downtone.do";
	/**
	 * Query of open colour ring
	 */
	String QUERY_SETTING_TONE_ACTION = "querysettingtone.do";
	/**
	 * edit the colour ring setting
	 */
	String EDIT_SET_TONE_ACTION = "editsettone.do";
	/**
	 * delete the colour ring setting
	 */
	String DEL_SET_TONE_ACTION = "delsettone.do";
	/**
	 * set colour ring
	 */
	String SET_TONE_ACTION = "settone.do";
	/**
	 * Present related sound ring
	 */
	String PRESENT_TONE_ACTION = "presenttone.do";
	/**
	 * Search for real-time interface
	 */
	String SEARCH = "search.do";
	/**
	 * spell check of search keywords
	 */
	String MS_ASSOCIATE_SPELL_CHECK_ACTION = "spellcheck.do";
	/**
	 * associative query of search keywords
	 */
	String MS_ASSOCIATE_QUERY_ACTION = "associatequery.do";
	/**
	 * Get friend info
	 */
	String QUERY_CONTACTS_SETTING = "querycontactsetting.do";
	/**
	 * Check your friends' colour ring status
	 */
	String BATCH_GET_CONTACTS_STATUS = "batchgetrbtstatus.do";
	/**
	 * Get friend details based on friend mobility numbers
	 */
	String GET_CONTACTS_DETAIL = "querycontact.do";
	/**
	 * delete rings
	 */
	String DEL_PERSONAL_TONE_ACTION = "delpersonaltone.do";
	/**
	 * Update Account Information
	 */
	String UPDATE_ACCOUNTINFO_ACTION = "updateuserprofile.do";
	/**
	 * the information list of a catalog
	 */
	String QUERY_CATEGORY_CONTENT = "querycategorycontent.do";

	/**
	 * the information list of category 
	 */
	String QUERY_CATEGORY = "querycategory.do";

	/**
	 * artist info
	 */
	String GET_ARTISTINFO = "getartistinfo.do";
	/**
	 * Get Personal Data Personal Information
	 */
	String QUERY_ACCOUNTINFO_ACTION = "getmusicuserprofile.do";
	/**
	 * delete personal data
	 */
	String DELETE_ACCOUNT_ACTION = "deleteaccount.do";
	/**
	 * add one favorite
	 */
	String ADD_FAVORITE = "favorite.do";

	/**
	 * query my favorite
	 */
	String QUERY_FAVORITE = "queryfavorite.do";

	/**
	 * Get nearby users
	 */
	String GET_NEAR_BY_USER = "getnearbyuser.do";
	
	/**
	 * Submit feedback information
	 */
	String ADD_SUGGESTION_ACTION = "addsuggestion.do";

	/**
	 * Switch accounts
	 */
	String CHANGE_ACCOUNT_ACTION ="changeaccount.do";
	
	/**
	 * query the call log
	 */
	String GET_CALLLOG = "getusercallhistory.do";
	/**
	 * obtain public group members
	 */
	String QUERY_GROUP_MEMBER_ACTION ="querygroupmember.do";
	/**
	 * New Public Groups
	 */
	String ADD_GROUP_ACTION ="addgroup.do";
	/**
	 * Edit Public Group
	 */
	String EIDT_GROUP_ACTION = "eidtgroup.do";
	/**
	 * Delete Public Group
	 */
	String DEL_GROUP_ACTION = "delgroup.do";
	/**
	 * Add a member to a valid group
	 */
	String EDIT_GROUP_MEMBER = "editgroupmember.do";
	/**
	 * delete a member in a valid group
	 */
	String DEL_GROUP_MEMBER = "delgroupmember.do";
	
	/**
	 * query user groups
	 */
	String QUERY_GROUPS_ACTION ="querygroups.do";
	
	/**
	 * query music famous settings
	 */
    String QUERY_MS_SETTING ="querymssetting.do";
    
    /**
     * edit music famous settings
     */
    String EDIT_MS_SETTING = "editmssetting.do";
    
    /**
     * add music famous settings
     */
    String ADD_MS_SETTING = "addmssetting.do";
    
    /**
     * delete music famous settings
     */
    String DELETE_MS_SETTING = "delmssetting.do";
    
    /**
     * obtain a single group
     */
    String QUERY_GROUP_ACTION = "querygroup.do";
    
    /**
     * send the update notice
     */
    String SEND_INFOM_SMS = "sendinfomsms.do";
    /**
     * music club(JoinedMusicClubsActivity)
     * 》query my collected music famous(called ms)
     */
    String QUERY_MS_COLLECTION = "querymscollection.do";
    /**
     * music club(JoinedMusicClubsActivity)
     * 》manager my collected music famous(suck as add and delete)
     */
    String MANAGER_MS_COLLECTION = "managermscollection.do";
    
    /**
     * music club(MusicDetailActivity)
     * 》query detail of music famous
     */
    String QUERY_MS_BOX = "querymsbox.do";
    /**
     * music club(MusicDetailActivity)
     * 》query tone comments
     */
    String QUERY_TONE_COMMENTS = "querytonecomments.do";
    /**
     * music club(MusicDetailActivity)
     * 》add one comment to a setting
     */
    String ADD_TONE_COMMENTS = "addtonecomments.do";
    /**
     * music club(MusicSquareActivity)
     * 》query the rank of music famous
     */
    String QUERY_MS_RANK = "querymsrank.do";
    
    /**
     * music club(MusicDetailActivity)
     * 》query shareTonePlan comments
     */
    String QUERY_MS_COMMENTS = "querymscomments.do";
    /**
     * music club(MusicDetailActivity&ToneSettingSelectActivity)
     * 》add shareTonePlan comments
     */
    String ADD_MS_COMMENTS = "addmscomments.do";

    /**
     * Set your favorite alternative tones
     */
    String SET_PRIORITY = "setrbtpriority.do";
}
