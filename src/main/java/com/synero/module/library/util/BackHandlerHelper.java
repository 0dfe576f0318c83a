/*
 * Lets visible fragments consume a back press before the host does, and otherwise pops the back
 * stack. The Fragment and FragmentActivity overloads pick the child or support manager and pass it
 * to the FragmentManager version, which asks each fragment through isFragmentBackHandled. A false
 * result means nothing was consumed, so the caller's default back handling should run.
 */
package com.synero.module.library.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synero.module.library.base.FragmentBackHandler;

import java.util.List;

/**
 * Offers the back key to the visible fragments first.
 */
public class BackHandlerHelper {

    /**
     * True when a visible child fragment handled the press, or the back stack was popped.
     */
    public static boolean handleBackPress(FragmentManager fragmentManager) {
        // Walks from the end of the manager's list, so the last fragment gets the first chance,
        // and the first fragment that consumes the press ends the search.
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            if (isFragmentBackHandled(child)) {
                return true;
            }
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    /**
     * The order of the checks matters: onBackPressed is only called on a non-null fragment that is
     * visible, has the user-visible hint set and implements FragmentBackHandler.
     */
    public static boolean isFragmentBackHandled(Fragment fragment) {
        return fragment != null
                && fragment.isVisible()
                && fragment.getUserVisibleHint()
                && fragment instanceof FragmentBackHandler
                && ((FragmentBackHandler) fragment).onBackPressed();
    }
}
