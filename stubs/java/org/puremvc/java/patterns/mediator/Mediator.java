// Stand-in for PureMVC Java standard 1.x (org.puremvc.java), written from this project's callers.
package org.puremvc.java.patterns.mediator;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.observer.Notifier;

/**
 * Mediates a view component; told of the notifications named by listNotificationInterests().
 */
public abstract class Mediator extends Notifier {
    protected String mediatorName;

    protected Object viewComponent;

    public Mediator(String mediatorName, Object viewComponent) {
        this.mediatorName = mediatorName;
        this.viewComponent = viewComponent;
    }

    public String getMediatorName() {
        return mediatorName;
    }

    public Object getViewComponent() {
        return viewComponent;
    }

    public abstract String[] listNotificationInterests();

    public abstract void handleNotification(INotification notification);

    /** Called by the facade when the mediator is removed. */
    public void onRemove() {
    }
}
