/*
 * Receives the outcome of a login: success with a check-result type string, failure, or
 * cancellation.
 */
package com.lanretix.softclient.rbt.baseline.ui.login;

public interface ILoginCallBack {
    
    public abstract void loginSuccessCallBack(String checkResultType );
    
    public abstract void loginFailedCallBack();
    
    public abstract void loginCancelCallBack();
}
