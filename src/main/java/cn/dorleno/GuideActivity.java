package cn.dorleno;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Guide screen, opened after the intro pages or straight from the launcher on later launches;
 * a tap on the guide image leads into the main screen.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
