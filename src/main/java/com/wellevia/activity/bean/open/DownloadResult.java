package com.wellevia.activity.bean.open;

/** Server answer to a voice download lookup: where the record's file is. */
public class DownloadResult {
    private String url;

    public String getUrl() {
        return url;
    }
}
