package cn.sharesdk.wechat.friends;

/**
 * Stand-in for the share service's WeChat-friend platform: its name only.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
