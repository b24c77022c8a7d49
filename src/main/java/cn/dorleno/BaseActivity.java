package cn.dorleno;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens; allActivity holds the screens that added themselves to it, until they are destroyed.
 */
public class BaseActivity extends Activity {
    public static List<Activity> allActivity = new ArrayList<Activity>();

    @Override
    protected void onDestroy() {
        allActivity.remove(this);
        super.onDestroy();
    }
}
