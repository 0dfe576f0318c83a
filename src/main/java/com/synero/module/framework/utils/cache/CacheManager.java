/*
 * Process-wide key-value cache with a memory map in front of per-key files under the app cache
 * directory. init must run first; until then instance returns null. put keeps every value in
 * memory and also writes Serializable values to disk with Java serialization. getObject checks
 * memory first, then reads the file and keeps the result in memory. getObject, put and remove are
 * synchronized on the single instance.
 */
package com.synero.module.framework.utils.cache;

import android.content.Context;

import com.synero.module.framework.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 键值缓存：内存一份，可序列化的值同时写入 cache 目录
 */
public class CacheManager {
    private static final String TAG = "CacheManager";
    private static CacheManager mInstance;

    private final File mDir;
    private final HashMap<String, Object> mMemory = new HashMap<>();

    private CacheManager(Context context) {
        // Created once at construction; files for all keys live directly in this directory.
        mDir = new File(context.getCacheDir(), "palau_cache");
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
    }

    public static synchronized void init(Context context) {
        if (mInstance == null) {
            // The application context is used so the singleton holds no Activity; later init calls
            // are ignored.
            mInstance = new CacheManager(context.getApplicationContext());
        }
    }

    public static CacheManager instance() {
        return mInstance;
    }

    private File file(String key) {
        // The file name is the key's hash in hex plus its length: "ab" has hashCode 3105, giving
        // "c21_2"; keys with equal hash and length share a file.
        return new File(mDir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    public synchronized Object getObject(String key) {
        // containsKey rather than a null check, so a key cached with null returns null without
        // touching the disk.
        if (mMemory.containsKey(key)) {
            return mMemory.get(key);
        }
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Object value = in.readObject();
            // Values read from disk are kept in memory, so each file is read at most once while
            // its key stays cached.
            mMemory.put(key, value);
            return value;
        } catch (Exception e) {
            LogUtils.e(TAG, "read cache error", e);
            // A corrupt or unreadable file gives null, and the file is left in place.
            return null;
        }
    }

    public synchronized void put(String key, Object value) {
        mMemory.put(key, value);
        // Only Serializable values are written; a failed write is logged and the value still stays
        // in memory.
        if (value instanceof Serializable) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
                out.writeObject(value);
            } catch (Exception e) {
                LogUtils.e(TAG, "write cache error", e);
            }
        } else {
            // Deleting any older file keeps a later process from reading a stale value for this
            // key.
            file(key).delete();
        }
    }

    public synchronized void remove(String key) {
        mMemory.remove(key);
        file(key).delete();
    }
}
