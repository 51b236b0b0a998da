package com.eltator.game.sdk;

import java.util.Map;

/**
 * 开发者参数（assets 中的 eltator_developer_config.properties），由 TWPluginFactory 读出。
 */
public class TWSDKParams {

    private Map<String, String> configs;

    public TWSDKParams(Map<String, String> configs) {
        this.configs = configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * Null for a key that is not present.
     */
    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * A value that is not a number throws NumberFormatException.
     */
    public int getInt(String key) {
        // Surrounding spaces are trimmed first, so " 42 " gives 42. A missing key throws
        // NullPointerException.
        return Integer.parseInt(configs.get(key).trim());
    }
}
