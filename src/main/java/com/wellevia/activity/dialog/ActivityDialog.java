/*
 * Shows a web page inside a dialog fragment window and connects that page to the host through a JS
 * bridge. It also handles the configured window size and position, background, touch-through,
 * off-screen preloading with a timed auto-close, sensor-driven orientation switching, an image
 * preview overlay and a video player. The lifecycle runs in order: newInstance stores the url,
 * onCreate reads it back (and restores config after recreation), onCreateView applies cutout flags
 * and calls initWebView, and onActivityCreated checks the domain before loading the page.
 * setConfig has to come before the view is created, because initWebView only runs when config is
 * non-null. close() notifies the listeners, tears down browser and handler, and dismisses the
 * dialog 200 ms later.
 */
package com.wellevia.activity.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.action.WebViewRegistry;
import com.wellevia.activity.dfga.DfgaReporter;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.jsbridge.listener.JsBridgeResponder;
import com.wellevia.activity.manager.ConfigManager;
import com.wellevia.activity.manager.DisplayManager;
import com.wellevia.activity.manager.ResourceUtils;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.VibrateInfo;
import com.wellevia.activity.offline.OfflineManager;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.utils.DeviceInfo2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SecurityDomainChecker;
import com.wellevia.activity.utils.CutoutUtils;
import com.wellevia.activity.video.VideoPlayerManager;
import com.wellevia.activity.video.control.VideoPlayerHelper;
import com.wellevia.activity.widget.Brower;
import com.wellevia.activity.widget.ImagePreviewListView;
import com.wellevia.tool.console.ConsoleManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDialog extends BaseDialogFragment {
    private String url;
    private ActivityConfig config;

    private Handler handler;
    private ImagePreviewListView previewListView;
    private WMVodPlayer vodPlayer;

    private OrientationEventListener orientationListener;
    private DismissListener dismissListener;

    /**
     * Auto-close delay in seconds; it is multiplied by 1000 when posted in onLoadStart, and 0
     * turns the auto-close off.
     */
    private long offScreenTimeout = 5L;
    private boolean cutOutAdapt = false;
    private boolean newActivity = false;
    /**
     * When true, close() first sends a webviewClosingSoon action to the JS action listener.
     */
    private boolean closingSoon = false;
    private boolean orientationEnabled = false;
    /**
     * Display rotation captured by updateSurfaceRotation; the orientation listener chooses its
     * branch based on this value.
     */
    private int surfaceRotation = Surface.ROTATION_0;
    /**
     * Set in onSaveInstanceState and cleared in onResume; it tells dismissSafely whether dismiss()
     * can still be used.
     */
    private boolean saveState;

    public interface DismissListener {
        void onDismissed();
    }

    /**
     * Stores the url in the arguments bundle under "url", which is where onCreate reads it back.
     */
    public static ActivityDialog newInstance(String url) {
        ActivityDialog activityDialog = new ActivityDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        activityDialog.setArguments(args);
        return activityDialog;
    }

    /**
     * Called only on API level JELLY_BEAN and below; any Throwable from the removal calls is
     * printed and ignored.
     */
    private void removeJsInterfaces(WebView webView) {
        try {
            if (webView != null) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Appends tab-separated key/value pairs to the WebView's existing agent, for example
     * "<old>\tsdkname/activitysdk\tsdkversion/1.15.0\tos/2\tappversion/<app>\tpackagename/<pkg>\tosversion/<os>".
     */
    private String buildUserAgent(String oldUa) {
        StringBuilder userAgentSb = new StringBuilder(oldUa);
        userAgentSb.append("\t")
                .append("sdkname").append("/").append("activitysdk").append("\t")
                .append("sdkversion").append("/").append("1.15.0").append("\t")
                .append("os").append("/").append("2").append("\t")
                .append("appversion").append("/").append(DeviceInfo2.getAppVersion(getActivity())).append("\t")
                .append("packagename").append("/").append(DeviceInfo2.getPackageName(getActivity())).append("\t")
                .append("osversion").append("/").append(DeviceInfo2.getOsVersion());
        return userAgentSb.toString();
    }

    /**
     * Reached from the browser's onSetBackgroundColor callback. An empty value leaves the window
     * untouched, and a string that Color.parseColor rejects is logged rather than thrown.
     */
    private void setDialogBackgroundColor(String colorHex) {
        Logger.d("setDialogBackground color=" + colorHex);
        if(TextUtils.isEmpty(colorHex)) {
            return;
        }
        try {
            Window dialogWindow = getDialog().getWindow();
            if (dialogWindow != null) {
                ColorDrawable contentDrawable = new ColorDrawable(Color.parseColor(colorHex));
                dialogWindow.setBackgroundDrawable(contentDrawable);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            Logger.d(localException.toString());
        }
    }

    /**
     * Applies WebView settings, geometry, listeners and the orientation listener. It uses both
     * browser and getDialog(), so it runs after the base view exists, from onCreateView or again
     * from show().
     */
    private void initWebView() {
        browser.getWebView().getSettings().setAllowFileAccess(true);
        browser.getWebView().getSettings().setAllowContentAccess(true);

        String oldUa = browser.getWebView().getSettings().getUserAgentString();
        browser.getWebView().getSettings().setUserAgentString(buildUserAgent(oldUa));

        browser.getWebView().getSettings().setBuiltInZoomControls(config.mIsSupportZoom);
        browser.getWebView().getSettings().setDisplayZoomControls(false);

        browser.getWebView().getSettings().setUseWideViewPort(true);

        // The later setCacheMode call at the next step is the one that stays in effect.
        browser.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        browser.getWebView().getSettings().setDomStorageEnabled(config.mIsSupportDomStorage);
        browser.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NORMAL);

        //Mix HTTP and HTTPS requests
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            browser.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            removeJsInterfaces(browser.getWebView());
        }

        // The config box is applied only if its right and bottom edges, after toPixels conversion,
        // fall strictly inside the screen. For example, mX=20 and mWidth=300 test toPixels(320)
        // against the screen width; otherwise the window keeps its default geometry.
        Logger.d("mConfig (x,y)=(%d, %d), %d x %d", config.mX, config.mY, config.mWidth, config.mHeight);
        int screenWidth = DisplayManager.getInstance().getScreenWidth();
        int screenHeight = DisplayManager.getInstance().getScreenHeight();
        if (DisplayManager.getInstance().toPixels(getActivity(), config.mX + config.mWidth) < screenWidth
                && DisplayManager.getInstance().toPixels(getActivity(), config.mY + config.mHeight) < screenHeight) {
            browser.setWebSize(config.mWidth, config.mHeight);
            setWindowPosition(config.mX, config.mY);
            // An off-screen load shrinks the window to 1x1 so the page loads without being
            // visible; onLoadFinish restores the real size.
            if (offScreenLoad) {
                setWindowSize(1, 1);
            } else {
                setWindowSize(config.mWidth, config.mHeight);
            }
        }
        // Run after the size and position are set so that the touch flags go onto the
        // already-configured window.
        setDialogTouchOutside();

        browser.setOnBrowerListener(new Brower.OnBrowerListener() {
            @Override
            public void onClose() {
                close();
            }

            @Override
            public void onStartActivityForResult(Intent intent, int requestCode) {
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void onOpenOuter(String curUrl) {
                // With an empty current url the page's own url opens externally instead.
                if (TextUtils.isEmpty(curUrl)) {
                    curUrl = url;
                }
                Logger.d("currentUrl = " + curUrl);
                openOuterUrl(curUrl);
            }

            @Override
            public void onSetBackgroundColor(String curUrl) {
                setDialogBackgroundColor(curUrl);
            }
        });

        // The bridge is initialised before the load listener is attached, so the listener is
        // registered against an already-set-up WebView.
        WebViewBridgeManager.getInstance().init(browser.getWebView(), config, this);
        WebViewBridgeManager.getInstance().setOnLoadListener(
                browser.getWebView(),
                new JsBridgeResponder() {
                    @Override
                    public void onLoadStart(String url) {
                        Logger.d("onLoadStart width = " + config.mWidth + ", height = " + config.mHeight);
                        // Schedules close after offScreenTimeout seconds, for example 5 gives 5000
                        // ms. Nothing is scheduled if close already nulled handler or if the
                        // timeout is 0.
                        if (handler != null && offScreenTimeout > 0) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.d("OffScreenLoad mOffScreenTimeOut = " + offScreenTimeout);
                                    close();
                                }
                            }, offScreenTimeout * 1000);
                        }
                    }

                    @Override
                    public void onLoadFinish(String url) {
                        Logger.d("onLoadFinish width = " + config.mWidth + ", height = " + config.mHeight);
                        // Clears every pending runnable on handler, including the auto-close
                        // posted in onLoadStart.
                        handler.removeCallbacksAndMessages(null);
                        // For an off-screen load the 1x1 window is now expanded: to the config box
                        // if it fits on screen, otherwise to the full screen. The rotation is then
                        // re-read for the resized window.
                        if (offScreenLoad) {
                            int screenWidth = DisplayManager.getInstance().getScreenWidth();
                            int screenHeight = DisplayManager.getInstance().getScreenHeight();
                            if (DisplayManager.getInstance().toPixels(getActivity(), config.mX + config.mWidth) < screenWidth
                                    && DisplayManager.getInstance().toPixels(getActivity(), config.mY + config.mHeight) < screenHeight) {
                                setWindowPosition(config.mX, config.mY);
                                setWindowSize(config.mWidth, config.mHeight);
                            } else {
                                setWindowSize(screenWidth, screenHeight);
                            }
                            updateSurfaceRotation();
                        }
                    }

                    @Override
                    public void onLoadTimeOut(String url) {
                        Logger.d("onLoadTimeOut width = " + config.mWidth + ", height = " + config.mHeight);
                        // The timeout path closes only when an auto-close timeout is configured,
                        // so it matches onLoadStart's rule.
                        handler.removeCallbacksAndMessages(null);
                        if (offScreenTimeout > 0) {
                            close();
                        }
                    }
                });

        ConfigManager.getInstance().applyConfig(browser.getWebView(), config);

        // Tilt angles run from 0 to 359 degrees. The bands 80–100 and 260–280 count as landscape,
        // and below 10 or above 350 counts as upright; other angles within 10–350 are ignored.
        // rotation remembers which landscape state applyOrientation last accepted.
        orientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
            // 0 – portrait, 1 / -1 – landscape
            int rotation = 0;
            @Override
            public void onOrientationChanged(int i) {
                if (i == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }

                if (!orientationAllowed) {
                    return;
                }

                // The display was already rotated when sampled. A landscape tilt returns to
                // portrait (applyOrientation(0, false)), unless rotation is 0 and
                // requestedOrientation is set, meaning not Integer.MAX_VALUE.
                if (surfaceRotation != Surface.ROTATION_0) {
                    if (i <= 350 && i >= 10) {
                        if (i > 80 && i < 100) {
                            // 横屏到竖屏
                            if (rotation == 0) {
                                if (requestedOrientation != Integer.MAX_VALUE) {
                                    return;
                                }
                            } else {
                                rotation = 0;
                            }
                        } else if (i > 260 && i < 280) {
                            // 横屏到竖屏
                            if (rotation == 0) {
                                if (requestedOrientation != Integer.MAX_VALUE) {
                                    return;
                                }
                            } else {
                                rotation = 0;
                            }

                        } else {
                            return;
                        }
                        applyOrientation(0, false);
                    } else {
                        Logger.d("onOrientationChanged mSurfaceRotation = " + surfaceRotation + ", rotation = " + rotation);
                        // Upright tilt on a rotated display: if no landscape state is recorded
                        // yet, one is derived from the current display rotation (ROTATION_90 gives
                        // 1, anything else gives -1) and applied.
                        if (rotation != 1 && rotation != -1) {
                            if (getDisplayRotation() == Surface.ROTATION_90) {
                                rotation = 1;
                            } else {
                                rotation = -1;
                            }
                            applyOrientation(rotation, false);
                        }
                        // With no requested orientation, the recorded state is rebuilt from
                        // surfaceRotation and applied again.
                        if (requestedOrientation == Integer.MAX_VALUE) {
                            rotation = (surfaceRotation == Surface.ROTATION_90) ? 1 : -1;
                            applyOrientation(rotation, false);
                        }
                    }
                } else {
                    // mSurfaceRotation == Surface.ROTATION_0
                    if (requestedOrientation == Integer.MAX_VALUE) {
                        // With no requested orientation, every event first re-applies portrait
                        // with the true flag.
                        applyOrientation(0, true);
                    }
                    if (i <= 350 && i >= 10) {
                        // Example: with rotation 0 and i=90, applyOrientation(1, true) is called,
                        // and if it returns true rotation becomes -1. A later i=270 with rotation
                        // -1 calls applyOrientation(0, true), and if that returns true the code
                        // falls through to reset rotation to 0.
                        if (i > 80 && i < 100) {
                            if (rotation == -1) {
                                return;
                            }
                            // 竖屏到横屏
                            if (rotation == 0) {
                                if (applyOrientation(1, true)) {
                                    rotation = -1;
                                }
                                return;
                            }

                            if (rotation == 1) {
                                if (!applyOrientation(0, true)) {
                                    return;
                                }
                            }
                        } else if (i > 260 && i < 280) {
                            if (rotation == 1) {
                                return;
                            }
                            // 竖屏到横屏
                            if (rotation == 0) {
                                if (applyOrientation(-1, true)) {
                                    rotation = 1;
                                }
                                return;
                            }
                            if (rotation == -1) {
                                if (!applyOrientation(0, true)) {
                                    return;
                                }
                            }
                        } else {
                            return;
                        }
                        rotation = 0;
                    } else {
                        // Back to upright after landscape: rotation is reset and portrait is
                        // applied once, so repeated upright events do nothing.
                        if (rotation != 0) {
                            rotation = 0;
                            applyOrientation(0, true);
                        }
                    }
                }
            }
        };
        // Captures the starting rotation and, when allowed, enables the listener created above.
        updateSurfaceRotation();

    }

    /**
     * Posted instead of run directly so that it runs after the current main-thread work. It does
     * nothing unless orientationEnabled is set, and in that case it both enables the sensor
     * listener and stores the display rotation.
     */
    private void updateSurfaceRotation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (orientationEnabled) {
                    orientationListener.enable();
                    surfaceRotation = ((WindowManager) (getActivity().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getRotation();
                    Logger.e("mSurfaceRotation = " + surfaceRotation);
                }
            }
        });
    }

    /**
     * 获取屏幕旋转角度,0表示是正的竖向
     */
    private int getDisplayRotation() {
        return ((WindowManager) (getActivity().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getRotation();
    }

    /**
     * Precedence is hex string first, then the int colour, then the drawable resource, and only
     * the first one set is applied. The browser is made transparent so that the window background
     * shows through the page.
     */
    private void applyWebBackground() {
        if (config != null) {
            Logger.d("setWebBgConfig mBgImage=" + config.mBgImage + " mBgColor=" + config.mBgColor + " mBgColorHex=" + config.mBgColorHex);
            // Does nothing when none of the three background options is set, so the default window
            // background stays.
            if (config.mBgImage > 0 || config.mBgColor != 0 || !TextUtils.isEmpty(config.mBgColorHex)) {
                try {
                    //设置webview透明
                    if (browser != null) {
                        browser.setTransparent();
                    }

                    Window dialogWindow = getDialog().getWindow();
                    if (dialogWindow != null) {
                        Drawable contentDrawable = null;
                        if (!TextUtils.isEmpty(config.mBgColorHex)) {
                            contentDrawable = new ColorDrawable(Color.parseColor(config.mBgColorHex));
                            dialogWindow.setBackgroundDrawable(contentDrawable);
                        } else if (config.mBgColor != 0) {
                            contentDrawable = new ColorDrawable(config.mBgColor);
                            dialogWindow.setBackgroundDrawable(contentDrawable);
                        } else if (config.mBgImage > 0) {
                            dialogWindow.setBackgroundDrawableResource(config.mBgImage);
                        }
                    }
                } catch (Exception localException) {
                    localException.printStackTrace();
                    Logger.d(localException.toString());
                }
            }
        }
    }

    /**
     * Runs only for off-screen loads or when config allows touching outside. FLAG_NOT_TOUCH_MODAL
     * passes outside touches to the windows behind, the dim is removed, and FLAG_NOT_FOCUSABLE
     * keeps the dialog from taking key input focus.
     */
    private void setDialogTouchOutside() {
        Logger.d("wp_log_console_wellevia", "canTouchOutside=" + (config != null && config.canTouchOutside));
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            if (!offScreenLoad && (config == null || !config.canTouchOutside)) {
                return;
            }
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            // 背景不变暗
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            Logger.d("wp_log_console_wellevia","setDialogTouchOutside canTouchOutside =" + config.canTouchOutside);
        }
    }

    /**
     * Can be triggered by the page, by the back key, by the load timeout, by the off-screen
     * auto-close, or by a failed domain check.
     */
    public void close() {
        Logger.i("ActivityDialog close");

        ConsoleManager.getInstance().release();

        // The action JSON is {"funcname":"custom","type":"webviewClosingSoon"}; the callback
        // ignores any reply.
        if(this.closingSoon && this.config != null && this.config.mOnJsActionListener != null) {
            Logger.d("wp_log_console_wellevia","close webviewClosingSoon onJsAction");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("funcname", "custom");
                jsonObject.put("type", "webviewClosingSoon");
            } catch (JSONException e) {
                // nothing to do
            }
            this.config.mOnJsActionListener.onJsAction(jsonObject.toString(), new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    //nothing to do
                }

                @Override
                public void onResultMap(HashMap<String, Object> result) {
                    //nothing to do
                }
            });
        }
        if(this.config != null && this.config.mOnWebCloseListener != null) {
            Logger.i("mOnWebCloseListener onWebClose");
            this.config.mOnWebCloseListener.onWebClose();
        }
        if(this.config != null && this.config.mOnSurveyCloseListener != null) {
            Logger.d("mOnSurveyCloseListener onWebClose");
            this.config.mOnSurveyCloseListener.onWebClose();
        }
        // The dismiss is posted on the browser before it is closed and nulled. Nulling browser
        // makes a second close() skip this block, so the dismiss is not scheduled twice.
        if(browser != null) {
            browser.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("close mSaveState=" + saveState);
                    dismissSafely();
                }
            }, 200);

            //unregister native component with this view
            WebViewRegistry.getInstance().unregister(browser.getWebView());
            browser.close();
            browser = null;
        }
        // Nulling handler stops later load callbacks from scheduling another auto-close.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The application context is passed so the offline manager does not keep a reference to
        // the activity.
        if (config != null && config.offlineEnable && getActivity() != null) {
            OfflineManager.getInstance().onClose(getActivity().getApplicationContext());
        }
    }

    /**
     * Also copies useByEngine from the config; a null config leaves that value as it was.
     */
    public void setConfig(ActivityConfig config) {
        this.config = config;
        if (this.config != null) {
            useByEngine = this.config.useByEngine;
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setCutOutAdapt(boolean cutOutAdapt) {
        Logger.d("wp_log_console_wellevia","setCutOutAdapt:" + cutOutAdapt);
        this.cutOutAdapt = cutOutAdapt;
    }

    /**
     * Enabling with timeout <= 0 falls back to 5 seconds; for example (true, 0) gives 5 and (true,
     * 8) gives 8. Disabling with timeout <= 0 sets the timeout to 0, while disabling with a
     * positive timeout keeps the previous value.
     */
    public void setOffScreenLoad(boolean offScreenLoad, long timeout) {
        Logger.d("wp_log_console_wellevia","setOffScreenLoad:" + offScreenLoad + " timeout:" + timeout);
        this.offScreenLoad = offScreenLoad;
        if (this.offScreenLoad) {
            if (timeout <= 0) {
                timeout = 5L;
            }
            offScreenTimeout = timeout;
        } else {
            if (timeout <= 0) {
                offScreenTimeout = 0;
            }
        }
    }

    /**
     * Returns false while a preview is already visible. Otherwise the full-size overlay is created
     * on first use, added to the browser, and reused on later calls with the new image list and
     * index.
     */
    public boolean setPreViewList(ImagePreviewInfo previewInfo) {
        Logger.d("ImagePreviewListView setPreViewList. info = " + previewInfo);
        if (previewListView != null && previewListView.getVisibility() == View.VISIBLE) {
            return false;
        }
        Logger.d("ImagePreviewListView setPreViewList. mPreviewListView = " + previewListView);
        if (previewListView == null) {
            previewListView = new ImagePreviewListView(getActivity());
            RelativeLayout.LayoutParams  lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            browser.addView(previewListView, lp);
        }
        previewListView.setImgListUrl(previewInfo.imageUrls, previewInfo.currentIndex);
        previewListView.setVisibility(View.VISIBLE);
        return true;
    }

    public boolean addVodPlayer(final WMVodPlayer player, final VibrateInfo vibrateInfo, RelativeLayout.LayoutParams lp) {
        Logger.d("addVodPlayer player = " + player + ", mWMVodPlayer = " + vodPlayer);
        // A new player is accepted when none is held or the held one has been detached from its
        // parent. vibrateInfo must also contain at least one item, or false is returned and the
        // player is not added.
        boolean canCreate = (vodPlayer != null && vodPlayer.getParent() == null) || vodPlayer == null;
        Logger.d("addVodPlayer canCreate = " + canCreate);
        if (canCreate && (vibrateInfo != null && vibrateInfo.items != null && vibrateInfo.items.size() > 0)) {
            vodPlayer = player;
            browser.addView(player, lp);

            // Posted so that playback starts after the view has been added and the current
            // main-thread work has finished.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerHelper.getInstance().startPlayback(vodPlayer, vibrateInfo);
                }
            });

            return true;
        }
        return false;
    }

    /**
     * After the state has been saved, dismiss() would throw IllegalStateException, so
     * dismissAllowingStateLoss is used instead. Any remaining exception is logged.
     */
    public void dismissSafely() {
        try {
            if(saveState) {
                dismissAllowingStateLoss();
            } else {
                dismiss();
            }
        } catch (Exception e) {
            Logger.e("mSaveState=" + saveState + " message:" + e.getLocalizedMessage());
        }
    }

    /**
     * ActivityNotFoundException, raised when no app can view the url, is caught and logged like
     * any other exception.
     */
    public void openOuterUrl(String requestUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(requestUrl));
        Logger.d("ActivityDialog openOuter url=" + requestUrl);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Logger.e("ActivityDialog openOuter" + e.getMessage());
        }
    }

    public void setNewActivity(boolean newActivity) {
        Logger.d("wp_log_console_wellevia","isNewActivity:" + newActivity);
        this.newActivity = newActivity;
    }

    public Brower getBrowser() {
        return browser;
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped in try because releaseVodPlayer removes the player from browser, which
            // close() may already have nulled.
            releaseVodPlayer();
        } catch (Exception ignore) {
        }
        super.onDestroy();
        // The bridge is released only if close() did not already discard the browser.
        if (browser != null) {
            WebViewBridgeManager.getInstance().release(browser.getWebView());
        }
        VideoPlayerManager.getInstance().release();
    }

    @Override
    protected void onBackKeyPressed() {
        super.onBackKeyPressed();
        Logger.d("onBackKeyClose ActivityDialog");
        // The back key takes the same teardown path as an explicit close.
        close();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is notified before the base dismiss handling runs.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
        super.onDismiss(dialog);
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        Logger.d(msg);
    }

    /**
     * Same effect as setOrientationListenerEnabled. It must be set before updateSurfaceRotation or
     * onResume run for the listener to be enabled.
     */
    public void setOrientationEnabled(boolean orientationEnabled) {
        this.orientationEnabled = orientationEnabled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState = true;
        Logger.v("onSaveInstanceState mDebug = " + (config == null ? "= null" : config.mDebug));
        // Pairs with onCreate, which reads "config" back when the fragment is recreated.
        outState.putParcelable("config", config);
    }

    public ActivityConfig getConfig() {
        return config;
    }

    public void setOrientationListenerEnabled(boolean isEnable) {
        orientationEnabled = isEnable;
    }

    /**
     * Stops playback and detaches the view. It uses browser, so it must run before close() nulls
     * it or be guarded by the caller.
     */
    public void releaseVodPlayer() {
        if (vodPlayer != null) {
            vodPlayer.stopPlay();
            browser.removeView(vodPlayer);
            vodPlayer = null;
        }
    }

    public void setClosingSoon(boolean closingSoon) {
        this.closingSoon = closingSoon;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results started through the browser's onStartActivityForResult back to this
        // WebView's bridge.
        WebViewBridgeManager.getInstance().onActivityResult(browser.getWebView(), requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page loads only if the url passes the configured domain list; otherwise a toast is
        // shown and the dialog closes.
        if (SecurityDomainChecker.isAllowed(url, config.mWebSecurityDomains)) {
            Logger.d("onActivityCreated loadUrl: " + url);
            browser.setBarStyle(config.barStyle);
            browser.setSurvey(config.isSurvey);
            browser.setOfflineEnable(config.offlineEnable);
            // With offline mode on, the locally mapped url is loaded. When it differs from the
            // original, the bar style is parsed from the original url rather than from the offline
            // copy.
            if (config != null && config.offlineEnable) {
                String offlineUrl = OfflineManager.getInstance().getOfflineUrl(browser.getContext().getApplicationContext(), url);
                Logger.d("ActivityDialog onActivityCreated offlineUrl =" + offlineUrl);
                browser.loadUrl(offlineUrl);
                if (!TextUtils.isEmpty(url) && !url.equals(offlineUrl)) {
                    browser.parseBarStyle(url);
                }
            } else {
                browser.loadUrl(url);
            }
            // Applied after the load starts because it needs the dialog window, which exists by
            // this point in the lifecycle.
            applyWebBackground();
        } else {
            showToast(ResourceUtils.getString(getActivity(), "wp_act_security_domain_tip"));
            close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("onCreateView isCutoutModeEdges = " + CutoutUtils.isCutoutModeEdges(getActivity()));
        // Cutout handling on Android P and above needs the adapt flag from either config or the
        // setter. A new activity applies it unconditionally, while an embedded dialog also
        // requires the host to be in short-edges cutout mode.
        if (newActivity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (getDialog() != null && getDialog().getWindow() != null && ((config != null && config.cutOutAdapt) || cutOutAdapt)) {
                    Logger.d("onCreateView mIsNewActivity cutOutAdapt");
                    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
                    // Lets the window extend into the short-edge cutout area, with a translucent
                    // status bar over it.
                    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getDialog().getWindow().setAttributes(layoutParams);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (getDialog() != null && getDialog().getWindow() != null && CutoutUtils.isCutoutModeEdges(getActivity()) && ((config != null && config.cutOutAdapt) || cutOutAdapt)) {
                    Logger.d("onCreateView cutOutAdapt");
                    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
                    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getDialog().getWindow().setAttributes(layoutParams);
                }
            }
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Without a config, the WebView is left unconfigured here.
        if(this.config != null) {
            initWebView();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that the load callbacks and the orientation setup, which run later,
        // always find a main-thread handler.
        handler = new Handler(Looper.getMainLooper());
        DfgaReporter.getInstance().initAppInfo(getActivity(), "1.15.0");
        url = getArguments().getString("url");
        Logger.d("ActivityDialog onCreate " + url + ", getActivity() = " + getActivity());
        if (savedInstanceState != null) {
            config = savedInstanceState.getParcelable("config");
            // After recreation the display metrics are re-initialised so initWebView can compare
            // positions against the screen size.
            DisplayManager.getInstance().init(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vodPlayer != null) {
            VideoPlayerHelper.getInstance().pausePlayback();
        }
        // Stopping sensor updates while paused avoids orientation changes on a hidden dialog;
        // onResume enables them again only if orientationEnabled is set.
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // State is no longer saved, so dismissSafely can use dismiss() again.
        saveState = false;
        if (vodPlayer != null) {
            VideoPlayerHelper.getInstance().resumePlayback();
        }
        if (orientationListener != null && orientationEnabled) {
            orientationListener.enable();
        }
    }
    @Override
    public void show(FragmentManager manager , String tag ){
        try {
            // On a re-show the existing browser is reconfigured first. An IllegalStateException
            // from showing, such as one raised after the state was saved, is logged instead of
            // propagating.
            if(browser != null) {
                initWebView();
            }
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Logger.e(e.getMessage());
        }
    }
}
