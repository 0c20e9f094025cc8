// Stand-in for PureMVC Java standard 1.x (org.puremvc.java), written from this project's callers.
package org.puremvc.java.patterns.command;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.observer.Notifier;

/**
 * A command; a new instance runs for each notification it is registered for.
 */
public abstract class SimpleCommand extends Notifier {
    public abstract void execute(INotification notification);
}
