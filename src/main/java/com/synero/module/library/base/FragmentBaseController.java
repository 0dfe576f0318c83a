/*
 * Keeps a set of fragments in one container view, keyed by tag, and switches which of them is
 * visible. Each getInstance call builds a new controller around either an activity's support
 * FragmentManager or a fragment's child FragmentManager. initFragment or addFragment adds
 * fragments to the container and records them in the tag map. showFragment then hides every
 * recorded fragment before showing the one for the given tag. Every operation commits its own
 * transaction with commitAllowingStateLoss, so it does not throw when run after the host's state
 * has been saved.
 */
package com.synero.module.library.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FragmentBaseController {

    private static FragmentBaseController controller;

    private int containerId;

    private FragmentManager fm;

    /**
     * Maps each tag to its fragment. The same tags are passed to FragmentManager.add, and
     * hideFragment and showFragment act only on fragments recorded here.
     */
    private HashMap<String, Fragment> tagFragMap = new HashMap<>();

    private FragmentBaseController(int containerId, Fragment f) {
        this.containerId = containerId;
        fm = f.getChildFragmentManager();
    }

    private FragmentBaseController(int containerId, FragmentActivity activity) {
        this.containerId = containerId;
        fm = activity.getSupportFragmentManager();
    }

    public static FragmentBaseController getInstance(int containerId, FragmentActivity activity) {
        FragmentBaseController controller = new FragmentBaseController(containerId, activity);
        return controller;
    }

    public static FragmentBaseController getInstance(int containerId, Fragment f) {
        FragmentBaseController controller = new FragmentBaseController(containerId, f);
        return controller;
    }

    public void initFragment(ArrayList<HashMap<String, Fragment>> fragMap) {
        // Clearing first means fragments recorded earlier are forgotten by this controller, though
        // no remove is issued for them. With putAll, a tag that appears in several maps keeps the
        // fragment from the last map in the list.
        tagFragMap.clear();
        for (HashMap<String, Fragment> map : fragMap) {
            tagFragMap.putAll(map);
        }

        FragmentTransaction ft = fm.beginTransaction();
        for (Map.Entry<String, Fragment> entry : tagFragMap.entrySet()) {
            ft.add(containerId, entry.getValue(), entry.getKey());
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * put replaces any fragment already recorded under the same tag, so only the newest one is
     * hidden or shown from then on.
     */
    public void addFragment(Fragment f, String tag) {
        tagFragMap.put(tag, f);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerId, f, tag);
        ft.commitAllowingStateLoss();
    }

    public void showFragment(String tag) {
        // The hide runs as its own commit before the show transaction is built. The target
        // fragment is hidden too and then shown again, so it ends as the only visible recorded
        // fragment.
        hideFragment();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment f = tagFragMap.get(tag);
        fragmentTransaction.show(f);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void hideFragment() {
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : tagFragMap.values()) {
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 判断某个界面是否已经被加载过
     *
     * @param tag tag
     * @return boolean
     */
    public boolean isAddByTag(String tag) {
        // Checks only the tags recorded by this controller, not the FragmentManager. A fragment
        // added to the container some other way is not found.
        Set<String> tags = tagFragMap.keySet();
        for (String s : tags) {
            if (s.equals(tag)) {
                return true;
            }
        }
        return false;
    }

    public Fragment getFragment(String tag) {
        return tagFragMap.get(tag);
    }

}
