/*
 * Empty interface. It declares no methods, so implementing it adds no behaviour.
 */
package com.wellevia.android.library.debugsdk.net.json;

public interface ReportPayload {
}
