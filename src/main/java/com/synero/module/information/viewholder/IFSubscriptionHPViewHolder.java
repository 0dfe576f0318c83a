/*
 * Binds the home-page subscriptions strip: a fixed entry button that opens IFSubscriptionActivity,
 * and a horizontal RecyclerView of homeSubscriptionBeanList. The button checks login through
 * isLogin first. When not logged in, that shows a dialog offering the login route and blocks
 * navigation. With no subscriptions, the list is hidden and the button is given a fifth of
 * DensityUtil.getWidth as its width.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.information.R;
import com.synero.module.information.activity.IFSubscriptionActivity;
import com.synero.module.information.adapter.IFSubscriptionHPdyAdapter;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.DialogHelper;

public class IFSubscriptionHPViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFSubscriptionHPViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, NewsAndCardBean itemData) {
        LinearLayout ll_icon_dy = (LinearLayout) findViewByIdEfficient(R.id.ll_icon_dy);
        // The click does nothing further when isLogin returns false; after logging in, the user
        // has to tap again.
        ll_icon_dy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin(context)){
                    Intent intent = new Intent(context, IFSubscriptionActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        RecyclerView rey_view =  (RecyclerView) findViewByIdEfficient(R.id.rey_view);
        // A null or empty list takes the else branch. A non-empty list gets a new adapter and
        // layout manager on every bind.
        if (itemData.homeSubscriptionBeanList != null && itemData.homeSubscriptionBeanList.size()>0){
            rey_view.setVisibility(View.VISIBLE);
            IFSubscriptionHPdyAdapter mReyAdapter = new IFSubscriptionHPdyAdapter(context,itemData.homeSubscriptionBeanList);
            initData(context,rey_view,mReyAdapter);
        }else {
            // Integer division, e.g. a width of 1080 gives 216 and 1082 also gives 216. The height
            // matches the parent.
            int width = DensityUtil.getWidth(context) / 5;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            ll_icon_dy.setLayoutParams(layoutParams);
            rey_view.setVisibility(View.GONE);
        }
    }

    /**
     * initData sets a horizontal LinearLayoutManager before attaching the adapter and then calls
     * notifyDataSetChanged on it. It accepts any adapter.
     */
    public void initData(Context context, RecyclerView mRecyclerView, RecyclerView.Adapter mAdapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 是否登录
     * @param context
     * @return
     */
    protected boolean isLogin(Context context) {
        // isLogin returns false right away without waiting for the dialog. Confirming dispatches
        // the login route with the holder's context, and cancelling only closes the dialog.
        if (!UserUtils.INSTANCE.isLogin()) {
            DialogHelper.showAlert(context, "您还没有登录，请登录后继续", new DialogHelper.DialogHelperImp() {
                @Override
                public void confirm() {
                    Dispatcher.dispatch("native://login/?act=index", getContext());
                }

                @Override
                public void cancel() {

                }
            });
            return false;
        }
        return true;
    }
}
