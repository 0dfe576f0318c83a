/*
 * Shows the video tab of the collection list through CollectFragment and adds the same static
 * control methods as the article tab. The list and delete requests both send the configured city
 * id with their page or id string. The latest created instance is held statically so the static
 * methods can reach it, and each does nothing when none exists. The static edit flag is reset on
 * every creation.
 */
package com.synero.module.personal.fragment;

import android.os.Bundle;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CollectVideoBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.CollectVideoViewHolder;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;

/**
 * 我的收藏 - 视频。编辑模式由 PersonalCollectActivity 通过静态方法切换
 */
public class VideoCollectFragment extends CollectFragment<CollectVideoBean> {

    /**
     * Assigned in onCreate. It is cleared in onDestroy only while it still refers to this
     * fragment, so destroying an older instance does not drop a newer one.
     */
    private static VideoCollectFragment instance;

    /**
     * 是否处于编辑（可勾选）模式
     */
    public static boolean isEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        isEdit = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected int itemLayout() {
        return R.layout.personal_collect_video_item;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends CollectVideoBean>> viewHolderClass() {
        return CollectVideoViewHolder.class;
    }

    @Override
    protected Observable<DataResult<MetaData<CollectVideoBean>>> getPage(String page) {
        // The city id is read from the app config on every call, so a change of city takes effect
        // on the next page request.
        return HttpFactory.INSTANCE.getService(PersonalApi.class).getVodCollectData(AppCenter.INSTANCE.appConfig().getCityId(), page);
    }

    @Override
    protected Observable<DataResult> delete(String ids) {
        // ids is the comma-joined string built by deleteChecked, such as "5,9".
        return HttpFactory.INSTANCE.getService(PersonalApi.class).deleteVodCollectData(AppCenter.INSTANCE.appConfig().getCityId(), ids);
    }

    @Override
    protected void open(CollectVideoBean item) {
        // Video rows open a route built from the row id, so two rows with id 42 open the same
        // detail page.
        Dispatcher.dispatch("native://TV?act=detail&tpe=2&id=" + item.getId(), getContext());
    }

    @Override
    protected boolean isEdit() {
        return isEdit;
    }

    @Override
    protected void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * 进入编辑模式，显示勾选框
     */
    public static void showCanCheck() {
        if (instance != null) {
            // Enters edit mode with every row unchecked, because checkAll is false.
            instance.setEdit(true, false);
        }
    }

    /**
     * 全部勾选
     */
    public static void showCanCheckAll() {
        if (instance != null) {
            instance.setEdit(true, true);
        }
    }

    /**
     * 退出编辑模式
     */
    public static void showNoCheck() {
        if (instance != null) {
            // Leaving edit mode unchecks every loaded row as well.
            instance.setEdit(false, false);
        }
    }

    /**
     * 删除勾选的收藏
     */
    public static void deleteHttpData() {
        if (instance != null) {
            instance.deleteChecked();
        }
    }
}
