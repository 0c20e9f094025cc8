/*
 * Receives the joined chosen numbers and a contact name from ContactListAdapter.
 */
package com.lanretix.softclient.rbt.baseline.ui.scene;

public interface IContactChoosedCallback {

    public void choosedCallback(String number,String name);
}
