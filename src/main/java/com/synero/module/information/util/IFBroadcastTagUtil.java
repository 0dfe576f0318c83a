/*
 * A lazily created singleton owns the list, so every caller shares one stack.
 */
package com.synero.module.information.util;

import java.util.ArrayList;

/**
 * 资讯主界面广播后缀的栈，最新的在最后
 */
public class IFBroadcastTagUtil {

    private static IFBroadcastTagUtil instance;
    private ArrayList<String> tags = new ArrayList<>();

    public static synchronized IFBroadcastTagUtil getInstance() {
        if (instance == null) {
            instance = new IFBroadcastTagUtil();
        }
        return instance;
    }

    public void addFromTag(String tag) {
        tags.add(tag);
    }

    public String getFromTag() {
        return tags.isEmpty() ? "" : tags.get(tags.size() - 1);
    }

    public void removeFromTag(String tag) {
        // ArrayList.remove drops only the first equal entry: after adding "a", "b", "a", removing
        // "a" leaves "b", "a", so getFromTag still returns "a".
        tags.remove(tag);
    }
}
