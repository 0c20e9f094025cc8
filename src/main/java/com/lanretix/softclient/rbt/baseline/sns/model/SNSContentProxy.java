/*
 * Builds and serves in-memory lists of sample social-network posts, one list per network type,
 * held inside a RAM-backed proxy. The constructor reads a comma-separated list of bound networks
 * from the application's system configuration once and fills only the lists whose network name
 * appears in it. Callers read a whole list through getSNSContentListBySNSType, or query the
 * combined list through the get, list and delete overrides, which filter by a condition object
 * whose null fields act as wildcards. The per-network lists and the combined list are separate
 * fields, and nothing shown copies entries from one into the other.
 */
package com.lanretix.softclient.rbt.baseline.sns.model;

import android.text.TextUtils;

import com.huawei.softclient.common.proxy.RAMProxy;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.signature.model.SnsEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Proxy over SNSContent entries whose state lives only in the fields below, so every constructed
 * instance starts from freshly built data.
 */
public class SNSContentProxy extends RAMProxy<SNSContent> {

	public static final String TAG = "SNSContentProxy";
	/**
	 * Delimiter used both between and around network names in the bound-networks string, so each
	 * name can be matched as a whole token.
	 */
	private static final String SNS_SEPARATER = ",";
	
	/**
	 * Raw bound-networks string read from configuration at construction time; later configuration
	 * changes are not seen by an existing instance.
	 */
	private String mBindSnses;
	/**
	 * Combined list queried by get, list and delete; the per-network lists below are not merged
	 * into it.
	 */
	private List<SNSContent> mSNSContentList;
	/**
	 * Each per-network list stays null unless its network appeared in the bound-networks string
	 * when the instance was built.
	 */
	private List<SNSContent> mSinaWeiboContentList;
	private List<SNSContent> mTencentWeiboContentList;
	private List<SNSContent> mTwitterContentList;
	private List<SNSContent> mFacebookContentList;

	/**
	 * The super constructor gets TAG, and getProxyName returns the same constant, so both names
	 * stay in step. initData runs here, so the application instance and its system configuration
	 * must already be available when the proxy is created.
	 */
	public SNSContentProxy() {
		super(TAG);
		initData();
	}

	@Override
	public String getProxyName() {
		return TAG;
	}

	@Override
	public int delete(SNSContent data) {
		int ret = 0;
		if (mSNSContentList != null && !mSNSContentList.isEmpty()) {
			if (mSNSContentList.remove(data)) {
				ret = 1;
			}
		}
		return ret;
	}

	@Override
	public SNSContent get(SNSContent data) {
		SNSContent ret = null;

		if (mSNSContentList != null && !mSNSContentList.isEmpty() && data != null) {
			for (SNSContent c : mSNSContentList) {
				if (isMatch(data, c)) {
					ret = c;
					break;
				}
			}
		}

		return ret;
	}

	@Override
	public boolean update(SNSContent data) {
		return false;
	}

	@Override
	public List<SNSContent> list(SNSContent condition) {
		List<SNSContent> ret = mSNSContentList;
		
		// With a condition whose fields are all null, every entry matches and the result is a full
		// shallow copy of the list.
		if (condition != null && mSNSContentList != null && !mSNSContentList.isEmpty()) {
			ret = new ArrayList<SNSContent>();
			for (SNSContent c : mSNSContentList) {
				if (isMatch(condition, c)) {
					ret.add(c);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * 按SNS类型获取内容列表
	 * 
	 * @param snsType
	 * @return 该类型未初始化或不支持时返回null
	 */
	public List<SNSContent> getSNSContentListBySNSType(SnsEnum snsType) {
		// Returns the proxy's own list object, so a caller that adds or removes entries changes
		// what later calls see. A null snsType makes the enum switch throw NullPointerException
		// before any case runs.
		List<SNSContent> contentList = null;
		switch (snsType) {
		case SINA_WEIBO:
			contentList = mSinaWeiboContentList;
			break;
		case TENCENT_WEIBO:
			contentList = mTencentWeiboContentList;
			break;
		case TWITTER:
			contentList = mTwitterContentList;
			break;
		case FACEBOOK:
			contentList = mFacebookContentList;
			break;
		default:
			break;
		}

		return contentList;
	}

	/**
	 * 一个记录是否符合要求
	 */
	private boolean isMatch(SNSContent condition, SNSContent data) {
		// A null field in condition matches anything, and each non-null field must be equal by
		// equals to the same field of data. For example, a condition with only snsType set to the
		// Twitter ordinal matches all ten Twitter entries. data itself must not be null; callers
		// pass only list elements.
		return (condition.getId() == null || condition.getId().equals(data.getId()))
				&& (condition.getText() == null || condition.getText().equals(data.getText()))
				&& (condition.getCreateTime() == null || condition.getCreateTime().equals(data.getCreateTime()))
				&& (condition.getSnsType() == null || condition.getSnsType().equals(data.getSnsType()));
	}

	private boolean isSnsNeedShow(SnsEnum sns) {
		// Looks for the lowercased enum text wrapped in separators on both sides. So if toString
		// yields TWITTER, the string ",sina_weibo,twitter," matches while "sina_weibo,twitter"
		// does not, because the last name has no trailing comma. The wrapping also stops one name
		// from matching inside a longer one.
		return mBindSnses.indexOf(SNS_SEPARATER + sns.toString().toLowerCase() + SNS_SEPARATER) < 0 ? false : true;
	}
	
	private void initData() {
		// isSnsNeedShow dereferences mBindSnses without a null check, so it is only reached behind
		// the emptiness guard below.
		mBindSnses = RBTApplication.getInstance().getSystemConfig().getBindSnses();
		// A null or empty bound-networks string leaves every per-network list null, and
		// getSNSContentListBySNSType then returns null for every type.
		if (!TextUtils.isEmpty(mBindSnses)) {
			/*
			 * Mock微博记录
			 */
			// 新浪微博
			if (isSnsNeedShow(SnsEnum.SINA_WEIBO)) {
				initSinaWeiboContentList();
			}

			// 腾讯微博
			if (isSnsNeedShow(SnsEnum.TENCENT_WEIBO)) {
				initTencentWeiboContentList();
			}

			// Facebook微博
			if (isSnsNeedShow(SnsEnum.FACEBOOK)) {
				initFacebookContentList();
			}

			// Twitter微博
			if (isSnsNeedShow(SnsEnum.TWITTER)) {
				initTwitterContentList();
			}
		}

	}

	/**
	 * 初始化Twitter数据源
	 */
	private void initTwitterContentList() {
		// Replaces any earlier Twitter list with a new one holding ten entries whose texts are
		// numbered 1 to 10. None of the entries is marked as a signature, and all share the same
		// creation-time string.
		mTwitterContentList = new ArrayList<SNSContent>();
		SNSContent content = new SNSContent();
		content.setText("Test Twitter Content 1");
		// The type is stored as the enum ordinal, so reordering SnsEnum constants changes the
		// stored values. It also breaks snsType matching in isMatch for conditions built the same
		// way.
		content.setSnsType(SnsEnum.TWITTER.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTwitterContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Twitter Content 2");
		content.setSnsType(SnsEnum.TWITTER.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTwitterContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Twitter Content 3");
		content.setSnsType(SnsEnum.TWITTER.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTwitterContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Twitter Content 4");
		content.setSnsType(SnsEnum.TWITTER.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTwitterContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Twitter Content 5");
		content.setSnsType(SnsEnum.TWITTER.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTwitterContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Twitter Content 6");
		content.setSnsType(SnsEnum.TWITTER.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTwitterContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Twitter Content 7");
		content.setSnsType(SnsEnum.TWITTER.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTwitterContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Twitter Content 8");
		content.setSnsType(SnsEnum.TWITTER.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTwitterContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Twitter Content 9");
		content.setSnsType(SnsEnum.TWITTER.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTwitterContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Twitter Content 10");
		content.setSnsType(SnsEnum.TWITTER.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTwitterContentList.add(content);
	}

	/**
	 * 初始化Facebook数据源
	 */
	private void initFacebookContentList() {
		// Same ten-entry pattern as the Twitter list, tagged with the Facebook ordinal, so entries
		// differ from one another only in their numbered text.
		mFacebookContentList = new ArrayList<SNSContent>();
		SNSContent content = new SNSContent();
		content.setText("Test Facebook Content 1");
		content.setSnsType(SnsEnum.FACEBOOK.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mFacebookContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Facebook Content 2");
		content.setSnsType(SnsEnum.FACEBOOK.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mFacebookContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Facebook Content 3");
		content.setSnsType(SnsEnum.FACEBOOK.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mFacebookContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Facebook Content 4");
		content.setSnsType(SnsEnum.FACEBOOK.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mFacebookContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Facebook Content 5");
		content.setSnsType(SnsEnum.FACEBOOK.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mFacebookContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Facebook Content 6");
		content.setSnsType(SnsEnum.FACEBOOK.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mFacebookContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Facebook Content 7");
		content.setSnsType(SnsEnum.FACEBOOK.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mFacebookContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Facebook Content 8");
		content.setSnsType(SnsEnum.FACEBOOK.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mFacebookContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Facebook Content 9");
		content.setSnsType(SnsEnum.FACEBOOK.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mFacebookContentList.add(content);
		
		content = new SNSContent();
		content.setText("Test Facebook Content 10");
		content.setSnsType(SnsEnum.FACEBOOK.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mFacebookContentList.add(content);
	}

	/**
	 * 初始化腾讯微博数据源
	 */
	private void initTencentWeiboContentList() {
		// Same ten-entry pattern, tagged with the Tencent Weibo ordinal, with Chinese sample texts
		// numbered 1 to 10.
		mTencentWeiboContentList = new ArrayList<SNSContent>();
		SNSContent content = new SNSContent();
		content.setText("测试腾讯微博内容1");
		content.setSnsType(SnsEnum.TENCENT_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTencentWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试腾讯微博内容2");
		content.setSnsType(SnsEnum.TENCENT_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTencentWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试腾讯微博内容3");
		content.setSnsType(SnsEnum.TENCENT_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTencentWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试腾讯微博内容4");
		content.setSnsType(SnsEnum.TENCENT_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTencentWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试腾讯微博内容5");
		content.setSnsType(SnsEnum.TENCENT_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTencentWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试腾讯微博内容6");
		content.setSnsType(SnsEnum.TENCENT_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTencentWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试腾讯微博内容7");
		content.setSnsType(SnsEnum.TENCENT_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTencentWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试腾讯微博内容8");
		content.setSnsType(SnsEnum.TENCENT_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTencentWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试腾讯微博内容9");
		content.setSnsType(SnsEnum.TENCENT_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTencentWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试腾讯微博内容10");
		content.setSnsType(SnsEnum.TENCENT_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mTencentWeiboContentList.add(content);
	}

	/**
	 * 初始化新浪微博数据源
	 */
	private void initSinaWeiboContentList() {
		// Same ten-entry pattern, tagged with the Sina Weibo ordinal. No entry gets an id here, so
		// a get or list condition with a non-null id matches only if SNSContent itself supplies an
		// equal id.
		mSinaWeiboContentList = new ArrayList<SNSContent>();
		SNSContent content = new SNSContent();
		content.setText("测试新浪微博内容1");
		content.setSnsType(SnsEnum.SINA_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mSinaWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试新浪微博内容2");
		content.setSnsType(SnsEnum.SINA_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mSinaWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试新浪微博内容3");
		content.setSnsType(SnsEnum.SINA_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mSinaWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试新浪微博内容4");
		content.setSnsType(SnsEnum.SINA_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mSinaWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试新浪微博内容5");
		content.setSnsType(SnsEnum.SINA_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mSinaWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试新浪微博内容6");
		content.setSnsType(SnsEnum.SINA_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mSinaWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试新浪微博内容7");
		content.setSnsType(SnsEnum.SINA_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mSinaWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试新浪微博内容8");
		content.setSnsType(SnsEnum.SINA_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mSinaWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试新浪微博内容9");
		content.setSnsType(SnsEnum.SINA_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mSinaWeiboContentList.add(content);
		
		content = new SNSContent();
		content.setText("测试新浪微博内容10");
		content.setSnsType(SnsEnum.SINA_WEIBO.ordinal());
		content.setIsSignature(false);
		content.setCreateTime("20130720080808");
		mSinaWeiboContentList.add(content);
	}
}
