/*
 * Makes the bundled album library usable, in two stages. init checks that the album and Glide
 * classes can be loaded, then starts AlbumManager with empty license values and an image loader
 * backed by Glide. initLicence fetches a license through CosManager, parses the JSON reply, and on
 * success starts AlbumManager again with the license and key. The two flags are shared between
 * these paths, and ismHasLicense reports the second one.
 */
package com.wellevia.activity.open.sub;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.AlbumLicenseResult;
import com.wellevia.activity.cos.CosManager;
import com.wellevia.activity.manager.SdkInitManager;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.utils.JsResultHelper;
import com.wellevia.activity.utils.Logger;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.ImageLoaderInterface;
import com.wellevia.glide.Glide;
import com.wellevia.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AlbumApi {
    /**
     * Set by either init path, but only init reads it, to skip a repeat setup.
     */
    private boolean mIsInit = false;
    /**
     * Becomes true only after a license reply has been parsed and AlbumManager.init with it has
     * returned without throwing.
     */
    private boolean mHasLicense = false;
    private AlbumApi() {

    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily and the JVM's class-init lock guards its creation.
     */
    private static class AlbumApiHolder {
        public static final AlbumApi INSTANCE = new AlbumApi();
    }

    public static AlbumApi getInstance() {
        return AlbumApiHolder.INSTANCE;
    }

    /**
     * Returns false only when a required class is missing. Once a setup has succeeded, later calls
     * do nothing and return true.
     */
    public boolean init(Context context) {

        if (!mIsInit) {
            try {
                // The lookups only check that the album and Glide classes exist, so the
                // AlbumManager call below is reached only when both are present.
                Class.forName("com.wellevia.album.AlbumManager");
                Class.forName("com.wellevia.glide.Glide");
            } catch (Exception e) {
                Logger.e("AlbumApi init exception. e = " + e.getMessage());
                return false;
            }
            AlbumManager.init(context, "", "", new ImageLoaderInterface() {
                @Override
                public void loadImage(ImageView imageView, String url) {
                    if (null != imageView) { // 容错，这里必须传入ImageView的context
                        Glide.with((imageView.getContext())).load(url).into((imageView));
                    }
                }
            });
            mIsInit = true;
        }
        Logger.d("AlbumManager init.");
        return true;
    }

    /**
     * The outcome is reported only through the log and mHasLicense. The caller gets no callback,
     * so on any failure ismHasLicense simply stays false.
     */
    public void initLicence() {
        Logger.e("AlbumManager init.");
        try {
            Class.forName("com.wellevia.album.AlbumManager");
            Class.forName("com.wellevia.glide.Glide");

            CosManager.getInstance().requestAlbumLicense(new HttpCallback<String>() {
                @Override
                public void onError(Throwable throwable) {
                    Logger.e("ActivityAlbumManager onError. throwable = " + throwable.getMessage());
                }

                @Override
                public void onResponse(String result) {
                    Logger.e("ActivityAlbumManager onResponse.");
                    if (!TextUtils.isEmpty(result)) {
                        // The anonymous TypeToken subclass keeps the generic argument, so
                        // JsResultHelper can build BaseHttpResponse with a typed
                        // AlbumLicenseResult rather than a raw map.
                        Type type = new TypeToken<BaseHttpResponse<AlbumLicenseResult>>() {
                        }.getType();
                        BaseHttpResponse<AlbumLicenseResult> response =
                                JsResultHelper.fromJson(result, type);
                        Logger.e("ActivityAlbumManager onResponse. response = " + response);
                        // Code 0 is the only reply treated as success. A null parse, any other
                        // code, or a null result leaves both flags as they were.
                        if (null != response && response.getCode() == 0) {
                            Logger.e("ActivityAlbumManager onResponse. response.getResult() = " + response.getResult());
                            if (null != response.getResult()) {
                                Logger.e("ActivityAlbumManager onResponse. license received.");
                                try {
                                    // The context comes from SdkInitManager, not from a parameter,
                                    // because this runs later inside the HTTP callback.
                                    AlbumManager.init(SdkInitManager.getInstance().getContext(), response.getResult().getLicense(), response.getResult().getLicenseKey(), new ImageLoaderInterface() {
                                        @Override
                                        public void loadImage(ImageView imageView, String url) {
                                            if (null != imageView) { // 容错，这里必须传入ImageView的context
                                                Glide.with((imageView.getContext())).load(url).into((imageView));
                                            }
                                        }
                                    });
                                    mIsInit = true;
                                    mHasLicense = true;
                                } catch (Exception e) {
                                    Logger.e("AlbumApi initLicence AlbumManager.init exception. e = " + e.getMessage());
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("AlbumApi initLicence exception. e = " + e.getMessage());
        }
    }

    public boolean ismHasLicense() {
        return mHasLicense;
    }
}
