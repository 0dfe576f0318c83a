/*
 * Shows a fixed help page titled 解决方案 whose one button opens the system wireless settings screen.
 */
package com.synero.module.mainapp.mainPage;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.mainapp.R;

public class PalauWebSolutionActivity extends BaseWiseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.palau_solutio_activity);
        setTitleView("解决方案");
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_goto_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the platform's wireless settings screen through the standard Settings
                // action; startActivity throws ActivityNotFoundException if no activity handles
                // it.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
    }
}
