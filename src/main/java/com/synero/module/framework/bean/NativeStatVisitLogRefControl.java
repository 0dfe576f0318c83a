/*
 * Process-wide singleton that timestamps pages by tag and tracks the current and previous route.
 * Every method is synchronized on the single enum instance, so the two maps and the route strings
 * stay consistent across threads. Timing works by calling set_in_time and then set_out_time for
 * the same tag, and afterwards reading get_stay_time.
 */
package com.synero.module.framework.bean;

import java.util.HashMap;

/**
 * 记录每个页面的进入/离开时间（秒），以及当前和上一个页面的 dispatch
 */
public enum NativeStatVisitLogRefControl {
    INSTANCE;

    private final HashMap<String, Long> inTimes = new HashMap<>();
    private final HashMap<String, Long> outTimes = new HashMap<>();
    private String dispatch = "";
    private String ref_dispatch = "";

    /**
     * Whole seconds since the epoch, so a stay shorter than one second measures as 0.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public synchronized void set_in_time(String tag) {
        inTimes.put(tag, now());
    }

    public synchronized void set_out_time(String tag) {
        outTimes.put(tag, now());
    }

    public synchronized long get_in_time(String tag) {
        Long t = inTimes.get(tag);
        return t == null ? 0 : t;
    }

    public synchronized long get_out_time(String tag) {
        Long t = outTimes.get(tag);
        return t == null ? 0 : t;
    }

    /**
     * Example: in 100 and out 160 give 60. A tag with no in time, or with a stale out time such as
     * 90, gives 0 instead of a negative value.
     */
    public synchronized long get_stay_time(String tag) {
        long in = get_in_time(tag);
        long out = get_out_time(tag);
        return in == 0 || out < in ? 0 : out - in;
    }

    public synchronized void set_dispatch(String route) {
        // null is stored as "", so neither dispatch nor ref_dispatch is ever returned as null.
        dispatch = route == null ? "" : route;
    }

    public synchronized String get_dispatch() {
        return dispatch;
    }

    public synchronized String get_ref_dispatch() {
        return ref_dispatch;
    }

    /**
     * 页面离开后，当前 dispatch 成为下一个页面的来源
     */
    public synchronized void remove_dispatch() {
        // Calling this twice in a row leaves ref_dispatch empty, because the second call copies
        // the already-cleared dispatch.
        ref_dispatch = dispatch;
        dispatch = "";
    }
}
