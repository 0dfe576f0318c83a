package com.synero.module.library.util;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

/**
 * Hands a fragment to BaseFragmentLoadActivity: the caller registers it under a tag and starts
 * the activity with that tag as extra "fragmentTAG".
 */
public class LoadFragmentUtil {
    private static LoadFragmentUtil instance;
    private final HashMap<String, Fragment> fragmentMap = new HashMap<>();

    private LoadFragmentUtil() {
    }

    public static synchronized LoadFragmentUtil getInstance() {
        if (instance == null) {
            instance = new LoadFragmentUtil();
        }
        return instance;
    }

    public void addFragmentByTag(String tag, Fragment fragment) {
        fragmentMap.put(tag, fragment);
    }

    public Fragment getFragmentByTag(String tag) {
        return fragmentMap.get(tag);
    }

    public void removeFragmentByTag(String tag) {
        fragmentMap.remove(tag);
    }
}
