// Stand-in for PureMVC Java standard 1.x (org.puremvc.java), written from this project's callers.
package org.puremvc.java.patterns.facade;

import android.os.Handler;
import android.os.Looper;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.command.SimpleCommand;
import org.puremvc.java.patterns.mediator.Mediator;
import org.puremvc.java.patterns.proxy.Proxy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Single entry to the model (proxies), view (mediators) and controller (commands).
 * Every facade, Facade.getInstance() and each subclass alike, shares the same ones.
 */
public class Facade {
    private static Facade instance;

    private static final Map<String, Proxy> proxyMap = new ConcurrentHashMap<String, Proxy>();

    private static final Map<String, Mediator> mediatorMap = new ConcurrentHashMap<String, Mediator>();

    private static final Map<String, List<Mediator>> observerMap = new ConcurrentHashMap<String, List<Mediator>>();

    private static final Map<String, Class<? extends SimpleCommand>> commandMap =
        new ConcurrentHashMap<String, Class<? extends SimpleCommand>>();

    protected Facade() {
        initializeModel();
        initializeController();
        initializeView();
    }

    public static synchronized Facade getInstance() {
        if (instance == null) {
            instance = new Facade();
        }
        return instance;
    }

    /** Subclasses register their commands here. */
    protected void initializeController() {
    }

    /** Subclasses register their proxies here. */
    protected void initializeModel() {
    }

    /** Subclasses register their mediators here. */
    protected void initializeView() {
    }

    public void registerCommand(String notificationName, Class<? extends SimpleCommand> commandClass) {
        commandMap.put(notificationName, commandClass);
    }

    public void removeCommand(String notificationName) {
        commandMap.remove(notificationName);
    }

    public void registerProxy(Proxy proxy) {
        proxyMap.put(proxy.getProxyName(), proxy);
    }

    public Proxy retrieveProxy(String proxyName) {
        return proxyMap.get(proxyName);
    }

    /** A mediator whose name is already registered is ignored. */
    public void registerMediator(Mediator mediator) {
        if (mediatorMap.putIfAbsent(mediator.getMediatorName(), mediator) != null) {
            return;
        }
        for (String notificationName : mediator.listNotificationInterests()) {
            observerMap.computeIfAbsent(notificationName, k -> new CopyOnWriteArrayList<Mediator>()).add(mediator);
        }
    }

    public Mediator removeMediator(String mediatorName) {
        Mediator mediator = mediatorMap.remove(mediatorName);
        if (mediator != null) {
            for (List<Mediator> observers : observerMap.values()) {
                observers.remove(mediator);
            }
            mediator.onRemove();
        }
        return mediator;
    }

    public void sendNotification(String notificationName) {
        sendNotification(notificationName, null);
    }

    /**
     * Tells the interested mediators, then runs a new instance of the registered command. One sent from another
     * thread (a proxy's HTTP callback) is handed to the main thread, where the mediators touch their views.
     */
    public void sendNotification(final String notificationName, final Object body) {
        if (Looper.getMainLooper() != null && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> sendNotification(notificationName, body));
            return;
        }
        INotification notification = new Notification(notificationName, body);
        List<Mediator> observers = observerMap.get(notificationName);
        if (observers != null) {
            for (Mediator mediator : observers) {
                mediator.handleNotification(notification);
            }
        }
        Class<? extends SimpleCommand> commandClass = commandMap.get(notificationName);
        if (commandClass != null) {
            SimpleCommand command;
            try {
                command = commandClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + commandClass.getName(), e);
            }
            command.execute(notification);
        }
    }

    private static class Notification implements INotification {
        private final String name;

        private final Object body;

        Notification(String name, Object body) {
            this.name = name;
            this.body = body;
        }

        public String getName() {
            return name;
        }

        public Object getBody() {
            return body;
        }
    }
}
