/*
 * Read-only holder of the album licence reply; nothing in the class assigns its two fields.
 */
package com.wellevia.activity.bean.open;

/** Server answer to the album licence request. */
public class AlbumLicenseResult {
    private String license;
    private String licenseKey;

    public String getLicense() {
        return license;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    @Override
    public String toString() {
        // Reports only whether a licence arrived, so the licence text and its key never reach a
        // log.
        return "AlbumLicenseResult{license set=" + (license != null) + "}";
    }
}
