// Stand-in for PureMVC Java standard 1.x (org.puremvc.java), written from this project's callers.
package org.puremvc.java.patterns.proxy;

import org.puremvc.java.patterns.observer.Notifier;

/**
 * A model object, kept by the facade under its name.
 */
public class Proxy extends Notifier {
    protected String proxyName;

    public Proxy(String proxyName) {
        this.proxyName = proxyName;
    }

    public String getProxyName() {
        return proxyName;
    }
}
