package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the share service's entry point (ShareSDK), which no registry serves: only the
 * members the app calls. Platforms hand what they share to the app named by the platform.
 */
public class ShareSDK {
    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Platform getPlatform(String name) {
        return new Platform(context, name);
    }
}
