/*
 * Loads the channel class from a jar shipped in assets, in three calls made in order. prepare
 * copies the jar into a private app directory, load builds a DexClassLoader over it, and
 * newInstance creates the fixed channel class and casts it to the requested type. A failed step
 * leaves the next one with nothing to use, so the chain ends in null.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import dalvik.system.DexClassLoader;

/**
 * 渠道不在主工程里时，从assets中的插件jar加载渠道类。
 */
public class PluginLoader {
    private static final PluginLoader INSTANCE = new PluginLoader();
    private static final String CHANNEL_CLASS = "com.brimemex.onesdk.onesdkcommon.onesdkchannel.OneSDKChannel";
    private File jar;
    private File optimizedDir;
    private ClassLoader loader;

    public static PluginLoader getInstance() {
        return INSTANCE;
    }

    /**
     * 将插件jar从assets复制到应用私有目录
     */
    public void prepare(Context context, String jarName) {
        // Cleared first, so a failed or skipped copy can't leave an earlier jar for load() to use.
        jar = null;
        if (context == null) {
            LogUtil.e("PluginLoader", "no context to prepare " + jarName);
            return;
        }
        File dir = context.getDir("onesdk_plugin", Context.MODE_PRIVATE);
        File file = new File(dir, jarName);
        try (InputStream in = context.getAssets().open(jarName); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Set only after the full copy succeeds, together with the output directory for
            // optimized dex.
            jar = file;
            optimizedDir = context.getDir("onesdk_plugin_opt", Context.MODE_PRIVATE);
        } catch (Exception e) {
            LogUtil.e("PluginLoader", "prepare " + jarName + " failed: " + e);
        }
    }

    public void load() {
        loader = jar == null ? null
                : new DexClassLoader(jar.getPath(), optimizedDir.getPath(), null, PluginLoader.class.getClassLoader());
    }

    /**
     * 插件中的渠道实例；没有插件或加载失败时为null
     */
    public <T> T newInstance(Class<T> type) {
        if (loader == null) {
            return null;
        }
        try {
            // The class needs a public no-argument constructor. A missing class, or an object that
            // isn't a T, is caught and yields null.
            return type.cast(loader.loadClass(CHANNEL_CLASS).newInstance());
        } catch (Exception e) {
            LogUtil.e("PluginLoader", "newInstance failed: " + e);
            return null;
        }
    }
}
