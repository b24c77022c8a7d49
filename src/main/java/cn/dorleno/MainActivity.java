/*
 * Sets up the two tab views and shows the merchant-services fragment on start; each tab tap swaps
 * a new fragment into main_viewArea and marks only that tab selected. The tab views' selected
 * state is the only record of which tab is shown.
 */
package cn.dorleno;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import cn.dorleno.fragment.MainT2Fragment;
import cn.dorleno.fragment.MainT3Fragment;

/**
 * Main screen: main_viewArea shows the merchant-services tab first; the tabs main_t2_layout and
 * main_t3_layout switch between the merchant-services and share tabs.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private View t2Tab;// 商家服务
    private View t3Tab;// 分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        t2Tab = findViewById(R.id.main_t2_layout);
        t2Tab.setOnClickListener(this);
        t3Tab = findViewById(R.id.main_t3_layout);
        t3Tab.setOnClickListener(this);
        // Runs the tap path once; no tab is selected yet, so the first tab's fragment is placed.
        onClick(t2Tab);
    }

    @Override
    public void onClick(View v) {
        // A tap on the tab already shown does nothing, so its fragment is not rebuilt.
        if (v.isSelected()) {
            return;
        }
        t2Tab.setSelected(v == t2Tab);
        t3Tab.setSelected(v == t3Tab);
        Fragment tab = v == t2Tab ? new MainT2Fragment() : new MainT3Fragment();
        getFragmentManager().beginTransaction().replace(R.id.main_viewArea, tab).commit();
    }
}
