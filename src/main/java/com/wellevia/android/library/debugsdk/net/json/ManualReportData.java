package com.wellevia.android.library.debugsdk.net.json;

/** Data of a manual file report's reply: the id the server filed the file under. */
public class ManualReportData implements IResponseData {
    private String fileId;

    public String getFileId() {
        return fileId;
    }
}
