/*
 * Process-wide holder of per-key clients and bucket services, plus builders for a service config
 * and for a credential provider taken from a CosConfig. The two maps share keys, and removeClient
 * drops an entry from both. TmpSecretCallback and UploadResultListener call it for a key before a
 * new config for that key is used.
 */
package com.wellevia.cos.util;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.util.service.CosService;
import com.wellevia.cos.xml.CosXmlServiceConfig;

import java.util.HashMap;
import java.util.Map;

public final class CosServiceFactory {
    private static final CosServiceFactory INSTANCE = new CosServiceFactory();
    public final Map<String, CosService> clients = new HashMap<String, CosService>();
    public final Map<String, CosBucketService> uploaders = new HashMap<String, CosBucketService>();

    private CosServiceFactory() {
    }

    public static CosServiceFactory getInstance() {
        return INSTANCE;
    }

    public static CosXmlServiceConfig createXmlServiceConfig(String region, String host) {
        CosXmlServiceConfig.Builder builder = new CosXmlServiceConfig.Builder();
        builder.a = region;
        builder = builder.a(true);
        builder.c = host;
        return new CosXmlServiceConfig(builder);
    }

    public static com.wellevia.qcloud.a.a.f createCredentialProvider(CosConfig config) {
        return new CosCredentialProvider(config);
    }

    /**
     * Returns the removed CosService, or null when none was stored. The bucket service under the
     * same key is removed as well.
     */
    public final CosService removeClient(String uniqueKey) {
        Logger.w("CosServiceFactory clear uniqueID=" + uniqueKey);
        this.uploaders.remove(uniqueKey);
        return this.clients.remove(uniqueKey);
    }

    static final class CosCredentialProvider extends com.wellevia.qcloud.a.a.a {
        CosConfig config;

        public CosCredentialProvider(CosConfig config) {
            this.config = config;
        }

        /**
         * Built fresh on each call from the config's temporary id, key, session token and expiry,
         * so it reads whatever values that config object holds at the time.
         */
        @Override
        public final com.wellevia.qcloud.a.a.h a() {
            return new com.wellevia.qcloud.a.a.n(
                    config.getTmpSecretId(),
                    config.getTmpSecretKey(),
                    config.getSessionToken(),
                    config.getExpiredTime());
        }
    }
}
