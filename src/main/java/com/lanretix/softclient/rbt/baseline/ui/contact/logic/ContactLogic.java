/*
 * Loads the phone's contacts and their per-contact status, and delivers each result as a Message
 * whose what is one of the IContactLogic codes. Phone contacts and the status rows stored in the
 * local database are read on new background threads. Server statuses are requested through
 * BatchGetContactsStatusRequest, whose response handler overwrites the matching rows of the
 * contactstate table with time-stamped records and forwards them. Target handlers are held weakly,
 * so a result is dropped when the receiver has been collected. One shared instance keeps the first
 * context it was given.
 */
package com.lanretix.softclient.rbt.baseline.ui.contact.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.Logger;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.ui.contact.model.BatchGetContactsStatusRequest;
import com.lanretix.softclient.rbt.baseline.ui.contact.model.ContactStateModel;
import com.lanretix.softclient.rbt.baseline.ui.contact.model.ContactsStatusResp;
import com.lanretix.softclient.rbt.baseline.ui.exclusive.FastScrollBar;
import com.lanretix.softclient.rbt.baseline.ui.exclusivems.LocalContactUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactLogic implements IContactLogic {

	public static final String TAG = "ContactLogic";

	/**
	 * Created lazily on the first getInstance call; later calls ignore their context argument and
	 * return this instance.
	 */
	private static ContactLogic instance;

	private Context mContext;

	public static ContactLogic getInstance(Context context) {
		if (instance == null) {
			instance = new ContactLogic(context);
		}
		return instance;
	}

	private ContactLogic(Context context) {
		mContext = context;
	}

	@Override
	public void loadPhoneContacts(final WeakReference<Handler> phoneContactsHandler,
			final boolean isChange) {
		Logger.d(TAG, "loadPhoneContacts():isChange--->" + isChange);
		Thread thread = new Thread() {
			@Override
			public void run() {

				List<LocalContactUtils.ContactsBean> contacts = LocalContactUtils.getInstance()
						.getLocalContacts(mContext, isChange);
				// Builds the fast scroll bar key positions from the same contact list, so the keys
				// line up with the list that is sent.
				ArrayList<FastScrollBar.KeyInfo> mKeyList = LocalContactUtils.createKeyPosition(contacts);
				// Keyed by class: the receiver takes the KeyInfo list and the ContactsBean list
				// out of this map by class.
				Map<Class, Object> map = new HashMap<Class, Object>();
				map.put(FastScrollBar.KeyInfo.class, mKeyList);
				map.put(LocalContactUtils.ContactsBean.class, contacts);

				// The weak reference is checked before sending, so nothing is posted once the UI
				// handler is gone.
				if (phoneContactsHandler.get() != null) {
					Message msg = phoneContactsHandler.get().obtainMessage(PHONE_CONTACT, map);
					phoneContactsHandler.get().sendMessage(msg);
				}
			}
		};
		thread.start();

	}

	@Override
	public void loadContactsState(final WeakReference<Handler> contactsStateHandler) {
		Logger.d(TAG, "loadContactsState()");
		Thread thread = new Thread() {
			@Override
			public void run() {
				// 从本地数据库中 读联系人列表开通状态
				ContactStateModel[] contacts = RBTDatabaseFacade.getInstance().query(null,
						ContactStateModel.class);

				if (contactsStateHandler.get() != null) {
					// Sends the stored status array as CONTACT_STATE_LOCAL; the array is passed on
					// exactly as the query returns it.
					Message msg = contactsStateHandler.get().obtainMessage(CONTACT_STATE_LOCAL,
							contacts);
					contactsStateHandler.get().sendMessage(msg);
				}

			}

		};
		thread.start();
	}

	@Override
	public void getContactsState(final Set<String> contatcts,
			final WeakReference<Handler> contactsStateHandler) {
		Logger.d(TAG, "getContactsState()--->contatcts.size():" + contatcts.size());

		// The request delivers the server's resultcode as msg.what, so 0 goes to handleSuccess and
		// any other code goes to handleError(-1).
		Handler handler = new CommonResponseHandler<Context>(mContext) {
			@Override
			public void handleMessage(Message msg) {
				responseObject = msg.obj;
				switch (msg.what) {
				case 0:
					handleSuccess(msg.obj);
					break;
				default:
					handleError(-1);
					break;
				}
			}

			@Override
			protected void handleSuccess(Object data) {
				LogX.getInstance().d(TAG, "handleSuccess");
				final ContactsStatusResp resp = (ContactsStatusResp) data;
				// Only a non-empty status list is stored. A null response or a null or empty list
				// is reported as CONTACT_STATE_SERVER_SUCCESS with a null object, so receivers
				// must handle null.
				if (resp != null && resp.getStatusinfo() != null && resp.getStatusinfo().size() >= 1) {
					Thread thread = new Thread() {
						@Override
						public void run() {
							List<ContactStateModel> statusinfo = resp.getStatusinfo();
							// Collects the friend keys and stamps every record before the insert,
							// so the stored rows carry their update time.
							Object[] keys = getKeysandAddTimeStamp(statusinfo);
							// 覆盖原先的开通状态表
							RBTDatabaseFacade.getInstance().deleteByPks(ContactStateModel.class,
									keys);
							// Deleting by the same primary keys first makes the insert a
							// replacement; contacts missing from the response keep their old rows.
							RBTDatabaseFacade.getInstance().insert((Object[]) (statusinfo.toArray()));

							if (contactsStateHandler.get() != null) {
								Message msg = contactsStateHandler.get()
										.obtainMessage(
												IContactLogic.CONTACT_STATE_SERVER_SUCCESS,
												statusinfo);
								contactsStateHandler.get().sendMessage(msg);
							}

						}
					};
					thread.start();

				} else {
					LogX.getInstance().e(TAG, "data is null!");

					if (contactsStateHandler.get() != null) {
						Message msg = contactsStateHandler.get()
								.obtainMessage(IContactLogic.CONTACT_STATE_SERVER_SUCCESS, null);
						contactsStateHandler.get().sendMessage(msg);
					}
				}
			}

			@Override
			protected boolean handleError(int errorCode) {
				LogX.getInstance().e(TAG, "handleError" + errorCode + " in sendAdRequest");

				if (contactsStateHandler.get() != null) {
					Message msg = contactsStateHandler.get().obtainMessage(
							IContactLogic.CONTACT_STATE_SERVER_FAIL, contatcts);
					contactsStateHandler.get().sendMessage(msg);
				}

				return true;

			}

		};

		// 构造请求参数，请求 批量好友攻略订购状态查询
		RequestParams requestParams = new RequestParams();
		// The contacts are joined with "|" into the "friends" POST parameter.
		String friends = setToString(contatcts);
		requestParams.put("friends", friends);

		BatchGetContactsStatusRequest request = new BatchGetContactsStatusRequest(mContext, handler,
				requestParams);
		request.sendHttpRequest();

	}

	/**
	 * Example: {"a","b"} builds "a|b|" and the trailing separator is cut to "a|b". An empty set
	 * gives "". The order follows the set's iteration order.
	 */
	private String setToString(Set<String> contatcts) {
		StringBuffer buf = new StringBuffer();

		for (String contact : contatcts) {
			buf = buf.append(contact).append("|");
		}
		String friends = buf.toString();
		if (buf.length() > 0 && friends.contains("|")) {
			friends = friends.substring(0, friends.lastIndexOf("|"));
		}

		LogX.getInstance().i(TAG, "setToString  friends = " + friends);

		return friends;
	}

	// 获取主键值，即msisdn
	// 添加时间戳
	private Object[] getKeysandAddTimeStamp(List<ContactStateModel> statusinfos) {
		List<String> keys = new ArrayList<String>();

		for (int i = 0; i < statusinfos.size(); i++) {
			keys.add((statusinfos.get(i).getFriend()));
			// Each record gets its own currentTimeMillis call, so the stamps within one batch can
			// differ by a few milliseconds.
			statusinfos.get(i).setUpdateflag(System.currentTimeMillis());
		}
		return keys.toArray();

	}

}
