/*
 * Shows a horizontal strip of up to 100 categories of the given type, with a container below that
 * holds one TVProgramListFragment per category id, mapped by id in hashMap. After the category
 * request succeeds, the first category is marked checked and its list is placed into the container
 * with replace. The other lists are created but only added to the container on the first tap.
 * Tapping a different category moves the check mark and switches the container with hide/show, or
 * hide/add for a list not yet added. nowId and nowFragment track the current selection. Offline
 * failures show an overlay whose button repeats the category request.
 */
package com.synero.module.television.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.television.R;
import com.synero.module.television.adapter.ProgramCategoryAdapter;
import com.synero.module.television.api.TVApi;
import com.synero.module.television.bean.TVCategoryBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 *     desc  : 视频点播
 * </pre>
 */
public class VideoDemandFragment extends BaseFragment {

    private int type;
    private RecyclerView rvTop;
    private ProgramCategoryAdapter adapter;
    /**
     * The adapter's own copies of the categories, each with a check flag that marks the selected
     * one.
     */
    private List<TVCategoryBean> liveBeans = new ArrayList<>();
    /**
     * newFragment is created once by initFragment; nowFragment is the child currently shown in
     * flMain and is the one hidden on the next switch.
     */
    private BaseFragment newFragment, nowFragment;
    private FrameLayout flMain;
    /**
     * Id of the selected category, set when categories load and on each tap.
     */
    private String nowId;
    /**
     * Saved state kept so that a retry from the offline overlay can pass it to getData again.
     */
    private Bundle mBundle;
    /**
     * Maps a category id to its program-list fragment; it is filled in getData and read when
     * switching.
     */
    private HashMap<String, Object> hashMap = new HashMap<>();


    public static VideoDemandFragment newInstance(int type) {
        VideoDemandFragment f = new VideoDemandFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_demand_fragment);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        initView(savedInstanceState);
    }


    private void initView(Bundle savedInstanceState) {
        // Kept for the retry path, which runs outside onCreate and has no access to the bundle.
        mBundle = savedInstanceState;
        rvTop = getContentView().findViewById(R.id.rvTop);
        flMain = getContentView().findViewById(R.id.flMain);
        // The adapter wraps liveBeans, which starts empty and is filled when the category request
        // succeeds.
        adapter = new ProgramCategoryAdapter(liveBeans, getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rvTop.setLayoutManager(manager);
        rvTop.setAdapter(adapter);
        adapter.setOnItemClickListener(new ProgramCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Tapping the already selected category does nothing, so no transaction is made
                // and no list is reloaded.
                if (nowId.equals(liveBeans.get(position).getId())){
                    return;
                }
                nowId = liveBeans.get(position).getId();

                // Only the tapped index ends up checked and all others are cleared, so the strip
                // shows exactly one selection.
                for (int j = 0; j < liveBeans.size(); j++) {
                    if (position == j) {
                        liveBeans.get(j).setCheck(true);
                    } else {
                        liveBeans.get(j).setCheck(false);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The target fragment comes from hashMap by the tapped id; the one currently shown
                // is hidden.
                switchContent(nowFragment, (BaseFragment) hashMap.get(liveBeans.get(position).getId()));
            }
        });
        getData(savedInstanceState);
    }


    /**
     * 初始化Fragment
     *
     * @param savedInstanceState
     * @param id
     */
    private BaseFragment initFragment(Bundle savedInstanceState, String id) {
        //判断activity是否重建
        if (null == savedInstanceState) {
            // Runs for a first start. After recreation it runs as well (below): replace also
            // removes the restored children, and the first category gets its fragment again.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // Only the first call creates a fragment; later calls reuse newFragment whatever id
            // they receive.
            if (newFragment == null) {
                newFragment = TVProgramListFragment.newInstance(id);
            }
            nowFragment = newFragment;
            // replace removes whatever else is in flMain. commitAllowingStateLoss lets the commit
            // go through even after state has been saved.
            fragmentTransaction.replace(R.id.flMain, nowFragment).commitAllowingStateLoss();
            return nowFragment;
        }
        return initFragment(null, id);
    }


    /**
     * 重复使用Fragment
     *
     * @param from  隐藏的Fragment
     * @param to    显示的Fragment
     */
    public void switchContent(BaseFragment from, BaseFragment to) {
        // Switching to the fragment already shown does nothing. Otherwise the current one is
        // hidden rather than removed, so each list keeps its loaded pages when it is revisited.
        if (nowFragment != to) {
            nowFragment = to;
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // A fragment added on an earlier tap is only shown again; one never added is added
            // into flMain this time.
            if (to.isAdded()) {    // 先判断是否被add过
                fragmentTransaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            } else {
                fragmentTransaction.hide(from).add(R.id.flMain, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个
            }


        }
    }


    /**
     * Requests page 1 with 100 categories; the saved state is passed through to initFragment for
     * the first category.
     */
    private void getData(final Bundle savedInstanceState) {
        HttpFactory.INSTANCE.getService(TVApi.class)
                .getCategories(type + "", 1 + "", 100 + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<TVCategoryBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<TVCategoryBean> tvBannerBeanMetaData) {
                        // An empty result leaves the strip empty and the container without a
                        // fragment, and nowId stays unset.
                        if (tvBannerBeanMetaData.items.size() > 0) {
                            for (int i = 0; i < tvBannerBeanMetaData.items.size(); i++) {
                                // Each category is copied into a new bean so the strip keeps its
                                // own check flag.
                                TVCategoryBean c1 = new TVCategoryBean();
                                // Index 0 becomes the selection and its fragment is put into the
                                // container now; every other id gets a new list fragment that
                                // waits for its first tap.
                                if (i == 0) {
                                    c1.setCheck(true);
                                    nowId = tvBannerBeanMetaData.items.get(i).getId();
                                    hashMap.put(tvBannerBeanMetaData.items.get(i).getId(), initFragment(savedInstanceState, tvBannerBeanMetaData.items.get(i).getId()));
                                } else {
                                    c1.setCheck(false);
                                    hashMap.put(tvBannerBeanMetaData.items.get(i).getId(), TVProgramListFragment.newInstance(tvBannerBeanMetaData.items.get(i).getId()));
                                }
                                c1.setCover(tvBannerBeanMetaData.items.get(i).getCover());
                                c1.setId(tvBannerBeanMetaData.items.get(i).getId());
                                c1.setLink(tvBannerBeanMetaData.items.get(i).getLink());
                                c1.setTitle(tvBannerBeanMetaData.items.get(i).getTitle());
                                c1.setTpe(tvBannerBeanMetaData.items.get(i).getTpe());
                                liveBeans.add(c1);
                            }
                            // The strip is notified once, after all categories are appended.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The overlay is shown only when the failure happened while the device was
                        // offline.
                        showNoInternetNotice();
                    }
                });
    }

    /**
     * Shows the offline overlay when there is no connection. Its button re-requests the categories
     * with the kept bundle once online and hides the overlay, and leaves it shown while still
     * offline.
     */
    private void showNoInternetNotice(){
        if (!NetworkUtils.isConnected()) {
            final RelativeLayout rlNotInternet = getContentView().findViewById(R.id.rlNoInternet);
            rlNotInternet.setVisibility(View.VISIBLE);
            Button reConnectButton = getContentView().findViewById(R.id.reConnectButton);
            reConnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isConnected()) {
                        rlNotInternet.setVisibility(View.VISIBLE);
                    } else {
                        getData(mBundle);
                        rlNotInternet.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
