/*
 * Delivers the outcome of an ad request either to registered Java listeners or to a bridge for
 * another host platform, chosen by PlatformMode. Every notify and clear call is posted to the
 * main-thread handler, so the work runs later on the main thread in the order the calls were made.
 * In Android mode, listeners sit in one keyless list or in per-key lists, which addListener fills
 * on the caller's own thread. An available ad leaves the listeners registered, while an error, no
 * ad, expiry or no network removes the entry that was served. In the other modes the event goes
 * out as a message carrying the key, and for ad events also the ad id, with available ads first
 * placed in AdCacheStore.
 */
package ir.tapsell.sdk.listener;

import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.sdk.AdCacheStore;
import ir.tapsell.sdk.NativeAdEventSender;
import ir.tapsell.sdk.PluginAdEventSender;
import ir.tapsell.sdk.ReactAdEventSender;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.WebAdEventSender;
import ir.tapsell.sdk.bridge.PlatformMode;
import ir.tapsell.sdk.bridge.nativeapp.NativeAdMessage;
import ir.tapsell.sdk.bridge.nativeapp.NativeErrorMessage;
import ir.tapsell.sdk.bridge.plugin.PluginAdMessage;
import ir.tapsell.sdk.bridge.plugin.PluginErrorMessage;
import ir.tapsell.sdk.bridge.react.ReactAdMessage;
import ir.tapsell.sdk.bridge.react.ReactErrorMessage;
import ir.tapsell.sdk.bridge.unity.UnityAdAvailableMessage;
import ir.tapsell.sdk.bridge.unity.UnityAdKeyMessage;
import ir.tapsell.sdk.bridge.unity.UnityErrorMessage;
import ir.tapsell.sdk.bridge.web.WebAdMessage;
import ir.tapsell.sdk.bridge.web.WebErrorMessage;
import ir.tapsell.sdk.log.ErrorReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public final class AdRequestNotifier {
    /**
     * One permit, so only one thread at a time runs the second null check and the construction in
     * getInstance.
     */
    private static final Semaphore instanceLock = new Semaphore(1);
    /**
     * Bound to the main looper, so listener callbacks and bridge messages run on the main thread
     * in the order they were posted.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static AdRequestNotifier instance;
    /**
     * Listeners for requests made without a key; after addListener with a null key it holds
     * exactly that one entry.
     */
    private final List<TapsellAdRequestListener> globalListeners;
    /**
     * Per-key listener lists; after addListener for a key, that key's list holds just the listener
     * given.
     */
    private final Map<String, List<TapsellAdRequestListener>> listenersByKey;

    public AdRequestNotifier() {
        // An entry stays until a terminal outcome or clearListeners removes it. The synchronized
        // wrapper makes each single call atomic, but a containsKey followed by a get is still two
        // separate calls.
        listenersByKey = Collections.synchronizedMap(new HashMap<String, List<TapsellAdRequestListener>>());
        globalListeners = createListenerList();
    }

    public static AdRequestNotifier getInstance() {
        // The outer check skips the semaphore once the instance exists; the inner one, under the
        // permit, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            try {
                instanceLock.acquire();
            } catch (Throwable e) {
                // A failed acquire is reported and the method still goes on to the inner check and
                // construction.
                ErrorReporter.report(e);
            }
            if (instance == null) {
                instance = new AdRequestNotifier();
            }
            instanceLock.release();
        }
        return instance;
    }

    private List<TapsellAdRequestListener> createListenerList() {
        // Each list is synchronized, so single add, clear and remove calls made from the caller's
        // thread and from the main thread do not interleave inside the list.
        return Collections.synchronizedList(new ArrayList<TapsellAdRequestListener>());
    }

    public void clearListeners(final String key) {
        // Because the clear is posted, any notification already queued runs first and still
        // reaches the listeners.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only direct Android listeners are kept here; the other platforms have nothing to clear.
                if (PlatformMode.isAndroid()) {
                    // A null key empties the keyless list; any other key drops only that key's
                    // list.
                    if (key == null) {
                        globalListeners.clear();
                    } else {
                        listenersByKey.remove(key);
                    }
                } else if (PlatformMode.isUnity()) {

                } else if (PlatformMode.isPlugin()) {

                } else if (PlatformMode.isReact()) {

                } else if (PlatformMode.isWeb()) {

                } else if (PlatformMode.isNative()) {

                }
            }
        });
    }

    public void notifyAdAvailable(final String key, final TapsellAd ad) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PlatformMode.isAndroid()) {
                    // Unlike the other outcomes, delivering an ad leaves the listeners registered,
                    // so the same listener can later hear that this ad is expiring.
                    if (key == null) {
                        if (globalListeners != null)
                            for (TapsellAdRequestListener listener : globalListeners) {
                                if (listener != null)
                                    listener.onAdAvailable(ad);
                            }
                    } else if (listenersByKey != null && listenersByKey.containsKey(key)) {
                        for (TapsellAdRequestListener listener : listenersByKey.get(key)) {
                            if (listener != null)
                                listener.onAdAvailable(ad);
                        }
                    }
                } else if (PlatformMode.isUnity()) {
                    // The full ad goes into the cache before the message goes out, because the
                    // message carries only the key and the ad id.
                    AdCacheStore.put(ad);
                    // UnitySendMessage takes the target game object name, the method to call on it
                    // and a string payload built from the key and ad id.
                    UnityPlayer.UnitySendMessage("TapsellManager", "NotifyAdAvailable",
                            new UnityAdAvailableMessage(key, ad.getId()).toMessage());
                } else if (PlatformMode.isPlugin()) {
                    AdCacheStore.put(ad);
                    PluginAdEventSender.notifyAdAvailable(new PluginAdMessage(key, ad.getId()));
                } else if (PlatformMode.isReact()) {
                    AdCacheStore.put(ad);
                    ReactAdEventSender.notifyAdAvailable(new ReactAdMessage(key, ad.getId()));
                } else if (PlatformMode.isWeb()) {
                    AdCacheStore.put(ad);
                    WebAdEventSender.notifyAdAvailable(new WebAdMessage(key, ad.getId()));
                } else if (PlatformMode.isNative()) {
                    AdCacheStore.put(ad);
                    NativeAdEventSender.notifyAdAvailable(new NativeAdMessage(key, ad.getId()));
                }

            }
        });
    }

    /**
     * Runs at once on the caller's thread, so a listener added before a queued notification runs
     * will receive it. Registering replaces rather than appends: if key "a" holds L1,
     * addListener("a", L2) clears that same list and leaves only L2.
     */
    public void addListener(String key, TapsellAdRequestListener listener) {
        if (key == null) {
            globalListeners.clear();
            globalListeners.add(listener);
        } else {
            List<TapsellAdRequestListener> listenerList;
            if (listenersByKey.containsKey(key)) {
                listenerList = listenersByKey.get(key);
                listenerList.clear();
            } else {
                listenerList = createListenerList();
            }
            listenerList.add(listener);
            // Needed for a new list; for an existing key it stores the same list object again.
            listenersByKey.put(key, listenerList);
        }
    }

    public void notifyError(final String key, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PlatformMode.isAndroid()) {
                    if (key == null) {
                        if (globalListeners != null) {
                            // Exceptions from listeners are reported here so the clear below still
                            // runs.
                            try {
                                for (TapsellAdRequestListener listener : globalListeners) {
                                    if (listener != null) {
                                        listener.onError(error);
                                    }
                                }
                            } catch (Throwable e) {
                                ErrorReporter.report(e);
                            }
                            globalListeners.clear();
                        }
                    } else if (listenersByKey != null) {
                        // An unknown key gets a fresh empty list, so no listener is called and the
                        // remove below does nothing.
                        List<TapsellAdRequestListener> listeners = listenersByKey.containsKey(key) ?
                                listenersByKey.get(key) : createListenerList();
                        for (TapsellAdRequestListener listener : listeners) {
                            if (listener != null) {
                                listener.onError(error);
                            }
                        }
                        // Error is terminal for the key: a later outcome for it reaches no
                        // listener until addListener is called again.
                        listenersByKey.remove(key);
                    }
                } else if (PlatformMode.isUnity()) {
                    // Only the key and the error text are sent; no ad is involved.
                    UnityPlayer.UnitySendMessage("TapsellManager", "NotifyError", new UnityErrorMessage(key, error).toMessage());
                } else if (PlatformMode.isPlugin()) {
                    PluginAdEventSender.notifyError(new PluginErrorMessage(key, error));
                } else if (PlatformMode.isReact()) {
                    ReactAdEventSender.notifyError(new ReactErrorMessage(key, error));
                } else if (PlatformMode.isWeb()) {
                    WebAdEventSender.notifyError(new WebErrorMessage(key, error));
                } else if (PlatformMode.isNative()) {
                    NativeAdEventSender.notifyError(new NativeErrorMessage(key, error));
                }
            }
        });
    }

    /**
     * Same routing as notifyError, with no payload beyond the key.
     */
    public void notifyNoAdAvailable(final String key) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PlatformMode.isAndroid()) {
                    if (key == null) {
                        if (globalListeners != null) {
                            for (TapsellAdRequestListener listener : globalListeners) {
                                if (listener != null) {
                                    listener.onNoAdAvailable();
                                }
                            }
                            // The keyless list is emptied after delivery, so the next keyless
                            // request needs a fresh addListener.
                            globalListeners.clear();
                        }
                    } else if (listenersByKey != null) {
                        List<TapsellAdRequestListener> listeners = listenersByKey.containsKey(key) ?
                                listenersByKey.get(key) : createListenerList();
                        for (TapsellAdRequestListener listener : listeners) {
                            if (listener != null) {
                                listener.onNoAdAvailable();
                            }
                        }
                        // Dropping the entry means a repeat notification for this key reaches
                        // nobody.
                        listenersByKey.remove(key);
                    }
                } else if (PlatformMode.isUnity()) {
                    // The payload is the key alone, since no ad exists for this outcome.
                    UnityPlayer.UnitySendMessage("TapsellManager", "NotifyNoAdAvailable", new UnityAdKeyMessage(key).toMessage());

                } else if (PlatformMode.isPlugin()) {
                    // Plugin, React, Web and Native bridges receive the raw key string instead of
                    // a message object.
                    PluginAdEventSender.notifyNoAdAvailable(key);
                } else if (PlatformMode.isReact()) {
                    ReactAdEventSender.notifyNoAdAvailable(key);
                } else if (PlatformMode.isWeb()) {
                    WebAdEventSender.notifyNoAdAvailable(key);
                } else if (PlatformMode.isNative()) {
                    NativeAdEventSender.notifyNoAdAvailable(key);
                }
            }
        });
    }

    /**
     * Also terminal for the request: both keyless and keyed listeners are removed once told the ad
     * is expiring.
     */
    public void notifyExpiring(final String key, final TapsellAd ad) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PlatformMode.isAndroid()) {
                    if (key == null) {
                        if (globalListeners != null) {
                            for (TapsellAdRequestListener listener : globalListeners) {
                                if (listener != null) {
                                    listener.onExpiring(ad);
                                }
                            }
                            globalListeners.clear();
                        }
                    } else if (listenersByKey != null) {
                        List<TapsellAdRequestListener> listeners = listenersByKey.containsKey(key) ?
                                listenersByKey.get(key) : createListenerList();
                        // Exceptions from listeners are reported here so the keyed entry is still
                        // removed afterwards.
                        try {
                            for (TapsellAdRequestListener listener : listeners) {
                                if (listener != null) {
                                    listener.onExpiring(ad);
                                }
                            }
                        } catch (Throwable e) {
                            ErrorReporter.report(e);
                        }
                        listenersByKey.remove(key);
                    }
                } else if (PlatformMode.isUnity()) {
                    // Reuses the available-message type with key and ad id; unlike
                    // notifyAdAvailable, nothing is put into AdCacheStore here.
                    UnityPlayer.UnitySendMessage("TapsellManager", "NotifyExpiring",
                            new UnityAdAvailableMessage(key, ad.getId()).toMessage());
                } else if (PlatformMode.isPlugin()) {
                    PluginAdEventSender.notifyExpiring(new PluginAdMessage(key, ad.getId()));
                } else if (PlatformMode.isReact()) {
                    ReactAdEventSender.notifyExpiring(new ReactAdMessage(key, ad.getId()));
                } else if (PlatformMode.isWeb()) {
                    WebAdEventSender.notifyExpiring(new WebAdMessage(key, ad.getId()));
                } else if (PlatformMode.isNative()) {
                    NativeAdEventSender.notifyExpiring(new NativeAdMessage(key, ad.getId()));
                }
            }
        });
    }

    /**
     * Same routing as notifyNoAdAvailable, with onNoNetwork as the listener callback.
     */
    public void notifyNoNetwork(final String key) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PlatformMode.isAndroid()) {
                    if (key == null) {
                        if (globalListeners != null) {
                            for (TapsellAdRequestListener listener : globalListeners) {
                                if (listener != null) {
                                    listener.onNoNetwork();
                                }
                            }
                            // Cleared after the loop so these listeners do not also receive a
                            // later result for a retried keyless request.
                            globalListeners.clear();
                        }
                    } else if (listenersByKey != null) {
                        List<TapsellAdRequestListener> listeners = listenersByKey.containsKey(key) ?
                                listenersByKey.get(key) : createListenerList();
                        for (TapsellAdRequestListener listener : listeners) {
                            if (listener != null) {
                                listener.onNoNetwork();
                            }
                        }
                        // Removed after the loop, so every listener for the key is called before
                        // the entry disappears.
                        listenersByKey.remove(key);
                    }
                } else if (PlatformMode.isUnity()) {
                    // Sends only the key, through the same Unity game object as the other events.
                    UnityPlayer.UnitySendMessage("TapsellManager", "NotifyNoNetwork", new UnityAdKeyMessage(key).toMessage());
                } else if (PlatformMode.isPlugin()) {
                    PluginAdEventSender.notifyNoNetwork(key);
                } else if (PlatformMode.isReact()) {
                    ReactAdEventSender.notifyNoNetwork(key);
                } else if (PlatformMode.isWeb()) {
                    WebAdEventSender.notifyNoNetwork(key);
                } else if (PlatformMode.isNative()) {
                    NativeAdEventSender.notifyNoNetwork(key);
                }
            }
        });
    }
}
