/*
 * Pages room fragments for the vertical pager. Each page gets a new LiveItemFragment carrying its
 * RoomBean. Pages are added and removed through one pending FragmentTransaction, which
 * finishUpdate commits. setPrimaryItem tracks the visible fragment and flips its user-visible
 * hint, and getCurFragment exposes that fragment. setRoomList must be called before the pager asks
 * for the count.
 */
package com.synero.module.mastershow.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.synero.module.mastershow.bean.RoomBean;
import com.synero.module.mastershow.fragment.LiveItemFragment;

import java.util.List;

public class VerticalViewPagerAdapter extends PagerAdapter {

    private  List<RoomBean> roomList;
    private FragmentManager fragmentManager;
    /**
     * The pending transaction is opened lazily by instantiateItem or destroyItem, then committed
     * and cleared in finishUpdate. One pager update therefore batches all its adds and removes.
     */
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem = null;

    public VerticalViewPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setRoomList(List<RoomBean> roomList) {
        this.roomList = roomList;
    }

    @Override
    public int getCount() {
        return roomList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = fragmentManager.beginTransaction();
        }

        LiveItemFragment fragment = new LiveItemFragment();
        if (roomList != null && roomList.size() > 0) {
            Bundle bundle = new Bundle();
            // Positions past the end wrap by modulo: position 5 with 3 rooms uses room 2. With a
            // null or empty list the fragment gets no arguments.
            if (position>=roomList.size()){
                bundle.putSerializable("roomBean", roomList.get(position%roomList.size()));
            }else {
                bundle.putSerializable("roomBean", roomList.get(position));
            }
            fragment.setArguments(bundle);
        }

        mCurTransaction.add(container.getId(), fragment,
                makeFragmentName(container.getId(), position));


        // New pages start hidden; setPrimaryItem later marks only the current page visible.
        fragment.setUserVisibleHint(false);
        return fragment;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = fragmentManager.beginTransaction();
        }
        // Detaching and then removing drops the fragment entirely, so scrolling back builds a new
        // fragment instead of reattaching the old one.
        mCurTransaction.detach((Fragment) object);
        mCurTransaction.remove((Fragment) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    private String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + position;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Hints change only when the primary fragment changes, so repeated calls for the same page
        // do nothing.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }


    public Fragment getCurFragment() {
        return mCurrentPrimaryItem;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Applies the batch at once, even after state is saved, so the fragments and their
            // views exist before the pager matches views through isViewFromObject.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }
}
