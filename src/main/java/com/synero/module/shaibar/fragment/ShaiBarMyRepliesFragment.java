/*
 * Reuses the forum's replies-to-me list and overrides two hooks: repliesCall supplies each page's
 * request from ShaiBarApi, and openThread sends a tapped thread to the ShaiBar detail screen.
 */
package com.synero.module.shaibar.fragment;

import android.content.Intent;

import com.synero.module.bbs.fragment.bbsMyRepliesFragment;
import com.synero.module.bbs.model.bbsMyRepliesBean;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.http.ShaiBarApi;

import io.reactivex.Observable;

/**
 * Replies to my ShaiBar threads and comments: the forum's replies list, fed by ShaiBarApi.getReplies.
 */
public class ShaiBarMyRepliesFragment extends bbsMyRepliesFragment {

    /**
     * The title goes into the arguments through the inherited titleArgs helper.
     */
    public static ShaiBarMyRepliesFragment newInstance(String title) {
        ShaiBarMyRepliesFragment fragment = new ShaiBarMyRepliesFragment();
        fragment.setArguments(titleArgs(title));
        return fragment;
    }

    @Override
    protected void openThread(String threadId) {
        // The detail activity is given the thread id under the extra key "id".
        Intent intent = new Intent(getActivity(), ShaiBarTieZiDetailActivity.class);
        intent.putExtra("id", threadId);
        startActivity(intent);
    }

    /**
     * The page number is sent as a string, e.g. 3 becomes "3"; the raw Observable cast lets the
     * ShaiBar-typed result pass as the base list type.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected Observable<DataResult<MetaData<bbsMyRepliesBean>>> repliesCall(int page) {
        // ShaiBarRepliesBean is a bbsMyRepliesBean, so the list is read as such.
        return (Observable) HttpFactory.INSTANCE.getService(ShaiBarApi.class).getReplies(page + "");
    }
}
