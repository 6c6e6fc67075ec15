/*
 * Fans analytics work out to a set of integration plug-ins on one background thread. The
 * constructor starts a HandlerThread, loads integration classes by name through reflection, and
 * posts INITIALIZE ahead of everything else. Entry points such as dispatchAction, dispatchReset
 * and postOnReady only post messages, and IntegrationHandler turns each message into a call to
 * initialize, enqueueAction or notifyOrRegisterReady. Once construction finishes, these methods
 * touch integrations, pendingActions and readyListeners only from that thread. Until initialize
 * completes, actions are buffered in pendingActions and ready listeners in readyListeners;
 * initialize then fires the listeners and replays the buffered actions in arrival order.
 */
package com.lanvenor.analyticsone;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Pair;

import com.lanvenor.analyticsone.payloads.BasePayload;
import com.lanvenor.analyticsone.payloads.EventPayload;
import com.lanvenor.analyticsone.payloads.IdentifyPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload;
import com.lanvenor.analyticsone.payloads.SessionPayload;

import java.lang.reflect.Constructor;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

final class IntegrationManager {

    /**
     * Shape of a factory that builds a manager from an AnalyticsOne instance.
     */
    interface IntegrationFactory {
        IntegrationManager create(AnalyticsOne analyticsOne);
    }

    /**
     * Each call builds a new manager, and each manager starts its own background thread.
     */
    static synchronized IntegrationManager create2(AnalyticsOne analyticsOne) {
        return new IntegrationManager(analyticsOne);
    }

    private IntegrationManager(AnalyticsOne analyticsOne) {
        this.analyticsOne = analyticsOne;
        // Read once here and kept for registering lifecycle callbacks in enableAutoTracking.
        this.application = analyticsOne.getApplication();

        // Background-priority thread whose looper handles every IntegrationHandler message, so
        // integrations are called from this thread rather than from the caller's.
        this.handlerThread = new HandlerThread("AnalyticsOne-IntegrationManager",
                Process.THREAD_PRIORITY_BACKGROUND);
        // The thread has to be started before getLooper, which returns null for a thread that is
        // not alive.
        this.handlerThread.start();
        this.handler = new IntegrationHandler(handlerThread.getLooper(), this);

        // Each loadIntegration call is gated by a comparison of fixed strings: the first two hold
        // and the third does not, so only the first two class names are tried.
        if ("true".equalsIgnoreCase("true")) {
            loadIntegration("com.lanvenor.analyticsone.integrations.DotAnalyticsIntegration");
        }
        if ("true".equalsIgnoreCase("true")) {
            loadIntegration("com.lanvenor.analyticsone.integrations.UmengAnalyticsIntegration");
        }
        if("false".equalsIgnoreCase("true")) {
            loadIntegration("com.lanvenor.analyticsone.integrations.GoogleAnalyticsIntegration");
        }

        // Posted at the front of the queue so INITIALIZE is handled before any other message on
        // this handler; integrations is already filled by this point.
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(IntegrationManager.IntegrationHandler.INITIALIZE));
    }

    /**
     * Instantiates an integration through its no-argument constructor, made accessible so a
     * private one also works. A class that is not bundled is logged and skipped. A class that
     * exists but cannot be built, or whose instance is not an AnalyticsIntegration, turns into an
     * AssertionError thrown out of the manager's constructor.
     */
    private void loadIntegration(String clsName) {
        try {
            Class<?> adapterCls = Class.forName(clsName);
            AnalyticsIntegration integration;
            try {
                Constructor<?> constructor = adapterCls.getDeclaredConstructor();
                constructor.setAccessible(true);
                integration = (AnalyticsIntegration) constructor.newInstance();
            } catch (Exception e) {
                throw new AssertionError(
                        "Could not create instance of " + adapterCls.getCanonicalName() + ".\n" + e);
            }
            // List order is load order, which is the order initialize and runAction visit
            // integrations.
            integrations.add(integration);

            if (analyticsOne.getLogLevel().log()) {
                Utils.debug("Integration %s has loaded.", clsName);
            }
        } catch (ClassNotFoundException e) {
            if (analyticsOne.getLogLevel().log()) {
                Utils.debug("Integration for class %s not bundled.", clsName);
            }
        }
    }

    /**
     * Does work only on its first completed call, on the handler thread. It initializes each
     * integration and drops any whose initialize throws. It fires that key's ready listener with
     * the underlying instance, then the "All Analytics" listener with null, discards the listener
     * map and replays buffered actions. The initialized flag is set last, so enqueueAction keeps
     * buffering until the replay has run.
     */
    final void initialize() {
        if (!initialized) {
            for (Iterator<AnalyticsIntegration> it = integrations.iterator(); it.hasNext(); ) {
                AnalyticsIntegration analyticsIntegration = it.next();
                String key = analyticsIntegration.key();

                if (analyticsOne.getLogLevel().log()) {
                    Utils.debug("Initializing integration %s.", key);
                }

                boolean isInitialized;
                try {
                    analyticsIntegration.initialize(this.analyticsOne);
                    isInitialized = true;
                } catch (Exception e) {
                    isInitialized = false;
                    if (analyticsOne.getLogLevel().log()) {
                        Utils.error(e, "Could not initialize integration %s.", key);
                    }
                }

                if (isInitialized) {
                    if (!Utils.isNullOrEmpty(readyListeners)) {
                        AnalyticsOne.ReadyListener listener = readyListeners.get(key);
                        if (listener != null) {
                            listener.onReady(analyticsIntegration.getUnderlyingInstance());
                        }
                    }
                } else {
                    // Removing through the iterator keeps the loop valid, and a removed
                    // integration receives no later actions.
                    it.remove();
                }
            }

            // "All Analytics" is a reserved key meaning all integrations have been processed, and
            // its listener receives null instead of an instance.
            if (!Utils.isNullOrEmpty(readyListeners)) {
                AnalyticsOne.ReadyListener listener = readyListeners.get("All Analytics");
                if (listener != null) {
                    listener.onReady(null);
                }
            }

            // Once the map is gone, notifyOrRegisterReady answers new listeners directly and a
            // null-listener unregister does nothing.
            if (readyListeners != null) {
                readyListeners.clear();
                readyListeners = null;
            }

            // FIFO replay: actions run in the order they were enqueued, and each is removed after
            // it has run on every integration.
            if (!Utils.isNullOrEmpty(pendingActions)) {
                for (Iterator<Action> it = pendingActions.iterator(); it.hasNext(); ) {
                    Action pendingAction = it.next();
                    runAction(pendingAction);
                    it.remove();
                }
            }

            // Dropping the queue and then setting the volatile flag switches enqueueAction to
            // running actions immediately.
            pendingActions = null;
            initialized = true;
        }
    }

    /**
     * Registers or unregisters the application's lifecycle tracker, and does nothing below API 14.
     * Both branches get the tracker from ActivityLifecycleTracker.getInstance, which returns the
     * same object for this application, so unregister removes the callback that register added.
     */
    public final void enableAutoTracking(boolean flag){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if(flag){
                application.registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance(application, this));
            }else{
                application.unregisterActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance(application, this));
            }
        }
    }

    /**
     * Can be called from any thread: the action is posted as RUN_ACTION, and the handler passes it
     * to enqueueAction, which buffers it or runs it depending on initialization.
     */
    final void dispatchAction(Action action) {
        handler.sendMessage(handler.obtainMessage(IntegrationHandler.RUN_ACTION, action));
    }

    /**
     * A reset goes through the same queued path as other actions, so it is ordered after work
     * posted before it.
     */
    public final void dispatchReset() {
        dispatchAction(new ResetAction());
    }

    /**
     * Runs on the handler thread. Before initialization finishes, the action is appended to a
     * queue that is created on first use. Afterwards the action runs at once on every surviving
     * integration.
     */
    final void enqueueAction(Action action) {
        if (initialized) {
            runAction(action);
        } else {
            if (analyticsOne.getLogLevel().log()) {
                Utils.debug("Enqueuing action %s.", action);
            }
            if (pendingActions == null) {
                pendingActions = new ArrayDeque<>();
            }
            pendingActions.add(action);
        }
    }

    /**
     * Applies the action to each integration in list order and logs the time each one took.
     * Elapsed time is converted from nanoTime with truncation, so 2,500,000 ns is logged as 2 ms.
     * An exception thrown by an integration is not caught here, so later integrations in the list
     * are skipped for that action.
     */
    private void runAction(Action action) {
        if (analyticsOne.getLogLevel().log()) {
            Utils.debug("Running %s on %s integrations.", action, integrations.size());
        }

        for (int i = 0; i < integrations.size(); i++) {
            AnalyticsIntegration integration = integrations.get(i);
            long startTimeInNanos = System.nanoTime();
            action.run(integration);
            long stopTimeInNanos = System.nanoTime();
            long stopTimeDifferenceInMillis =
                    TimeUnit.NANOSECONDS.toMillis(stopTimeInNanos - startTimeInNanos);
            if (analyticsOne.getLogLevel().log()) {
                Utils.debug("Took %s ms to run action %s on %s.", stopTimeDifferenceInMillis,
                        action, integration.key());
            }
        }
    }

    /**
     * Posts the key and listener as one Pair, so registration is handled on the handler thread in
     * order with INITIALIZE.
     */
    final void postOnReady(String key, AnalyticsOne.ReadyListener listener) {
        handler.sendMessage(handler.obtainMessage(IntegrationHandler.ON_READY, new Pair(key, listener)));
    }

    /**
     * Handles three cases. After initialization, a non-null listener is answered at once. A null
     * listener removes any pending listener for the key. Otherwise the listener is stored until
     * initialize runs.
     */
    final void notifyOrRegisterReady(String key, AnalyticsOne.ReadyListener listener) {
        if (initialized && listener != null) {
            for (AnalyticsIntegration integration : integrations) {
                // Every integration whose key matches is notified, so one listener can fire more
                // than once.
                if (key.equals(integration.key())) {
                    listener.onReady(integration.getUnderlyingInstance());
                }
            }
            // The reserved key is answered with null after any matching integration callbacks.
            if (key.equals("All Analytics")) {
                listener.onReady(null);
            }
        } else if (listener == null) {
            if (readyListeners != null) {
                readyListeners.remove(key);
            }
        } else {
            // Only one listener is kept per key, and a later registration replaces an earlier one.
            if (readyListeners == null) {
                readyListeners = new HashMap<>();
            }
            readyListeners.put(key, listener);
        }
    }

    final Application application;

    final Handler handler;

    final HandlerThread handlerThread;

    final AnalyticsOne analyticsOne;

    /**
     * Volatile, so a change made on the handler thread is visible to reads on any other thread.
     */
    volatile boolean initialized = false;

    /**
     * Null until an action arrives before initialization, and set to null again after the replay.
     */
    Queue<Action> pendingActions;

    /**
     * Listeners waiting for initialization, one per key; null before the first registration and
     * after initialize.
     */
    Map<String, AnalyticsOne.ReadyListener> readyListeners;


    /**
     * Filled by the constructor in load order; initialize removes integrations that fail.
     */
    final List<AnalyticsIntegration> integrations = new ArrayList<>();

    /**
     * Routes message codes on the manager's background looper to the manager's methods.
     */
    static final class IntegrationHandler extends Handler {
    private final IntegrationManager integrationManager;

    /**
     * Codes go in msg.what. For RUN_ACTION, obj carries an Action; for ENQUEUE_ACTION, a
     * BasePayload; for ON_READY, a Pair of key and listener.
     */
    static final int INITIALIZE = 1;

    static final int RUN_ACTION = 2;

    static final int ENQUEUE_ACTION = 3;

    static final int ON_READY = 4;

    /**
     * Without a looper argument, Handler binds to the looper of the thread that constructs it, not
     * to the manager's background thread.
     */
    public IntegrationHandler(IntegrationManager integrationManager) {
        this.integrationManager = integrationManager;
    }

    IntegrationHandler(Looper looper, IntegrationManager integrationManager) {
        super(looper);
        this.integrationManager = integrationManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case INITIALIZE:
            integrationManager.initialize();
            break;
        case RUN_ACTION:
            // RUN_ACTION and ENQUEUE_ACTION both end in enqueueAction; ENQUEUE_ACTION first builds
            // the Action that matches the payload type.
            integrationManager.enqueueAction((Action) msg.obj);
            break;
        case ENQUEUE_ACTION: {
            IntegrationManager integrationManager = this.integrationManager;
            BasePayload payload = (BasePayload) msg.obj;
            Action action;
            // Each payload type maps to one Action subclass that calls the corresponding
            // integration method.
            switch (payload.type()) {
            case identify:
                action = new IdentifyAction((IdentifyPayload) payload);
                break;
            case event:
                action = new TrackAction((EventPayload) payload);
                break;
            case screen:
                action = new ScreenAction((ScreenPayload) payload);
                break;
            case session:
                action = new SessionAction((SessionPayload) payload);
                break;
            default:
                // An unrecognized payload type throws on the handler thread.
                throw new AssertionError("unknown type " + payload.type());
            }
            integrationManager.enqueueAction(action);
            break;
        }
        case ON_READY: {
            // Unchecked cast, because postOnReady builds a raw Pair.
            Pair<String, AnalyticsOne.ReadyListener> keyedListener =
                    (Pair<String, AnalyticsOne.ReadyListener>) msg.obj;
            integrationManager.notifyOrRegisterReady(keyedListener.first, keyedListener.second);
            break;
        }
        default:
            throw new AssertionError("Unknown Integration Manager handler message: " + msg);
        }
    }
}
}
