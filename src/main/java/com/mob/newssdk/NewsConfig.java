/*
 * Holds the settings the host passes to NewsSdk.init; each value is set once in the constructor
 * and has only a getter.
 */
package com.mob.newssdk;

import news.model.ConfigParams;

/**
 * 宿主传给 NewsSdk.init 的配置
 */
public class NewsConfig {

    private String appId;

    private String userId;

    // 文中原生广告位
    private String articleUnitId;

    // 插屏广告位
    private String interUnitId;

    private ConfigParams params;

    /**
     * Stores the arguments unchecked. A null or empty ad unit id counts as unset, since
     * NewsSdk.hasAd tests each one with StringUtils.isEmpty.
     */
    public NewsConfig(String appId, String userId, String articleUnitId, String interUnitId, ConfigParams params) {
        this.appId = appId;
        this.userId = userId;
        this.articleUnitId = articleUnitId;
        this.interUnitId = interUnitId;
        this.params = params;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getArticleUnitId() {
        return articleUnitId;
    }

    public String getInterUnitId() {
        return interUnitId;
    }

    public ConfigParams getParams() {
        return params;
    }
}
