/*
 * Rewrites outgoing HTTP requests that carry marker query parameters into signed object-storage
 * requests before they continue down the interceptor chain. A COSuniqueID parameter selects cached
 * configuration, whose credential provider feeds RequestSigner, and the HMAC-SHA1 of the signer's
 * output becomes a q-sign style Authorization header. A COSuniqueAuth parameter instead carries a
 * ready Authorization value in URL-safe Base64, with an optional COSuniqueToken. On both paths the
 * marker parameters are stripped from the URL and a lowercase host header is added before the
 * request is signed or sent. Requests with neither marker pass through unchanged.
 */
package com.wellevia.cos.interceptor;

import android.util.Base64;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.config.ConfigCache;
import com.wellevia.cos.config.ConfigManager;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.util.CosServiceFactory;
import com.wellevia.okhttp3.HttpUrl;
import com.wellevia.okhttp3.Interceptor;
import com.wellevia.okhttp3.Request;
import com.wellevia.okhttp3.Response;
import com.wellevia.qcloud.core.exception.QCloudException;
import com.wellevia.qcloud.core.exception.SignErrorDetail;
import com.wellevia.qcloud.signature.BaseCredential;
import com.wellevia.qcloud.signature.CredentialProvider;
import com.wellevia.qcloud.signature.Credentials;
import com.wellevia.qcloud.signature.CryptoUtils;
import com.wellevia.qcloud.signature.RequestSigner;
import com.wellevia.qcloud.signature.SignConstants;

import java.io.IOException;

public class CosDynamicInterceptor implements Interceptor {
    public static final String UNIQUE_KEY = "COSuniqueID";
    public static final String UNIQUE_AUTH = "COSuniqueAuth";
    public static final String UNIQUE_TOKEN = "COSuniqueToken";
    private static final String TAG = "CosDynamicInterceptor";

    /**
     * Resolves the id through ConfigCache and hands that config to CosServiceFactory to get the
     * provider used for signing.
     */
    private CredentialProvider getCredentialByUniqueId(String uniqueId) {
        CosConfig cosConfig = ConfigCache.getInstance().getCosConfig(uniqueId);
        return CosServiceFactory.getInstance().createCredentialProvider(cosConfig);
    }

    /**
     * Drops every COSuniqueID occurrence but keeps COSuniqueAuth and COSuniqueToken, so any of
     * those present stay in the URL that is signed and sent.
     */
    private HttpUrl getUrlRemoveUniQueKey(Request request) {
        return request.url()
                .newBuilder()
                .removeAllQueryParameters(UNIQUE_KEY)
                .build();
    }

    /**
     * Used only by the pre-authorized path. It leaves COSuniqueID in place, which is harmless
     * there because that path runs only when COSuniqueID is absent.
     */
    private HttpUrl getUrlRemoveUniQueId(Request request) {
        return request.url()
                .newBuilder()
                .removeAllQueryParameters(UNIQUE_AUTH)
                .removeAllQueryParameters(UNIQUE_TOKEN)
                .build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();

        String uniqueId = request.url().queryParameter(UNIQUE_KEY);
        String uniqueAuth = request.url().queryParameter(UNIQUE_AUTH);
        Logger.d(TAG, "uniqueID=" + uniqueId);
        Logger.d(TAG, "url=" + httpUrl.toString());

        // COSuniqueID takes precedence, so when both markers are present the request is signed
        // locally and COSuniqueAuth is ignored.
        if (uniqueId != null) {
            HttpUrl secondHttpUrl = getUrlRemoveUniQueKey(request);
            CredentialProvider provider = getCredentialByUniqueId(uniqueId);

            new SignConstants();
            RequestSigner requestSigner = new RequestSigner();

            CosConfig config = ConfigManager.getInstance().cosConfigs.get(uniqueId);

            // 替换host
            String host = secondHttpUrl.host();
            // The header is added rather than set, and it is built from the stripped URL, so the
            // signed request matches the one later sent apart from the token and Authorization
            // headers appended afterwards.
            Request secondRequest = request.newBuilder()
                    .url(secondHttpUrl)
                    .addHeader("Host".toLowerCase(), host)
                    .build();

            try {
                BaseCredential baseCredential = provider.getCredentials();
                if (baseCredential == null) {
                    throw new QCloudException(new SignErrorDetail("Credentials is null."));
                } else {
                    // The cast assumes the provider yields Credentials. Any other BaseCredential
                    // subtype ends in a ClassCastException, which the catch below does not handle.
                    Credentials credentials = (Credentials) baseCredential;
                    String signTime = credentials.getSignTime();
                    // This is assigned before sign() is called, and signKeyTime on the next line
                    // reads the same getter, so q-sign-time and q-key-time always carry one
                    // identical value.
                    requestSigner.signTime = signTime;
                    String signKeyTime = credentials.getSignTime();
                    // The token below reads usedHeaderKeys and usedParamKeys from this same signer
                    // instance, so it must be built only after this call.
                    String signature = requestSigner.sign(secondRequest);

                    // Sign the request
                    StringBuilder tokenBuilder = new StringBuilder();
                    // 对签名串做 HMAC-SHA1 并转换为字符串
                    byte[] sha1 = CryptoUtils.hmacSha1(signature, credentials.getSecretKey());
                    // Stays empty when the HMAC returns null, in which case the token is still
                    // built and sent with an empty q-signature.
                    String sigHexSha1 = "";
                    if (sha1 != null) {
                        sigHexSha1 = new String(CryptoUtils.bytesToHex(sha1));
                    }

                    // The finished token has the shape
                    // q-sign-algorithm=sha1&q-ak=ID&q-sign-time=T&q-key-time=T&q-header-list=H&q-url-param-list=P&q-signature=HEX.
                    // H and P are the signer's sorted key lists in lowercase, and the fields
                    // always appear in this fixed order.
                    tokenBuilder.append("q-sign-algorithm=sha1");

                    // 插入secretId
                    tokenBuilder.append("&")
                            .append("q-ak")
                            .append("=")
                            .append(baseCredential.getSecretId());
                    // 插入signTime
                    tokenBuilder.append("&")
                            .append("q-sign-time")
                            .append("=")
                            .append(signTime);
                    // 插入signKeyTime
                    tokenBuilder.append("&")
                            .append("q-key-time")
                            .append("=")
                            .append(signKeyTime);
                    // 插入http header字段列表
                    tokenBuilder.append("&")
                            .append("q-header-list")
                            .append("=")
                            .append(RequestSigner.joinSortedKeys(requestSigner.usedHeaderKeys)
                                    .toLowerCase());
                    // 插入http query字段列表
                    tokenBuilder.append("&")
                            .append("q-url-param-list")
                            .append("=")
                            .append(RequestSigner.joinSortedKeys(requestSigner.usedParamKeys)
                                    .toLowerCase());
                    // 插入signature字段
                    tokenBuilder.append("&")
                            .append("q-signature")
                            .append("=")
                            .append(sigHexSha1);
                    String authorization = tokenBuilder.toString();

                    Logger.d(TAG, "auth=" + authorization + ",secondHttUrl=" + secondHttpUrl.url());

                    // The security token comes from the ConfigManager entry, not the ConfigCache
                    // one used for the provider, so both need an entry for the id.
                    request = secondRequest.newBuilder()
                            .addHeader("x-cos-security-token", config.getSessionToken())
                            .addHeader("Authorization", authorization)
                            .build();
                    Logger.d(TAG, "request.header=" + request.headers().names());
                    return chain.proceed(request);
                }
            } catch (QCloudException e) {
                // A signing failure ends the call with an IOException instead of sending the
                // original request unsigned.
                throw new IOException(e);
            }
        } else if (uniqueAuth != null) {
            // Optional; when it is absent, no x-cos-security-token header is added below.
            String token = request.url().queryParameter(UNIQUE_TOKEN);

            HttpUrl secondHttpUrl = getUrlRemoveUniQueId(request);
            // 替换host
            String host = secondHttpUrl.host();
            Request secondRequest = request.newBuilder()
                    .url(secondHttpUrl)
                    .addHeader("Host".toLowerCase(), host)
                    .build();

            // URL_SAFE expects the '-' and '_' alphabet, and malformed input makes decode throw
            // IllegalArgumentException, which is not caught here. The decoded bytes become a
            // String in the platform default charset.
            byte[] auth = Base64.decode(uniqueAuth, Base64.URL_SAFE);
            String authorization = new String(auth);
            Logger.d(TAG, "after sign=" + authorization);
            Logger.d(TAG, "after url=" + secondRequest.url().toString());

            Request.Builder requestBuilder = secondRequest.newBuilder();
            if (token != null) {
                requestBuilder = requestBuilder.addHeader("x-cos-security-token", token);
            }
            // api_service_name is removed only on this path; the locally signed path forwards that
            // header if present.
            request = requestBuilder
                    .addHeader("Authorization", authorization)
                    .removeHeader("api_service_name")
                    .build();

            return chain.proceed(request);
        }

        // With neither marker present, the original request is forwarded untouched.
        return chain.proceed(request);
    }
}
