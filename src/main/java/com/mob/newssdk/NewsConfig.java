package com.mob.newssdk;

/**
 * 宿主传给 NewsSdk.init 的配置
 */
public class NewsConfig {
}
