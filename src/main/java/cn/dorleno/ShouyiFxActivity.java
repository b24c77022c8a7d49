package cn.dorleno;

/**
 * Income share screen, opened from the share tab.
 */
public class ShouyiFxActivity extends BaseActivity {
}
