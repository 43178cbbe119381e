/*
 * Builds the album messages that native sends to a page, each wrapped as a JsAction of type
 * onAlbumEvent whose data carries the request id, a status, and either a code with a message or
 * one medium's upload bean. All three public factories go through album, which fills the envelope.
 * Start and result messages carry code 0 and an empty message. A cancel carries the caller's code
 * and message with no bean, and only a result carries a bean.
 */
package com.wellevia.activity.moment.jsaction.bean;

import com.wellevia.album.bean.MediaInfo;

/**
 * The album's messages to the page for one request id: the upload started, was cancelled (code, message),
 * or one medium's result (its url, local path or base64, and a video's cover).
 */
public class JsActionResult<T> {
    public static final String TYPE_ALBUM = "onAlbumEvent";
    public static final String STATUS_START = "start";
    public static final String STATUS_CANCEL = "cancel";
    public static final String STATUS_RESULT = "result";

    public String requestId;
    public String status;
    public int code;
    public String message;
    public T result;

    public static class AlbumUploadBean {
        public int actionType;
        public int uploadType;
        /** 1 image, 2 video. */
        public int kind;
        public String url;
        public String filePath;
        public String base64;
        public String coverImgUrl;
        public String localPath;
    }

    /**
     * Every message shares the TYPE_ALBUM type, so a page tells start, cancel and result apart by
     * status and matches each one to its request by requestId.
     */
    private static JsAction<JsActionResult<AlbumUploadBean>> album(String requestId, String status, int code, String message,
                                                                  AlbumUploadBean bean) {
        JsActionResult<AlbumUploadBean> result = new JsActionResult<>();
        result.requestId = requestId;
        result.status = status;
        result.code = code;
        result.message = message;
        result.result = bean;
        return new JsAction<>(TYPE_ALBUM, result);
    }

    public static JsAction<JsActionResult<AlbumUploadBean>> createAlbumStartUploading(String requestId) {
        return album(requestId, STATUS_START, 0, "", null);
    }

    public static JsAction<JsActionResult<AlbumUploadBean>> cancelAlbumStartUploading(String requestId, int code, String msg) {
        return album(requestId, STATUS_CANCEL, code, msg, null);
    }

    public static JsAction<JsActionResult<AlbumUploadBean>> createAlbumResult(String requestId, int actionType, int uploadType,
                                                                              int kind, MediaInfo media, String url,
                                                                              String filePath, String base64) {
        // The overload without a cover passes an empty string, so an image result's coverImgUrl is
        // "" rather than null.
        return createAlbumResult(requestId, actionType, uploadType, kind, media, url, filePath, base64, "");
    }

    public static JsAction<JsActionResult<AlbumUploadBean>> createAlbumResult(String requestId, int actionType, int uploadType,
                                                                              int kind, MediaInfo media, String url,
                                                                              String filePath, String base64, String coverImgUrl) {
        AlbumUploadBean bean = new AlbumUploadBean();
        bean.actionType = actionType;
        bean.uploadType = uploadType;
        bean.kind = kind;
        bean.url = url;
        bean.filePath = filePath;
        bean.base64 = base64;
        bean.coverImgUrl = coverImgUrl;
        // The local path is the medium's display path, or null when no MediaInfo is given; url,
        // filePath and base64 are passed through as they come.
        bean.localPath = media == null ? null : media.getShowPath();
        return album(requestId, STATUS_RESULT, 0, "", bean);
    }
}
