/*
 * Connects the ShaiBar report screen to the forum backend by overriding reportCall, so a report
 * goes out through bbsApi.postReason.
 */
package com.synero.module.bbs.fragment;

import android.os.Bundle;

import com.synero.module.bbs.https.bbsApi;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.fragment.ShaiBarReportFragment;

import io.reactivex.Observable;

/**
 * Reports a forum floor or reply: the ShaiBar report screen, sent to the forum's report call.
 */
public class bbsReportFragment extends ShaiBarReportFragment {

    /**
     * Stores the two values under the literal argument names "id" and "key", so any code that
     * reads these arguments must use the same names.
     */
    public static bbsReportFragment newInstance(String id, String key) {
        bbsReportFragment fragment = new bbsReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Observable<DataResult> reportCall(String postId, String reason, String content) {
        // Passes the three values to postReason in the same order and only builds the call;
        // nothing is sent until the returned Observable is subscribed.
        return HttpFactory.INSTANCE.getService(bbsApi.class).postReason(postId, reason, content);
    }
}
