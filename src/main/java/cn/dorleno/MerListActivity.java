package cn.dorleno;

/**
 * Share records screen, opened from the share tab.
 */
public class MerListActivity extends BaseActivity {
}
