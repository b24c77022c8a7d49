package cn.dorleno;

/**
 * The web page screen under the name that its callers use.
 */
public class WebViewMoretwoActivity extends WebViewActivity {
}
