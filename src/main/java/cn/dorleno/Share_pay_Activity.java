/*
 * Shows the share-pay layout; its only action is a back button that closes the screen.
 */
package cn.dorleno;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Share_pay_Activity extends BaseActivity {
    private Button fanhui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_pay_activity);
        fanhui = (Button) findViewById(R.id.button1);
        // finish() ends this activity without setting a result for the caller.
        fanhui.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
}
