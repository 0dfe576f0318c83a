/*
 * Runs the screen for writing a forum post. A post has a required title, body text, one chosen
 * circle (category) and at most one kind of media: up to nine images, one video or one audio
 * recording. The static MediaTypeInt records the active media kind (-1 none, 1 images, 2 video, 3
 * audio), and showMediaType changes it along with the visible media panel, the media buttons that
 * respond and whether the finish button is live. Picker results, preview deletions and the
 * recorder result feed picList, videoUri or audioUri and then call showMediaType. Pressing finish
 * runs doFinishFaBu, then uploadMedia, which uploads the media files through HttpUploadService;
 * once every upload for the active kind has returned a URL, uploadMediaAddText posts the form to
 * the forum API.
 */
package com.synero.module.bbs.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.broadcast.BroadcastAction;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.synero.module.bbs.R;
import com.synero.module.bbs.https.bbsApi;
import com.synero.module.bbs.model.bbsHomeTypeBean;
import com.synero.module.bbs.model.bbsImagesBean;
import com.synero.module.bbs.util.AddCreditUtil;
import com.synero.module.bbs.util.MediaPlayUtil;
import com.synero.module.bbs.widget.REditText;
import com.synero.module.bbs.widget.bbsCountTime;
import com.synero.module.ffmpeg.activity.AudioRecordActivity;
import com.synero.module.ffmpeg.activity.VideoPlayerActivity;
import com.synero.module.ffmpeg.util.DeleteFileUtil;
import com.synero.module.ffmpeg.util.VideoThumbUtil;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.MyGridView;
import com.synero.module.pictureselector.FullyGridLayoutManager;
import com.synero.module.pictureselector.GlideEngine;
import com.synero.module.pictureselector.GridImageAdapter;
import com.synero.module.retrofit.api.FileUploadObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.upload.CircleUploadAlertDialog;
import com.synero.module.upload.HttpUploadService;
import com.synero.module.upload.bean.MediaUploadBean;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class bbsFaTieActivity extends BaseWiseActivity {

    private ImageView ivPhoto, ivVideo, ivAudio;
    private LinearLayout llMedia, llAduio;
    private RelativeLayout rlVideo, rlTitle, rlAudio;

    private TextView ivAudioTime, tvQuanzi;
    private ImageView ivAudioPlayer, ivAudioDelete;
    private ImageView ivVideoThumb, ivVideoDelete;
    /**
     * Static so the static helpers changeFinishEnable and changeFinishUnable can reach it without
     * an instance; it holds the view of whichever instance last ran initTitleView.
     */
    private static TextView tvFinish;
    private EditText etTitle;
    /**
     * Static for the same reason as tvFinish, so addTextContentAndId can insert topic tags from
     * outside an instance; it is assigned in initContentView.
     */
    private static REditText et_content;
    private RecyclerView photoRecycler;
    private GridImageAdapter mAdapter;
    /**
     * Being static, the value outlives a single screen instance, which is why onCreate resets it
     * to -1 before any view is built; -1 also marks a text-only post in uploadMedia.
     */
    private static int MediaTypeInt = -1;//媒体类型 1-图片 2-视频 3-音频
    private CircleUploadAlertDialog progressDialog;

    /**
     * Read once in initTitleView; when empty, the circle label shows no arrow and tapping it does
     * nothing.
     */
    String circleListStr; //缓存的圈子分类列表(json)
    /**
     * Both default to "" and are set from the intent or from a popup pick; an empty nowCircleId
     * stops doFinishFaBu before any upload starts.
     */
    private String nowCirlceName = "", nowCircleId = ""; //选中的圈子名和id

    private PictureParameterStyle mPictureParameterStyle;

    /**
     * showMediaType(-1) and onDestroy pass this path to DeleteFileUtil.deleteFileOrPath, so a
     * discarded recording is removed from local storage.
     */
    private String audioUri = "";//记录录音Uri路径
    /**
     * Held as a string of whole seconds: the playback countdown parses it with Long.valueOf and
     * multiplies by 1000, and uploadMediaAddText sends it unchanged as media_len.
     */
    private String audiotime = "";//记录录音文件时长
    private String videoUri = "";//记录视频Uri路径

    /**
     * Replaced on every tap of the audio row; the old one is cancelled first so two countdowns
     * never write to the same time label.
     */
    private bbsCountTime shaiBarCountTime;
    /**
     * Passed to the recorder screen and matched in onActivityResult to recognise its result.
     */
    private int audioRequestCode = 99;
    /**
     * The images to upload, replaced whole by MyPictureResultCallback and trimmed to the adapter's
     * list whenever a tile is deleted in the grid or in preview.
     */
    private ArrayList<LocalMedia> picList = new ArrayList<>();

    /**
     * The grid's add tile opens the same picker as the photo button.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new
            GridImageAdapter.onAddPicClickListener() {

                @Override
                public void onAddPicClick() {
                    openAlbum();
                }
            };

    private GridImageAdapter.onDeletePicListener onDeletePicListener = new GridImageAdapter.onDeletePicListener() {
        @Override
        public void deletePic() {
            // Drops from picList every entry that is no longer in the adapter's list, so an upload
            // never includes a removed tile.
            picList.retainAll(mAdapter.getData());
            // Removing the last image falls back to the no-media state, which re-enables the video
            // and audio buttons.
            if (mAdapter.getData().size() == 0) {
                showMediaType(-1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_activity_fatie);
        setTitleView("");
        hideHeader();
        // Must run before the views are built, because changeFinishUnable and uploadMedia read
        // this static value and a previous instance may have left 1, 2 or 3 in it.
        MediaTypeInt = -1;
        // Must precede initTitleView, which shows nowCirlceName on the circle label when it is not
        // empty.
        getIntentData();
        initTitleView();
        initBottomView();
        initContentView();
        initMediaView();
    }

    private void getIntentData() {
        // A missing or empty extra becomes "", so the later TextUtils checks and equals calls
        // never see null.
        nowCirlceName = TextUtils.isEmpty(getIntent().getStringExtra("CirlceName")) ? "" : getIntent().getStringExtra("CirlceName");
        nowCircleId = !TextUtils.isEmpty(getIntent().getStringExtra("CircleId")) ? getIntent().getStringExtra("CircleId") : "";
    }

    private void initTitleView() {
        llMedia = findViewById(R.id.llMedia);
        rlTitle = findViewById(R.id.rl_title);
        // Closing needs confirmation; both the confirm and the cancel branch clear the "photoList"
        // preference.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showAlert(getActivity(), "确定退出？", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        viewBack();
                        PreferenceUtil.putString(getContext(), "photoList", "");
                    }

                    @Override
                    public void cancel() {
                        PreferenceUtil.putString(getContext(), "photoList", "");
                    }
                });
            }
        });
        tvFinish = findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinishFaBu();
            }
        });
        // The finish button starts disabled; showMediaType, changeFinishEnable or
        // changeFinishUnable turn it on later.
        tvFinish.setClickable(false);

        tvQuanzi = findViewById(R.id.tv_quanzi);
        if (!TextUtils.isEmpty(nowCirlceName)) {
            tvQuanzi.setText(nowCirlceName);
        }
        // The cached category JSON decides whether the label gets a drop-down arrow and whether a
        // tap opens the picker popup.
        circleListStr = PreferenceUtil.getString(getContext(), "tongcheng_bbs_circle_categorys");
        if (!TextUtils.isEmpty(circleListStr)) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.bbs_fatie_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
            tvQuanzi.setCompoundDrawables(null, null, drawable, null);//画在右边
        } else {
            tvQuanzi.setCompoundDrawables(null, null, null, null);
        }
        tvQuanzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cached categories, tapping the label does nothing, so the circle can
                // then come only from the intent extras.
                if (!TextUtils.isEmpty(circleListStr)) {
                    showPop();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the screen closes only when the user confirms the
        // dialog and viewBack runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showAlert(getActivity(), "确定退出？", new DialogHelper.DialogHelperImp() {
                @Override
                public void confirm() {
                    viewBack();
                    PreferenceUtil.putString(getContext(), "photoList", "");
                }

                @Override
                public void cancel() {
                    PreferenceUtil.putString(getContext(), "photoList", "");
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a grid of the cached categories, marks the current one and, on a tap, stores that
     * category's name and id as the post's circle before closing the popup.
     */
    private void showPop() {
        final PopupWindow mShowDialog;
        View view = LayoutInflater.from(this).inflate(R.layout.bbs_fatie_quanzi, null);
        // The last constructor argument makes the popup focusable, so it takes key events such as
        // Back while it is open.
        mShowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mShowDialog.setOutsideTouchable(true);
        // A tap on the root view outside the grid closes the popup without changing the selection.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        final MyGridView gridView = view.findViewById(R.id.gv_tags);
        ArrayList<bbsHomeTypeBean.CategoryBean> categoryList = new ArrayList<>();
        categoryList.clear();
        // Re-reads the preference instead of using circleListStr, so the grid reflects the cached
        // list at the moment the popup opens.
        String cate = PreferenceUtil.getString(getContext(), "tongcheng_bbs_circle_categorys");
        if (!TextUtils.isEmpty(cate)) {
            categoryList = (ArrayList<bbsHomeTypeBean.CategoryBean>) JSONUtils.fromJson(cate, new TypeToken<ArrayList<bbsHomeTypeBean.CategoryBean>>() {
            }.getType());
            // Marking is by name match, so every category whose name equals nowCirlceName shows as
            // selected when the popup opens.
            for (bbsHomeTypeBean.CategoryBean bean : categoryList) {
                if (nowCirlceName.equals(bean.getName())) {
                    bean.setTag_cirlce("1");
                } else {
                    bean.setTag_cirlce("0");
                }
            }
            final FaTieTagsAdapter adapter = new FaTieTagsAdapter(getActivity(), categoryList, R.layout.bbs_gv_tags_item);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    bbsHomeTypeBean.CategoryBean listBean = (bbsHomeTypeBean.CategoryBean) parent.getAdapter().getItem(position);
                    // Clears the old mark on every entry before marking the tapped position, so
                    // exactly one tag is highlighted after the tap.
                    for (bbsHomeTypeBean.CategoryBean bean : adapter.data) {
                        if ("1".equals(bean.getTag_cirlce())) {
                            bean.setTag_cirlce("0");
                        }
                    }
                    adapter.data.get(position).setTag_cirlce("1");
                    adapter.notifyDataSetChanged();
                    tvQuanzi.setText(listBean.getName());

                    // The name is read back from the label and the id from the tapped bean;
                    // uploadMediaAddText sends that id as cate_id.
                    nowCirlceName = tvQuanzi.getText().toString();
                    nowCircleId = listBean.getId();
                    mShowDialog.dismiss();
                }
            });
        }
        // On API 24 and above the popup is placed by hand just under the title bar and stretched
        // to the screen bottom. For example, a title bar whose bottom edge is at y=200 on a 2000
        // px tall display gives a popup 1800 px tall shown at y=200.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0及以上手动计算弹窗位置和高度
            int[] location = new int[2];
            rlTitle.getLocationOnScreen(location);
            int y = location[1] + rlTitle.getHeight();

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int windowHeight = dm.heightPixels;
            mShowDialog.setHeight(windowHeight - y);
            mShowDialog.showAtLocation(rlTitle, Gravity.NO_GRAVITY, 0, y);
        } else {//其他版本正常使用
            // Below API 24 the popup is anchored directly under the title bar.
            mShowDialog.showAsDropDown(rlTitle);
        }
    }

    /**
     * Turns the finish button blue and clickable, whatever media state is active.
     */
    public static void changeFinishEnable(Context context) {
        tvFinish.setTextColor(context.getResources().getColor(R.color.SpecialBlue));
        tvFinish.setClickable(true);
    }

    /**
     * Grays out the finish button only when no media is chosen; with an image, video or audio
     * attached it stays live even if the text is cleared.
     */
    public static void changeFinishUnable(Context context) {
        if (MediaTypeInt == -1) {
            tvFinish.setTextColor(context.getResources().getColor(R.color.CommonGray));
            tvFinish.setClickable(false);
        } else {
            tvFinish.setTextColor(context.getResources().getColor(R.color.SpecialBlue));
            tvFinish.setClickable(true);
        }
    }

    /**
     * Publishing requires isLogin() to return true. The loading dialog is shown first, and every
     * path that stops early dismisses it.
     */
    private void doFinishFaBu() {
        if (isLogin()) {
            showDialog();
            if (!TextUtils.isEmpty(nowCircleId)) {
                uploadMedia();
            } else {
                showToast("请选择同城号");
                dismissDialog();
            }
        }
    }

    private void initBottomView() {
        ivPhoto = findViewById(R.id.iv_photo);
        ivVideo = findViewById(R.id.iv_video);
        ivAudio = findViewById(R.id.iv_audio);

        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard so the picker opens over a settled layout.
                Util.hideInputMethod(getActivity());
                if (picList.contains("add_pic_item")) {
                    picList.remove("add_pic_item");
                }
                openAlbum();
            }
        });

        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideInputMethod(getActivity());
                // Starts as granted, so devices below API 23, where permissions are granted at
                // install, skip the runtime request.
                int check = PackageManager.PERMISSION_GRANTED;//声明一个权限检测变量
                if (Build.VERSION.SDK_INT >= 23) {//安卓6.0及以上动态检测权限
                    check = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the OR stays 0 only
                    // when both storage and camera are granted; one denial yields -1 and triggers
                    // the request.
                    check = check | checkSelfPermission(Manifest.permission.CAMERA);
                }
                if (check != PackageManager.PERMISSION_GRANTED) {//当前未获取权限
                    // Asks for the camera permission group; the picker opens only if it is
                    // granted, and a refusal shows a toast.
                    AndPermission.with(getActivity())
                            .runtime()
                            .permission(Permission.Group.CAMERA)
                            .onGranted(data -> {
                                openVideoAlbum();//获取权限成功
                            })
                            .onDenied(data -> {
                                showToast("请赋予权限");
                            })
                            .start();
                } else {
                    openVideoAlbum();
                }
            }
        });

        ivAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideInputMethod(getActivity());
                // Opens the recorder with audioRequestCode; the recording's path and length come
                // back through onActivityResult.
                AudioRecordActivity.returnAudioFilePath(getActivity(), audioRequestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the recorder's successful result is handled; a cancelled recording leaves the media
        // state unchanged.
        if (resultCode == RESULT_OK && requestCode == audioRequestCode && data != null) {
            audioUri = data.getStringExtra("audiopath");
            audiotime = data.getStringExtra("audiotime");
            // Shows the length with a double-quote style suffix, for example "12" becomes 12''.
            ivAudioTime.setText(audiotime + "\'\'");
            showMediaType(3);
        }
    }

    /**
     * Single place where the media kind changes. Each kind shows its own panel and leaves only its
     * own button clickable, so a post cannot mix images, video and audio until the current media
     * is removed.
     */
    private void showMediaType(int type) {
        // Set before the switch so that changeFinishUnable, called from elsewhere, sees the new
        // kind at once.
        MediaTypeInt = type;
        switch (type) {
            case 1://选择图片
                tvFinish.setTextColor(getResources().getColor(R.color.SpecialBlue));
                tvFinish.setClickable(true);
                photoRecycler.setVisibility(View.VISIBLE);
                rlVideo.setVisibility(View.GONE);
                llAduio.setVisibility(View.GONE);
                ivPhoto.setClickable(true);
                ivVideo.setClickable(false);
                ivAudio.setClickable(false);
                break;

            case 2://选择视频
                tvFinish.setTextColor(getResources().getColor(R.color.SpecialBlue));
                tvFinish.setClickable(true);
                photoRecycler.setVisibility(View.GONE);
                rlVideo.setVisibility(View.VISIBLE);
                llAduio.setVisibility(View.GONE);
                ivPhoto.setClickable(false);
                ivVideo.setClickable(true);
                ivAudio.setClickable(false);
                break;

            case 3://选择音频
                tvFinish.setTextColor(getResources().getColor(R.color.SpecialBlue));
                tvFinish.setClickable(true);
                photoRecycler.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);
                llAduio.setVisibility(View.VISIBLE);
                ivPhoto.setClickable(false);
                ivVideo.setClickable(false);
                ivAudio.setClickable(true);
                break;

            // Any value other than 1, 2 or 3 resets to a text post: the finish button is live only
            // if the body has text, all three media buttons work again, and the image grid is
            // shown so its add tile is available.
            default://取消媒体资源
                if (TextUtils.isEmpty(et_content.getText().toString())) {
                    tvFinish.setTextColor(getResources().getColor(R.color.CommonGray));
                    tvFinish.setClickable(false);
                } else {
                    tvFinish.setTextColor(getResources().getColor(R.color.SpecialBlue));
                    tvFinish.setClickable(true);
                }

                photoRecycler.setVisibility(View.VISIBLE);
                rlVideo.setVisibility(View.GONE);
                llAduio.setVisibility(View.GONE);
                ivPhoto.setClickable(true);
                ivVideo.setClickable(true);
                ivAudio.setClickable(true);

                // Removes the local recording and the saved video thumbnail, so a dropped media
                // file is not left on disk.
                DeleteFileUtil.deleteFileOrPath(audioUri);
                DeleteFileUtil.deleteFileOrPath(videoThumbPath);
                break;
        }
    }

    /**
     * Fills mPictureParameterStyle with the picker's dark look; openAlbum, openVideoAlbum and the
     * preview calls all pass this object to the picker.
     */
    private void getWeChatStyle() {
        mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        // 是否开启右下角已完成(0/9)风格
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似微信图片选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = true;
        // 状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        // 标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        // 图片列表容器的背景色
        mPictureParameterStyle.pictureContainerBackgroundColor = ContextCompat.getColor(getContext(), R.color.StandardBlack);
        // 标题上拉箭头
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_wechat_up;
        // 标题下拉箭头
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_wechat_down;
        // 专辑列表勾选图标
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        // 标题栏左侧关闭图标
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_close;
        // 标题文字颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 取消按钮颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 图片列表预览文字颜色
        mPictureParameterStyle.pictureRightDefaultTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 图片列表已完成文字颜色
        mPictureParameterStyle.pictureRightSelectedTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 已完成按钮样式
        mPictureParameterStyle.pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg;
        mPictureParameterStyle.pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg;
        // 专辑列表样式
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.ps_picture_new_item_select_bg;
        // 勾选样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_wechat_num_selector;
        // 标题栏背景样式
        mPictureParameterStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg;
        // 微信样式 原图按钮勾选样式
        mPictureParameterStyle.pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb;
        // 微信样式标题栏返回箭头
        mPictureParameterStyle.pictureWeChatLeftBackStyle = R.drawable.picture_icon_back;
        // 底部导航栏背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        // 选择数字样式
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 预览文字颜色
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 预览未选择文字颜色
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_9b);
        // 已完成文字颜色
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 未完成文字颜色
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 预览界面底部背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_half_grey);
        // 外部预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        // 原图按钮勾选样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        // 原图文字颜色
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getContext(), R.color.White);
        // 外部预览界面是否显示删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        // 设置NavigationBar 颜色
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");

    }

    /**
     * Rebuilds the style, then opens the image picker for up to nine images, matching
     * mAdapter.setSelectMax(9). selectionData passes the current grid items, so the picker opens
     * with them checked and its result is the full new selection.
     */
    private void openAlbum() {
        getWeChatStyle();
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .theme(R.style.picture_WeChat_style)
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(false)// 是否使用自定义相机
                .setPictureStyle(mPictureParameterStyle)
                .isMaxSelectEnabledMask(true)// 选择数到了时，列表是否启用蒙层效果
                .maxSelectNum(9)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .maxVideoSelectNum(1)// 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数 int
                .isReturnEmpty(true)// 未选择数据时，点击按钮是否可以返回
                .isAndroidQTransform(true)// 如果图片有旋转角度则对换宽高
                .isAndroidQTransform(!SdkVersionUtils.isQ())// 如果视频有旋转角度则对换宽高
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 自定义屏幕方向
                .isOriginalImageControl(true)// 是否显示原图控制按钮
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .synOrAsy(true)//同步true或异步false 压缩
                .isGif(true)// 是否显示gif图片
                .selectionData(mAdapter.getData())// 传入已选图片
                .forResult(new MyPictureResultCallback(mAdapter));
    }

    /**
     * Opens the picker for a single video, with custom camera recording capped at 30 seconds and
     * compression on; the chosen clip goes to MyVideoResultCallback.
     */
    private void openVideoAlbum() {
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .theme(R.style.picture_WeChat_style)
                .isWeChatStyle(true)// 是否开启微信图片选择风格  true or false
                .isUseCustomCamera(true)// 是否使用自定义相机
                .setButtonFeatures(258)// 仅录像
                .setPictureStyle(mPictureParameterStyle)
                .isWithVideoImage(false)// 视频与图片是否可一起选择 true or false
                .isMaxSelectEnabledMask(true)// 选择数到了时，列表是否启用蒙层效果
                .maxSelectNum(9)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .maxVideoSelectNum(1)// 视频最大选择数量
                .recordVideoSecond(30)
                .minVideoSelectNum(1)// 视频最小选择数量
                .imageSpanCount(4)// 每行显示个数 int
                .isReturnEmpty(true)// 未选择数据时，点击按钮是否可以返回
                .isAndroidQTransform(!SdkVersionUtils.isQ())// 如果视频有旋转角度则对换宽高
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 自定义屏幕方向
                .isOriginalImageControl(true)// 是否显示原图控制按钮
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .isSingleDirectReturn(false)// 单选模式下是否直接返回
                .isPreviewVideo(true)
                .isCamera(true)// 是否显示拍照按钮 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .isCompress(true)// 是否压缩
                .forResult(new MyVideoResultCallback());
    }

    private void initMediaView() {
        photoRecycler = findViewById(R.id.photo_recycler);
        // Three columns, with 8 dp gaps converted to pixels for the spacing decoration.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        photoRecycler.setLayoutManager(manager);
        photoRecycler.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 8), false));
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, onDeletePicListener);
        mAdapter.setSelectMax(9);
        photoRecycler.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // A tap previews the item according to its MIME type. Video and audio use the Android Q
        // copy path when one exists, and images open the external preview at the tapped position
        // over the whole list.
        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = mAdapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                int mimeType = PictureMimeType.getMimeType(media.getMimeType());
                switch (mimeType) {
                    case PictureConfig.TYPE_VIDEO:
                        //外部预览视频
                        if (TextUtils.isEmpty(media.getAndroidQToPath())) {
                            PictureSelector.create(getActivity())
                                    .themeStyle(R.style.picture_default_style)
                                    .setPictureStyle(mPictureParameterStyle)
                                    .externalPictureVideo(media.getPath());
                        } else {
                            PictureSelector.create(getActivity())
                                    .themeStyle(R.style.picture_default_style)
                                    .setPictureStyle(mPictureParameterStyle)
                                    .externalPictureVideo(media.getAndroidQToPath());
                        }
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(getActivity())
                                .externalPictureAudio(PictureMimeType.isContent(media.getPath())
                                        ? media.getAndroidQToPath()
                                        : media.getPath());
                        break;
                    // The external image preview has a delete button whose position is reported by
                    // broadcast and handled by broadcastReceiver.
                    default:
                        // 预览图片
                        PictureSelector.create(getActivity())
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .isNotPreviewDownload(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, selectList);
                        break;
                }
            }
        });
        // Paired with the unregister call in onDestroy, for the same action string.
        BroadcastManager.getInstance(getContext())
                .registerReceiver(broadcastReceiver, BroadcastAction.ACTION_DELETE_PREVIEW_POSITION);

        llAduio = findViewById(R.id.ll_aduio);
        rlAudio = findViewById(R.id.rl_audio);
        ivAudioTime = findViewById(R.id.iv_audio_time);
        ivAudioPlayer = findViewById(R.id.iv_AudioPlayer);
        ivAudioDelete = findViewById(R.id.iv_audio_delete);
        ivAudioDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discarding the recording resets to a text post, which also deletes the recorded
                // file.
                showMediaType(-1);
            }
        });
        rlAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row toggles playback: it starts the player and a countdown when
                // idle, or stops both when playing.
                try {
                    if (shaiBarCountTime != null) {
                        shaiBarCountTime.cancel();
                    }
                    // Adds one second plus 50 ms so the last tick still lands before the countdown
                    // ends; for audiotime "5" this gives 5*1000+1050 = 6050 ms, ticking every 1000
                    // ms.
                    long Allusec = Long.valueOf(audiotime) * 1000 + 1050;// 倒计时总时长,毫秒
                    shaiBarCountTime = new bbsCountTime(getContext(), Allusec, 1000, ivAudioTime, audiotime + "\"", "\"", null, false, ivAudioPlayer);
                    MediaPlayUtil mediaPlayer = MediaPlayUtil.getInstance();
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.play(audioUri);
                        shaiBarCountTime.start();
                    } else {
                        mediaPlayer.stop();
                        // Stopping calls onFinish directly instead of waiting for the countdown to
                        // run out.
                        shaiBarCountTime.onFinish();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        rlVideo = findViewById(R.id.rl_video);
        ivVideoThumb = findViewById(R.id.iv_video_thumb);
        ivVideoThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the player screen only after a video has been chosen.
                if (!TextUtils.isEmpty(videoUri)) {
                    startActivity(new Intent(getActivity(), VideoPlayerActivity.class).putExtra("path", videoUri));
                }
            }
        });

        ivVideoDelete = findViewById(R.id.iv_video_delete);
        ivVideoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the video resets to a text post, which also deletes the saved thumbnail
                // file.
                showMediaType(-1);
            }
        });
    }

    private void initContentView() {
        etTitle = findViewById(R.id.et_title);
        et_content = findViewById(R.id.et_content);
        // A tap on the empty area below the fields focuses the body and toggles the soft keyboard.
        findViewById(R.id.view_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_content.requestFocus();
                Util.toggleInputMethod(getContext());
            }
        });
    }

    //插入#文字#及对应id，已存在则不重复插入
    public static void addTextContentAndId(String text, String id) {
        // The check is on the visible text only, so a tag with the same name but another id counts
        // as already present and is not inserted again.
        if (!et_content.getText().toString().contains("#" + text + "#")) {
            et_content.setObject(text, id);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops any audio preview so it does not keep playing once the screen is no longer in
        // front.
        MediaPlayUtil.getInstance().stop();
    }

    //选择视频后显示缩略图
    private void initCallBackView() {
        // The bitmap is kept in videoThumbBitmap because it is written to a file only when the
        // post is published, in uploadMedia.
        videoThumbBitmap = VideoThumbUtil.createVideoThumbnail(videoUri);
        ivVideoThumb.setImageBitmap(videoThumbBitmap);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the preview-delete receiver and removes the local recording and the
        // thumbnail file when the screen is destroyed.
        super.onDestroy();
        if (broadcastReceiver != null) {
            BroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver,
                    BroadcastAction.ACTION_DELETE_PREVIEW_POSITION);
        }
        DeleteFileUtil.deleteFileOrPath(audioUri);
        DeleteFileUtil.deleteFileOrPath(videoThumbPath);
        Util.hideInputMethod(getActivity());
    }

    /**
     * 选择器回调
     */
    private class MyPictureResultCallback implements OnResultCallbackListener<LocalMedia> {
        /**
         * A weak reference, so the callback held by the picker does not by itself keep the adapter
         * reachable.
         */
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyPictureResultCallback(GridImageAdapter adapter) {
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // The result replaces picList entirely. Because the picker opened with the current
            // selection, keeping 2 of 3 images and adding 2 more leaves 4.
            picList.clear();
            for (LocalMedia media : result) {
                LogUtils.i("MyResultCallback", "是否压缩:" + media.isCompressed());
                LogUtils.i("MyResultCallback", "压缩:" + media.getCompressPath());
                LogUtils.i("MyResultCallback", "原图:" + media.getPath());
                LogUtils.i("MyResultCallback", "是否裁剪:" + media.isCut());
                LogUtils.i("MyResultCallback", "裁剪:" + media.getCutPath());
                LogUtils.i("MyResultCallback", "是否开启原图:" + media.isOriginal());
                LogUtils.i("MyResultCallback", "原图路径:" + media.getOriginalPath());
                LogUtils.i("MyResultCallback", "Android Q 特有Path:" + media.getAndroidQToPath());
                LogUtils.i("MyResultCallback", "宽高: " + media.getWidth() + "x" + media.getHeight());
                LogUtils.i("MyResultCallback", "Size: " + media.getSize());
                picList.add(media);
            }
            // With isReturnEmpty(true) the picker can return nothing, which drops back to the
            // no-media state.
            if (picList.size() == 0) {
                showMediaType(-1);
            } else {
                showMediaType(1);
            }
            LogUtils.d(TAG, "选中照片的队列 = " + picList.toString());
            // The adapter is handed the same result list, so the grid and picList start out with
            // the same items.
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }
        }

        @Override
        public void onCancel() {
            LogUtils.i("MyResultCallback", "PictureSelector Cancel");
        }

    }

    /**
     * 选择器回调
     */
    private class MyVideoResultCallback implements OnResultCallbackListener<LocalMedia> {
        public MyVideoResultCallback() {
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            for (LocalMedia media : result) {
                LogUtils.i("MyResultCallback", "是否压缩:" + media.isCompressed());
                LogUtils.i("MyResultCallback", "压缩:" + media.getCompressPath());
                LogUtils.i("MyResultCallback", "原图:" + media.getPath());
                LogUtils.i("MyResultCallback", "是否裁剪:" + media.isCut());
                LogUtils.i("MyResultCallback", "裁剪:" + media.getCutPath());
                LogUtils.i("MyResultCallback", "是否开启原图:" + media.isOriginal());
                LogUtils.i("MyResultCallback", "原图路径:" + media.getOriginalPath());
                LogUtils.i("MyResultCallback", "Android Q 特有Path:" + media.getAndroidQToPath());
                LogUtils.i("MyResultCallback", "宽高: " + media.getWidth() + "x" + media.getHeight());
                LogUtils.i("MyResultCallback", "Size: " + media.getSize());
                // Prefers the Android Q copy path, then the real path, then the raw path; the same
                // order is used for image uploads.
                if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                    videoUri = media.getAndroidQToPath();
                } else if (media.getRealPath() != null) {
                    videoUri = media.getRealPath();
                } else {
                    videoUri = media.getPath();
                }
                // The thumbnail is built before the kind switches to 2, so the video panel appears
                // with its image already set.
                initCallBackView();
                showMediaType(2);
            }
        }

        @Override
        public void onCancel() {
            LogUtils.i("MyResultCallback", "PictureSelector Cancel");
        }

    }

    /**
     * Filled by the upload callbacks and cleared at the start of each publish attempt; entries are
     * added in the order uploads complete.
     */
    private ArrayList<bbsImagesBean> mediaImagesList = new ArrayList<>();
    /**
     * Server URL of the uploaded recording, sent under the "videos" field for audio posts.
     */
    private String audioFabuPath = "";
    /**
     * Server URL of the uploaded video; it is cleared before each video upload so a URL from an
     * earlier attempt cannot satisfy the check before posting.
     */
    private String videoFabuPath = "";
    /**
     * Local file written from the thumbnail bitmap at publish time; deleted on reset and in
     * onDestroy.
     */
    private String videoThumbPath = "";
    private Bitmap videoThumbBitmap;

    /**
     * Checks the title first, then uploads the media for the active kind. The form is posted only
     * after all of that kind's uploads succeed; a text post goes straight to
     * uploadMediaAddText(0).
     */
    private void uploadMedia() {//上传媒体
        if (TextUtils.isEmpty(etTitle.getText().toString())) {
            showToast("请输入标题");
            dismissDialog();
            return;
        }
        switch (MediaTypeInt) { //媒体类型，为-1是文字贴
            case 1://图片
                mediaImagesList.clear();
                // One upload is started per image without waiting for the previous one to finish.
                for (LocalMedia media : picList) {
                    String picPath = "";
                    if (!TextUtils.isEmpty(media.getAndroidQToPath())) {//判断是android Q上传图片
                        picPath = media.getAndroidQToPath();
                    } else if (media.getRealPath() != null) {
                        picPath = media.getRealPath();
                    } else {
                        picPath = media.getPath();
                    }
                    HttpUploadService.uploadImages(getContext(), "42200", picPath, new CallBack<MediaUploadBean>() {
                        @Override
                        public void onSuccess(MediaUploadBean result) {
                            bbsImagesBean imagesBean = new bbsImagesBean();
                            imagesBean.setImage(result.getUrl());
                            imagesBean.setWidth(result.getImage_width());
                            imagesBean.setHeight(result.getImage_height());
                            mediaImagesList.add(imagesBean);
                            // The post goes out only when successes equal the number of images;
                            // with 3 images, the third success triggers it. A failure leaves the
                            // count short, so no post is sent.
                            if (mediaImagesList.size() == picList.size()) {
                                uploadMediaAddText(1);
                            }
                        }

                        @Override
                        public void onFailure(ErrorMsg errorMsg) {
                            showToast("图片上传失败，请重试");
                            dismissDialog();
                        }
                    });
                }
                break;

            case 2://视频
                // The progress dialog is created once and reused on later attempts.
                if (progressDialog == null) {
                    progressDialog = new CircleUploadAlertDialog(getContext());
                    progressDialog.builder();
                    progressDialog.setProgress(0f);
                }
                progressDialog.show();

                mediaImagesList.clear();
                videoFabuPath = "";
                // Writes the thumbnail bitmap to a file so it can be uploaded as the post's image.
                videoThumbPath = VideoThumbUtil.saveBitmapVideoThumbnail(videoThumbBitmap, videoUri);
                // The video and its thumbnail upload side by side. Whichever callback finds both
                // the video URL and a thumbnail entry present calls uploadMediaAddText(2).
                HttpUploadService.uploadVideos(getContext(), "42200", videoUri, new FileUploadObserver<MediaUploadBean>() {
                    @Override
                    public void onUpLoadSuccess(MediaUploadBean mediaUploadBean) {
                        videoFabuPath = mediaUploadBean.getUrl();
                        if (mediaImagesList.size() > 0 && !TextUtils.isEmpty(videoFabuPath)) {
                            uploadMediaAddText(2);
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onUpLoadFail(Throwable e) {
                        showToast("视频上传失败，请重试");
                        dismissDialog();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        LogUtils.d("onUpLoadFail", e.getMessage());
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (progressDialog != null) {
                            progressDialog.setProgress(progress);
                        }
                    }
                });

                // Uploads the thumbnail; its entry becomes the images field of the video post.
                HttpUploadService.uploadImages(getContext(), "42200", videoThumbPath, new CallBack<MediaUploadBean>() {
                    @Override
                    public void onSuccess(MediaUploadBean result) {
                        bbsImagesBean imagesBean = new bbsImagesBean();
                        imagesBean.setImage(result.getUrl());
                        imagesBean.setWidth(result.getImage_width());
                        imagesBean.setHeight(result.getImage_height());
                        mediaImagesList.add(imagesBean);
                        if (mediaImagesList.size() > 0 && !TextUtils.isEmpty(videoFabuPath)) {
                            uploadMediaAddText(2);
                        }
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {
                        showToast("图片上传失败，请重试");
                        dismissDialog();
                    }
                });

                break;

            case 3: //音频
                mediaImagesList.clear();
                // A single upload; its success posts the form straight away with the returned URL.
                HttpUploadService.uploadAudios(getContext(), "42200", audioUri, new CallBack<MediaUploadBean>() {
                    @Override
                    public void onSuccess(MediaUploadBean result) {
                        audioFabuPath = result.getUrl();
                        uploadMediaAddText(3);
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {
                        showToast("音频上传失败，请重试");
                        dismissDialog();
                    }
                });
                break;

            // A text-only post needs body text as well as the title.
            default:
                mediaImagesList.clear();
                String content = et_content.getText().toString();
                if (TextUtils.isEmpty(etTitle.getText().toString())) {
                    showToast("请输入标题");
                    dismissDialog();
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入内容");
                    dismissDialog();
                    return;
                }
                uploadMediaAddText(0);
                break;
        }

    }

    /**
     * Builds the form shared by all post kinds. Type 0 and 1 both send type "1", with images empty
     * for text and the uploaded list as JSON for images. Video sends type "2" with the video URL
     * and thumbnail list. Audio sends type "3" with the length and its URL under "videos" and no
     * images field.
     */
    private void uploadMediaAddText(int type) {
        //文字
        String content = et_content.getText().toString();
        String title = etTitle.getText().toString();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("cate_id", nowCircleId);//  圈子id
        builder.add("title", title);//  标题
        builder.add("content", content.trim());//  文字内容
        if (type == 0) {//文字帖
            builder.add("type", "1");//  类型（1=图文；2=视频；3=语音）
            builder.add("images", ""); // 图片列表
        } else if (type == 1) {//图文贴
            builder.add("type", "1");//  类型（1=图文；2=视频；3=语音）
            builder.add("images", JSONUtils.toJson(mediaImagesList)); // 图片列表
        } else if (type == 2) {//视频贴
            builder.add("type", "2");//  类型（1=图文；2=视频；3=语音）
            builder.add("videos", videoFabuPath);
            builder.add("images", JSONUtils.toJson(mediaImagesList)); // 图片列表
        } else if (type == 3) {//语音贴
            builder.add("type", "3");//  类型（1=图文；2=视频；3=语音）
            builder.add("media_len", audiotime);
            builder.add("videos", audioFabuPath);
        }
        // The request runs on the IO scheduler and its result is handled on the main thread, where
        // the dialogs and toasts are shown.
        HttpFactory.INSTANCE.getService(bbsApi.class)
                .fabuContent(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult dataResult) {
                        dismissDialog();
                        // Code 0 means success: the server's message is shown in a one-button
                        // dialog, and confirming it closes the screen.
                        if (dataResult.getCode() == 0) {
                            //提示成功 并返回
                            DialogHelper.showAlertOneBtn(getActivity(), dataResult.getMessage(), "确定", new DialogHelper.DialogHelperImp() {
                                @Override
                                public void confirm() {
                                    viewBack();
                                    // After a successful post, confirming also calls AddCreditUtil
                                    // with "postBbs" and the current uid, then clears the
                                    // "photoList" preference.
                                    AddCreditUtil.addCredit(null, "postBbs", UserUtils.INSTANCE.getUid() + "");
                                    PreferenceUtil.putString(getContext(), "photoList", "");
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                        } else {
                            showToast(dataResult.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse error dismisses the loading dialog and shows a retry
                        // toast.
                        dismissDialog();
                        showToast("发布失败，请重试");
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }


    /**
     * Created as a field initializer, so it exists before initMediaView registers it and can still
     * be unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (BroadcastAction.ACTION_DELETE_PREVIEW_POSITION.equals(action)) {
                // 外部预览删除按钮回调
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The position of the image deleted in the external preview; the same position
                    // is removed from the grid.
                    int position = extras.getInt(PictureConfig.EXTRA_PREVIEW_DELETE_POSITION);
                    mAdapter.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    // Keeps picList in step with the grid, as the tile delete listener does, and
                    // resets to no media when the last image goes.
                    picList.retainAll(mAdapter.getData());
                    if (mAdapter.getData().size() == 0) {
                        showMediaType(-1);
                    }
                }
            }
        }
    };

    //分类数据
    public class FaTieTagsAdapter extends SuperAdapter<bbsHomeTypeBean.CategoryBean> {

        private Context mContext;
        /**
         * A second reference to the list passed to the superclass, so the popup's click handler
         * can clear and set the selected marks.
         */
        private ArrayList<bbsHomeTypeBean.CategoryBean> data;

        public FaTieTagsAdapter(Context context, ArrayList<bbsHomeTypeBean.CategoryBean> data, int layoutId) {
            super(context, data, layoutId);
            mContext = context;
            this.data = data;
        }

        @Override
        protected void setData(int position, View holder, bbsHomeTypeBean.CategoryBean data) {
            TextView tvTagName = (TextView) getViewFromHolder(holder, R.id.tv_tag);
            tvTagName.setText(data.getName());
            // Tag_cirlce "1" marks the selected circle in blue; every other value draws gray.
            if ("1".equals(data.getTag_cirlce())) {
                tvTagName.setTextColor(bbsFaTieActivity.this.getResources().getColor(R.color.StandardBlue));
                tvTagName.setBackgroundResource(R.drawable.bbs_tag_stroke_blue);
            } else {
                tvTagName.setTextColor(bbsFaTieActivity.this.getResources().getColor(R.color.CommonGray));
                tvTagName.setBackgroundResource(R.drawable.bbs_tag_stroke_gray);
            }
        }
    }

}
