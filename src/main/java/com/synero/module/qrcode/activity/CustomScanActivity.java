/*
 * Barcode-scan screen. onCreate wires a back button, a torch toggle and an album button, then
 * builds a CaptureManager over the DecoratedBarcodeView and starts decoding. Every lifecycle and
 * save-state callback is forwarded to the manager. Torch state is tracked through TorchListener
 * callbacks, not on click. The album button opens PictureSelector for one image, whose path is
 * decoded on a worker thread. The activity then finishes with result code 100861 and extra
 * "AlbumResult", or shows a dialog when no code is found. Cancelling the picker leaves through
 * viewBack.
 */
package com.synero.module.qrcode.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.blankj.utilcode.util.ThreadUtils;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.IosAlertDialog;
import com.synero.module.pictureselector.GlideEngine;
import com.synero.module.qrcode.R;
import com.synero.module.qrcode.scanalbum.CodeUtils;
import com.synero.module.qrcode.scanalbum.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomScanActivity extends BaseWiseActivity implements DecoratedBarcodeView.TorchListener {
    /**
     * Created at the end of onCreate; onPause, onResume, onDestroy and the save methods all
     * dereference it.
     */
    private CaptureManager captureManager;
    private DecoratedBarcodeView mDBV;
    /**
     * Changed only by onTorchOn and onTorchOff, so it follows what the scan view reports.
     */
    private boolean isLightOn = false;

    private ImageView qrcode_back;
    private ImageView qrcode_flash;
    private ImageView openAlbum;

    /**
     * Cleared and refilled on each picker result.
     */
    private ArrayList<LocalMedia> picList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scan);
        setTitleView("");
        hideHeader();
        qrcode_back = (ImageView) findViewById(R.id.qrcode_back);
        qrcode_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });

        qrcode_flash = (ImageView) findViewById(R.id.qrcode_flash);
        qrcode_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is not flipped here; the view's listener callbacks update it once the
                // torch change happens.
                if(isLightOn) {
                    mDBV.setTorchOff();
                    qrcode_flash.setImageDrawable(getResources().getDrawable(R.drawable.qrcode_torch_off));
                } else {
                    mDBV.setTorchOn();
                    qrcode_flash.setImageDrawable(getResources().getDrawable(R.drawable.qrcode_torch_on));
                }
            }
        });

        mDBV = (DecoratedBarcodeView)findViewById(R.id.dbv_custom);
        // Registering this activity keeps isLightOn in step with the torch, including changes not
        // made through the button.
        mDBV.setTorchListener(this);
        //相册
        openAlbum = (ImageView) findViewById(R.id.openAlbum);
        openAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlbum();
            }
        });
        // Devices without the camera-flash feature never see the toggle.
        if(!hasFlash()) {
            qrcode_flash.setVisibility(View.GONE);
        }

        captureManager = new CaptureManager(this, mDBV);
        // Reads scan options from the launching intent and any saved state before decode() starts
        // decoding camera frames.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
    }

    @Override
    public void onTorchOn() {
        LogUtils.i(TAG, "onTorchOn: ");
        isLightOn = true;
    }

    @Override
    public void onTorchOff() {
        LogUtils.i(TAG, "onTorchOff: ");
        isLightOn = false;
    }

    /**
     * 检查设备是否有闪光灯
     */
    private boolean hasFlash() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both save overloads forward to the manager so its state survives recreation either way.
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scan view gets the key event first; default handling runs only when the view does
        // not consume it.
        return mDBV.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }


    /**
     * 打开手机相册
     */
    private void gotoPhoneAlbum()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 1 is the value onActivityResult matches.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1 that carry data are handled.
        if (requestCode == 1 && data != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
            //媒体库中没有路径时通过 Uri 解析
            if (cursor.moveToFirst() && cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) == null) {
                Utils.getPath(getApplicationContext(), data.getData());
            }
            cursor.close();
        }
    }

    /**
     * 解析本地图片二维码
     *
     * @param picturePath  二维码图片地址
     */
    private void analyzeBitmap(String picturePath) {
        CodeUtils.analyzeBitmap(picturePath, new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                Intent intent = new Intent();
                intent.putExtra("AlbumResult", result);
                // Same result code and extra key as the album path in healeImage, so the caller
                // reads both the same way.
                setResult(100861, intent);
                finish();
            }

            @Override
            public void onAnalyzeFailed() {
                IosAlertDialog dialog = new IosAlertDialog(getActivity());
                dialog.builder();
                dialog.setTitle("提示");
                dialog.setMsg("未识别到图中二维码");
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.show();
            }
        });
    }

    private void openAlbum() {
        // Min and max of one image, so a result normally holds a single picture.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_WeChat_style)// 主题样式设置
                .isUseCustomCamera(false) // 是否使用自定义相机
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1)
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                .isAndroidQTransform(true)//如果图片有旋转角度则对换宽高
                .isAndroidQTransform(!SdkVersionUtils.isQ())// 如果视频有旋转角度则对换宽高
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 设置相册Activity方向
                .isOriginalImageControl(true)// 是否显示原图控制按钮
                .selectionMode(PictureConfig.MULTIPLE)// 多选or单选
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .synOrAsy(true)//同步true或异步false 压缩
                .isGif(true)// 是否显示gif图片
                .forResult(new MyPictureResultCallback());//结果回调
    }

    private class MyPictureResultCallback implements OnResultCallbackListener<LocalMedia> {
        /**
         * Kept on the callback object, so it holds the last chosen path between results.
         */
        String filePath = "";

        @Override
        public void onResult(List<LocalMedia> result) {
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
            LogUtils.d(TAG, "选中照片的队列 = " + picList.toString());
            // Prefers the Android Q path when non-empty, otherwise the real path, then getPath
            // when that is null; with several items, the last one's path wins.
            for (LocalMedia m : picList) {
                if (!TextUtils.isEmpty(m.getAndroidQToPath())) {
                    filePath = m.getAndroidQToPath();
                } else {
                    if (null == (filePath = m.getRealPath())) {
                        filePath = m.getPath();
                    }
                }
            }

            healeImage(filePath);

        }
        @Override
        public void onCancel() {
            // Cancelling the picker closes the scan screen instead of returning to live scanning.
            viewBack();
        }

        private void healeImage(String path){
            // Decoding runs off the main thread because syncDecodeQRCode blocks while it reads and
            // scans the image.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String healeResult = QRCodeDecoder.syncDecodeQRCode(path);
                    // setResult, finish and the dialog must run on the UI thread, so the outcome
                    // is posted back.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // TextUtils.isEmpty treats both null and "" as no code found, which
                            // shows the dialog and keeps the screen open.
                            if (!TextUtils.isEmpty(healeResult)) {
                                Intent intent = new Intent();
                                intent.putExtra("AlbumResult", healeResult);
                                setResult(100861, intent);
                                finish();
                            } else {
                                IosAlertDialog dialog = new IosAlertDialog(getActivity());
                                dialog.builder();
                                dialog.setTitle("提示");
                                dialog.setMsg("未识别到图中二维码");
                                dialog.setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                dialog.show();
                            }
                        }
                    });
                }
            }).start();
        }

    }
}
