/*
 * Supplies ConfigReader with config text from the game activity's assets, so the file name is a
 * path inside assets.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.config.ConfigReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * UC渠道的配置文件，在游戏的assets中。
 */
public class OneSDKChannelConfigReader extends ConfigReader {
    private final Activity activity;

    public OneSDKChannelConfigReader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the whole asset before decoding it as UTF-8, so a multi-byte character split across
     * 4096-byte chunks still decodes; a missing asset throws IOException, which ConfigReader turns
     * into InitException.
     */
    @Override
    protected String readConfigText(String fileName) throws IOException {
        try (InputStream in = activity.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
