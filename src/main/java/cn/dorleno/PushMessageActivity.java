package cn.dorleno;

/**
 * Message screen, opened from the merchant-services tab.
 */
public class PushMessageActivity extends BaseActivity {
}
