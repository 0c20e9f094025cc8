// Stand-in for PureMVC Java standard 1.x (org.puremvc.java), written from this project's callers.
package org.puremvc.java.patterns.observer;

import org.puremvc.java.patterns.facade.Facade;

/**
 * Base of Mediator, Proxy and SimpleCommand: sends notifications through the facade.
 */
public class Notifier {
    protected Facade facade = Facade.getInstance();

    public void sendNotification(String notificationName) {
        facade.sendNotification(notificationName);
    }

    public void sendNotification(String notificationName, Object body) {
        facade.sendNotification(notificationName, body);
    }
}
