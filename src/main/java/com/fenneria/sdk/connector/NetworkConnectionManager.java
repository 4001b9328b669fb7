package com.fenneria.sdk.connector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.fenneria.sdk.log.Logger;

import java.util.HashSet;
import java.util.Set;

import utils.ContextInitializer;

/**
 * Singleton that turns platform connectivity events into OnAvailable calls on registered
 * listeners. From Android N it uses a NetworkCallback; on older versions it uses a
 * CONNECTIVITY_ACTION broadcast receiver.
 */
public class NetworkConnectionManager {

    private static final String TAG = NetworkConnectionManager.class.getSimpleName();

    //Singleton instance
    public static NetworkConnectionManager mInstance;

    private final Set<NetworkStateListener> mListeners = new HashSet<>();
    private final ConnectivityManager mManager;

    private NetworkConnectionManager(Context context) {
        mManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        //Depends from android version use deffered implementation to get notified about state change
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Logger.d(TAG, "Android version >= N, register NetworkCallback for ConnectivityManager");
            if (null != mManager) {
                // An empty NetworkRequest matches any network. Only onAvailable is overridden, so
                // losing a network notifies nobody. Nothing here unregisters the callback.
                mManager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        Logger.d(TAG, "Available new network: " + network.toString());
                        notifyListeners();
                    }
                });
            }
        } else {
            Logger.d(TAG, "Old Android version, register receiver for network state listener");
            // The receiver is registered on the context passed to the constructor. getInstance
            // passes the ContextInitializer application context.
            context.registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Returns instance of class. Create it if necessary.
     *
     * @return Instace of {@link NetworkConnectionManager}
     */
    public synchronized static NetworkConnectionManager getInstance() {
        if (null == mInstance) {
            mInstance = new NetworkConnectionManager(ContextInitializer.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Add new network state listener. Ignore duplicated listeners.
     * 
     * @param listener NetworkStateListener to add
     */
    public void registerNetworkStateListener(NetworkStateListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    /**
     * Remove network state listener from local container
     * @param listener Listener to remove
     */
    public void unregisterNetworkStateListener(NetworkStateListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Notify all listeners about new network state
     */
    private void notifyListeners() {
        // Listeners run while the set's lock is held, over a copy of the set, so they may register
        // or unregister from inside OnAvailable.
        synchronized (mListeners) {
            for (NetworkStateListener listener : new HashSet<>(mListeners)) {
                try {
                    listener.OnAvailable();
                } catch (Exception e) {
                    Logger.e(TAG, String.format("Can't notify listener '%s' due reason: %s", listener, e.getMessage()), e);
                }
            }
        }
    }

    /**
     * Return current network state
     * @return TRUE - network available, FALSE - otherwise
     */
    public static boolean isConnected() {
        // The first call creates the singleton, which registers the callback or receiver as a side
        // effect.
        ConnectivityManager manager = NetworkConnectionManager.getInstance().mManager;
        boolean result = false;
        if (null != manager) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            result = info != null && info.isConnected();
        }
        return result;
    }

    /**
     * Service listener for network state
     */
    public interface NetworkStateListener {
        void OnAvailable();
    }

    /**
     * Network receiver implementation (for compatibility with older android version)
     */
    static final class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "Network receiver receive new message");
            // The legacy broadcast also fires on disconnect. Checking first keeps listeners to
            // availability events, as on N and later.
            if (isConnected()) {
                NetworkConnectionManager.getInstance().notifyListeners();
            }
        }
    }
}
