package com.synero.module.share.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.share.activity.SharePosterActivity;
import com.synero.module.share.bean.SharePosterBean;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 海报卡片：小图、标题、二维码和应用名称
 */
public class SharePosterSmallPicFragment extends BaseFragment {

    private CardView cv_share_pic;
    private ImageView iv_small_pic;
    private TextView tv_poster_title;
    private ImageView iv_qrcode;
    private TextView tv_app_name;

    private SharePosterBean data;

    public static SharePosterSmallPicFragment newInstance(SharePosterBean data) {
        SharePosterSmallPicFragment fragment = new SharePosterSmallPicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_poster_share_small_pic);

        // 获得传递进来的data数据
        if (getArguments() != null) {
            data = ((SharePosterBean) getArguments().getSerializable("data"));
        }

        initView();
        initData();
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: small");
        // 将当前卡片设为要生成图片的view
        SharePosterActivity.setNeedToCanvs(getCv_share_pic());
    }


    private void initView() {
        cv_share_pic = (CardView) getContentView().findViewById(R.id.cv_share_pic);
        iv_small_pic = (ImageView) getContentView().findViewById(R.id.iv_small_pic);
        tv_poster_title = (TextView) getContentView().findViewById(R.id.tv_poster_title);
        iv_qrcode = (ImageView) getContentView().findViewById(R.id.iv_qrcode);
        tv_app_name = (TextView) getContentView().findViewById(R.id.tv_app_name);
    }

    public CardView getCv_share_pic() {
        return cv_share_pic;
    }

    private void initData() {
        if (data != null) {
            try {
                ImageUtil.getInstance().displayImage(getContext(), iv_small_pic, data.getBig_pic_url(), R.drawable.m_default_4b3);
                tv_poster_title.setText(data.getPoster_title());
                tv_app_name.setText(AppCenter.INSTANCE.appName());
                initCreateQRCodeImage(data.getPoster_share_url(), iv_qrcode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initCreateQRCodeImage(String shareUrl, final ImageView imageView) {
        try {
            String qrcodeUrl = "native://qrcode/?act=createQRCodeWithLogo&link=" + URLEncoder.encode(shareUrl, "UTF-8");
            Dispatcher.dispatch(qrcodeUrl, getContext(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> params, Context context) {
                    if (params.containsKey("response") && TextUtils.equals("1", "" + params.get("code")) && params.get("response") != null) {
                        Bitmap bitmapQRCode = (Bitmap) params.get("response");
                        imageView.setImageBitmap(bitmapQRCode);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
