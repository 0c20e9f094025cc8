// Stand-in for PureMVC Java standard 1.x (org.puremvc.java), written from this project's callers.
package org.puremvc.java.interfaces;

/**
 * A notification: a name and an optional body.
 */
public interface INotification {
    String getName();

    Object getBody();
}
