package com.mob.newssdk;

import android.content.Context;

import com.mob.newssdk.utils.AppContext;

/**
 * SDK 入口，宿主启动时调用一次 init
 */
public class NewsSdk {

    private static final NewsSdk instance = new NewsSdk();

    private NewsConfig config;

    public static NewsSdk getInstance() {
        return instance;
    }

    public void init(Context context, NewsConfig config) {
        this.config = config;
        AppContext.set(context.getApplicationContext());
        AppConfig.fileProviderAuthority = context.getPackageName() + ".fileprovider";
    }
}
