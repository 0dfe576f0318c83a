/*
 * JzvdStd player variant that inflates its own layout and exposes an extra poster ImageView used
 * for audio-only playback.
 */
package com.synero.module.framework.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.synero.module.framework.R;

import cn.jzvd.JzvdStd;

/**
 * 广播（纯音频）播放器：画面上始终盖着 posterImageViewRadio
 */
public class JzvdRaidoStd extends JzvdStd {

    public ImageView posterImageViewRadio;

    public JzvdRaidoStd(Context context) {
        super(context);
    }

    public JzvdRaidoStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // super.init inflates the layout returned by getLayoutId, so this lookup has to come after
        // it.
        posterImageViewRadio = findViewById(R.id.poster_radio);
    }

    @Override
    public int getLayoutId() {
        // Replaces the parent layout; it must contain a view with id poster_radio or
        // posterImageViewRadio stays null.
        return R.layout.jz_layout_std_radio;
    }
}
