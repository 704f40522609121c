package com.mob.newssdk;

/**
 * SDK 运行时配置，由 NewsSdk.init 设置
 */
public class AppConfig {

    // BNFileProvider 的 authority，与 AndroidManifest 中的声明一致
    public static String fileProviderAuthority;
}
