package cn.dorleno;

import android.os.Bundle;

/**
 * Guide screen, opened after the intro pages or straight from the launcher on later launches.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }
}
