/*
 * Holds shared constants only: a page size of 10 and two message key strings, with no state.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone;

public class SignatureManager {
	
    public static final int PAGE_MAX_SIZE = 10;
	
	public static final String MSG_ADAPTER_OPERATE = "msg_adapter_operate";
	public static final String MSG_DEL_COLLECT_AND_SETTING = "msg_del_collect_and_setting";

}
