/*
 * Submits batches of images to a remote content-check service. Both check methods run the same
 * chain: loadCheckConfig returns a DataCheckConfig from SdkState's cache or fetches one over the
 * network, a continuation builds a key-sorted parameter map signed with that config's key, and a
 * final continuation sends the request and reports to the caller's Retrofit callback. checkData2
 * sends images inline as a Base64/JSON parameter, while checkImages attaches local files as
 * multipart form parts. Local validation errors reach callback.onFailure as
 * FileLocalCheckException with a null Call.
 */
package com.wellevia.cos.antispam;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.progress.ProgressRequestBody;
import com.one.networksdk.utils.Logger;
import com.wp.bolts.Continuation;
import com.wp.bolts.Task;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.bean.as.AsImage;
import com.wellevia.cos.bean.as.AsImageResult;
import com.wellevia.cos.bean.as.AsRowImage;
import com.wellevia.cos.bean.as.FileLocalCheckException;
import com.wellevia.cos.util.CosHelper;
import com.wellevia.cos.util.SdkState;
import com.wellevia.cos.tools.CosConfigUtils;
import com.wellevia.cos.util.FileUtils;
import com.wellevia.cos.tools.HashUtils;
import com.wellevia.cos.common.JsonUtils;
import com.wellevia.cos.net.service.CosApiService;
import com.wellevia.cos.net.service.DataCheckService;
import com.wellevia.okhttp3.MultipartBody;
import com.wellevia.retrofit2.Callback;
import com.wellevia.retrofit2.Response;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Apart from the fields set in the constructor it keeps no state between calls; each check builds
 * fresh parameters, UUIDs and a timestamp.
 */
public final class AntispamManager implements ImageChecker{

    private Context context;
    private String businessType;
    private String objectType;
    /**
     * Cache key for this objectType/businessType pair, computed once in the constructor;
     * loadCheckConfig uses it both to read and to fill SdkState's config cache.
     */
    private String configKey;
    /**
     * @param context      上下文
     * @param businessType 业务类型
     * @param objectType   数据类型 如image  音频流等
     */
    public AntispamManager(Context context, String businessType, String objectType) {
        this.context = context;
        this.businessType = businessType;
        this.objectType = objectType;
        configKey = CosConfigUtils.buildConfigKey(objectType, businessType);
    }


    /**
     * 签名
     */
    private static String signParams(Map<String, String> params, String antispamKey) {
        // Joins key=value pairs with '&' in the map's iteration order; both callers pass a
        // TreeMap, so the text comes out sorted by key, e.g.
        // appId=..&imageBizId=..&outDataGroup=..&outDataId=..&timestamp=.. .
        StringBuilder paramStr = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (i > 0) {
                paramStr.append("&");
            }
            String str2 = param.getValue();
            // Only the images value is shortened: a 1200-character JSON string adds just its first
            // 500 characters to the signed text, while the full value is still sent. The length
            // check runs only for that key, so a null value under any other key is appended as the
            // text null.
            if ("images".equalsIgnoreCase(param.getKey()) && str2.length() > 500) {
                paramStr.append(param.getKey()).append("=").append(str2.substring(0, 500));
            } else {
                paramStr.append(param.getKey()).append("=").append(str2);
            }
            i++;
        }
        // The signing key is built from characters 2-4, 10-15, 18-19 and 14-18 of antispamKey, 16
        // characters in all, so antispamKey needs at least 20 characters or substring throws
        // StringIndexOutOfBoundsException.
        return HashUtils.sign(antispamKey.substring(2, 5) + antispamKey.substring(10, 16) + antispamKey.substring(18, 20) + antispamKey.substring(14, 19),paramStr.toString());
    }

    /**
     * Returns the cached config for configKey when SdkState has one; otherwise it fetches one with
     * Retrofit's blocking execute(), so it must not run on the Android main thread, and both check
     * methods call it inside a Callable.
     */
    final DataCheckConfig loadCheckConfig() {
        if (SdkState.getInstance().getUploadHandler(configKey) == null) {
            Logger.d("--dcheck--", "init check config by net");
            //获取appid apikey
            Map<String, String> params = new HashMap<>();
            params.put("businessType", businessType);
            // 如果外部参数不是支持的，要转为支持检测对象类型
            params.put("objectType", CosConfigUtils.toCheckObjectType(objectType));
            CosHelper.addCommonParams(params);
            try {
                Response<BaseHttpResponse<DataCheckConfig>> rps = ApiServiceManager.getInstance().obtainService(CosApiService.class).getCheckConfig(CosConfigUtils.buildServiceUrl(SdkState.getInstance().serviceConfig.tempDir), params).execute();
                BaseHttpResponse<DataCheckConfig> rpsBody = rps.body();
                // Only a body with code 0 and a non-null result counts as success; that config is
                // cached under configKey so later calls skip the network.
                if (rpsBody != null && rpsBody.getCode() == 0 && rpsBody.getResult() != null) {
                    DataCheckConfig dataCheckConfig = rpsBody.getResult();
                    SdkState.getInstance().uploadHandlers.put(configKey, dataCheckConfig);
                    return dataCheckConfig;
                } else {
                    // A null body carries no server code, so the log shows the HTTP status code
                    // and message instead.
                    Logger.d("--dcheck--", "init check config by net fail code=" + (rpsBody == null ? 7002 : rpsBody.getCode()) + " msg=" +
                            (rpsBody == null ? rps.code() + ":" + rps.message() : rpsBody.getMessage()));
                }
            } catch (Exception e) {
                // Any exception, including an I/O failure from execute(), is logged and swallowed
                // so the method still returns the built-in fallback below.
                Logger.d("--dcheck--", "init check config by net fail e" + e.toString());
            }
            Logger.d("--dcheck--", "init check config by default");
            // The fallback config is returned but never put into the cache, so every later call
            // tries the network again until one fetch succeeds.
            DataCheckConfig dataCheckConfig = new DataCheckConfig();
            dataCheckConfig.antispamId = "YOUR_ANTISPAM_ID";
            dataCheckConfig.antispamKey = "YOUR_ANTISPAM_KEY_PLACEHOLDER";
            dataCheckConfig.imageBizId = "23";
            return dataCheckConfig;
        }
        return SdkState.getInstance().getUploadHandler(configKey);
    }

    /**
     * Sends images inline: local files and byte arrays are Base64-encoded into a JSON list carried
     * in the signed images parameter, and the map is posted through DataCheckService.checkData.
     * The three chained steps load the config, build the signed parameters and send them.
     */
    @Override
    public final void checkData2(final List<AsRowImage> asRowImage, final Callback<BaseHttpResponse<List<AsImageResult>>> callback){
        // loadCheckConfig runs inside this Callable because it may block on the network; its
        // DataCheckConfig is read in the next continuation through slackURLTask.d().
        Task.a((Callable) new Callable<DataCheckConfig>() {
            @Override
            public DataCheckConfig call() {
                return loadCheckConfig();
            }
        }, com.wellevia.qcloud.a.e.c.e).a(new Continuation<DataCheckConfig, Map<String, String>>() {
            @Override
            public Map<String, String> a(Task<DataCheckConfig> slackURLTask) throws Exception {
                DataCheckConfig dataCheckConfig = slackURLTask.d();
                // Accepts 1 to 10 entries; an empty list or one with 11 entries skips straight to
                // the 10010 exception at the end of this step.
                if (asRowImage.size() != 0 && asRowImage.size() <= 10L) {
                    List<AsImage> asImageArrayList = new ArrayList<>();
                    long sumSize = 0;
                    // 这里走json形式，本地文件以base64放入images参数
                    boolean isFileUpload = false;
                    for (AsRowImage image : asRowImage) {
                        AsImage asImage = new AsImage();
                        asImage.setName(image.uniFileName);
                        // Each entry's source is chosen in order: a non-empty fileUrl (type 1, the
                        // URL is sent as data), then filePath, then a non-empty bytes array (both
                        // type 2). An entry with none of these is still added, with only its name
                        // set.
                        if(!TextUtils.isEmpty(image.fileUrl)){
                            asImage.setData(image.fileUrl);
                            asImage.setType(1);
                        }else if (!TextUtils.isEmpty(image.filePath)) {
                            if(isFileUpload){
                                File file = new File(image.filePath);
                                if(file.exists()){
                                    sumSize = sumSize + file.length();
                                    Logger.d("--dcheck--", "filePath sumSize=" + sumSize);
                                }else{
                                    throw new FileLocalCheckException(10011, image.filePath + " file size is 0");
                                }
                            }else{
                                // A null result from readBytes aborts the whole batch with 10011,
                                // and the entries already built are dropped.
                                byte[] filedata = FileUtils.readBytes(image.filePath);
                                if (filedata != null) {
                                    // Base64.DEFAULT wraps its output with line breaks, so the
                                    // encoded data inside the JSON contains newline characters.
                                    asImage.setData(Base64.encodeToString(filedata, Base64.DEFAULT));
                                    sumSize = sumSize + filedata.length;
                                    Logger.d("--dcheck--", "data sumSize=" + sumSize);
                                }else{
                                    throw new FileLocalCheckException(10011, image.filePath + " file size is 0");
                                }
                            }
                            asImage.setType(2);
                        }else if (image.bytes != null && image.bytes.length > 0) {
                            asImage.setData(Base64.encodeToString(image.bytes, Base64.DEFAULT));
                            asImage.setType(2);
                            sumSize = sumSize + image.bytes.length;
                            Logger.d("--dcheck--", "bytes.length sumSize=" + sumSize);
                        }

                        asImageArrayList.add(asImage);
                    }
                    String ANTISPAM_ID = dataCheckConfig.antispamId;
                    String ANTISPAM_KEY = dataCheckConfig.antispamKey;
                    String ANTISPAM_IMAGE_BIZ_ID = dataCheckConfig.imageBizId;

                    long timestamp = System.currentTimeMillis();
                    // TreeMap keeps the keys sorted, so signParams sees the same alphabetical
                    // order whatever the insertion order.
                    Map<String, String> params = new TreeMap<>();
                    params.put("appId", ANTISPAM_ID);
                    params.put("imageBizId", ANTISPAM_IMAGE_BIZ_ID);
                    // Two new random UUIDs on every call, so sending the same images twice still
                    // produces distinct outDataId and outDataGroup values.
                    params.put("outDataId", UUID.randomUUID().toString());
                    params.put("outDataGroup", UUID.randomUUID().toString());
                    if(!isFileUpload){
                        params.put("images", JsonUtils.toJson(asImageArrayList));
                    }
                    params.put("timestamp", String.valueOf(timestamp));
                    // sign is computed before it is inserted, so it is never part of its own
                    // signed text; the millisecond timestamp is.
                    String sign = signParams(params, ANTISPAM_KEY);
                    params.put("sign", sign);
                    return params;
                }
                // The next continuation checks task.e() for this exception type and passes it to
                // callback.onFailure.
                throw new FileLocalCheckException(10010, "upload files are empty or more than 10");
            }
        }, Task.a).a(new Continuation<Map<String, String>, Object>() {
            @Override
            public Object a(Task<Map<String, String>> task) {
                // A FileLocalCheckException from the previous step (10010 or 10011) goes straight
                // to the callback with a null Call, and no request is sent.
                if (task.c() && task.e() instanceof FileLocalCheckException) {
                    callback.onFailure(null, task.e());
                    return null;
                }
                Map<String, String> params = task.d();
                if (params != null) {
                    // The signed map goes to the service URL built from serviceConfig.tempDir;
                    // enqueue hands the server response to the caller's callback asynchronously.
                    ApiServiceManager.getInstance().obtainService(DataCheckService.class).checkData(CosConfigUtils.buildServiceUrl(SdkState.getInstance().serviceConfig.tempDir), params).enqueue(callback);
                } else {
                    // A null parameter map is reported as 10013 rather than sending an unsigned
                    // request.
                    callback.onFailure(null, new FileLocalCheckException(10013, "antispam param empty, generator error"));
                }
                return null;
            }


        }, com.wellevia.qcloud.a.e.c.d);
    }

    /**
     * Sends images as multipart form data: the parameters are signed without an images field, each
     * entry's local file is attached as an images part, and the form is posted through
     * checkMultipartData together with objectType.
     */
    @Override
    public final void checkImages(final List<AsRowImage> asRowImage, final Callback<BaseHttpResponse<List<AsImageResult>>> callback) {
        Task.a((Callable) new Callable<DataCheckConfig>() {
            @Override
            public DataCheckConfig call() {
                return loadCheckConfig();
            }
        }, com.wellevia.qcloud.a.e.c.e).a(new Continuation<DataCheckConfig, Map<String, String>>() {
            @Override
            public Map<String, String> a(Task<DataCheckConfig> slackURLTask) throws Exception {
                DataCheckConfig dataCheckConfig = slackURLTask.d();
                // The same 1-to-10 entry limit and 10010 failure as checkData2.
                if (asRowImage.size() != 0 && asRowImage.size() <= 10L) {
                    List<AsImage> asImageArrayList = new ArrayList<>();
                    long sumSize = 0;
                    // 这里必须走文件形式，只支持multi-form 形式
                    boolean isFileUpload = true;
                    for (AsRowImage image : asRowImage) {
                        AsImage asImage = new AsImage();
                        asImage.setName(image.uniFileName);
                        if(!TextUtils.isEmpty(image.fileUrl)){
                            asImage.setData(image.fileUrl);
                            asImage.setType(1);
                        }else if (!TextUtils.isEmpty(image.filePath)) {
                            if(isFileUpload){
                                File file = new File(image.filePath);
                                // A missing file fails the whole batch with 10011 before any
                                // upload starts.
                                if(file.exists()){
                                    sumSize = sumSize + file.length();
                                    Logger.d("--dcheck--", "filePath sumSize=" + sumSize);
                                }else{
                                    throw new FileLocalCheckException(10011, image.filePath + " file size is 0");
                                }
                            }else{
                                byte[] filedata = FileUtils.readBytes(image.filePath);
                                if (filedata != null) {
                                    asImage.setData(Base64.encodeToString(filedata, Base64.DEFAULT));
                                    sumSize = sumSize + filedata.length;
                                    Logger.d("--dcheck--", "data sumSize=" + sumSize);
                                }else{
                                    throw new FileLocalCheckException(10011, image.filePath + " file size is 0");
                                }
                            }
                            asImage.setType(2);
                        }else if (image.bytes != null && image.bytes.length > 0) {
                            asImage.setData(Base64.encodeToString(image.bytes, Base64.DEFAULT));
                            asImage.setType(2);
                            sumSize = sumSize + image.bytes.length;
                            Logger.d("--dcheck--", "bytes.length sumSize=" + sumSize);
                        }

                        asImageArrayList.add(asImage);
                    }
                    String ANTISPAM_ID = dataCheckConfig.antispamId;
                    String ANTISPAM_KEY = dataCheckConfig.antispamKey;
                    String ANTISPAM_IMAGE_BIZ_ID = dataCheckConfig.imageBizId;

                    long timestamp = System.currentTimeMillis();
                    Map<String, String> params = new TreeMap<>();
                    params.put("appId", ANTISPAM_ID);
                    params.put("imageBizId", ANTISPAM_IMAGE_BIZ_ID);
                    params.put("outDataId", UUID.randomUUID().toString());
                    params.put("outDataGroup", UUID.randomUUID().toString());
                    if(!isFileUpload){
                        params.put("images", JsonUtils.toJson(asImageArrayList));
                    }
                    params.put("timestamp", String.valueOf(timestamp));
                    String sign = signParams(params, ANTISPAM_KEY);
                    params.put("sign", sign);
                    return params;
                }
                throw new FileLocalCheckException(10010, "upload files are empty or more than 10");
            }
        }, Task.a).a(new Continuation<Map<String, String>, Object>() {
            @Override
            public Object a(Task<Map<String, String>> task) {
                if (task.c() && task.e() instanceof FileLocalCheckException) {
                    callback.onFailure(null, task.e());
                    return null;
                }
                Map<String, String> params = task.d();
                // File parts come only from entries with a filePath; URL or byte-array entries are
                // logged and left out of the upload, though they still counted toward the 1-to-10
                // limit.
                List<File> sourceFiles = new ArrayList<>();
                for(AsRowImage rowImage : asRowImage){
                    if(!TextUtils.isEmpty(rowImage.filePath)){
                        sourceFiles.add(new File(rowImage.filePath));
                    }else {
                        Logger.e("--dcheck--",  "should not empty when checkDataByMulti asRowImage filepath is null, asRowImage is " + rowImage.toString());
                    }
                }
                if (params != null) {
                    // Every signed parameter, sign included, becomes a plain text form field ahead
                    // of the file parts.
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        builder.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                    try {
                        for (File file : sourceFiles) {
                            ProgressRequestBody requestBody = new ProgressRequestBody(file);
                            // Every file part uses the same field name, images, and its filename
                            // is the URL-encoded absolute path; for example, /sdcard/a b.jpg
                            // becomes %2Fsdcard%2Fa+b.jpg.
                            builder.addFormDataPart("images", URLEncoder.encode(file.getAbsolutePath(), "UTF-8"), requestBody);
                        }
                    } catch (UnsupportedEncodingException e) {
                        callback.onFailure(null, new FileLocalCheckException(10014, "files size more than server accept"));
                        return null;
                    }
                    // objectType is passed alongside the built form body, and enqueue delivers the
                    // server response to the caller's callback asynchronously.
                    ApiServiceManager.getInstance().obtainService(DataCheckService.class)
                            .checkMultipartData(CosConfigUtils.buildServiceUrl(SdkState.getInstance().serviceConfig.tempDir), builder.build(), objectType).enqueue(callback);
                } else {
                    callback.onFailure(null, new FileLocalCheckException(10013, "antispam param empty, generator error"));
                }
                return null;
            }


        }, com.wellevia.qcloud.a.e.c.d);
    }
}
