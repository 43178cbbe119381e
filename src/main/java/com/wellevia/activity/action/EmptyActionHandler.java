/*
 * Placeholder handler that ActionRouter installs when it is built without a dialog. Every action
 * it overrides does nothing. openPageInWeb, openPageFallback, onDestroy and onActivityResult only
 * write an empty debug log line. Because these overrides never touch the JsCallback, a page
 * calling one of them gets no reply. Methods it does not override keep BaseActionHandler's
 * behaviour.
 */
package com.wellevia.activity.action;

import android.content.Context;
import android.content.Intent;

import com.wellevia.activity.models.AudioInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.SaveFileInfo;
import com.wellevia.activity.models.CameraInfo;
import com.wellevia.activity.models.ClipboardInfo;
import com.wellevia.activity.models.ContactInfo;
import com.wellevia.activity.models.DownloadInfo;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.LocationInfo;
import com.wellevia.activity.models.LoginInfo;
import com.wellevia.activity.models.PageInfo;
import com.wellevia.activity.models.PayInfo;
import com.wellevia.activity.models.ScanInfo;
import com.wellevia.activity.models.ToastInfo;
import com.wellevia.activity.models.VibrateInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;

final class EmptyActionHandler extends BaseActionHandler {

    @Override
    public void openPageInWeb(Context context, PageInfo baseInfo, JsCallback jsCallback) {
        // The empty debug message only records that the call reached this handler; no page is
        // opened and the callback is not invoked.
        Logger.d("");
    }

    /**
     * The info is dropped and jsCallback is never called, so a script waiting on a response for a
     * generic action receives nothing.
     */
    @Override
    public void handleInfo(BaseInfo baseInfo, JsCallback jsCallback) {

    }

    @Override
    public void downloadFile(DownloadInfo downloadInfo, JsCallback jsCallback) {

    }

    @Override
    public void login(LoginInfo loginInfo, JsCallback jsCallback) {

    }

    @Override
    public void playAudio(AudioInfo audioInfo, JsCallback jsCallback) {

    }

    @Override
    public void saveFile(SaveFileInfo saveFileInfo, JsCallback jsCallback) {

    }

    @Override
    public void openMedia(ImagePreviewInfo previewInfo, JsCallback jsCallback) {

    }

    /**
     * No payment starts and no success or failure result is delivered to the callback.
     */
    @Override
    public void pay(PayInfo payInfo, JsCallback jsCallback) {

    }

    @Override
    public void takePhoto(CameraInfo cameraInfo, JsCallback jsCallback) {

    }

    @Override
    public void showToast(ToastInfo toastInfo, JsCallback jsCallback) {

    }

    @Override
    public void copyToClipboard(ClipboardInfo clipboardInfo, JsCallback jsCallback) {

    }

    @Override
    public void requestLocation(LocationInfo locationInfo, JsCallback callback) {

    }

    @Override
    public void pickContact(ContactInfo contactInfo, JsCallback jsCallback) {

    }

    @Override
    public void vibrate(VibrateInfo vibrateInfo, JsCallback jsCallback) {

    }

    @Override
    public void scanCode(ScanInfo scanInfo, JsCallback jsCallback) {

    }

    @Override
    public void pickImage(ImagePickerBean imagePickerBean, JsCallback jsCallback) {

    }

    /**
     * The callback is not stored, so the later removeCallback, resetCallback and detachCallback
     * calls on this handler have nothing to act on.
     */
    @Override
    public void setCallback(JsCallback jsCallback) {

    }

    @Override
    public void openPageFallback(Context context, PageInfo baseInfo, JsCallback jsCallback) {
        Logger.d("");
    }

    @Override
    public void cancelInfo(BaseInfo baseInfo, JsCallback jsCallback) {

    }

    @Override
    public void removeCallback(JsCallback callback) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void updateInfo(BaseInfo info, JsCallback callback) {

    }

    @Override
    public void resetCallback(JsCallback callback) {

    }

    @Override
    public void notifyInfo(BaseInfo baseInfo, JsCallback jsCallback) {

    }

    @Override
    public void detachCallback(JsCallback callback) {

    }

    /**
     * Nothing is released because this handler holds no resources; the log line only marks the
     * call.
     */
    @Override
    public void onDestroy() {
        Logger.d("");
    }

    /**
     * Activity results are logged and otherwise ignored, since no action here starts an activity
     * for a result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("");
    }
}
