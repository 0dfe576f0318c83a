package com.synero.module.mastershow.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.synero.module.library.base.BaseFragment;

/**
 * Base of the room pages of the vertical pager. loadData runs once, when the page's view exists
 * and the page is shown to the user.
 */
public abstract class LiveBaseFragment extends BaseFragment {
    protected Context context;
    private boolean isViewCreated;
    private boolean isLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        if (isViewCreated && !isLoaded && getUserVisibleHint()) {
            isLoaded = true;
            loadData();
        }
    }

    protected abstract void initView();

    protected abstract void loadData();
}
