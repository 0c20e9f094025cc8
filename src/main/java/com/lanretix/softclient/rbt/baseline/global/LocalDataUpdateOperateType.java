package com.lanretix.softclient.rbt.baseline.global;

/**
 * description：the client local data update operater type
 */

public enum  LocalDataUpdateOperateType {
	/**
	 * do nothing
	 */
    BLANK,
    /**
	 * add new data locally
	 */
    ADD,
    /**
	 * update the mediate state of data locally
	 */
    UPDATE,
    /**
	 * delete data locally
	 */
    DELETE
}
