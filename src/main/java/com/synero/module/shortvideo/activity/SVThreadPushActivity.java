/*
 * Lets the user write a post with text, optional topics, and either up to nine pictures or one
 * video, then uploads the media and submits the post. showMediaType stores the current mode in
 * mediaTypeInt (1 for pictures, 2 for video, anything else for none) and switches which picker
 * buttons, preview areas and finish button respond. Picker results come back through
 * MyPictureResultCallback and MyVideoResultCallback, which fill picList or videoUri and then
 * switch the mode. Tapping finish runs uploadMedia; its upload callbacks collect MediaUploadBean
 * results in mediaImagesList and call pushThread once everything needed has arrived. Every failure
 * path re-enables the finish button so the user can try again.
 */
package com.synero.module.shortvideo.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.synero.module.ffmpeg.activity.VideoPlayerActivity;
import com.synero.module.ffmpeg.util.DeleteFileUtil;
import com.synero.module.ffmpeg.util.VideoThumbUtil;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;
import com.synero.module.pictureselector.FullyGridLayoutManager;
import com.synero.module.pictureselector.GlideEngine;
import com.synero.module.pictureselector.GridImageAdapter;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.FileUploadObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.http.ShortVideoApi;
import com.synero.module.shortvideo.util.AddCreditUtil;
import com.synero.module.upload.CircleUploadAlertDialog;
import com.synero.module.upload.HttpUploadService;
import com.synero.module.upload.bean.MediaUploadBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 短视频发布帖子界面
 */
public class SVThreadPushActivity extends BaseWiseActivity {
    private ImageView ivViewback;
    private TextView tvFinish;
    private TextView tvTitle;
    private LinearLayout llTitle;

    private EditText etContent;
    private TextView tvTopic;
    /**
     * Ids of the chosen topics. addTopicNameAndId checks contains first, so an id never appears
     * twice; topicIds holds the comma-joined form sent to the server and topicName holds the
     * display text.
     */
    private ArrayList<String> topicIdList = new ArrayList<>();
    private String topicName = "";
    private String topicIds = "";

    /**
     * File path of the cover frame that initCallBackView saves. It is uploaded as the video cover
     * and deleted in onDestroy and whenever the mode resets to none.
     */
    private String videoThumbPath;
    private JzvdStd player;
    private PictureParameterStyle mPictureParameterStyle;
    private LinearLayout llMedia;
    private ImageView ivPhoto;
    private ImageView ivVideo;
    private RecyclerView photoRecycler;
    private GridImageAdapter mAdapter;
    private ImageView ivVideoThumb;
    private ImageView ivVideoDelete;
    private RelativeLayout rlVideo;
    /**
     * Mirrors the pictures the user has selected. Its size is the number of uploads that must
     * succeed before a picture post is sent.
     */
    private ArrayList<LocalMedia> picList = new ArrayList<>();

    /**
     * Tapping the adapter's add cell reopens the picture picker with the current selection.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            openAlbum();
        }
    };
    private GridImageAdapter.onDeletePicListener onDeletePicListener = new GridImageAdapter.onDeletePicListener() {
        @Override
        public void deletePic() {
            // Copies the adapter's data back after it removes an item, so picList matches what is
            // on screen.
            picList.clear();
            picList.addAll(mAdapter.getData());
            // Removing the last picture resets the mode to none, which makes the video button
            // clickable again.
            if (mAdapter.getData().size() == 0) {
                showMediaType(-1);
            }
        }
    };

    /**
     * Local path of the chosen video, set by MyVideoResultCallback. While it is empty, tapping the
     * thumbnail does nothing.
     */
    private String videoUri = "";
    /**
     * Starts at -1, so uploadMedia's switch matches no case until a media mode is chosen.
     */
    private int mediaTypeInt = -1;

    /**
     * Built on the first video upload and reused by later attempts.
     */
    private CircleUploadAlertDialog progressDialog;
    /**
     * Upload results to be sent as JSON: one entry per picture in picture mode, or just the cover
     * in video mode.
     */
    private ArrayList<MediaUploadBean> mediaImagesList = new ArrayList<>();
    /**
     * Server URL of the uploaded video. In video mode a post is sent only once this is non-empty
     * and the cover result has arrived.
     */
    private String videoFabuPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_push_thread_activity);
        setTitleView("");
        hideHeader();

        // Builds the title bar, the editor and the media area in that order. showMediaType uses
        // views from all three, so all three must exist before it is first called.
        initView(savedInstanceState);
    }

    private void initView(Bundle saveInstanceState) {
        initTitleView();
        initContentView();
        initMediaView(saveInstanceState);
    }

    private void initContentView() {
        tvTopic = findViewById(R.id.tv_topic);
        etContent = findViewById(R.id.et_content);
        // Tapping the empty background moves focus to the editor and toggles the keyboard.
        findViewById(R.id.view_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etContent.requestFocus();
                Util.toggleInputMethod(getContext());
            }
        });

        llMedia = findViewById(R.id.ll_media);
        ivPhoto = findViewById(R.id.iv_photo);
        ivVideo = findViewById(R.id.iv_video);
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the picker screen opens.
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

                openVideoAlbum();
            }
        });
    }

    /**
     * Does nothing for an id already in the list. Otherwise it appends the id and adds "#name# "
     * to the topic text shown.
     */
    public void addTopicNameAndId(String name, String id) {
        if (!topicIdList.contains(id)) {
            topicIdList.add(id);
            // Strips the brackets and spaces from the list's toString. For example, [3, 7] prints
            // as "[3, 7]", becomes "3, 7" and then "3,7"; an empty list gives "".
            topicIds = topicIdList.toString().substring(1, topicIdList.toString().length() - 1).replace(" ", "");
            topicName += "#" + name + "# ";
            tvTopic.setText(topicName);
        }
    }

    /**
     * Removes the topic only when its id is present. remove(Object) is used here because the id is
     * a String.
     */
    public void removeTopicNameAndId(String name, String id) {
        if (topicIdList.contains(id)) {
            topicIdList.remove(id);
            topicIds = topicIdList.toString().substring(1, topicIdList.toString().length() - 1).replace(" ", "");
            // String.replace removes every occurrence of this "#name# " label from the topic text.
            topicName = topicName.replace("#" + name + "# ", "");
            tvTopic.setText(topicName);
        }
    }

    private void initMediaView(Bundle saveInstanceState) {
        photoRecycler = findViewById(R.id.photo_recycler);
        // Shows pictures in three columns, with 8dp gaps added by the item decoration.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        photoRecycler.setLayoutManager(manager);
        photoRecycler.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 8), false));
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, onDeletePicListener);
        // If the saved state holds a list under "selectorList", the adapter starts with that list.
        if (saveInstanceState != null && saveInstanceState.getParcelableArrayList("selectorList") != null) {
            mAdapter.setList(saveInstanceState.getParcelableArrayList("selectorList"));
        }
        mAdapter.setSelectMax(0);
        photoRecycler.setAdapter(mAdapter);
        // Tapping a grid item opens a preview that matches the item's mime type.
        mAdapter.setOnItemClickListener((v, position) -> {
            //点击Item事件
            List<LocalMedia> selectList = mAdapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String mimeType = media.getMimeType();
                int mediaType = PictureMimeType.getMimeType(mimeType);
                switch (mediaType) {
                    // Previews a video from its Android Q path when that is set, otherwise from
                    // its plain path.
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
                        PictureSelector.create(getActivity())
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                        break;
                    // Previews audio from the Android Q path when the path is a content URI,
                    // otherwise from the plain path.
                    case PictureConfig.TYPE_AUDIO:
                        //预览音频
                        PictureSelector.create(getActivity()).externalPictureAudio(
                                PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                        break;
                    // Previews an image as the whole selection list, opened at the tapped
                    // position.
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

        rlVideo = findViewById(R.id.rl_video);
        ivVideoThumb = findViewById(R.id.iv_video_thumb);
        ivVideoThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the chosen video in VideoPlayerActivity, but only when videoUri is set.
                if (!TextUtils.isEmpty(videoUri)) {
                    startActivity(new Intent(getActivity(), VideoPlayerActivity.class).putExtra("path", videoUri));
                }
            }
        });
        ivVideoDelete = findViewById(R.id.iv_video_delete);
        ivVideoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to no media. This stops Jzvd playback and deletes the cover file.
                showMediaType(-1);
            }
        });

    }

    /**
     * 微信样式配置
     */
    private void getWeChatStyle() {
        // 头部相关
        mPictureParameterStyle = new PictureParameterStyle();
        // Builds a new style object on each call. Only openAlbum calls this, so the video picker
        // and the item previews use whatever the last openAlbum call left, which is null before
        // the first call.
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        mPictureParameterStyle.isOpenCheckNumStyle = true;
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        mPictureParameterStyle.pictureContainerBackgroundColor = ContextCompat.getColor(getContext(), R.color.StandardBlack);
        // 标题文本右边icon
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_wechat_up;
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_wechat_down;
        // 文件夹及文件夹勾选
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        // 返回键
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_close;
        // 标题
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 取消文本颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 选择按钮颜色
        mPictureParameterStyle.pictureRightDefaultTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        mPictureParameterStyle.pictureRightSelectedTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 图片列表按钮样式(需要設置pictureRightDefaultTextColor 跟pictureRightSelectedTextColor两种颜色才有效)
        // 确定按钮背景色
        mPictureParameterStyle.pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg;
        mPictureParameterStyle.pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg;
        // 相册列表勾选图片样式
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.ps_picture_new_item_select_bg;
        // 相册列表勾选样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_wechat_num_selector;
        // 相册标题背景样式
        mPictureParameterStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg;
        // 微信式预览勾选样式
        mPictureParameterStyle.pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb;
        // 微信样式 标题返回键
        mPictureParameterStyle.pictureWeChatLeftBackStyle = R.drawable.picture_icon_back;
        // 外部预览界面相关
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        // 微信样式 勾选圆点背景色
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 微信样式 预览下方已完成色值
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_9b);
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_half_grey);
        // 微信样式 外置预览界面删除按钮样式(需设置pictureExternalPreviewGonePreviewDelete(true)才有效)
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        // 微信原图check样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getContext(), R.color.White);
        // 外部预览界面是否显示删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        //设置NavBar Color SDK Version > 21 Valid
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");
    }

    private void initCallBackView() {
        // Takes a frame from videoUri, saves it to a file whose path goes into videoThumbPath for
        // later upload and deletion, and shows the frame. videoUri must be set before this runs.
        Bitmap bitmap = VideoThumbUtil.createVideoThumbnail(videoUri);
        videoThumbPath = VideoThumbUtil.saveBitmapVideoThumbnail(bitmap, videoUri);
        ivVideoThumb.setImageBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        // Deletes the saved cover file when the screen closes.
        DeleteFileUtil.deleteFileOrPath(videoThumbPath);
        Util.hideInputMethod(getActivity());
        super.onDestroy();
    }

    /**
     * 切换媒体显示类型：1多图，2视频，其他为未选择
     */
    private void showMediaType(int mediaType) {
        // Mode 1 disables the video button and mode 2 disables the photo button, so only one kind
        // of media can be chosen at a time. The finish button turns blue and clickable only in
        // these two modes.
        mediaTypeInt = mediaType;

        switch (mediaTypeInt) {
            case 1://多图
                tvFinish.setTextColor(getResources().getColor(R.color.StandardBlue));
                tvFinish.setClickable(true);

                photoRecycler.setVisibility(View.VISIBLE);
                rlVideo.setVisibility(View.GONE);

                ivPhoto.setClickable(true);
                ivVideo.setClickable(false);
                break;
            case 2://视频
                tvFinish.setTextColor(getResources().getColor(R.color.StandardBlue));
                tvFinish.setClickable(true);

                photoRecycler.setVisibility(View.GONE);
                rlVideo.setVisibility(View.VISIBLE);

                ivPhoto.setClickable(false);
                ivVideo.setClickable(true);
                break;
            default:
                tvFinish.setTextColor(getResources().getColor(R.color.StandardGray_ac));
                tvFinish.setClickable(false);

                photoRecycler.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);

                ivPhoto.setClickable(true);
                ivVideo.setClickable(true);

                // With no video chosen, this stops any Jzvd playback and deletes the cover file;
                // videoThumbPath keeps its old value.
                Jzvd.releaseAllVideos();
                DeleteFileUtil.deleteFileOrPath(videoThumbPath);
                break;
        }
    }

    /**
     * 选择照片
     */
    private void openAlbum() {
        // Rebuilds the picker style before every launch.
        getWeChatStyle();

        // Opens a picker for pictures only, allowing 1 to 9. Because the adapter's current data is
        // passed as the preselection, the picker returns the full new selection, which
        // MyPictureResultCallback then uses to replace picList.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())/*PictureMimeType.ofAll()全部*、ofImage()图片、ofVideo()视频、ofAudio()音频*/
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .theme(R.style.picture_WeChat_style)/*微信仿*/
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(false)// 是否开启自定义相机
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1)// 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                .isAndroidQTransform(true)//Android Q 版本 是否关闭裁剪时宽高比例自定义功能
                .isAndroidQTransform(!SdkVersionUtils.isQ())// 是否关闭视频动态转化宽高功能(AndroidQ以下才有用)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 屏幕方向
                .isOriginalImageControl(true)//原图功能开启
                .selectionMode(PictureConfig.MULTIPLE)/*PictureConfig.MULTIPLE多选 或 PictureConfig.SINGLE单选*/
                .isPreviewImage(true)/*是否可预览图片*/
                .isPreviewVideo(true)/*是否可预览视频*/
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true) /*是否开启动画*/
                .synOrAsy(true)//同步会异步 true或false 压缩 默认同步
                .isGif(true)
                .selectionData(mAdapter.getData()) // 当前已选中的图片 List
                .forResult(new MyPictureResultCallback(mAdapter));
    }

    /**
     * 选择视频
     */
    private void openVideoAlbum() {
        // Opens a single-choice video picker with a custom camera, where recording is capped at 30
        // seconds. The result goes to MyVideoResultCallback.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofVideo())/*PictureMimeType.ofAll()全部*、ofImage()图片、ofVideo()视频、ofAudio()音频*/
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .theme(R.style.picture_WeChat_style)/*微信仿*/
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(true)// 是否开启自定义相机
                .setButtonFeatures(258)// 自定义相机按钮功能
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .isWithVideoImage(false)// 视频和图片分开排序
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1)// 视频最大选择数量
                .recordVideoSecond(30)//视频录制最大秒数
                .minVideoSelectNum(1)// 视频最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                .isAndroidQTransform(!SdkVersionUtils.isQ())// 是否关闭视频动态转化宽高功能(AndroidQ以下才有用)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 屏幕方向
                .isOriginalImageControl(true)//原图功能开启
                .selectionMode(PictureConfig.SINGLE)/*PictureConfig.MULTIPLE多选 或 PictureConfig.SINGLE单选*/
                .isSingleDirectReturn(false)
                .isPreviewVideo(true)/*是否可预览视频*/
                .isCamera(true)// 是否显示拍照按钮
                .synOrAsy(true)//同步会异步 true或false 压缩 默认同步
                .isCompress(true)
                .forResult(new MyVideoResultCallback());
    }

    /**
     * 上传图片和视频至服务器
     */
    private void uploadMedia() {
        // Shows the loading dialog first. Every failure path below dismisses it and makes finish
        // clickable again, because the finish click handler disabled the button.
        showDialog();

        switch (mediaTypeInt) {
            case 1:
                // Clears the previous attempt's results so the success count starts from zero.
                mediaImagesList.clear();
                if (picList.contains("add_pic_item")) {
                    picList.remove("add_pic_item");
                }
                // Starts one upload per picture. Each one uses the compressed path if the picture
                // was compressed, otherwise the Android Q path, otherwise the plain path.
                for (LocalMedia media : picList) {
                    HttpUploadService.uploadImages(getContext(), "42600", media.isCompressed() ? media.getCompressPath() : (TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath()),
                            new CallBack<MediaUploadBean>() {
                                @Override
                                public void onSuccess(MediaUploadBean bean) {
                                    mediaImagesList.add(bean);

                                    // Posts once the number of results equals the number of
                                    // pictures. With three pictures, the third success sends all
                                    // three beans as JSON, with an empty video argument.
                                    if (mediaImagesList.size() == picList.size()) {
                                        pushThread("" + topicIds, "" + JSONUtils.toJson(mediaImagesList), "", etContent.getText().toString().trim());
                                    }
                                }

                                @Override
                                public void onFailure(ErrorMsg msg) {
                                    // Each failed picture upload shows its own toast.
                                    showToast("图片上传失败，请重试");
                                    tvFinish.setClickable(true);
                                    dismissDialog();
                                }
                            });
                }
                break;
            case 2:
                // Creates the progress dialog only once and starts it at zero.
                if (progressDialog == null) {
                    progressDialog = new CircleUploadAlertDialog(getContext());
                    progressDialog.builder();
                    progressDialog.setProgress(0.0f);
                }
                progressDialog.show();

                mediaImagesList.clear();
                videoFabuPath = ""; // a retry must not post the last attempt's video
                // The video and its cover upload at the same time. Whichever one finishes second
                // sees both conditions met and sends the post.
                HttpUploadService.uploadVideos(getContext(), "42600", videoUri, new FileUploadObserver<MediaUploadBean>() {
                    @Override
                    public void onUpLoadSuccess(MediaUploadBean bean) {
                        videoFabuPath = bean.getUrl();

                        // If the video finishes first, mediaImagesList is still empty, so nothing
                        // is posted yet and the cover callback sends the post instead.
                        if (mediaImagesList.size() > 0 && !TextUtils.isEmpty(videoFabuPath)) {
                            pushThread("" + topicIds, "" + JSONUtils.toJson(mediaImagesList), "" + videoFabuPath, "" + etContent.getText().toString().trim());
                        }

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onUpLoadFail(Throwable e) {
                        showToast("视频上传失败，请重试");
                        tvFinish.setClickable(true);
                        dismissDialog();

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (progressDialog != null) {
                            // Passes the upload service's progress value straight to the dialog.
                            progressDialog.setProgress(progress);
                        }
                    }
                });

                // Uploads the saved cover frame as an image.
                HttpUploadService.uploadImages(getContext(), "42600", "" + videoThumbPath,
                        new CallBack<MediaUploadBean>() {
                            @Override
                            public void onSuccess(MediaUploadBean bean) {
                                mediaImagesList.add(bean);

                                // Mirrors the video callback's check. If the cover arrives first,
                                // videoFabuPath is still empty and the video callback sends the
                                // post later.
                                if (mediaImagesList.size() > 0 && !TextUtils.isEmpty(videoFabuPath)) {
                                    pushThread("" + topicIds, "" + JSONUtils.toJson(mediaImagesList), "" + videoFabuPath, "" + etContent.getText().toString().trim());
                                }
                            }

                            @Override
                            public void onFailure(ErrorMsg msg) {
                                showToast("图片上传失败，请重试");
                                dismissDialog();
                                tvFinish.setClickable(true);
                            }
                        });
                break;
        }
    }

    /**
     * 初始化title部分
     */
    private void initTitleView() {
        ivViewback = findViewById(R.id.iv_viewback);
        ivViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideInputMethod(getActivity());
                viewBack();
            }
        });
        // Finish requires a logged-in user and non-blank text. It disables itself before
        // uploading, so repeated taps cannot start a second upload.
        tvFinish = findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                        showToast("请输入内容。");
                    } else {
                        tvFinish.setClickable(false);
                        uploadMedia();
                    }
                }
            }
        });
        // Starts grey and unclickable until showMediaType picks a media mode.
        tvFinish.setTextColor(getResources().getColor(R.color.StandardGray_ac));
        tvFinish.setClickable(false);
        tvTitle = findViewById(R.id.tv_title);
        llTitle = findViewById(R.id.ll_title);
    }

    /**
     * 发布并返回提示
     */
    private void pushThread(String topicIds, String images, String video, String content) {
        // Sends topic ids, the image JSON, the video URL and the text. The request runs on the io
        // scheduler and its result is handled on the main thread.
        HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                .pushThread("" + topicIds, "" + images, "" + video, "" + content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult dataResult) {
                        // On success it shows the server's message; confirming closes the screen
                        // and calls AddCreditUtil with the "sunPaikeThread" key.
                        dismissDialog();

                        DialogHelper.showAlertOneBtn(getContext(), dataResult.getMessage(),
                                "确定", new DialogHelper.DialogHelperImp() {
                                    @Override
                                    public void confirm() {
                                        viewBack();

                                        AddCreditUtil.addCredit(null, "sunPaikeThread", "");
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // Lets the base observer handle the error first, then closes the dialog
                        // and allows another try.
                        super.onHandleError(errorMsg);
                        dismissDialog();
                        tvFinish.setClickable(true);
                    }
                });
    }

    /**
     * Holds the adapter through a WeakReference. If the adapter has been collected, picList and
     * the mode still update, but the grid does not.
     */
    private class MyPictureResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyPictureResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            //选完照片后回调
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

            if (picList.size() == 0) {
                showMediaType(-1);
            } else {
                showMediaType(1);
            }
            LogUtils.d(TAG, "选中照片的队列 = " + picList.toString());

            if (mAdapterWeakReference.get() != null) {
                // Gives the adapter the same result list and redraws the grid.
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }
        }

        @Override
        public void onCancel() {
            //取消
            LogUtils.i("MyResultCallback", "PictureSelector Cancel");
        }
    }

    /**
     * Handles the video picker's result. Each entry overwrites videoUri and makes a new cover, so
     * the last entry is the one kept; an empty result changes nothing.
     */
    private class MyVideoResultCallback implements OnResultCallbackListener<LocalMedia> {
        public MyVideoResultCallback() {
            super();
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            //选完视频后回调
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

                // Takes the Android Q path first, then the real path, then the plain path.
                if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                    videoUri = media.getAndroidQToPath();
                } else {
                    if (media.getRealPath() != null) {
                        videoUri = media.getRealPath();
                    } else {
                        videoUri = media.getPath();
                    }
                }

                // Makes the cover before switching to video mode, so the thumbnail already shows
                // when the video area appears.
                initCallBackView();
                showMediaType(2);
            }
        }

        @Override
        public void onCancel() {
            //取消
            LogUtils.i("MyResultCallback", "PictureSelector Cancel");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Lets Jzvd resume the player that was paused in onPause.
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Lets Jzvd pause playback while the screen is in the background.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onBackPressed() {
        // When Jzvd consumes the back press, the activity stays open; otherwise normal back
        // handling runs.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
