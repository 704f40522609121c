package com.mob.newssdk;

/**
 * SDK 运行时配置，由 NewsSdk.init 设置
 */
public class AppConfig {

    // BNFileProvider 在 AndroidManifest 中声明的 authority
    public static String fileProviderAuthority;
}
