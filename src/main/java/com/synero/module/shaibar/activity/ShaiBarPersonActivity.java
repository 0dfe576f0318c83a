/*
 * Reuses the forum's person screen and supplies only its title and its pages. The order of this
 * list is the order of the pages: my threads, my comments, favourites, then replies to me.
 */
package com.synero.module.shaibar.activity;

import androidx.fragment.app.Fragment;

import com.synero.module.bbs.activity.bbsPersonActivity;
import com.synero.module.shaibar.fragment.ShaiBarMyCommentsFragment;
import com.synero.module.shaibar.fragment.ShaiBarMyFavsFragment;
import com.synero.module.shaibar.fragment.ShaiBarMyMeFragment;
import com.synero.module.shaibar.fragment.ShaiBarMyRepliesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's ShaiBar centre: the forum's tab screen with my threads, comments, favourites and
 * replies to me.
 */
public class ShaiBarPersonActivity extends bbsPersonActivity {

    @Override
    protected String getPersonTitle() {
        return "我的爆料";
    }

    @Override
    protected List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(ShaiBarMyMeFragment.newInstance());
        fragments.add(ShaiBarMyCommentsFragment.newInstance());
        fragments.add(ShaiBarMyFavsFragment.newInstance());
        // Passes a null title here, while the standalone replies route passes its own title
        // string.
        fragments.add(ShaiBarMyRepliesFragment.newInstance(null));
        return fragments;
    }
}
