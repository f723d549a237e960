package com.raltetia.util;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import java.util.HashMap;
import java.util.Map;

/**
 * AIDL callback list which can remove item with key.
 *
 * @param <E> Type of Callback
 */
public class KeyedCallbackList<E extends IInterface> extends RemoteCallbackList<E> {
    /**
     * Mirrors registrations by the cookie passed to register, so a callback can be found or
     * removed by key. Registering another callback under the same key replaces only this map
     * entry.
     */
    Map<Object, E> itemsByKey = new HashMap<Object, E>();

    /**
     * Get interface of callback with the key.
     * Note: This method does not cause cross-process communication.
     *
     * @param key key.
     * @return interface or null on fail.
     */
    public E getItem(Object key) {
        return itemsByKey.get(key);
    }

    /**
     * Remove the callback with the key.
     *
     * @param key key.
     * @return true on success, false otherwise.
     */
    public boolean removeItem(Object key) {
        E item = itemsByKey.get(key);
        if (item == null) {
            return false;
        }
        // The entry is removed from the map first, so the unregister below finds no key left for
        // it.
        itemsByKey.remove(key);
        return this.unregister(item);
    }

    @Override
    public E getBroadcastItem(int i) {
        return super.getBroadcastItem(i);
    }

    @Override
    public void kill() {
        super.kill();

        itemsByKey.clear();
    }

    @Override
    public void onCallbackDied(E callback, Object key) {
        super.onCallbackDied(callback, key);

        // Drops the key of a callback whose process has died, so the map does not keep it.
        itemsByKey.remove(key);
    }

    @Override
    public boolean register(E callback, Object key) {
        boolean success = super.register(callback, key);
        if (success) {
            itemsByKey.put(key, callback);
        }
        return success;
    }

    @Override
    public boolean unregister(E callback) {
        boolean success = super.unregister(callback);
        Object toRemove = null;
        for (Object key : itemsByKey.keySet()) {
            // If several keys point to the same callback, only the last one found is removed.
            if (callback.equals(itemsByKey.get(key))) {
                toRemove = key;
            }
        }
        // Removal happens after the loop, because removing while iterating keySet would throw
        // ConcurrentModificationException.
        if (toRemove != null) {
            itemsByKey.remove(toRemove);
        }
        return success;
    }
}
