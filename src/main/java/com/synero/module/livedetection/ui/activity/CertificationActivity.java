/*
 * Collects a real name, an ID number, an ID card front photo and consent to the privacy agreement,
 * then launches LiveDetectionActivity once the view model authorizes and initializes the face SDK.
 * The card photo is kept as a Base64 string in IdentityUtils. CertificationTakePhotoActivity or
 * the album picker writes it, onResume and the album callback show it, check() requires it, and
 * onDestroy clears it. A non-exported receiver fills the name and ID fields on TAKE_IDCARD. On
 * SUCCESS, which CertificationSuccessActivity sends, it sets response to "1" and finishes.
 * onDestroy reports response to the Dispatcher callback named by the callBackId extra.
 */
package com.synero.module.livedetection.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.ImageUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.livedetection.R;
import com.synero.module.livedetection.ui.model.LiveHomeViewModel;
import com.synero.module.livedetection.util.IdentityUtils;
import com.synero.module.livedetection.util.PicUtils;
import com.synero.module.pictureselector.GlideEngine;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CertificationActivity extends BaseWiseActivity {

    private EditText edName;
    private TextView tvNotice;
    private EditText edIDCard;
    private ImageView tvTakePhoto;

    private LiveHomeViewModel model;
    private TextView tvSure;
    private CheckBox cbAgree;
    /**
     * Kept in step with cbAgree by its change listener, and check() stops while it is false.
     * Because it starts false, the box is shown unchecked at first.
     */
    private boolean isSelectAgree=false;
    private TextView tv_xieyi_title;

    /**
     * Value reported to the caller's callback in onDestroy. It stays "0" unless a SUCCESS
     * broadcast arrives first, which sets it to "1" just before finishing.
     */
    private String response="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_main);
       CommonTitle title= setTitleView("实名认证");
       title.setTitleTextColor(R.color.White);
       title.setBackgroundColor(getResources().getColor(R.color.certification_title_color));
       title.setLeftImageBg(R.drawable.ic_back_white);
        initView();

        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(TAKE_IDCARD);
        intentFilter.addAction(TAKE_FACE);
        intentFilter.addAction(SUCCESS);
        // Registered as not exported, so it gets only broadcasts from this app, such as the
        // SUCCESS one sent by CertificationSuccessActivity. It must be unregistered in onDestroy.
        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Assigning the model after initView is enough, because only initData uses it, and that
        // runs only from a button click.
        model = ViewModelProviders.of(this).get(LiveHomeViewModel.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here shows a photo saved by CertificationTakePhotoActivity while this screen
        // was behind it, since that activity returns no result.
        setIdCardImg();
    }

    private void setIdCardImg(){
        String identityCardBase64 = IdentityUtils.INSTANCE.getIdentityCardBase64();
        // An empty string means no photo is stored, and the view then keeps its layout image. A
        // null return would throw here, because equals is called on it.
        if (!identityCardBase64.equals("")){
            tvTakePhoto.setImageBitmap(PicUtils.base64ToBitmap(identityCardBase64));
        }
    }
    private void bindUrlRules(){
        // Opens the privacy page on the API host through the Dispatcher, not inside this activity.
        Dispatcher.dispatch(HostConstant.Api_Host+ "static/html/privacy.html?palau_share=0",getContext());
    }

    private void initView() {
        edName=findViewById(R.id.edName);
        tvNotice=findViewById(R.id.tvNotice);
        edIDCard=findViewById(R.id.edIDCard);
        tvTakePhoto=findViewById(R.id.tvTakePhoto);
        tv_xieyi_title=findViewById(R.id.tv_xieyi_title);

        // The app name goes into an HTML snippet so that the agreement title is drawn in red by
        // Html.fromHtml. Tapping the title opens the page through bindUrlRules.
        String noticeText="同意<font color=\"#FF4343\">《"+AppCenter.INSTANCE.appName()+"隐私协议》</font>";
        tv_xieyi_title.setText(Html.fromHtml(noticeText));
        tv_xieyi_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindUrlRules();
            }
        });

        cbAgree=findViewById(R.id.cbAgree);
        cbAgree.setChecked(isSelectAgree);
        cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> isSelectAgree=isChecked);

        tvSure=findViewById(R.id.tvSure);
        tvSure.setOnClickListener(view -> {
            // The keyboard is hidden first, so it does not cover the toasts or the permission
            // prompt that may follow.
            hide(tvSure);
            // selfPermission becomes 0 only when storage and camera are both granted, or below API
            // 23, where runtime grants do not apply. Otherwise AndPermission asks for both groups
            // and runs check() only on grant, with a toast on denial.
            int selfPermission = -1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean hasStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean hasLocationPermission = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                if (hasStoragePermission && hasLocationPermission) {
                    selfPermission = 0;
                }
            } else {
                selfPermission = 0;
            }
            if (selfPermission != 0) {
                AndPermission.with(getActivity())
                        .runtime()
                        .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                        .onGranted(permissions -> { check(); })
                        .onDenied(permissions -> { showToast("请赋予权限"); })
                        .start();
            } else {
                check();

            }
        });
        // Tapping the photo opens the bottom sheet for taking or picking the card image.
        tvTakePhoto.setOnClickListener(view -> {
            showBottomDialog();
        });
    }

    /**
     * The camera screen returns no result; it stores the photo in IdentityUtils, and onResume
     * shows it.
     */
    private void takePhoto(){
        Intent intent = new Intent(this, CertificationTakePhotoActivity.class);
        startActivity(intent);
    }

    /**
     * Checks in a fixed order and stops at the first failure with its own toast: name, ID number,
     * stored card photo, then consent. initData runs only when all four pass. Text is not trimmed,
     * so input made only of spaces passes the empty checks.
     */
    private void check(){
        String name = edName.getText().toString();
        if (TextUtils.isEmpty(name)){
            showToast("请输入名字");
            return;
        }
        String idcard = edIDCard.getText().toString();
        if (TextUtils.isEmpty(idcard)){
            showToast("请输入身份证");
            return;
        }
        String base64 = IdentityUtils.INSTANCE.getIdentityCardBase64();
        if (base64.equals("")){
            showToast("请上传身份证正面照");
            return;
        }
        if(!isSelectAgree){
            showToast("请同意《"+AppCenter.INSTANCE.appName()+"隐私协议》");
            return;
        }
        initData();
    }


    private void initData() {
        // Authorization must succeed before SDK initialization is tried. Either failure shows a
        // long toast, and nothing is launched.
        if (!model.webankAuth()) {
            Toast.makeText(this, "授权失败，请检查文件", Toast.LENGTH_LONG).show();
            return;
        }
        if (!model.initSDK()) {
            Toast.makeText(this, "人脸SDK初始化失败", Toast.LENGTH_LONG).show();
            return;
        }
        // The name and ID number go out as the realname and idcard extras, the same keys the
        // TAKE_IDCARD broadcast uses to fill these fields.
        Intent intent=new Intent(this, LiveDetectionActivity.class);
        intent.putExtra("realname",edName.getText().toString());
        intent.putExtra("idcard",edIDCard.getText().toString());
        startActivity(intent);
    }
    /**
     * Actions of the in-app broadcasts this screen listens for. SUCCESS is sent from
     * CertificationSuccessActivity's onDestroy.
     */
    public static final String TAKE_IDCARD="com.synero.takeidcard";
    public static final String TAKE_FACE="com.synero.takeface";
    public static final String SUCCESS="com.synero.success";
    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TAKE_IDCARD.equals(intent.getAction())){
                // Both fields are overwritten from the broadcast. A missing extra gives null,
                // which setText shows as empty text.
                edName.setText(intent.getStringExtra("realname"));
                edIDCard.setText(intent.getStringExtra("idcard"));

            }else if (TAKE_FACE.equals(intent.getAction())){
            }else if (SUCCESS.equals(intent.getAction())){
                // response is set before finish, so the onDestroy that follows reports "1".
                response="1";
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no broadcast reaches this destroyed activity's
        // views.
        unregisterReceiver(broadcastReceiver);

        try {
            // The callback is looked up by the callBackId extra and gets a map with the single key
            // response. A missing or empty id skips it, and any exception is only printed, so the
            // clearing below still runs.
            String callBackId = getIntent().getStringExtra("callBackId");
            if (callBackId != null && !callBackId.equals("")) {
                Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(callBackId);
                if (callBack != null) {
                    HashMap<String, Object> response_map = new HashMap<>();
                    response_map.put("response", response);
                    callBack.onBack(response_map, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Clearing the shared photo means the next time this screen opens, it starts without a
        // card image.
        IdentityUtils.INSTANCE.setIdentityCardBase64("");
    }

    private void hide(View mEdittextInput) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method manager reports it active. HideKeyboard
        // checks the same thing again before closing it.
        if (imm.isActive()) {
            HideKeyboard(mEdittextInput);
        }
    }
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }


    private void showBottomDialog() {
        // Builds a full-width sheet at the bottom of the screen with three actions: take a photo,
        // pick from the album, or cancel. Each action dismisses the dialog.
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View v = View.inflate(this, R.layout.dialog_custom_layout, null);
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        dialog.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same test as the confirm button, so a missing storage grant also leads
                // to a request, although only the camera group is asked for. takePhoto runs at
                // once only when both permissions are already held.
                int selfPermission = -1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean hasStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    boolean hasLocationPermission = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                    if (hasStoragePermission && hasLocationPermission) {
                        selfPermission = 0;
                    }
                } else {
                    selfPermission = 0;
                }
                if (selfPermission != 0) {
                    AndPermission.with(CertificationActivity.this.getActivity())
                            .runtime()
                            .permission(Permission.Group.CAMERA)
                            .onGranted(permissions -> { takePhoto(); })
                            .onDenied(permissions -> { showToast("请赋予权限"); })
                            .start();
                } else {
                    takePhoto();
                }
                // Dismissed right away; the permission prompt and the camera screen go on without
                // it.
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_take_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Rebuilt by each album result; only its first entry is used.
     */
    private ArrayList<LocalMedia> picList=new ArrayList<>();
    private void openAlbum(){
        // Multiple-selection mode is set, but maxSelectNum and minSelectNum of 1 limit the result
        // to one image. isReturnEmpty lets the picker return an empty list, which onResult
        // handles.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_WeChat_style)//风格
                .isWeChatStyle(true)//开启类似微信风格
                .isUseCustomCamera(false)//是否使用自定义拍照
                .isMaxSelectEnabledMask(true)//最大选中时，蒙层
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1)//最大视频选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                .isAndroidQTransform(true)//如果图片有旋转角度则对换宽高
                .isAndroidQTransform(!SdkVersionUtils.isQ())// 视频有旋转角度则对换宽高
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(true)// 是否可以原图
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .synOrAsy(true)// 同步true或异步false 压缩
                .isGif(true)// 是否显示gif图片
                .forResult(new MyPictureResultCallback());
    }

    /**
     * 回调监听
     */
    private class MyPictureResultCallback implements OnResultCallbackListener<LocalMedia> {

        /**
         * Copies the picked items into picList and logs each one's paths and size. It then loads
         * the first image, stores it as Base64 in IdentityUtils and shows it in the preview.
         */
        @Override
        public void onResult(List<LocalMedia> result) {
            LocalMedia media;
            picList.clear();
            for (int i = 0; i < result.size(); i++) {
                media = result.get(i);
                com.synero.module.framework.utils.LogUtils.i("MyResultCallback", "是否压缩:" + media.isCompressed());
                com.synero.module.framework.utils.LogUtils.i("MyResultCallback", "压缩:" + media.getCompressPath());
                com.synero.module.framework.utils.LogUtils.i("MyResultCallback", "原图:" + media.getPath());
                com.synero.module.framework.utils.LogUtils.i("MyResultCallback", "是否裁剪:" + media.isCut());
                com.synero.module.framework.utils.LogUtils.i("MyResultCallback", "裁剪:" + media.getCutPath());
                com.synero.module.framework.utils.LogUtils.i("MyResultCallback", "是否开启原图:" + media.isOriginal());
                com.synero.module.framework.utils.LogUtils.i("MyResultCallback", "原图路径:" + media.getOriginalPath());
                com.synero.module.framework.utils.LogUtils.i("MyResultCallback", "Android Q 特有Path:" + media.getAndroidQToPath());
                com.synero.module.framework.utils.LogUtils.i("MyResultCallback", "宽高: " + media.getWidth() + "x" + media.getHeight());
                com.synero.module.framework.utils.LogUtils.i("MyResultCallback", "Size: " + media.getSize());
                picList.add(media);
            }
            LogUtils.d(TAG,"选中照片的队列 = "+picList.toString());
            // Empty results can be returned when nothing was selected
            if (picList.isEmpty()) {
                // Returning here leaves the stored photo and the preview unchanged, and keeps
                // picList.get(0) from running on an empty list.
                return;
            }
            String path;
            // The path is the Android Q copy path if it is not empty. Otherwise it is the real
            // path, or the plain path when the real path is null. For example, an empty Q path and
            // a null real path fall back to getPath().
            if (!TextUtils.isEmpty(picList.get(0).getAndroidQToPath())) {
                path=picList.get(0).getAndroidQToPath();

            } else {
               String path1=picList.get(0).getRealPath();
                if (path1==null){
                    path1=picList.get(0).getPath();
                }
                path=path1;
            }
            // The file at path is decoded once for the stored Base64 copy and again for the
            // preview.
            IdentityUtils.INSTANCE.setIdentityCardBase64(PicUtils.bitmapToBase64(ImageUtils.getBitmap(path)));
            tvTakePhoto.setImageBitmap(ImageUtils.getBitmap(path));


        }

        @Override
        public void onCancel() {
            viewBack();
        }
    }
}
