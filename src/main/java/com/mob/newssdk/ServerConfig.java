/*
 * Single holder for the server base URL. getBaseUrl returns null until setBaseUrl is called, and
 * the value is stored unchecked.
 */
package com.mob.newssdk;

/**
 * 服务端地址，由宿主设置
 */
public class ServerConfig {

    private static final ServerConfig instance = new ServerConfig();

    private String baseUrl;

    public static ServerConfig getInstance() {
        return instance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
