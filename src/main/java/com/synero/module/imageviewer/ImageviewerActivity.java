/*
 * Shows a list of image URLs received through intent extras in a pager fragment, keeps a title and
 * a "position/total" counter in step with the page the fragment reports, and saves the current
 * image to the download directory. onCreate reads and checks the extras, installs
 * ImageviewerViewFragment and wires the title bar. onPageSelected records the current index in
 * select, which the save button reads. Each save attempt disables the button and ends by posting a
 * DOWNLOAD_IMAGE message to mHandler, whose arg1 outcome code picks the toast and re-enables the
 * button.
 */
package com.synero.module.imageviewer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.synero.module.framework.R;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.FileUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;

import okhttp3.Call;

/**
 * 图片放大查看
 */
public class ImageviewerActivity extends BaseWiseActivity implements ImageviewerViewFragment.PageSelectedListener {

    /**
     * Read from the "url" extra; after onCreate's check it is non-null and non-empty.
     */
    private String[] imgUrls;
    private int mIndex;
    private String destFileDir; // 图片保存路径
    /**
     * Index of the page the fragment last reported; it stays 0 until onPageSelected runs, and the
     * save button uses it to pick the URL.
     */
    private int select;
    private ImageView mSave;
    /**
     * The what code of save-result messages; arg1 carries the outcome: 0 failed or denied, 1
     * saved, 2 already present, 3 no external storage.
     */
    private final int DOWNLOAD_IMAGE = 1;// 下载图片
    private TextView mPos1, mPos2;
    private TextView titleText;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageviewer_photoview_activity);
        setTitleView("");
        hideHeader();
        Intent intent = getIntent();
        destFileDir = FileUtil.getDownloadFilePath(getContext());
        imgUrls = intent.getStringArrayExtra("url");
        mIndex = intent.getIntExtra("index", 0);
        title = intent.getStringExtra("title");
        // Rejects a missing or empty URL array or a start index past its end before any view is
        // set up, so later code can index imgUrls.
        if (imgUrls == null || imgUrls.length == 0 || mIndex >= imgUrls.length) {
            showToast("图片地址解析错误，请退出后重试");
            finish();
            return;
        }
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        // 图片浏览页
        ImageviewerViewFragment viewFragment = ImageviewerViewFragment.newInstance(imgUrls, mIndex);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in the viewpager container, so the pager fragment is the only
        // content there.
        transaction.replace(R.id.viewpager, viewFragment);
        transaction.commit();

        // commit() only schedules the transaction, so the title bar views are looked up here while
        // the fragment is still being attached.
        initTitleBar();

    }

    private void initTitleBar() {
        titleText = findViewById(R.id.title_text);
        mPos1 = findViewById(R.id.pos1_text);
        mPos2 = findViewById(R.id.pos2_text);
        mSave = findViewById(R.id.download_img);
        mSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imgUrls == null || imgUrls.length == 0) {
                    return;
                }
                // The URL of the page currently shown, chosen through select.
                String url = imgUrls[select];
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Disabled until mHandler handles a DOWNLOAD_IMAGE message; each branch below
                // posts one so the button comes back.
                mSave.setClickable(false);
                // The file name is the text after the last slash, e.g. "a/b/c.png" gives "c.png";
                // with no slash lastIndexOf returns -1 and the whole URL is used.
                String imgName = url.substring(url.lastIndexOf("/") + 1, url.length());
                String filePath = destFileDir + "/" + imgName;
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {// 存在sd卡
                    File f = new File(filePath);
                    // An existing file with the same name skips the download and reports outcome
                    // 2.
                    if (!f.exists()) {// 该文件不存在
                        showToast("正在下载……");
                        // The permission request completes asynchronously, so the download starts
                        // only in onGranted.
                        AndPermission.with(getActivity())
                                .runtime()
                                .permission(Permission.Group.STORAGE)
                                .onGranted(permissions -> {
                                    String url2 = url;
                                    String destFileName =imgName;
                                    // Callbacks only post messages to mHandler, which was created
                                    // on the activity's thread, so the toasts and the button
                                    // change happen there.
                                    NetworkUtils.Download(url2, new FileCallBack(destFileDir, destFileName) {
                                        @Override
                                        public void inProgress(float progress) {
                                        }

                                        @Override
                                        public void onError(Call call, Exception e) {
                                            Message msg = new Message();
                                            msg.what = DOWNLOAD_IMAGE;
                                            msg.arg1 = 0;
                                            mHandler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onResponse(File file) {
                                            Message msg = new Message();
                                            msg.what = DOWNLOAD_IMAGE;
                                            msg.arg1 = 1;
                                            mHandler.sendMessage(msg);
                                            // Passes only the file name, not the full path under
                                            // destFileDir.
                                            FileUtil.addToAlbum(getContext(), destFileName);
                                        }
                                    });
                                })
                                .onDenied(permissions -> {
                                    // A denied permission is reported as a failure (0), which also
                                    // re-enables the button.
                                    Message msg = new Message();
                                    msg.what = DOWNLOAD_IMAGE;
                                    msg.arg1 = 0;
                                    mHandler.sendMessage(msg);

                                })
                                .start();
                    } else { // 该图片在目标sd卡已存在
                        Message msg = new Message();
                        msg.what = DOWNLOAD_IMAGE;
                        msg.arg1 = 2;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = DOWNLOAD_IMAGE;
                    msg.arg1 = 3;
                    mHandler.sendMessage(msg);
                }

            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DOWNLOAD_IMAGE:
                    // Runs for every outcome, undoing the setClickable(false) done when the save
                    // started.
                    mSave.setClickable(true);
                    switch (msg.arg1) {
                        case 0:
                            showToast("保存图片失败");
                            break;

                        case 1:
                            // The message names the configured download directory with "/download"
                            // appended.
                            showToast("已保存至" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/download目录下");
                            break;

                        case 2:
                            showToast("图片已存在");
                            break;

                        case 3:
                            showToast("请插入SD卡");
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onPageSelected(int select, String url) {
        this.select = select;
        // A single image shows only the title; otherwise the counter is 1-based, e.g. select 2 of
        // 5 images shows "3/" and "5".
        if (imgUrls.length == 1){
            setText(titleText,title);
        }else
        {
            setText(mPos1, select+1 + "/");
            setText(mPos2, imgUrls.length + "");
            setText(titleText, title);
        }
    }

    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }

}
