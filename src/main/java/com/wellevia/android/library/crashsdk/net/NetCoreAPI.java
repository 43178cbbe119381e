/*
 * Singleton client for the crash backend and object storage. initNet fixes the base and endpoint
 * URLs. initApp posts device info and, on success, stores the COS host, temporary credentials and
 * storage path that every upload needs. reportCrash PUTs the dump file to COS with a signed
 * Authorization header, reportExtraFile optionally uploads a second file, and uploadJsonData posts
 * the collected keys and extra-file state to the attach endpoint and reports the result to the
 * UploadCallback. traceCrash sends a short blocking trace post.
 */
package com.wellevia.android.library.crashsdk.net;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.wellevia.android.common.moshi.Moshi;
import com.wellevia.android.common.okhttp3.Call;
import com.wellevia.android.common.okhttp3.Callback;
import com.wellevia.android.common.okhttp3.ConnectionSpec;
import com.wellevia.android.common.okhttp3.FormBody;
import com.wellevia.android.common.okhttp3.Headers;
import com.wellevia.android.common.okhttp3.MediaType;
import com.wellevia.android.common.okhttp3.OkHttpClient;
import com.wellevia.android.common.okhttp3.Request;
import com.wellevia.android.common.okhttp3.Response;
import com.wellevia.android.library.crashsdk.c.Logger2;
import com.wellevia.android.library.crashsdk.net.json.CosCredentialsJSON;
import com.wellevia.android.library.crashsdk.net.json.DataJSON;
import com.wellevia.android.library.crashsdk.net.json.PostInitJSON;
import com.wellevia.android.library.crashsdk.net.json.ResponseJSON;
import com.wellevia.android.library.crashsdk.net.json.TraceJSON;
import com.wellevia.android.library.crashsdk.net.storage.CrashFilePaths;
import com.wellevia.android.library.crashsdk.sys.Constant;
import com.wellevia.android.library.crashsdk.util.CryptoUtil;
import com.wellevia.android.library.crashsdk.util.ExtraFileUtil;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The single constant INSTANCE is the shared instance; RetryInterceptor also reads its URL_BASE.
 */
public enum NetCoreAPI {
    INSTANCE;

    public static final MediaType MEDIA_TYPE_OCTETSTREAM = MediaType.parse("application/octet-stream");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
    private static Logger2 logger = Logger2.create("CrashSDK.NetCoreAPI");
    /**
     * The endpoint URLs are static and set only by initNet. initApp, uploadJsonData and
     * sendTraceRequest build requests from them, so initNet has to run first.
     */
    private static String startUrl;
    private static String attachUrl;
    private static String traceUrl;
    private static final String START_PATH = "/crash/v1/start";
    private static final String ATTACH_PATH = "/crash/v1/attach";
    private static final String TRACE_PATH = "/crash/v1/trace";

    /**
     * Client for the COS uploads and the attach post: 15 s timeouts and up to five retries.
     * RetryInterceptor retries only hosts found in URL_BASE, so COS PUTs get a single attempt.
     * Because the logger is a network interceptor, each retry attempt is logged separately.
     */
    private final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addNetworkInterceptor(new LoggingInterceptor())
            .addInterceptor(new RetryInterceptor(5))
            .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS,
                    ConnectionSpec.COMPATIBLE_TLS))
            .sslSocketFactory(createSslSocketFactory(), createTrustManager())
            .hostnameVerifier(createHostnameVerifier())
            .build();
    /**
     * Same settings as mOkHttpClient but with up to ten retries; used only for the init request.
     */
    private final OkHttpClient mOkHttpInitClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addNetworkInterceptor(new LoggingInterceptor())
            .addInterceptor(new RetryInterceptor(10))
            .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS,
                    ConnectionSpec.COMPATIBLE_TLS))
            .sslSocketFactory(createSslSocketFactory(), createTrustManager())
            .hostnameVerifier(createHostnameVerifier())
            .build();
    /**
     * Trace client with 3 s timeouts and one retry. Off the main thread, that retry first waits 2
     * s (1000 × 2^1 ms).
     */
    private final OkHttpClient mOkHttpTraceClient = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .writeTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .addNetworkInterceptor(new LoggingInterceptor())
            .addInterceptor(new RetryInterceptor(1))
            .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS,
                    ConnectionSpec.COMPATIBLE_TLS))
            .sslSocketFactory(createSslSocketFactory(), createTrustManager())
            .hostnameVerifier(createHostnameVerifier())
            .build();
    /**
     * Set only by a successful initApp and read by every COS upload; while it is empty,
     * reportCrash returns at once.
     */
    private String QCloudHost;
    /**
     * Temporary credentials plus sign-time bounds; they feed buildAuthorization and the
     * x-cos-security-token header.
     */
    private CosCredentialsJSON cosCredentialsJSON;
    /**
     * Storage prefix from the init response, passed to CrashFilePaths when it builds object keys.
     */
    private String cosStoragePath;
    //服务器基础地址
    public String URL_BASE;

    /**
     * Posts device info asynchronously and reports the result through callback with numeric codes:
     * 103 when the server switch is off, 201 for a missing credential, bucket or region, and
     * otherwise the codes from parseResponse or handleInitFailure. The COS state is stored only
     * when callback is non-null, because parseResponse returns null at once for a null callback.
     */
    public void initApp(Context context, final InitCallback<DataJSON> callback) {
        PostInitJSON postInitJSON = JSONAPI.generatePostInitJSON(context);
        final Request request = new Request.Builder()
                .url(startUrl)
                .post(FormBody.create(MEDIA_TYPE_JSON, JSONAPI.Json2String(postInitJSON)))
                .build();
        mOkHttpInitClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.warn("/Init.OkHttpClient.onFailure：" + e.getClass().getName() + e.getMessage());
                handleInitFailure(e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null result means the failure was already reported, or there is no callback;
                // the response is closed before returning.
                DataJSON data = parseResponse(response, callback);
                if (null == data) {
                    response.close();
                    return;
                }
                // A false status means the server answered but switched reporting off. Nothing is
                // stored, so later reportCrash calls stop at the QCloudHost check.
                if (!data.getStatus()) {
                    if (null != callback) {
                        callback.onFailure(103, "init success,but switch turned off");
                    }
                    return;
                }

                String cosCredential = data.getCosCredential();
                if (TextUtils.isEmpty(cosCredential)) {
                    if (null != callback) {
                        callback.onFailure(201, "cosCredential is invalid");
                    }
                    return;
                }

                // The credential arrives as a nested JSON string parsed by a fresh Moshi adapter.
                // It and the storage path are stored before the bucket and region check, so they
                // stay set even if that check fails.
                cosCredentialsJSON = new Moshi.Builder().build().adapter(CosCredentialsJSON.class).fromJson(cosCredential);
                logger.debug("/Init.CosCredentialString received");
                cosStoragePath = data.getStoragePath();

                String bucket = data.getBucketName();
                String region = data.getRegion();

                // Both values are needed to form the COS domain; otherwise QCloudHost stays unset
                // and uploads are skipped.
                if (null == bucket || null == region) {
                    if (null != callback) {
                        callback.onFailure(201, "cosCredential is invalid");
                    }
                    return;
                }
                // The bucket name fills the first label of the host and the region the third.
                QCloudHost = "${bucket}.cos.${region}.myqcloud.com"
                        .replace("${bucket}", bucket)
                        .replace("${region}", region);

                if (null != callback) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * An empty or null host falls back to the region's built-in URL. Each endpoint is the base
     * plus a fixed path; for example, base B gives B + "/crash/v1/start". RetryInterceptor matches
     * request hosts against URL_BASE.
     */
    public void initNet(String host, Net net) {
        URL_BASE = host;
        if (TextUtils.isEmpty(host)) {
            URL_BASE = net.getURL();
        }
        startUrl = URL_BASE + START_PATH;
        attachUrl = URL_BASE + ATTACH_PATH;
        traceUrl = URL_BASE + TRACE_PATH;
    }

    /**
     * Chains dump upload, then reportExtraFile, then uploadJsonData. callback is reached only
     * through uploadJsonData, so it hears nothing when QCloudHost or the dump key is missing or
     * the dump PUT fails.
     */
    public void reportCrash(final Context context, final CrashFilePaths paths, final UploadCallback callback) {
        if (TextUtils.isEmpty(QCloudHost)) {
            logger.error("QCloudHost is null");
            return;
        }
        final String dumpFileCosUrl = paths.buildDumpPath(context, cosStoragePath);
        if (TextUtils.isEmpty(dumpFileCosUrl)) {
            logger.error("dumpFileCosUrl is null");
            return;
        }
        // The MD5 feeds both the Content-MD5 header and the signature.
        final String contentMd5 = CryptoUtil.fileMd5(paths.getDumpFile());

        // Host, Content-Length and Content-MD5 are the three signed headers. Their values here
        // must equal those used in buildStringToSign, or the signature will not match the request.
        Headers headers = new Headers.Builder()
                .add("Host", QCloudHost)
                .add("Content-Type", MEDIA_TYPE_OCTETSTREAM.toString())
                .add("Content-Length", "" + paths.getDumpFile().length())
                .add("Content-MD5", contentMd5)
                .add("Authorization", buildAuthorization(paths.getDumpFile(), contentMd5, dumpFileCosUrl))
                .add("x-cos-security-token", cosCredentialsJSON.getCredentials().getSessionToken())
                .build();

        Request request = new Request.Builder()
                .url("https://" + QCloudHost + "/" + dumpFileCosUrl)
                .headers(headers)
                .put(FormBody.create(MEDIA_TYPE_OCTETSTREAM, paths.getDumpFile()))
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.debug("/Upload.COS.Result：fail" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                // Success needs a 2xx code and no x-cos-trace-id header. The response is closed
                // first because only its code and headers are read.
                if (response.isSuccessful() && null == response.header("x-cos-trace-id")) {
                    logger.debug("/Upload.COS.Result：success");
                    // Stores the dump's COS key so generatePostUploadJSON can include it in the
                    // attach post.
                    paths.setExtraKey(dumpFileCosUrl);
                    reportExtraFile(context, paths, callback);
                } else {
                    logger.debug("/Upload.COS.Result：fail code = " + response.code() + " request id = "
                            + response.header("x-cos-request-id") + " trace-id = " + response.header("x-cos-trace-id"));
                }
            }
        });
    }

    /**
     * Decides the extra-file state for the attach post. Every branch ends in uploadJsonData, so
     * metadata is posted even when the extra file is absent, unreadable or fails to upload. A
     * missing state becomes kOther, and a state with no extra file passes through unchanged.
     * Otherwise the parsed state is rewrapped with kOther, kBadUpload or kNormal.
     */
    private void reportExtraFile(final Context context, final CrashFilePaths paths, final UploadCallback callback) {
        String extraFileState = "";
        String originalName = "";
        // If reading the extra JSON throws, both values stay empty and the empty-state branch
        // below handles it.
        try {
            extraFileState = paths.getExtraJson().optString("extraFileState");
            originalName = paths.getExtraJson().optString("extraFileName");
        } catch (Exception e) {
            logger.error("/reportExtraFile get originalName or extraFileState failed,e=", e);
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(extraFileState)) {
            logger.error("/reportExtraFile extraFileState is null");
            uploadJsonData(paths, ExtraFileUtil.buildState("", Constant.ExtraFileErrorState.kOther,
                    "reportExtraFile get extraFileState failed"), callback);
            return;
        }
        if (!ExtraFileUtil.hasExtraFile(extraFileState)) {
            logger.debug("/reportExtraFile extraFileState is :" + extraFileState);
            uploadJsonData(paths, extraFileState, callback);
            return;
        }
        // The base state from parseState is reused for every outcome from here on.
        final String state = ExtraFileUtil.parseState(extraFileState);
        if (TextUtils.isEmpty(originalName)) {
            logger.error("/reportExtraFile originalName is null");
            uploadJsonData(paths, ExtraFileUtil.buildState(state, Constant.ExtraFileErrorState.kOther,
                    "reportExtraFile get originalName failed"), callback);
            return;
        }
        if (null == paths.getExtraFile() || !paths.getExtraFile().exists()) {
            logger.error("/ExtraFile is null or !exists");
            uploadJsonData(paths, ExtraFileUtil.buildState(state, Constant.ExtraFileErrorState.kOther,
                    "reportExtraFile extraFile is no-existent."), callback);
            return;
        }
        if (!paths.getExtraFile().isFile() || !paths.getExtraFile().canRead()) {
            logger.error("/ExtraFile is not file or can not read");
            uploadJsonData(paths, ExtraFileUtil.buildState(state, Constant.ExtraFileErrorState.kOther,
                    "reportExtraFile extraFile is not a file ,or can not read."), callback);
            return;
        }
        // The extra file's COS key depends on its original file name; an empty key is reported as
        // kOther.
        final String extraFileCosUrl = paths.buildExtraFilePath(context, cosStoragePath, originalName);
        if (TextUtils.isEmpty(extraFileCosUrl)) {
            uploadJsonData(paths, ExtraFileUtil.buildState(state, Constant.ExtraFileErrorState.kOther,
                    "reportExtraFile generateExtraFileCosUrl failed"), callback);
            return;
        }
        // Same signing scheme as the dump upload, using this file's length, MD5 and key.
        final String contentMd5 = CryptoUtil.fileMd5(paths.getExtraFile());
        Headers headers = new Headers.Builder().add("Host", QCloudHost).add("Content-Type", MEDIA_TYPE_OCTETSTREAM.toString())
                .add("Content-Length", "" + paths.getExtraFile().length()).add("Content-MD5", contentMd5).add("Authorization",
                        buildAuthorization(paths.getExtraFile(), contentMd5, extraFileCosUrl)).add("x-cos-security-token",
                cosCredentialsJSON.getCredentials().getSessionToken()).build();

        Request request = new Request.Builder().url("https://" + QCloudHost + "/" + extraFileCosUrl).headers(headers).put
                (FormBody.create(MEDIA_TYPE_OCTETSTREAM, paths.getExtraFile())).build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.debug("/Upload.COS.Extra.Result：fail" + e.getMessage());
                String errorInfo = ExtraFileUtil.buildState(state, Constant.ExtraFileErrorState.kBadUpload,
                        "reportExtraFile HTTP failed:" + (e == null ? "" : e.getMessage()));
                uploadJsonData(paths, errorInfo, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                String errorInfo;
                if (response.isSuccessful() && null == response.header("x-cos-trace-id")) {
                    logger.debug("/Upload.COS.Extra.Result：success");
                    errorInfo = ExtraFileUtil.buildState(state, Constant.ExtraFileErrorState.kNormal);
                    // The extra key is recorded only on success; on failure the attach post
                    // carries kBadUpload with the reason instead.
                    paths.setUploadKey(extraFileCosUrl);
                } else {
                    logger.debug("/Upload.COS.Extra.Result：fail code = " + response.code() + " request id = "
                            + response.header("x-cos-request-id") + " trace-id = " + response.header("x-cos-trace-id"));
                    errorInfo = ExtraFileUtil.buildState(state, Constant.ExtraFileErrorState.kBadUpload,
                            "reportExtraFile HTTP failed,code:" + (response == null ? "" : response.code()));
                }
                uploadJsonData(paths, errorInfo, callback);
            }
        });
    }

    /**
     * Sends a trace post and always returns true. On the main thread the call runs on a new thread
     * and the caller waits at most 2000 ms; that thread may keep running afterwards. On other
     * threads the call runs inline, bounded only by the trace client's timeouts and retry.
     */
    public boolean traceCrash(final int type) {
        logger.debug("traceCrash thread:" + Thread.currentThread().getName());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            final Thread thread = new Thread() {
                @Override
                public void run() {
                    sendTraceRequest(type);
                }
            };
            try {
                thread.start();
                thread.join(2000);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            sendTraceRequest(type);
        }
        return true;
    }

    /**
     * Rejects empty host names and otherwise defers to the platform's default HTTPS hostname
     * verifier.
     */
    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                if (TextUtils.isEmpty(s)) {
                    return false;
                }
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        };
    }

    /**
     * The signature is the hex HMAC-SHA1 of the string-to-sign, keyed by the derived sign key.
     */
    private String computeSignature(File file, String contentMd5, String filePath) {
        String stringToSign = buildStringToSign(file, contentMd5, filePath);
        String signKey = buildSignKey();

        return hmacSha1(stringToSign, signKey);
    }

    private String hmacSha1(String stringToSign, String signKey) {
        byte[] encrypted = CryptoUtil.hmacSha1(stringToSign, signKey);
        // A null HMAC gives an empty signature instead of an exception.
        return encrypted != null ? new String(CryptoUtil.toHex(encrypted)) : "";
    }

    /**
     * The HTTP string is the lowercase method, the encoded path, an empty URL-parameter line and
     * the signed headers in q-header-list order; for example, key "a/b.dmp" is signed as path
     * "/a/b.dmp" before encoding. Changing the header set requires matching changes in
     * buildAuthorization and the request headers.
     */
    private String buildStringToSign(File file, String contentMd5, String filePath) {
        String path = CryptoUtil.encodePath("/" + filePath);

        String headerList = "content-length=" + file.length() + "&content-md5=" + CryptoUtil.encodeValue(contentMd5)
                + "&host=" + QCloudHost;
        String httpString = "put\n" + path + "\n" + "" + "\n" + headerList + "\n";
        String signAlgorithm = "sha1";
        String signTimeRange = getSignTimeRange();
        String sha1EditorHttpString = CryptoUtil.sha1(CryptoUtil.sha1(httpString));
        return signAlgorithm + "\n" + signTimeRange + "\n" + sha1EditorHttpString + "\n";
    }

    /**
     * Start and expiry joined by ';'. The same value serves as q-sign-time, q-key-time and the
     * key-derivation input.
     */
    private String getSignTimeRange() {
        return cosCredentialsJSON.getStartTime() + ";" + cosCredentialsJSON.getExpiredTime();
    }

    /**
     * Derives the sign key in two steps: HMAC-SHA1 of the sign time with the temporary secret key,
     * then hex encoding; returns null if the HMAC fails.
     */
    private String buildSignKey() {
        String sk = cosCredentialsJSON.getCredentials().getTmpSecretKey();
        byte[] temp = CryptoUtil.hmacSha1(getSignTimeRange(), sk);
        return temp != null ? new String(CryptoUtil.toHex(temp)) : null;
    }

    /**
     * Builds a TLS context backed by createTrustManager's manager; on NoSuchAlgorithm or
     * KeyManagement errors it prints the stack trace and returns null.
     */
    private SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{createTrustManager()}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 使用系统默认的证书校验
    private X509TrustManager createTrustManager() {
        // Initialising with a null KeyStore loads the platform trust anchors. The first
        // X509TrustManager in the list is returned, or null if there is none or the factory fails.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Final step of every report: it stores the state via setUploadPath before
     * generatePostUploadJSON reads it, then posts to the attach endpoint. callback is used without
     * a null check. Any parsed body counts as success whatever the HTTP status; only a null parse
     * or a network failure reaches onFailure.
     */
    private void uploadJsonData(CrashFilePaths paths, String stateInfo, final UploadCallback callback) {
        paths.setUploadPath(stateInfo);
        String postUploadJSONString = JSONAPI.Json2String(JSONAPI.generatePostUploadJSON(paths));
        logger.debug("/Upload.Body.JSONData：" + postUploadJSONString);
        Request request = new Request.Builder()
                .url(attachUrl)
                .post(FormBody.create(MEDIA_TYPE_JSON, postUploadJSONString))
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.debug("/Upload.OkHttpClient.onFailure：" + e.getMessage());
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                logger.debug("/Upload.OkHttpClient.onResponse：" + response);
                ResponseJSON postUploadResponseJSON = new Moshi.Builder().build().adapter(ResponseJSON.class)
                        .fromJson(response.body().string());
                if (postUploadResponseJSON != null) {
                    callback.onSuccess(postUploadResponseJSON);
                } else {
                    callback.onFailure("Response is null");
                }
            }
        });
    }

    /**
     * Blocking post to the trace endpoint. A non-2xx status or a non-zero body code becomes an
     * IOException, which, like any other Throwable here, is only printed, so callers never see a
     * failure.
     */
    private void sendTraceRequest(int signal) {
        TraceJSON traceJSON = JSONAPI.generateTraceJSON(signal);
        String traceJSONString = JSONAPI.Json2String(traceJSON);
        Request request = new Request.Builder()
                .url(traceUrl)
                .post(FormBody.create(MEDIA_TYPE_JSON, traceJSONString))
                .build();

        try {
            Response response = mOkHttpTraceClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("/Trace.Unexpected code " + response.message());
            }
            String responseString = response.body().string();
            logger.debug("/Trace.OkHttpClient.onResponse：" + responseString);
            ResponseJSON traceResponseJSON = new Moshi.Builder().build().adapter(ResponseJSON.class).fromJson(responseString);
            if (traceResponseJSON.getCode() != 0) {
                throw new IOException("/Trace.Unexpected response " + traceResponseJSON.getMessage());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        logger.debug("/traceCrash Thread complete");
    }

    /**
     * Assembles the Authorization value from the temporary secret id, the same sign time for both
     * time fields, the three signed header names in alphabetical order, an empty URL-parameter
     * list and the signature.
     */
    private String buildAuthorization(File file, String contentMd5, String filePath) {
        return "q-sign-algorithm=sha1&q-ak=" + cosCredentialsJSON.getCredentials().getTmpSecretId() +
                "&q-sign-time=" + getSignTimeRange() +
                "&q-key-time=" + getSignTimeRange() +
                "&q-header-list=content-length;content-md5;host&q-url-param-list=&q-signature=" +
                computeSignature(file, contentMd5, filePath);
    }

    /**
     * Maps transport failures to codes: 302 for timeouts, 304 for unknown hosts, and 301 for null
     * or any other exception; does nothing without a callback.
     */
    private void handleInitFailure(Exception e, InitCallback callback) {
        if (callback == null) {
            return;
        }

        if (e == null) {
            callback.onFailure(301, "request failed,exception is null");
        } else if (e instanceof SocketTimeoutException) {
            callback.onFailure(302, e.getMessage());
        } else if (e instanceof UnknownHostException) {
            callback.onFailure(304, e.getMessage());
        } else {
            callback.onFailure(301, e.getMessage());
        }
    }

    /**
     * Unwraps the server envelope and returns getData() only for a 2xx response whose JSON code is
     * 0. Otherwise it reports 300 for HTTP errors, 200 with the server message for non-zero codes,
     * or 201 for missing, empty, unparsable or unreadable bodies, and returns null.
     * body().string() consumes the body, so it is read only once.
     */
    private DataJSON parseResponse(Response response, InitCallback callback) {
        if (callback == null) {
            return null;
        }
        if (response == null) {
            callback.onFailure(201, "response is null");
            return null;
        }
        if (!response.isSuccessful()) {
            callback.onFailure(300, "request failed, code=" + response.code() + ",message=" + response.message());
            return null;
        }

        if (response.body() == null) {
            callback.onFailure(201, "response.body is null");
            return null;
        }
        try {
            String responseValue;
            responseValue = response.body().string();
            if (TextUtils.isEmpty(responseValue)) {
                callback.onFailure(201, "response.body.string is null");
                return null;
            }
            ResponseJSON responseJson = new Moshi.Builder().build().adapter(ResponseJSON.class).fromJson(responseValue);
            if (responseJson == null) {
                callback.onFailure(201, "response.body.toJsonBean is null");
                return null;
            }
            if (responseJson.getCode() == 0) {
                return responseJson.getData();
            } else {
                callback.onFailure(200, responseJson.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(201, "response.body.string() error," + e.getMessage());
        }

        return null;
    }

    /**
     * Built-in base URL per region, used by initNet when no host is given.
     */
    public enum Net {
        NET_MAINLAND("https://log-cn.example"),
        NET_OVERSEA("https://log-global.example");

        private final String URL;

        Net(String URL) {
            this.URL = URL;
        }

        public String getURL() {
            return URL;
        }
    }
}
