package cn.sharesdk.wechat.moments;

/**
 * Stand-in for the share service's WeChat Moments platform: its name only.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
