/*
 * Lets the user compose and publish a post made of text with tagged topics and at most one kind of
 * attachment: up to nine pictures, one video, or one recorded audio clip. The image and video
 * pickers report back through callbacks, and the audio recorder reports back through
 * onActivityResult. Each of these calls showMediaType, which stores the attachment kind in the
 * static MediaTypeInt, switches the preview panel, enables only the matching add button and
 * colours the publish button. Pressing publish runs uploadMedia, which branches on MediaTypeInt,
 * uploads the files, and then has uploadMediaAddText post a form carrying the returned addresses.
 * Public static helpers reach the publish button and the editor of the latest instance.
 */
package com.synero.module.shaibar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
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
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarFatieHuatiAdapter;
import com.synero.module.shaibar.bean.ImagesBean;
import com.synero.module.shaibar.bean.ShaiBarCircleItemBean;
import com.synero.module.shaibar.bean.ShaiBarTopicItemBean;
import com.synero.module.shaibar.constant.ShaiBarConstant;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.utils.AddCreditUtil;
import com.synero.module.shaibar.utils.MediaPlayUtil;
import com.synero.module.shaibar.widget.REditText;
import com.synero.module.shaibar.widget.ShaiBarCountTime;
import com.synero.module.upload.CircleUploadAlertDialog;
import com.synero.module.upload.HttpUploadService;
import com.synero.module.upload.bean.MediaUploadBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * The launching intent sets the mode. A "fromtype" of "2" posts into the fixed topic passed in the
 * intent. Any other value lets the user pick a circle from a popup and tag topics from a
 * horizontal list, and both of those choices go into the form that uploadMediaAddText sends.
 */
public class ShaiBarFaTieActivity extends BaseWiseActivity {
    private RecyclerView gvPhoto;
    private ImageView ivAudioPlayer;
    private TextView ivAudioTime;
    private ImageView ivAudioDelete;
    private RelativeLayout rlAudio;
    private ImageView ivVideoDelete;
    private TextView tvTopic, tvQuanzi, tvNoQuanzi;
    private LinearLayout llHuati, llAduio, llMedia;
    private RelativeLayout rlTitle, rlVideo;
    /**
     * fromtype falls back to "1" when the extra is missing. nowCircleId is sent as cate_id, and
     * nowCirlceName marks the selected entry in the circle popup, so the two are updated together
     * whenever a circle is picked.
     */
    private String fromtype, nowCirlceName = "", nowCircleId = "";
    /**
     * These are static so the static helpers below can reach them. They point at the views of the
     * most recently created instance of this screen until that instance is destroyed.
     */
    private static REditText et_content;
    /**
     * Attachment state: -1 means none, 1 pictures, 2 video and 3 audio. uploadMedia and
     * showMediaType send every other value to their default branch, so it behaves like -1. Because
     * the field is static it outlives an instance, and onCreate resets it before any view is
     * built.
     */
    private static int MediaTypeInt = -1;
    private String topicName = "", topicId = "";
    /**
     * Both values come from the recorder's result. audiotime holds whole seconds as text: it is
     * parsed with Long.valueOf for the playback countdown, shown with two quote marks after it,
     * and sent as media_len.
     */
    private String audioUri = "", audiotime = ""; //本地录制的语音本地地址
    private String videoUri = ""; //本地视频地址
    /**
     * The recorder is started with this code, and onActivityResult only reads results that carry
     * it.
     */
    private int audioRequestCode = 99;
    private static TextView tvFinish;
    private ImageView ivPhoto, ivVideo, ivAudio;
    private RecyclerView rcvHuati;
    private GridImageAdapter mAdapter;
    /**
     * Tapping the grid's add tile opens the same image picker as the bottom photo button.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            //点击了添加图片
            openAlbum();//打开相册选图片
        }
    };
    private PictureParameterStyle mPictureParameterStyle;

    /**
     * Runs after the grid adapter has removed a picture. It keeps picList in step with what the
     * grid still shows, so uploadMedia only uploads the remaining pictures and the completion
     * count in the picture branch matches.
     */
    private GridImageAdapter.onDeletePicListener onDeletePicListener = new GridImageAdapter.onDeletePicListener() {
        @Override
        public void deletePic() {
            // retainAll keeps only the entries of picList that are equal to an entry still in the
            // adapter. For example, if three pictures were picked and one is deleted, two are left
            // to upload.
            picList.retainAll(mAdapter.getData());
            // Removing the last picture falls back to the no-attachment state, where publishing
            // depends on the text alone.
            if (mAdapter.getData().size() == 0) {
                showMediaType(-1);
            }
        }
    };
    /**
     * Kept in a field so that the next tap on the audio row can cancel the countdown that is
     * already running before a new one starts.
     */
    private ShaiBarCountTime shaiBarCountTime;
    private ImageView ivVideoThumb;
    /**
     * Kept because uploadMedia writes this bitmap to a file and uploads it as the video's cover
     * image.
     */
    private Bitmap videoThumbBitmap;
    /**
     * Set only when a video upload starts. The file is deleted by showMediaType(-1) and by
     * onDestroy.
     */
    private String videoThumbPath = "";//视频缩略图路径

    /**
     * Filled by the upload callbacks in the order the uploads finish, not in the order the
     * pictures were selected, and sent as JSON in the "images" field.
     */
    private ArrayList<ImagesBean> mediaImagesList = new ArrayList<>();//上传帖子时需要的图片数组，由保存在服务器上返回的图片地址封装而成
    /**
     * Incremented on each picture publish attempt. Each upload callback remembers the value it
     * started with and ignores its result if a newer attempt has begun.
     */
    private int imageUploadRound = 0;
    private String audioFabuPath = "";//上传帖子时需要的音频地址
    /**
     * Cleared before every video upload, so that an address left over from an earlier attempt
     * cannot satisfy the check that both uploads are done.
     */
    private String videoFabuPath = "";//上传帖子时需要的视频地址
    private ArrayList<LocalMedia> picList = new ArrayList<>();
    /**
     * Created on the first video upload and reused after that; it shows upload percentage from the
     * video observer.
     */
    private CircleUploadAlertDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_activity_fatie);
        setTitleView("");
        hideHeader();
        // The static attachment state is reset here so that a value left by an earlier screen does
        // not carry over into this one.
        MediaTypeInt = -1;

        // The order matters. The title and bottom setup read fromtype, so the intent must be read
        // first. showMediaType touches gvPhoto, rlVideo and llAduio, which initMediaView creates,
        // so it must not run before that call.
        getIntentData();
        initTitleView();
        initBottomView();
        initContentView();
        initMediaView(savedInstanceState);
    }

    private void getIntentData() {
        // getStringExtra returns null for an absent key and TextUtils.isEmpty treats null like "",
        // so each field ends up non-null. An intent without "fromtype" therefore yields "1", and a
        // missing topic or circle yields "".
        fromtype = TextUtils.isEmpty(getIntent().getStringExtra("fromtype")) ? "1" : getIntent().getStringExtra("fromtype");
        topicId = TextUtils.isEmpty(getIntent().getStringExtra("topic_Id")) ? "" : getIntent().getStringExtra("topic_Id");
        topicName = TextUtils.isEmpty(getIntent().getStringExtra("topic_Name")) ? "" : getIntent().getStringExtra("topic_Name");
        nowCirlceName = TextUtils.isEmpty(getIntent().getStringExtra("CirlceName")) ? "" : getIntent().getStringExtra("CirlceName");
        nowCircleId = TextUtils.isEmpty(getIntent().getStringExtra("CircleId")) ? "" : getIntent().getStringExtra("CircleId");
    }

    private void initTitleView() {
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        llMedia = (LinearLayout) findViewById(R.id.ll_media);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both answers clear the "photoList" preference, but only confirming leaves the
                // screen through viewBack.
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
        // Stored in the static field so that changeFinishEnable and changeFinishUnable can restyle
        // it. It starts unclickable until text or an attachment enables it.
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinishFaBu();
            }
        });
        tvFinish.setClickable(false);
        tvQuanzi = (TextView) findViewById(R.id.tv_quanzi);
        tvQuanzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
        tvNoQuanzi = (TextView) findViewById(R.id.tv_no_quanzi);
        tvTopic = (TextView) findViewById(R.id.tv_topic);
        // The static flag selects question mode. That mode hides the attachment bar and shows a
        // fixed label instead of the circle picker. In both modes, fromtype "2" shows the intent's
        // topic as "#name#", for example "#Food#".
        if (ShaiBarConstant.showAsking_item) {//问答
            llMedia.setVisibility(View.GONE);
            tvNoQuanzi.setVisibility(View.VISIBLE);
            tvQuanzi.setVisibility(View.GONE);
            if (fromtype.equals("2")) {
                tvTopic.setVisibility(View.VISIBLE);
                tvTopic.setText("#" + topicName + "#");
            } else {
                tvTopic.setVisibility(View.GONE);
            }
        } else {//圈子
            llMedia.setVisibility(View.VISIBLE);
            tvNoQuanzi.setVisibility(View.GONE);
            tvQuanzi.setVisibility(View.VISIBLE);
            if (fromtype.equals("2")) {//话题
                tvQuanzi.setVisibility(View.GONE);
                tvTopic.setVisibility(View.VISIBLE);
                tvTopic.setText("#" + topicName + "#");
            } else {//详情页
                tvQuanzi.setVisibility(View.VISIBLE);
                tvQuanzi.setText(nowCirlceName);
                tvTopic.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key shows the same confirmation as the title bar. Returning true
        // consumes the key, so the activity is only closed when the dialog is confirmed.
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
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shows a popup listing the circles cached as JSON under "shaibar_circle_categorys". The entry
     * whose name equals nowCirlceName is marked "1", so it is drawn highlighted. When the cache is
     * empty the popup still opens, but its grid has no adapter.
     */
    private void showPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.shaibar_fatie_quanzi, null);
        // The fourth argument makes the popup focusable. Together with setOutsideTouchable it
        // closes on outside taps, and a tap on its own root view closes it too.
        final PopupWindow mShowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);// 创建PopupWindow实例
        mShowDialog.setOutsideTouchable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        MyGridView gvTags = view.findViewById(R.id.gv_tags);
        ArrayList<ShaiBarCircleItemBean> adapterData = new ArrayList<>();
        adapterData.clear();
        String shaibar_circle_categorys = PreferenceUtil.getString(getContext(), "shaibar_circle_categorys");
        if (!TextUtils.isEmpty(shaibar_circle_categorys)) {
            adapterData = JSONUtils.fromJson(shaibar_circle_categorys, new TypeToken<ArrayList<ShaiBarCircleItemBean>>() {
            }.getType());
            // Marks are set by name, not by id. A circle passed in through the intent is
            // highlighted as long as its name matches a cached entry.
            for (ShaiBarCircleItemBean bean : adapterData) {
                if (nowCirlceName.equals(bean.getName())) {
                    bean.setTag_cirlce("1");
                } else {
                    bean.setTag_cirlce("0");
                }
            }
            final FaTieTagsAdapter adapter = new FaTieTagsAdapter(getActivity(), adapterData, R.layout.shaibar_gv_tags_item);
            gvTags.setAdapter(adapter);
            gvTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ShaiBarCircleItemBean bean = (ShaiBarCircleItemBean) parent.getAdapter().getItem(position);
                    // Every existing mark is cleared before the tapped item is marked, so at most
                    // one entry is highlighted after each tap.
                    for (ShaiBarCircleItemBean data : adapter.data) {
                        if ("1".equals(data.getTag_cirlce())) {
                            data.setTag_cirlce("0");
                        }
                    }
                    adapter.data.get(position).setTag_cirlce("1");
                    adapter.notifyDataSetChanged();
                    tvQuanzi.setText(bean.getName());
                    // Both the name and the id change here, so the next form carries the tapped
                    // circle's id as cate_id.
                    nowCirlceName = tvQuanzi.getText().toString();
                    nowCircleId = bean.getId();
                    mShowDialog.dismiss();
                }
            });
        }
        // On Android 7.0 and later the popup is placed at absolute screen coordinates just under
        // the title bar and stretched to the bottom of the display. For example, a title bar at y
        // = 60 with height 120 gives y = 180, and on a 1920-pixel screen the height becomes 1740.
        // Earlier versions drop it down from the title bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            rlTitle.getLocationOnScreen(location);
            int sieze = location[1] + rlTitle.getHeight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenHeight = dm.heightPixels;
                mShowDialog.setHeight(screenHeight - sieze);
            }
            mShowDialog.showAtLocation(rlTitle, Gravity.NO_GRAVITY, 0, sieze);
        } else {
            mShowDialog.showAsDropDown(rlTitle);
        }
    }

    /**
     * Turns publish blue and clickable whatever the attachment state is. It works on the latest
     * instance's button, which onDestroy sets to null.
     */
    public static void changeFinishEnable(Context context) {
        tvFinish.setTextColor(context.getResources().getColor(R.color.SpecialBlue));//SpecialBlue
        tvFinish.setClickable(true);
    }

    /**
     * Only greys publish out when nothing is attached. An attachment alone is enough to post, so
     * with MediaTypeInt 1 to 3 the button stays enabled.
     */
    public static void changeFinishUnable(Context context) {
        if (MediaTypeInt == -1) {
            tvFinish.setTextColor(context.getResources().getColor(R.color.CommonGray));
            tvFinish.setClickable(false);
        } else {
            tvFinish.setTextColor(context.getResources().getColor(R.color.SpecialBlue));//SpecialBlue
            tvFinish.setClickable(true);
        }
    }

    /**
     * Nothing happens unless the base class reports a logged-in user. The loading dialog shown
     * here is closed by the failure branches in uploadMedia and by the callbacks of the final post
     * request.
     */
    private void doFinishFaBu() {
        if (isLogin()) {
            showDialog();
            uploadMedia();
        }

    }


    private void initBottomView() {
        llHuati = (LinearLayout) findViewById(R.id.ll_huati);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        ivVideo = (ImageView) findViewById(R.id.iv_video);
        ivAudio = (ImageView) findViewById(R.id.iv_audio);
        rcvHuati = (RecyclerView) findViewById(R.id.rcv_huati);

        // When posting into a fixed topic the topic bar is hidden, because topic_ids then comes
        // from the intent instead of from the editor.
        if (fromtype.equals("2")) {//话题
            llHuati.setVisibility(View.GONE);
        } else {//详情页
            String shaibar_topics = PreferenceUtil.getString(getContext(), "shaibar_topics");
            if (!TextUtils.isEmpty(shaibar_topics)) {
                llHuati.setVisibility(View.VISIBLE);
                ArrayList<ShaiBarTopicItemBean> list = JSONUtils.fromJson(shaibar_topics, new TypeToken<ArrayList<ShaiBarTopicItemBean>>() {
                }.getType());
                // The bar stays visible only if the cached list is non-empty; an empty JSON array
                // hides it again.
                if (list.size() > 0) {

                    llHuati.setVisibility(View.VISIBLE);
                } else {
                    llHuati.setVisibility(View.GONE);
                }
                ShaiBarFatieHuatiAdapter adapter = new ShaiBarFatieHuatiAdapter(getActivity(), list);
                initHuaTiViewData(getActivity(), rcvHuati, adapter);
            } else {
                llHuati.setVisibility(View.GONE);
            }
        }

        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the picker or recorder opens, so it does not stay
                // up over the next screen.
                Util.hideInputMethod(getActivity());
                if (picList.contains("add_pic_item")) {
                    picList.remove("add_pic_item");
                }
                openAlbum();//打开相册选图片
            }
        });
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideInputMethod(getActivity());
                openVideoAlbum();//打开相册选视频
            }
        });
        ivAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideInputMethod(getActivity());
                // Opens the recorder with audioRequestCode. The file path and duration come back
                // through onActivityResult.
                AudioRecordActivity.returnAudioFilePath(getActivity(), audioRequestCode);
            }
        });
    }

    //初始化话题列表的数据
    public void initHuaTiViewData(Context context, RecyclerView rv, RecyclerView.Adapter adapter) {
        // The topic chips scroll sideways in one row instead of the default vertical list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向排列（默认垂直排列）
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with the recorder's code are handled; a cancelled recording
        // leaves the current state as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == audioRequestCode) {
                if (data != null) {
                    audioUri = data.getStringExtra("audiopath");
                    audiotime = data.getStringExtra("audiotime");
                    // The duration is shown followed by two single quotes, so "12" is displayed as
                    // 12''.
                    ivAudioTime.setText(audiotime + "''");
                    showMediaType(3);
                }
            }
        }
    }


    /**
     * The single place that changes the attachment state. Each case sets MediaTypeInt, shows one
     * preview panel, enables only the add button for that same kind and colours publish. The
     * default case also decides publish from the editor text, because an empty post with no
     * attachment cannot be sent.
     */
    private void showMediaType(int typeInt) {
        MediaTypeInt = typeInt;
        switch (typeInt) {
            default://没有任何文件
                if (TextUtils.isEmpty(et_content.getText().toString())) {
                    tvFinish.setTextColor(getResources().getColor(R.color.CommonGray));
                    tvFinish.setClickable(false);
                } else {
                    tvFinish.setTextColor(getResources().getColor(R.color.SpecialBlue));//SpecialBlue
                    tvFinish.setClickable(true);
                }
                gvPhoto.setVisibility(View.VISIBLE);
                rlVideo.setVisibility(View.GONE);
                llAduio.setVisibility(View.GONE);
                ivPhoto.setClickable(true);
                ivVideo.setClickable(true);
                ivAudio.setClickable(true);
                // Leaving an attachment through the default case deletes the recorded audio file
                // and the saved video cover file from disk.
                DeleteFileUtil.deleteFileOrPath(audioUri);
                DeleteFileUtil.deleteFileOrPath(videoThumbPath);
                break;
            // With pictures attached only the photo button stays active, so more pictures can be
            // added but a video or audio clip cannot be mixed in.
            case 1://显示图片
                tvFinish.setTextColor(getResources().getColor(R.color.SpecialBlue));//SpecialBlue
                tvFinish.setClickable(true);
                gvPhoto.setVisibility(View.VISIBLE);
                rlVideo.setVisibility(View.GONE);
                llAduio.setVisibility(View.GONE);
                ivPhoto.setClickable(true);
                ivVideo.setClickable(false);
                ivAudio.setClickable(false);
                break;
            // With a video attached only the video button stays active, so picking again replaces
            // the single video.
            case 2://显示视频
                tvFinish.setTextColor(getResources().getColor(R.color.SpecialBlue));//SpecialBlue
                tvFinish.setClickable(true);
                gvPhoto.setVisibility(View.GONE);
                rlVideo.setVisibility(View.VISIBLE);
                llAduio.setVisibility(View.GONE);
                ivPhoto.setClickable(false);
                ivVideo.setClickable(true);
                ivAudio.setClickable(false);
                break;
            // With audio attached only the audio button stays active, so recording again replaces
            // the clip through onActivityResult.
            case 3://显示音频
                tvFinish.setTextColor(getResources().getColor(R.color.SpecialBlue));//SpecialBlue
                tvFinish.setClickable(true);
                gvPhoto.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);
                llAduio.setVisibility(View.VISIBLE);
                ivPhoto.setClickable(false);
                ivVideo.setClickable(false);
                ivAudio.setClickable(true);
                break;
        }

    }

    /**
     * 打开相册，选择图片
     */
    private void openAlbum() {
        // The picker style object is rebuilt on every open, and openVideoAlbum reuses the one
        // built here.
        getWeChatStyle();
        // Up to nine images, matching the grid's setSelectMax(9). selectionData passes the grid's
        // current items, so the picker reopens with them already ticked, and
        // MyPictureResultCallback then replaces the whole list with what comes back.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_WeChat_style)//主题
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(false)
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .isMaxSelectEnabledMask(true)// 选择数到了最大阈值列表是否启用蒙层效果
                .maxSelectNum(9)//最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1) // 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                .isAndroidQTransform(true)//如果图片有旋转角度则对换宽高,默认为true
                .isAndroidQTransform(!SdkVersionUtils.isQ())// 如果视频有旋转角度则对换宽高,默认为false
                .setRequestedOrientation(-1)//屏幕旋转方向
                .isOriginalImageControl(true)//是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)  // 图片列表点击 缩放效果 默认true
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .isGif(true)// 是否显示gif图片
                .selectionData(mAdapter.getData()) //是否传入已选图片
                .forResult(new MyPictureResultCallback(mAdapter));
    }

    /**
     * 打开相册，选择视频
     */
    private void openVideoAlbum() {
        // Picks or records a single video, with recording limited to 30 seconds and compression
        // on. The result goes to MyVideoResultCallback, which builds the cover thumbnail and
        // switches to video mode.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_WeChat_style)//主题
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(true)// 是否使用自定义相机
                .setButtonFeatures(258)// 设置拍照/摄像效果
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .isWithVideoImage(false)// 图片和视频是否可以同选,只针对compose实现方式有效
                .isMaxSelectEnabledMask(true)// 选择数到了最大阈值列表是否启用蒙层效果
                .maxSelectNum(1)//最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1)
                .recordVideoSecond(30)//录制视频秒数 默认60s
                .minVideoSelectNum(1) // 视频最小选择数，如果没有单独设置的需要跟maxSelectNum一样，否则会影响拍照按钮的展示 默认为maxSelectNum
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                .isAndroidQTransform(!SdkVersionUtils.isQ())// 如果视频有旋转角度则对换宽高,默认为false
                .setRequestedOrientation(-1)//屏幕旋转方向
                .isOriginalImageControl(true)//是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
                .selectionMode(PictureConfig.SINGLE)// 单选
                .isSingleDirectReturn(false)//单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .isPreviewVideo(true)// 是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .isCompress(true)// 是否压缩，
                .forResult(new MyVideoResultCallback());

    }

    private void initMediaView(Bundle savedInstanceState) {
        gvPhoto = (RecyclerView) findViewById(R.id.gv_photo);
        // A three-column grid with 8 dp gaps between cells.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(ShaiBarFaTieActivity.this, 3, GridLayoutManager.VERTICAL, false);
        gvPhoto.setLayoutManager(manager);
        gvPhoto.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(ShaiBarFaTieActivity.this, 8), false));
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, onDeletePicListener);
        // The list is restored only when the saved bundle carries a "selectorList" entry;
        // otherwise the grid starts empty.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("selectorList") != null) {
            mAdapter.setList(savedInstanceState.getParcelableArrayList("selectorList"));
        }
        mAdapter.setSelectMax(9);
        gvPhoto.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
            }
        });

        // Tapping a thumbnail opens a preview chosen by its MIME type: video and audio open
        // external players, and anything else opens the image gallery at the tapped position over
        // the whole selection.
        mAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                List<LocalMedia> selectList = mAdapter.getData();
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    int mimeType = PictureMimeType.getMimeType(media.getMimeType());
                    switch (mimeType) {
                        case PictureConfig.TYPE_VIDEO:
                            // 预览视频
                            PictureSelector.create(getActivity()).themeStyle(R.style.picture_default_style).setPictureStyle(mPictureParameterStyle).externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            // 预览音频
                            PictureSelector.create(getActivity()).externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                            break;
                        default:
                            // 预览图片
                            PictureSelector.create(getActivity()).themeStyle(R.style.picture_default_style).setPictureStyle(mPictureParameterStyle).setRequestedOrientation(-1).isNotPreviewDownload(true).imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(position, selectList);
                            break;
                    }
                }
            }
        });

        llAduio = (LinearLayout) findViewById(R.id.ll_aduio);
        rlAudio = (RelativeLayout) findViewById(R.id.rl_audio);
        ivAudioTime = (TextView) findViewById(R.id.iv_audio_time);
        ivAudioDelete = (ImageView) findViewById(R.id.iv_audio_delete);
        ivAudioDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the clip goes through showMediaType(-1), which also deletes the
                // recorded audio file.
                showMediaType(-1);
            }
        });

        ivAudioPlayer = (ImageView) findViewById(R.id.iv_AudioPlayer);
        // Toggles playback through the shared MediaPlayUtil instance. A fresh countdown is built
        // on every tap, so the label always restarts from the full duration.
        rlAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (shaiBarCountTime != null) {
                        shaiBarCountTime.cancel();
                    }
                    // The countdown runs for audiotime × 1000 + 1050 ms and ticks every 1000 ms.
                    // For example, "5" gives 6050 ms, and the label starts at 5".
                    shaiBarCountTime = new ShaiBarCountTime(getContext(), Long.valueOf(audiotime) * 1000 + 1050, 1000, ivAudioTime, audiotime + "\"", "\"", null, false, ivAudioPlayer);
                    MediaPlayUtil mediaPlayUtil = MediaPlayUtil.getInstance();
                    if (!mediaPlayUtil.isPlaying()) {
                        mediaPlayUtil.play(audioUri);
                        shaiBarCountTime.start();
                    } else {
                        mediaPlayUtil.stop();
                        shaiBarCountTime.onFinish();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        rlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        ivVideoThumb = (ImageView) findViewById(R.id.iv_video_thumb);
        ivVideoThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only does something once a video has been chosen, and it plays the local
                // file, not an uploaded one.
                if (!TextUtils.isEmpty(videoUri)) {
                    startActivity(new Intent(getActivity(), VideoPlayerActivity.class).putExtra("path", videoUri));
                }
            }
        });
        ivVideoDelete = (ImageView) findViewById(R.id.iv_video_delete);
        ivVideoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the video returns to the no-attachment state, which also deletes any
                // saved cover file.
                showMediaType(-1);
            }
        });
    }

    /**
     * 配置微信 UI 样式
     */
    private void getWeChatStyle() {
        // Builds the dark colour and drawable set used by both pickers and by the image preview.
        // It has to run before a picker opens, because the builders read mPictureParameterStyle.
        mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        // 是否开启右下角已完成(0/9)样式
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似QQ相册带数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = true;
        // 相册状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        // 相册列表标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        // 相册父容器背景色
        mPictureParameterStyle.pictureContainerBackgroundColor = ContextCompat.getColor(getContext(), R.color.StandardBlack);
        // 相册列表标题栏右侧上拉箭头
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_wechat_up;
        // 相册列表标题栏右侧下拉箭头
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_wechat_down;
        // 相册文件夹列表选中圆点
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        // 相册返回箭头
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_close;
        // 标题栏字体颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 相册右侧取消按钮字体颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 相册右侧按钮默认字体颜色
        mPictureParameterStyle.pictureRightDefaultTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 相册右侧按钮选中时字体颜色
        mPictureParameterStyle.pictureRightSelectedTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 未完成按钮背景样式
        mPictureParameterStyle.pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg;
        // 已完成按钮背景样式
        mPictureParameterStyle.pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg;
        // 相册文件夹列表项样式
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.ps_picture_new_item_select_bg;
        // 相册列表勾选图片样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_wechat_num_selector;
        // 相册标题背景样式 ，使用微信时可以自己指定一个标题背景样式 非微信可不用设置
        mPictureParameterStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg;
        // 微信样式 预览勾选样式
        mPictureParameterStyle.pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb;
        // 相册返回箭头
        mPictureParameterStyle.pictureWeChatLeftBackStyle = R.drawable.picture_icon_back;
        // 微信角标样式 无需资源 可以直接修改文字颜色
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 相册列表底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        // 底部预览按钮可点击时的字体颜色
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 底部预览按钮不可点时的字体颜色
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_9b);
        // 相册列表底部已完成按钮字体颜色
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 相册列表底部未完成按钮字体颜色
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 预览界面底部背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_half_grey);
        // 外部预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        // 原图按钮勾选样式  需设置.isOriginalImageControl(true); 才有效
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        // 原图文字颜色 需设置.isOriginalImageControl(true); 才有效
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getContext(), R.color.White);
        // 外部预览界面是否显示删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        // 设置NavBar Color SDK Version>=21 Build.VERSION_CODES.LOLLIPOP
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");
    }


    private void initContentView() {
        // Assigned to the static field, so addTextContentAndId and showMediaType both work on this
        // editor.
        et_content = (REditText) findViewById(R.id.et_content);
        // Tapping the empty area below the editor focuses it and toggles the soft keyboard.
        findViewById(R.id.view_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_content.requestFocus();
                Util.toggleInputMethod(getContext());
            }
        });
    }

    /**
     * Adds a topic to the editor through setObject unless "#content#" already appears in the text.
     * For example, with the text "hi #Food#", adding "Food" does nothing, so a topic is never
     * inserted twice.
     */
    public static void addTextContentAndId(String content, String id) {
        if (!et_content.getText().toString().contains("#" + content + "#")) {
            et_content.setObject(content, id);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared player when the screen goes to the background, so a preview clip does
        // not keep playing.
        MediaPlayUtil.getInstance().stop();
    }

    private void initCallBackView() {
        // The bitmap is kept in videoThumbBitmap because the video branch of uploadMedia saves it
        // to a file and uploads it as the cover.
        videoThumbBitmap = VideoThumbUtil.createVideoThumbnail(videoUri);
        ivVideoThumb.setImageBitmap(videoThumbBitmap);
    }

    /**
     * Takes the image picker's result. It holds the grid adapter only through a weak reference, so
     * the callback does not keep the adapter reachable; if the adapter has been collected, the
     * grid refresh is skipped.
     */
    private class MyPictureResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyPictureResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // The picker was opened with the current selection ticked, so its result is the full
            // new selection and replaces picList instead of being added to it.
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
            // An empty result, which isReturnEmpty(true) allows, drops back to the no-attachment
            // state; otherwise picture mode is entered.
            if (picList.size() == 0) {
                showMediaType(-1);
            } else {
                showMediaType(1);
            }
            LogUtils.d(TAG, "选中照片的队列 = " + picList.toString());
            // The grid is given the picker's own list, while picList holds a separate copy of the
            // same items that onDeletePicListener trims.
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

    @Override
    protected void onDestroy() {
        // Temporary files are removed when the screen goes away, whatever the outcome of
        // publishing.
        DeleteFileUtil.deleteFileOrPath(audioUri);
        DeleteFileUtil.deleteFileOrPath(videoThumbPath);
        Util.hideInputMethod(getActivity());
        // The static views are cleared only while they still belong to this instance, so
        // destroying an older screen does not clear the views of a newer one.
        if (et_content == findViewById(R.id.et_content)) {
            et_content = null;
        }
        if (tvFinish == findViewById(R.id.tv_finish)) {
            tvFinish = null;
        }
        super.onDestroy();
    }

    /**
     * Takes the video picker's result. The path comes from getAndroidQToPath when it is non-empty,
     * then from getRealPath when that is non-null, and otherwise from getPath. If several items
     * came back, the last one processed wins.
     */
    private class MyVideoResultCallback implements OnResultCallbackListener<LocalMedia> {

        public MyVideoResultCallback() {
            super();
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
                if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                    videoUri = media.getAndroidQToPath();
                } else {
                    if (media.getRealPath() != null) {
                        videoUri = media.getRealPath();
                    } else {
                        videoUri = media.getPath();
                    }
                }

                // The thumbnail must be built before switching modes, so that the video panel has
                // a cover to show and a bitmap is ready for upload.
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
     * Publishes according to MediaTypeInt. Pictures post once every upload has returned, video
     * posts once both the video and its cover have returned, audio posts after its single upload,
     * and text-only posts at once.
     */
    private void uploadMedia() {
        switch (MediaTypeInt) {
            default://没有任何文件，只发文字
                mediaImagesList.clear();
                // Text-only posting needs non-empty text. Otherwise a prompt appears and the
                // loading dialog is closed without a request being sent.
                if (!TextUtils.isEmpty(et_content.getText().toString())) {
                    uploadMediaAddText(0);
                } else {
                    showToast("请输入内容");
                    dismissDialog();
                }
                break;
            case 1://图片：逐张上传到服务器，全部返回地址后发帖
                mediaImagesList.clear();
                // Starts a new round. For example, if round 1 fails part way and the user taps
                // publish again, round 2 clears the list, and late successes from round 1 return
                // early instead of counting toward round 2.
                final int round = ++imageUploadRound;
                if (picList.contains("add_pic_item")) {
                    picList.remove("add_pic_item");
                }
                // Every picture is uploaded in its own request, all started at once.
                for (LocalMedia mPic : picList) {
                    String picStr = "";
                    // The path is chosen in the same order as for video: getAndroidQToPath if
                    // non-empty, then getRealPath if non-null, then getPath.
                    if (!TextUtils.isEmpty(mPic.getAndroidQToPath())){
                        picStr = mPic.getAndroidQToPath();
                    }else{
                        if (mPic.getRealPath() != null) {
                            picStr = mPic.getRealPath();
                        } else {
                            picStr = mPic.getPath();
                        }
                    }

                    HttpUploadService.uploadImages(getContext(), "41300", picStr + "", new CallBack<MediaUploadBean>() {
                        @Override
                        public void onSuccess(MediaUploadBean data) {
                            if (round != imageUploadRound) {
                                return;
                            }
                            ImagesBean image = new ImagesBean();
                            image.setImage(data.getUrl());
                            image.setWidth(data.getImage_width());
                            image.setHeight(data.getImage_height());
                            mediaImagesList.add(image);
                            // The post is sent when the count of returned addresses reaches the
                            // number of pictures. With three pictures, the third success triggers
                            // it. If any upload fails, the count never reaches the total and
                            // nothing is posted for that round.
                            if (mediaImagesList.size() == picList.size()) {
                                uploadMediaAddText(1);
                            }
                        }

                        @Override
                        public void onFailure(ErrorMsg error) {
                            showToast("图片上传失败，请重试");
                            dismissDialog();
                        }
                    });
                }
                break;
            case 2://视频：视频和缩略图都上传到服务器，两者都返回地址后发帖
                // The dialog is created on first use and reused; builder() is called only once,
                // when it is created.
                if (progressDialog == null) {
                    progressDialog = new CircleUploadAlertDialog(getContext());
                    progressDialog.builder();
                }
                try {
                    progressDialog.setProgress(0);
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaImagesList.clear();
                videoFabuPath = "";
                //视频上传
                videoThumbPath = VideoThumbUtil.saveBitmapVideoThumbnail(videoThumbBitmap, videoUri);
                // The video and its cover are uploaded in parallel. Each success handler checks
                // that both a cover address and a video address are present, so whichever finishes
                // second sends the post.
                HttpUploadService.uploadVideos(getContext(), "41300", videoUri, new FileUploadObserver<MediaUploadBean>() {
                    @Override
                    public void onUpLoadSuccess(MediaUploadBean data) {
                        videoFabuPath = data.getUrl();
                        if (mediaImagesList.size() > 0 && !TextUtils.isEmpty(videoFabuPath)) {
                            uploadMediaAddText(2);
                        }
                        // The progress dialog closes when the video upload succeeds, even if the
                        // cover is still uploading.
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
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Progress values from the upload observer are passed straight to the
                        // dialog.
                        if (progressDialog != null) {
                            progressDialog.setProgress(progress);
                        }
                    }
                });
                //视频缩略图
                HttpUploadService.uploadImages(getContext(), "41300", videoThumbPath, new CallBack<MediaUploadBean>() {
                    @Override
                    public void onSuccess(MediaUploadBean data) {
                        ImagesBean image = new ImagesBean();
                        image.setImage(data.getUrl());
                        image.setWidth(data.getImage_width());
                        image.setHeight(data.getImage_height());
                        // The cover goes into mediaImagesList, which is sent as "images" alongside
                        // the video address.
                        mediaImagesList.add(image);
                        if (mediaImagesList.size() > 0 && !TextUtils.isEmpty(videoFabuPath)) {
                            uploadMediaAddText(2);
                        }
                    }

                    @Override
                    public void onFailure(ErrorMsg error) {
                        showToast("图片上传失败，请重试");
                        dismissDialog();
                    }
                });

                break;
            case 3://音频：只需要上传音频到服务器，返回音频地址后发帖
                mediaImagesList.clear();
                // Audio needs a single upload, and the post is sent as soon as its address
                // returns.
                HttpUploadService.uploadAudios(getContext(), "41300", audioUri, new CallBack<MediaUploadBean>() {
                    @Override
                    public void onSuccess(MediaUploadBean data) {
                        audioFabuPath = data.getUrl();
                        uploadMediaAddText(3);
                    }

                    @Override
                    public void onFailure(ErrorMsg error) {
                        showToast("音频上传失败，请重试");
                        dismissDialog();
                    }
                });
                break;
        }

    }

    //上传帖子到服务器
    private void uploadMediaAddText(int type) {
        // This screen's own view is used, since this can run after the static reference is cleared.
        REditText et_content = (REditText) findViewById(R.id.et_content);
        // Read once here. In the non-topic branch, tag text is then removed from this copy, not
        // from the editor.
        String content = et_content.getText().toString();
        FormBody.Builder builder = new FormBody.Builder();
        // Posting into a fixed topic sends cate_id "0" and the intent's topic id. Otherwise the
        // selected circle's id and the ids of the topics tagged in the editor are sent.
        if (fromtype.equals("2")) {
            builder.add("cate_id", "0");
            builder.add("topic_ids", topicId);
        } else {
            builder.add("cate_id", nowCircleId);
            builder.add("topic_ids", et_content.getObjectsIDS());
            List<String> keywordsList = et_content.getObjects();
            if (keywordsList != null) {
                // Each tagged topic's "#name#" text is removed from the body. For example, "#Food#
                // great lunch" tagged with "Food" becomes " great lunch", which trim() turns into
                // "great lunch".
                for (String k : keywordsList) {
                    content = content.replace("#" + k + "#", "");
                }
            }
        }
        // Title and address are always sent empty.
        builder.add("title", "");
        builder.add("address", "");
        builder.add("content", content.trim());
        // Types 0 and 1 both send post type "1", text-only with empty images and pictures with the
        // image JSON. Type 2 sends "2" with the video address and its cover, and type 3 sends "3"
        // with the audio address in "videos" and its length in seconds.
        if (type == 0) {
            builder.add("type", "1");
            builder.add("images", "");
        } else if (type == 1) {
            builder.add("type", "1");
            builder.add("images", JSONUtils.toJson(mediaImagesList));
        } else if (type == 2) {
            builder.add("type", "2");
            builder.add("videos", videoFabuPath);
            builder.add("images", JSONUtils.toJson(mediaImagesList));
        } else if (type == 3) {
            builder.add("type", "3");
            builder.add("media_len", audiotime);
            builder.add("videos", audioFabuPath);
        }
        // The request runs on the io scheduler, and its callbacks run on the main thread, where
        // the dialogs and toasts are shown.
        HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                .fabuContent(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult result) {
                        dismissDialog();
                        // Code 0 means success. The server's message is shown in a one-button
                        // dialog, and confirming it leaves the screen, records the "postThread"
                        // credit for the current user and clears "photoList". Any other code shows
                        // the server's message as a toast and stays on the screen.
                        if (result.getCode() == 0) {
                            DialogHelper.showAlertOneBtn(getActivity(), result.getMessage(), "确定", new DialogHelper.DialogHelperImp() {
                                @Override
                                public void confirm() {
                                    viewBack();
                                    AddCreditUtil.addCredit(null, "postThread", UserUtils.INSTANCE.getUid() + "");
                                    PreferenceUtil.putString(getContext(), "photoList", "");
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                        } else {
                            showToast(result.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing error closes the loading dialog and shows a retry
                        // prompt.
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
     * Renders the circle choices in the popup. Entries marked "1" get blue text and a blue
     * outline, and all others are grey. It keeps its own reference to the list as data, so
     * showPop's click handler can move the mark and then call notifyDataSetChanged.
     */
    public class FaTieTagsAdapter extends SuperAdapter<ShaiBarCircleItemBean> {
        private Context mContext;
        private ArrayList<ShaiBarCircleItemBean> data;

        public FaTieTagsAdapter(Context context, ArrayList<ShaiBarCircleItemBean> list, int layoutId) {
            super(context, list, layoutId);
            mContext = context;
            data = list;
        }

        @Override
        protected void setData(int position, View root, ShaiBarCircleItemBean shaiBarCircleItemBean) {
            TextView tvTag = (TextView) getViewFromHolder(root, R.id.tv_tag);
            tvTag.setText(shaiBarCircleItemBean.getName());
            if ("1".equals(shaiBarCircleItemBean.getTag_cirlce())) {
                tvTag.setTextColor(ShaiBarFaTieActivity.this.getResources().getColor(R.color.SpecialBlue));
                tvTag.setBackgroundResource(R.drawable.shaibar_tag_stroke_blue);
            } else {
                tvTag.setTextColor(ShaiBarFaTieActivity.this.getResources().getColor(R.color.CommonGray));
                tvTag.setBackgroundResource(R.drawable.shaibar_tag_stroke_gray);
            }
        }
    }
}
