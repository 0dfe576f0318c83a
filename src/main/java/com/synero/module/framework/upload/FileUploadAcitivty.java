/*
 * Lets the user pick one file of the allowed types, uploads it, and reports the result to whoever
 * launched the screen. onCreate reads the extras, builds MIME types and per-type selector options,
 * and opens the picker straight away. onActivityResult hands the picker's result to mFileSelector,
 * whose callback uploads the first chosen file through UploadFileUtil. A successful upload goes to
 * onUploadFinished, which answers the Dispatcher callback registered under the callBackId extra.
 * An upload failure or picker error finishes the screen with a toast, and a non-OK result finishes
 * it silently.
 */
package com.synero.module.framework.upload;

import ando.file.core.FileMimeType;
import ando.file.selector.FileSelectCallBack;
import ando.file.selector.FileSelectCondition;
import ando.file.selector.FileSelectOptions;
import ando.file.selector.FileSelectResult;
import ando.file.selector.FileSelector;
import ando.file.selector.FileType;
import ando.file.selector.IFileType;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.upload.UploadFileUtil;
import com.synero.module.upload.bean.MediaUploadBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileUploadAcitivty extends BaseWiseActivity {

    /**
     * Request code the selector uses when it launches the picker.
     */
    private int REQUEST_CHOOSE_FILE = 889;


    private FileSelector mFileSelector;
    private String fileExts = "";
    /**
     * Maximum size of one file in megabytes; 100 when the extra is absent.
     */
    private Integer fileSize = 100;
    private Boolean isPrivacy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        this.fileExts = getIntent().getStringExtra("fileExts");
        this.fileSize = getIntent().getIntExtra("fileSize", 100);
        String isPrivacyStr = getIntent().getStringExtra("isPrivacy");
        // Only the exact string "1" turns privacy on; null, empty or any other value leaves it
        // false.
        if (!TextUtils.isEmpty(isPrivacyStr) && isPrivacyStr.equals("1"))
            isPrivacy = true;


        // With no extensions there is nothing to filter on, so the screen closes before any picker
        // opens.
        if (TextUtils.isEmpty(this.fileExts)) {
            ToastUtils.showShort("不支持的文件格式");
            finish();
            return;
        }


        // fileExts is a comma-separated list such as "pdf,docx". Both lookups below take a file
        // name, so each item becomes a dummy name such as "1.pdf".
        String[] ext_split = this.fileExts.split(",");
        // mime keeps one entry per item, duplicates included, while optionsList keeps only one
        // entry per file type.
        String[] mime = new String[ext_split.length];
        List<FileSelectOptions> optionsList = new ArrayList<>();


        for (int i = 0; i < ext_split.length; i++) {
            String ext = ext_split[i];

            mime[i] = FileMimeType.INSTANCE.getMimeType("1." + ext);

            FileSelectOptions options = new FileSelectOptions();
            options.setFileType(FileType.INSTANCE.fromName("1." + ext));
            options.setFileCondition(new FileSelectCondition() {


                @Override
                public boolean accept(IFileType fileType, Uri uri) {

                    return uri != null;
                }
            });

            // skip file types that are already in the list
            boolean isExists = false;

            // File types are compared by their toString text, and the first option for a type is
            // the one kept.
            for (FileSelectOptions o : optionsList) {
                if (o.getFileType().toString().equals(options.getFileType().toString())) {
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {
                optionsList.add(options);
            }
        }

        FileSelectOptions[] options = new FileSelectOptions[optionsList.size()];
        for (int i = 0; i < optionsList.size(); i++) {
            options[i] = optionsList.get(i);
        }

        // The single-file limit is fileSize megabytes expressed in bytes: 100 becomes 100 * 1024 *
        // 1024 = 104857600. choose() at the end opens the picker.
        mFileSelector = FileSelector.Companion.with(this)
                .setRequestCode(REQUEST_CHOOSE_FILE)
                .setSingleFileMaxSize(this.fileSize * 1024 * 1024,"单文件大小不能超过"+this.fileSize+"M !")
                .setMimeTypes(mime)
                .applyOptions(options)
                .callback(new FileSelectCallBack() {
                    @Override
                    public void onSuccess(List<FileSelectResult> results) {
                        Log.d("FileSelector", "onSuccess: " + results);

                        // Only the first result is uploaded; a null or empty list shows no dialog
                        // and starts no upload.
                        if (results != null && results.size() > 0) {

                            showDialog();
                            UploadFileUtil.uploadFile(FileUploadAcitivty.this, FileUploadAcitivty.this.isPrivacy, "", results.get(0).getUri(), new CallBack<MediaUploadBean>() {
                                @Override
                                public void onSuccess(MediaUploadBean mediaUploadBean) {

                                    dismissDialog();
                                    // The bean is wrapped in a one-element array, so the response
                                    // is a JSON array even for a single file.
                                    onUploadFinished("200", "" + JSONUtils.toJson(new MediaUploadBean[]{mediaUploadBean}));
                                    // finish runs whether or not a callback was found in
                                    // onUploadFinished.
                                    finish();


                                }

                                @Override
                                public void onFailure(ErrorMsg e) {
                                    // Errors raised while closing or toasting are printed rather
                                    // than thrown back into the upload callback.
                                    try {
                                        dismissDialog();
                                        FileUploadAcitivty.this.finish();

                                            ToastUtils.showShort(e.msg);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }

                                }
                            });

                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.d("FileSelector", "onError: " + e.getMessage());
                        try {
                            FileUploadAcitivty.this.finish();

                            ToastUtils.showShort(e.getMessage());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                })
                .choose();

    }

    /**
     * Reports back only when the launcher registered a callback. With a non-empty callBackId, the
     * listener, if Dispatcher still finds it and the response is non-null, receives code and
     * response as strings, and viewBack is then called. With no id, nothing is sent.
     */
    private void onUploadFinished(String code, String response) {

        String callBackId = getIntent().getStringExtra("callBackId");
        if (callBackId != null && !callBackId.equals("")) {
            Dispatcher.OnBackListener backListener = Dispatcher.getCallBack(callBackId);
            if (backListener != null && response != null) {
                HashMap<String, Object> result = new HashMap<>();
                result.put("code", "" + code);
                result.put("response", "" + response);
                backListener.onBack(result, this);
            }
            viewBack();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the selector first so its callback can run. Any result other than
        // RESULT_OK, such as a cancelled pick, then closes the screen.
        mFileSelector.obtainResult(requestCode, resultCode, data);
        if(resultCode!=RESULT_OK){
            finish();
        }
    }
}
