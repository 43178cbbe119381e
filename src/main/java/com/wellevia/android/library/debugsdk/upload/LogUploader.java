/*
 * Singleton HTTP client for the debug SDK's backend and its object storage: setHost fixes the
 * endpoint URLs, after which launch, manual config, log report, manual report and user exception
 * requests are posted as JSON asynchronously and decoded by parseResponse. File uploads first
 * obtain temporary storage credentials through fetchCosCredentials, which caches them and records
 * the bucket host and storage path; uploadToCos then PUTs the model's current file with a signed
 * Authorization header. The callback classes in this package chain these steps, so credentials,
 * cosHost and storagePath are shared state that later steps read. Outcomes surface through
 * ResultCallback, with numeric codes chosen in handleError, parseResponse and uploadToCos.
 */
package com.wellevia.android.library.debugsdk.upload;

import android.os.SystemClock;
import android.text.TextUtils;

import com.wellevia.android.common.moshi.JsonAdapter;
import com.wellevia.android.common.moshi.Moshi;
import com.wellevia.android.common.okhttp3.Call;
import com.wellevia.android.common.okhttp3.Callback;
import com.wellevia.android.common.okhttp3.ConnectionSpec;
import com.wellevia.android.common.okhttp3.FormBody;
import com.wellevia.android.common.okhttp3.Headers;
import com.wellevia.android.common.okhttp3.HttpUrl;
import com.wellevia.android.common.okhttp3.MediaType;
import com.wellevia.android.common.okhttp3.OkHttpClient;
import com.wellevia.android.common.okhttp3.Request;
import com.wellevia.android.common.okhttp3.Response;
import com.wellevia.android.library.debugsdk.base.DebugLogger;
import com.wellevia.android.library.debugsdk.base.SdkConstants;
import com.wellevia.android.library.debugsdk.model.CosFileModel;
import com.wellevia.android.library.debugsdk.net.json.CosCredentialsJSON;
import com.wellevia.android.library.debugsdk.net.json.CosKeyData;
import com.wellevia.android.library.debugsdk.net.json.CosKeyJSON;
import com.wellevia.android.library.debugsdk.net.json.CosKeyResponse;
import com.wellevia.android.library.debugsdk.net.json.DefaultResponse;
import com.wellevia.android.library.debugsdk.net.json.DefaultResponseData;
import com.wellevia.android.library.debugsdk.net.json.IResponseData;
import com.wellevia.android.library.debugsdk.net.json.InitJSON;
import com.wellevia.android.library.debugsdk.net.json.InitResponse;
import com.wellevia.android.library.debugsdk.net.json.InitResponseData;
import com.wellevia.android.library.debugsdk.net.json.ManualConfigData;
import com.wellevia.android.library.debugsdk.net.json.ManualConfigJSON;
import com.wellevia.android.library.debugsdk.net.json.ManualConfigResponse;
import com.wellevia.android.library.debugsdk.net.json.ManualReportData;
import com.wellevia.android.library.debugsdk.net.json.ManualReportJSON;
import com.wellevia.android.library.debugsdk.net.json.ManualReportResponse;
import com.wellevia.android.library.debugsdk.net.json.PublicResponse;
import com.wellevia.android.library.debugsdk.net.json.ReportLogJSON;
import com.wellevia.android.library.debugsdk.net.json.UserExceptionAction;
import com.wellevia.android.library.debugsdk.net.json.UserExceptionReportJson;
import com.wellevia.android.library.debugsdk.open.DLogConfig;
import com.wellevia.android.library.debugsdk.util.CodecUtil;
import com.wellevia.android.library.debugsdk.util.DLogUtil;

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
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class LogUploader {

    /**
     * Content type for raw file bodies in uploadToCos; its string form is also sent as the
     * Content-Type header.
     */
    public static final MediaType octetStreamType = MediaType.parse("application/octet-stream");
    /**
     * Content type for every JSON POST body built in this class.
     */
    public static final MediaType jsonType = MediaType.parse("application/json");


    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LogUploader instance = null;

    /**
     * Client for every request except the one in initApp; its RetryInterceptor is given 3.
     */
    private OkHttpClient apiClient;
    /**
     * Used only by initApp; same settings as apiClient except that its RetryInterceptor is given
     * 10.
     */
    private OkHttpClient initClient;

    /**
     * Endpoint URLs are static and built once by setHost; they stay null until then, so each
     * backend request method needs setHost to have run first.
     */
    private static String launchUrl;
    private static String tokenUrl;
    private static String uploadLogUrl;
    @Deprecated
    private static String uploadExtraFileUrl;
    private static String initReportUrl;
    private static String reportV2Url;
    private static String userExceptionUrl;
    /**
     * Host passed to the setHost call that actually built the URLs.
     */
    public String host;
    /**
     * Region and bucket name from the token response; their only use is building cosHost.
     */
    private String region;
    /**
     * Storage path from the last token response; package-private because the credential callbacks
     * pass it to the model's path preparation.
     */
    String storagePath;
    private String bucketName;
    /**
     * Bucket endpoint host built in fetchCosCredentials; static, and shared by the upload URL, the
     * Host header and the string to sign, which must all agree.
     */
    private static String cosHost;
    /**
     * Last parsed temporary credentials; all signing reads them, so uploadToCos needs a successful
     * fetchCosCredentials before it runs.
     */
    private CosCredentialsJSON credentials;
    /**
     * SystemClock.elapsedRealtime() in milliseconds when credentials were last parsed; drives the
     * 30-minute reuse window.
     */
    private long credentialsTime;


    /**
     * Derives the signing key by passing the sign time and the temporary secret key to
     * CodecUtil.hmacSha1 and hex-encoding the bytes; null when the HMAC yields nothing.
     */
    private String getSignKey() {
        String secretKey = credentials.getCredentials().getTmpSecretKey();
        byte[] hmacKeyByte = CodecUtil.hmacSha1(getSignTime(), secretKey);
        if (hmacKeyByte != null) {
            return new String(CodecUtil.toHexChars(hmacKeyByte));
        } else {
            return null;
        }
    }

    /**
     * Builds two clients that differ only in retry count; both use 15-second connect, write and
     * read timeouts, modern or compatible TLS, a socket factory and trust manager from the default
     * trust store, and a hostname verifier that rejects empty hosts.
     */
    private LogUploader() {
        X509TrustManager trustManager;
        SSLSocketFactory sslSocketFactory;
        trustManager = createTrustManager();
        sslSocketFactory = createSocketFactory();
        apiClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addNetworkInterceptor(new LoggingInterceptor())
                .addInterceptor(new RetryInterceptor(3))
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                .sslSocketFactory(sslSocketFactory, trustManager)
                .hostnameVerifier(createHostnameVerifier())
                .build();

        initClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addNetworkInterceptor(new LoggingInterceptor())
                .addInterceptor(new RetryInterceptor(10))
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                .sslSocketFactory(sslSocketFactory, trustManager)
                .hostnameVerifier(createHostnameVerifier())
                .build();
    }

    // Uses the platform's default trust store.
    private X509TrustManager createTrustManager() {
        // Takes the first X509TrustManager from the default factory initialised with a null key
        // store; if none exists or the factory fails, it throws IllegalStateException, which
        // propagates out of the constructor and getInstance.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        throw new IllegalStateException("No default X509TrustManager available");
    }

    /**
     * TLS context built around its own default trust manager; returns null if the context can't be
     * created or initialised.
     */
    private SSLSocketFactory createSocketFactory() {
        SSLContext sc;
        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{createTrustManager()}, new SecureRandom());
            return sc.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The unsynchronized check keeps later calls lock-free; the second check inside the lock stops
     * two racing threads from both constructing.
     */
    public static LogUploader getInstance() {
        if (instance == null) {
            synchronized (LogUploader.class) {
                if (instance == null) {
                    instance = new LogUploader();
                }
            }
        }
        return instance;
    }

    /**
     * Posts the launch report and delivers the init response.
     */
    public void initApp(DLogConfig config, final ResultCallback<InitResponseData> callback) {
        try {
            InitJSON result = InitJSON.fromConfig(config, SdkConstants.ConfigConstants.appContext);
            // When InitJSON.fromConfig gives null the method returns without calling the callback
            // at all.
            if (result == null) {
                return;
            }
            Moshi moshi = new Moshi.Builder().build();
            JsonAdapter adapter = moshi.adapter(InitJSON.class);
            String json = adapter.toJson(result);

            DebugLogger.debug("initApp json: " + json);

            Request request = new Request.Builder()
                    .url(launchUrl)
                    .post(FormBody.create(jsonType, json))
                    .build();

            // Sent on initClient, whose RetryInterceptor is given 10 instead of the 3 used for
            // other requests.
            initClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handleError(e, callback);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // parseResponse has already reported the failure whenever it returns null, so
                    // returning is all that's left; the same pattern repeats in every JSON request
                    // below.
                    InitResponseData res = parseResponse(response, InitResponse.class, callback);

                    if (res == null) {
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(res);
                    }
                }
            });
        } catch (Exception e) {
            // Catches synchronous failures such as serialization or request building; handleError
            // maps them to the same codes as network errors.
            handleError(e, callback);
        }
    }

    public void setHost(String host) {
        DebugLogger.debug("host = " + host);
        // Only the first call that fills these URLs takes effect; afterwards any other host is
        // ignored. Example: setHost("A") then setHost("B") leaves launchUrl at
        // "A/debug/api/launch" and host at "A".
        if (TextUtils.isEmpty(launchUrl) || TextUtils.isEmpty(tokenUrl) || TextUtils.isEmpty(uploadLogUrl)) {
            this.host = host;
            launchUrl = host + "/debug/api/launch";
            tokenUrl = host + "/debug/api/token";
            uploadLogUrl = host + "/debug/api/uploadLog";
            uploadExtraFileUrl = host + "/debug/api/uploadExtraFile";
            initReportUrl = host + "/debug/api/report/init";
            reportV2Url = host + "/debug/api/report/v2";
            userExceptionUrl = host + "/debug/api/userException/submit";
        }
    }

    /**
     * Delivers credentials for the storage upload; a fresh fetch also refreshes region, bucket
     * name, storage path and cosHost, which uploadToCos and the credential callbacks read
     * afterwards.
     */
    private void fetchCosCredentials(DLogConfig config, final ResultCallback<CosCredentialsJSON> callback) {
        // Reuse window is 1800 × 1000 ms of elapsedRealtime. Example: fetched at 1,000,000 ms, a
        // call at 2,700,000 ms sees 1,700,000 < 1,800,000 and reuses them; a call at 2,900,000 ms
        // sends a new request.
        if (credentials != null && SystemClock.elapsedRealtime() - credentialsTime < 1800 * 1000) {
            DebugLogger.debug("cos key not expired");
            // Cached credentials are delivered on the caller's thread, while fresh ones arrive on
            // the HTTP client's callback thread.
            if (callback != null) {
                callback.onSuccess(credentials);
            }
            return;
        }

        try {

            CosKeyJSON cosKeyJSON = CosKeyJSON.fromConfig(config, SdkConstants.ConfigConstants.appContext);
            // The token request is a GET whose query parameters come from config and CosKeyJSON,
            // including the sign value CosKeyJSON supplies.
            HttpUrl.Builder urlBuilder = HttpUrl.parse(tokenUrl).newBuilder()
                    .addQueryParameter("appId", config.getmAppID())
                    .addQueryParameter("packageName", cosKeyJSON.getPackageName())
                    .addQueryParameter("appVersion", cosKeyJSON.getAppVersion())
                    .addQueryParameter("osType", "1")
                    .addQueryParameter("debugSdkVersion", cosKeyJSON.getDebugSdkVersion())
                    .addQueryParameter("sign", cosKeyJSON.getSign());

            Request request = new Request.Builder().url(urlBuilder.build()).get().build();
            apiClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handleError(e, callback);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    CosKeyData res = parseResponse(response, CosKeyResponse.class, callback);
                    if (res == null) {
                        return;
                    }

                    // These fields are written before the credential string is checked, so they
                    // change even when the callback later gets 201.
                    region = res.getRegion();
                    storagePath = res.getStoragePath();
                    bucketName = res.getBucketName();

                    // Substitutes bucketName and region into the host template; both must be
                    // non-null, since String.replace rejects a null replacement.
                    cosHost = "${bucket}.cos.${region}.myqcloud.com".replace("${bucket}", bucketName)
                            .replace("${region}", region);

                    // The credentials arrive as a JSON string inside the response data and are
                    // decoded separately; the fetch time is stamped only after that decode.
                    String cosCredential = res.getCosCredential();
                    if (!TextUtils.isEmpty(cosCredential)) {
                        Moshi moshi = new Moshi.Builder().build();
                        JsonAdapter<CosCredentialsJSON> adapter = moshi.adapter(CosCredentialsJSON.class);
                        credentials = adapter.fromJson(cosCredential);
                        credentialsTime = SystemClock.elapsedRealtime();
                        if (callback != null) {
                            callback.onSuccess(credentials);
                        }
                    } else {
                        // An empty credential string fails with 201, the same code parseResponse
                        // uses for unreadable bodies.
                        if (callback != null) {
                            callback.onFailure(201, "cosCredential is invalid");
                        }
                    }
                }
            });
        } catch (Exception e) {
            handleError(e, callback);
        }
    }

    public void uploadFile(final DLogConfig config, final CosFileModel srcModel,
                           final ResultCallback<String> callback) {
        // Log upload entry point: credentials, then repeated uploadToCos calls until the model's
        // rewindIfDone returns true, then reportLogFile, all driven by CredentialsUploadCallback
        // and UploadResultCallback.
        fetchCosCredentials(config, new CredentialsUploadCallback(this, srcModel, callback));
    }

    /**
     * get manual config
     */
    public void getManualConfig(DLogConfig config, final ResultCallback<ManualConfigData> callback) {

        // The request JSON is built before the try, so exceptions from ManualConfigJSON or Moshi
        // reach the caller instead of the callback.
        ManualConfigJSON manualConfigJSON = ManualConfigJSON.fromConfig(config, SdkConstants.ConfigConstants.appContext);

        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter<ManualConfigJSON> adapter = moshi.adapter(ManualConfigJSON.class);
        final String json = adapter.toJson(manualConfigJSON);

        DebugLogger.debug("getManualConfig json: " + json);

        try {
            Request request = new Request.Builder()
                    .url(initReportUrl)
                    .post(FormBody.create(jsonType, json))
                    .build();
            apiClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handleError(e, callback);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ManualConfigData res = parseResponse(response, ManualConfigResponse.class, callback);
                    if (res == null) {
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(res);
                    }
                }
            });
        } catch (Exception e) {
            handleError(e, callback);
        }
    }

    /**
     * Last step of the log upload chain: posts the model's report JSON to uploadLogUrl; the
     * response data is only checked for presence, and success is signalled with a fixed message
     * string.
     */
    void reportLogFile(final CosFileModel cosFileModel, final ResultCallback<String> callback) {
        ReportLogJSON reportLogJSON = ReportLogJSON.fromCosModel(cosFileModel, SdkConstants.ConfigConstants.appContext);

        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter<ReportLogJSON> adapter = moshi.adapter(ReportLogJSON.class);
        final String json = adapter.toJson(reportLogJSON);

        DebugLogger.debug("reportLogFile json: " + json);
        try {

            Request request = new Request.Builder()
                    .url(uploadLogUrl)
                    .post(FormBody.create(jsonType, json))
                    .build();

            apiClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handleError(e, callback);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    DefaultResponseData res = parseResponse(response, DefaultResponse.class, callback);
                    if (res == null) {
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess("reportLogFile success");
                    }
                }
            });
        } catch (Exception e) {
            handleError(e, callback);
        }
    }

    /**
     * Posts the manual report to reportV2Url; in the upload-and-report flow it runs after failures
     * too, once setPendingResult has stored them on the model.
     */
    public void reportManualFile(CosFileModel model, final ResultCallback<ManualReportData> callback) {
        ManualReportJSON manualReportJSON = ManualReportJSON.fromModel(model, SdkConstants.ConfigConstants.appContext);

        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter<ManualReportJSON> adapter = moshi.adapter(ManualReportJSON.class);
        final String json = adapter.toJson(manualReportJSON);

        DebugLogger.debug("reportManualFile json: " + json);

        try {
            Request request = new Request.Builder()
                    .url(reportV2Url)
                    .post(FormBody.create(jsonType, json))
                    .build();
            apiClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handleError(e, callback);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ManualReportData res = parseResponse(response, ManualReportResponse.class, callback);
                    if (res == null) {
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(res);
                    }
                }
            });
        } catch (Exception e) {
            handleError(e, callback);
        }
    }

    public void uploadAndReport(DLogConfig config, final CosFileModel model,
                                final ResultCallback<ManualReportData> callback) {

        // When the model's isCurrentFailed() is true, credentials and upload are skipped and the
        // report goes out at once; otherwise CredentialsReportCallback and RetryUploadCallback run
        // the upload and end in reportManualFile whether it succeeds or fails.
        if (model.isCurrentFailed()) {
            reportManualFile(model, callback);
        } else {
            fetchCosCredentials(config, new CredentialsReportCallback(this, model, callback));
        }
    }

    /**
     * Start and expiry times joined by ';', used for q-sign-time, q-key-time, the key derivation
     * and the string to sign, so all four agree. Example: 1000 and 2800 give "1000;2800".
     */
    private String getSignTime() {
        return credentials.getStartTime() + ";" + credentials.getExpiredTime();
    }

    /**
     * Hex HMAC-SHA1 of the string to sign under the derived key; an empty string when CodecUtil
     * returns null.
     */
    private String signString(String stringToSign, String signKey) {
        byte[] hmacSignByte = CodecUtil.hmacSha1(stringToSign, signKey);
        if (hmacSignByte != null) {
            return new String(CodecUtil.toHexChars(hmacSignByte));
        } else {
            return "";
        }
    }

    /**
     * PUTs the model's current file to its current remote path on the bucket host with the cached
     * credentials; every failure reported here uses code 113.
     */
    void uploadToCos(CosFileModel model, final ResultCallback<String> callback) {
        try {
            String currentPath = model.getCurrentRemotePath();
            // An empty remote path fails early, before any hashing or signing.
            if (TextUtils.isEmpty(currentPath)) {
                if (callback != null) {
                    callback.onFailure(113, "cosFile url can not be empty");
                }
                return;
            }

            // The MD5 is computed once and used in both the Content-MD5 header and the signature;
            // Content-Length and Host are signed as well, so changing any of these three headers
            // needs a matching change in buildStringToSign.
            String contentMd5 = CodecUtil.fileMd5(model.getCurrentFile());
            Headers headers = new Headers.Builder()
                    .add("Host", cosHost)
                    .add("Content-Type", octetStreamType.toString())
                    .add("Content-Length", model.getCurrentFile().length() + "")
                    .add("Content-MD5", contentMd5)
                    .add("Authorization", buildAuthorization(model.getCurrentFile(), contentMd5, currentPath))
                    .add("x-cos-security-token", credentials.getCredentials().getSessionToken())
                    .build();


            // The URL carries the path as given, while buildStringToSign signs "/" plus the
            // URL-decoded path; the two must name the same object for the signature to match.
            Request request = new Request.Builder()
                    .url("https://" + cosHost + "/" + currentPath)
                    .headers(headers)
                    .put(FormBody.create(octetStreamType, model.getCurrentFile()))
                    .build();

            apiClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    DebugLogger.warn("uploadQCloudSingle Failed:" + e.getMessage());
                    callback.onFailure(113,
                            e == null ? "request failed,exception is null" : e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response == null) {
                        if (callback != null) {
                            callback.onFailure(113,
                                    "Upload cos Failed:response is null.");
                        }
                        return;
                    }
                    // The body is never read; only status, message and headers are used after
                    // closing.
                    response.close();
                    // Failure is declared for a non-2xx status or whenever an x-cos-trace-id
                    // header is present; the message includes code, status text and all headers.
                    if (!response.isSuccessful() || response.header("x-cos-trace-id") != null) {
                        String message = String.format("code=%d,message=%s\nheaders=%s", response.code(),
                                response.message(), response.headers().toString());
                        DebugLogger.debug(message);
                        if (callback != null) {
                            callback.onFailure(113,
                                    message);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Synchronous failures such as hashing, signing or request building land here and are
            // reported as 113 with the exception message.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(113,
                        "Upload cos Failed:" + e.getMessage());
            }
        }
    }

    /**
     * Posts user exception actions to userExceptionUrl and hands the decoded data, or
     * parseResponse's data-less fallback, to the callback.
     */
    public void reportUserException(DLogConfig config,
                                    List<UserExceptionAction> userExceptionActions,
                                    final ResultCallback<DefaultResponseData> callback) {
        UserExceptionReportJson userExceptionReportJson = UserExceptionReportJson.fromConfig(config,
                userExceptionActions, SdkConstants.ConfigConstants.appContext);

        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter<UserExceptionReportJson> adapter = moshi.adapter(UserExceptionReportJson.class);
        final String json = adapter.toJson(userExceptionReportJson);
        DebugLogger.debug("reportUserException json: " + json);

        try {
            Request request = new Request.Builder()
                    .url(userExceptionUrl)
                    .post(FormBody.create(jsonType, json))
                    .build();
            apiClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handleError(e, callback);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    DefaultResponseData res = parseResponse(response, DefaultResponse.class, callback);
                    if (res == null) {
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(res);
                    }
                }
            });
        } catch (Exception e) {
            handleError(e, callback);
        }
    }

    /**
     * Assembles the Authorization value: algorithm sha1, the temporary secret id, identical sign
     * and key times, the three signed header names in alphabetical order, an empty URL-parameter
     * list, and the signature. Example start:
     * "q-sign-algorithm=sha1&q-ak=ID&q-sign-time=1000;2800&q-key-time=1000;2800&...".
     */
    private String buildAuthorization(File file, String contentMd5, String path) {
        StringBuilder sb = new StringBuilder();
        sb.append("q-sign-algorithm=");
        sb.append("sha1");
        sb.append("&q-ak=").append(credentials.getCredentials().getTmpSecretId());
        sb.append("&q-sign-time=").append(getSignTime())
                .append("&q-key-time=").append(getSignTime())
                .append("&q-header-list=content-length;content-md5;host")
                .append("&q-url-param-list=")
                .append("&q-signature=")
                .append(buildSignature(file, contentMd5, path));

        return sb.toString();
    }

    /**
     * The signature is the hex HMAC of the string to sign under the key from getSignKey, so both
     * depend on the same credentials and sign time.
     */
    private String buildSignature(File file, String contentMd5, String path) {
        String signKey = getSignKey();
        String stringToSign = buildStringToSign(file, contentMd5, path);
        return signString(stringToSign, signKey);
    }


    /**
     * Rejects null or empty host names and delegates all others to the default HTTPS verifier.
     */
    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                if (TextUtils.isEmpty(hostname)) return false;
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * String to sign: "sha1", the sign time, and the hex SHA-1 of the request description, each
     * followed by a newline.
     */
    private String buildStringToSign(File file, String contentMd5, String path) {
        StringBuilder sb = new StringBuilder();
        sb.append("sha1").append("\n");
        sb.append(getSignTime()).append("\n");

        // Http Request Info String
        StringBuilder sb2 = new StringBuilder();
        // Request description: lower-case method, URL-decoded path with leading '/', an empty
        // parameter line, then header pairs in q-header-list order. Example: a 1024-byte file at
        // logs/a.zip gives "put\n/logs/a.zip\n\ncontent-length=1024&content-md5=<encoded
        // md5>&host=<cosHost>\n".
        sb2.append("put").append("\n");
        sb2.append(CodecUtil.urlDecode("/" + path)).append("\n");
        sb2.append("\n");
        // Only the MD5 value is URL-encoded; the length and host go in unchanged.
        sb2.append("content-length=" + file.length() + "&content-md5=" + CodecUtil.urlEncode(contentMd5)
                + "&host=" + cosHost).append("\n");

        sb.append(CodecUtil.toHexString(CodecUtil.sha1(sb2.toString()))).append("\n");
        return sb.toString();
    }

    /**
     * Maps exceptions to codes: 302 for socket timeouts, 304 for unknown hosts, and 301 for
     * anything else or a null exception; the message is only logged when no callback is given.
     */
    private void handleError(Exception e, final ResultCallback callback) {
        if (e != null) {
            DebugLogger.debug(e.getMessage());
        }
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
     * Turns an HTTP response into the envelope's data, or reports the failure and returns null.
     * With a null callback it returns null without touching the response, so callers never see
     * data in that case.
     */
    private <E extends IResponseData, T extends PublicResponse<E>> E parseResponse(Response response, Class<T> clazz, final ResultCallback callback) {
        if (callback == null) {
            return null;
        }
        if (response == null) {
            callback.onFailure(201, "response is null");
            return null;
        }
        // Non-2xx responses are closed unread and reported as 300 with the status code and
        // message.
        if (!response.isSuccessful()) {
            response.close();
            callback.onFailure(300,
                    "request failed, code=" + response.code() + ",message=" + response.message());
            return null;
        }

        // Code 201 covers a missing or empty body, an unparsable envelope and any exception while
        // reading or decoding.
        if (response.body() == null) {
            callback.onFailure(201, "response.body is null");
            return null;
        }

        try {
            String data = response.body().string();
            if (TextUtils.isEmpty(data)) {
                callback.onFailure(201, "response.body.string is null");
                return null;
            }
            // The token response carries COS credentials; keep it out of the log.
            if (clazz != CosKeyResponse.class) {
                DebugLogger.debug(data);
            }

            Moshi moshi = new Moshi.Builder().build();
            JsonAdapter<T> adapter = moshi.adapter(clazz);
            T result = adapter.fromJson(data);

            if (result == null) {
                callback.onFailure(201,
                        "response.body.toJsonBean is null");
                return null;
            }
            // Code 0 is the only success; any other code is reported as 200 with the raw body text
            // as the message.
            if (result.getCode() == 0) {
                IResponseData resultData = result.getData();
                if (resultData == null) {
                    // A success with no data falls back to DLogUtil.getResponseTypeInstance(clazz)
                    // instead of returning null, so the caller's success path can still run.
                    return DLogUtil.getResponseTypeInstance(clazz);
                } else {
                    // The unchecked cast relies on T being declared as PublicResponse<E>.
                    return (E) resultData;
                }
            } else {
                callback.onFailure(200, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(201,
                    "response.body.string() error," + e.getMessage());
        }
        return null;
    }
}
