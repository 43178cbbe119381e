/*
 * Binds the generic PublicResponse wrapper to ManualReportData for manual-report replies.
 */
package com.wellevia.android.library.debugsdk.net.json;

public class ManualReportResponse extends PublicResponse<ManualReportData> {
}
