package com.synero.module.library.app;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the live activities by tag, in the order they were created.
 */
public class ActivityTaskManager {
    private static ActivityTaskManager instance;
    private final LinkedHashMap<String, Activity> activityMap = new LinkedHashMap<>();

    private ActivityTaskManager() {
    }

    public static synchronized ActivityTaskManager getInstance() {
        if (instance == null) {
            instance = new ActivityTaskManager();
        }
        return instance;
    }

    public synchronized void putActivity(String tag, Activity activity) {
        activityMap.remove(tag);
        activityMap.put(tag, activity);
    }

    public synchronized void removeActivity(String tag) {
        activityMap.remove(tag);
    }

    /**
     * The activity created last that is still registered, or null.
     */
    public synchronized Activity getCurrentActivity() {
        Activity current = null;
        for (Map.Entry<String, Activity> entry : activityMap.entrySet()) {
            current = entry.getValue();
        }
        return current;
    }
}
