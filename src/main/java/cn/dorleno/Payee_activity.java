/*
 * Shows the receive-payment screen with a back button and two QR-code panels. onCreate must run
 * first: it reads the merchant id from the private "dorleno" preferences, and each panel click
 * then builds a server URL from Constants, that id and a settlement type (T0 or T1) and opens
 * WebViewMoreActivity with it.
 */
package cn.dorleno;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.dorleno.util.Constants;

public class Payee_activity extends BaseActivity implements View.OnClickListener {
    private Button back;// 返回
    private View t0Panel;// 收款码 T0
    private View t1Panel;// 收款码 T1
    private String merId;// 用户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoukuan_activity);
        back = (Button) findViewById(R.id.button1);
        back.setOnClickListener(this);
        t0Panel = findViewById(R.id.main_bg_d0);
        t0Panel.setOnClickListener(this);
        t1Panel = findViewById(R.id.main_bg_t1);
        t1Panel.setOnClickListener(this);
        SharedPreferences sp = getSharedPreferences("dorleno", MODE_PRIVATE);
        // Empty string when no merId was saved, so the URLs then end up with "merId=" and no
        // value; it is read only here, so a later change shows up only after the activity is
        // recreated.
        merId = sp.getString("merId", "");
    }

    @Override
    public void onClick(View arg0) {
        // Clicks on any other view id fall through and do nothing.
        switch (arg0.getId()) {
            case R.id.button1:
                finish();
                break;
            case R.id.main_bg_d0: {
                Intent i = new Intent(Payee_activity.this, WebViewMoreActivity.class);
                // Both panels build the same URL apart from the final liqType, and both pass it
                // under the "url" extra with the same title.
                String urlz = Constants.server_host + Constants.server_doRecvQrCode_url + "?agentId="
                        + Constants.server_agent_id + "&merId=" + merId + "&liqType=T0";
                i.putExtra("url", urlz);
                i.putExtra("title", "收款码");
                startActivity(i);
            }
            break;
            case R.id.main_bg_t1: {
                Intent i = new Intent(Payee_activity.this, WebViewMoreActivity.class);
                String urlf = Constants.server_host + Constants.server_doRecvQrCode_url + "?agentId="
                        + Constants.server_agent_id + "&merId=" + merId + "&liqType=T1";
                i.putExtra("url", urlf);
                i.putExtra("title", "收款码");
                startActivity(i);
            }
            break;
        }

    }

}
