/*
 * Reads configuration from the app package and creates channel plugins by reflection.
 * loadPluginInfo must run first: it fills the type-to-class-name map that initPlugin looks up, and
 * initPlugin returns null for any type it has not seen. getSDKParams and getMetaData are separate
 * reads, and each falls back to an empty result. One lazily created instance holds the map, so
 * plugin info loaded once stays available to later callers.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the plugin config, the developer parameters and the meta-data, and creates the channel
 * plugins named in the plugin config.
 */
public class TWPluginFactory {
    public static final int PLUGIN_TYPE_USER = 1;
    public static final int PLUGIN_TYPE_PAY = 2;
    private static final String PLUGIN_CONFIG = "eltator_plugin_config.xml";
    private static final String DEVELOPER_CONFIG = "eltator_developer_config.properties";
    private static TWPluginFactory instance;
    /**
     * 插件类型 --> 插件类名
     */
    private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    private TWPluginFactory() {
    }

    public static TWPluginFactory getInstance() {
        if (instance == null) {
            instance = new TWPluginFactory();
        }
        return instance;
    }

    /**
     * 读取插件配置：每个 plugin 节点的 type（1 用户，2 支付）和 name（插件类名）。
     * 配置文件不存在时抛出 FileNotFoundException。
     */
    public void loadPluginInfo(Context context) throws FileNotFoundException {
        InputStream in = null;
        try {
            in = context.getAssets().open(PLUGIN_CONFIG);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            // Walks every parse event, but only start tags named plugin are used. A later tag with
            // the same type replaces the earlier class name, because put overwrites.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    // A missing or non-numeric type makes parseInt throw. The general catch below
                    // then ends parsing, keeping the plugins read so far and dropping the rest.
                    int type = Integer.parseInt(parser.getAttributeValue(null, "type"));
                    String name = parser.getAttributeValue(null, "name");
                    supportedPlugins.put(type, name);
                    Log.d("eltator", "plugin " + type + " : " + name);
                }
                eventType = parser.next();
            }
        } catch (FileNotFoundException e) {
            // Rethrown so a caller can tell a missing config file apart from a malformed one,
            // which is only logged.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
    }

    /**
     * 读取开发者参数（TW_APPID、TW_APPKEY、TW_AUTH_URL 等）。读不到时参数为空。
     */
    public TWSDKParams getSDKParams(Context context) {
        Map<String, String> configs = new HashMap<String, String>();
        InputStream in = null;
        try {
            in = context.getAssets().open(DEVELOPER_CONFIG);
            Properties properties = new Properties();
            // The UTF-8 reader matters because Properties.load on a raw stream decodes as
            // ISO-8859-1, which would garble non-ASCII values.
            properties.load(new InputStreamReader(in, "UTF-8"));
            for (String key : properties.stringPropertyNames()) {
                configs.put(key, properties.getProperty(key));
            }
        } catch (IOException e) {
            // If loading fails, nothing has been copied, so the returned params hold an empty map
            // and contains is false for every key.
            Log.w("eltator", "fail to load " + DEVELOPER_CONFIG);
        } finally {
            close(in);
        }
        return new TWSDKParams(configs);
    }

    /**
     * application 节点下的 meta-data；读不到时返回空的 Bundle。
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, so callers still get a
            // non-null Bundle.
            if (appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * 用插件类的 (Activity) 构造方法创建插件，传入 TWSDK 当前的 Activity。
     * 没有配置该类型或创建失败时返回 null。
     */
    public Object initPlugin(int type) {
        String name = supportedPlugins.get(type);
        if (name == null) {
            Log.e("eltator", "the plugin of type " + type + " is not configured");
            return null;
        }
        try {
            // Needs a constructor with exactly one Activity parameter that can be called from
            // here. A missing class or constructor, or an exception thrown inside the constructor,
            // lands in the catch and yields null. Callers cast the result to the type they expect.
            return Class.forName(name).getDeclaredConstructor(Activity.class)
                    .newInstance(TWSDK.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
