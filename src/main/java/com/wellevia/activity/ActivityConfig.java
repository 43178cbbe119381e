/*
 * Parcelable bundle of settings, written and read field by field in one fixed order. Booleans
 * travel as the ints 1 and 0, maps go through writeMap and readHashMap, and the string array goes
 * through writeStringArray. The Builder sets only useByEngine and leaves everything else at its
 * field default.
 */
package com.wellevia.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellevia.activity.dfga.IDfgaInterface;

import java.util.HashMap;

/**
 * The SDK's settings: signatures (app id to app key; null until the game gives a pair), channel,
 * sub-SDK domains and limits, and how a page is shown (bar style, survey, rectangle in dp,
 * background, allowed domains, extra headers). The listeners and the analytics delegate are not
 * parcelled; the engine hands them on after a copy.
 */
public class ActivityConfig implements Parcelable {
    public boolean mDebug;
    public HashMap<String, String> mSignatureInfo;
    public String mChannelId;
    public String mMediaId;
    public int channelType;
    public int sdkType;
    public boolean momentEnable;
    public String momentDomain;
    public String cosDomain;
    public int uploadImageSize;
    public int uploadVideoSize;
    public int uploadFileSize;
    public int barStyle;
    public boolean isSurvey;
    public boolean mIsSupportZoom;
    /**
     * True for a new config; the parcel constructor overwrites it with whatever was written.
     */
    public boolean mIsSupportDomStorage = true;
    public int mX;
    public int mY;
    public int mWidth;
    public int mHeight;
    public boolean canTouchOutside;
    public boolean cutOutAdapt;
    public boolean offlineEnable;
    public boolean useByEngine;
    public int mBgImage;
    public int mBgColor;
    public String mBgColorHex;
    /**
     * Null survives a round trip, because writeStringArray records a null array and
     * createStringArray reads it back as null.
     */
    public String[] mWebSecurityDomains;
    public HashMap<String, String> mHeaderInfo;

    public ActivitySDK.OnWebCloseListener mOnWebCloseListener;
    public ActivitySDK.OnWebCloseListener mOnSurveyCloseListener;
    public ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener;
    public ActivitySDK.OnJsActionListener mOnJsActionListener;
    public IDfgaInterface mDfgaInterface;

    public ActivityConfig() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding, removing or moving a field on
     * one side without the other shifts every later value. The listener and delegate fields come
     * out null.
     */
    protected ActivityConfig(Parcel in) {
        // Any int other than 1 reads as false.
        mDebug = in.readInt() == 1;
        // A null map written by writeMap reads back as null, not as an empty map.
        mSignatureInfo = in.readHashMap(null, String.class, String.class);
        mChannelId = in.readString();
        mMediaId = in.readString();
        channelType = in.readInt();
        sdkType = in.readInt();
        momentEnable = in.readInt() == 1;
        momentDomain = in.readString();
        cosDomain = in.readString();
        uploadImageSize = in.readInt();
        uploadVideoSize = in.readInt();
        uploadFileSize = in.readInt();
        barStyle = in.readInt();
        isSurvey = in.readInt() == 1;
        mIsSupportZoom = in.readInt() == 1;
        mIsSupportDomStorage = in.readInt() == 1;
        mX = in.readInt();
        mY = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
        canTouchOutside = in.readInt() == 1;
        cutOutAdapt = in.readInt() == 1;
        offlineEnable = in.readInt() == 1;
        useByEngine = in.readInt() == 1;
        mBgImage = in.readInt();
        mBgColor = in.readInt();
        mBgColorHex = in.readString();
        mWebSecurityDomains = in.createStringArray();
        mHeaderInfo = in.readHashMap(null, String.class, String.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0 because the read side compares with 1.
        dest.writeInt(mDebug ? 1 : 0);
        dest.writeMap(mSignatureInfo);
        dest.writeString(mChannelId);
        dest.writeString(mMediaId);
        dest.writeInt(channelType);
        dest.writeInt(sdkType);
        dest.writeInt(momentEnable ? 1 : 0);
        dest.writeString(momentDomain);
        dest.writeString(cosDomain);
        dest.writeInt(uploadImageSize);
        dest.writeInt(uploadVideoSize);
        dest.writeInt(uploadFileSize);
        dest.writeInt(barStyle);
        dest.writeInt(isSurvey ? 1 : 0);
        dest.writeInt(mIsSupportZoom ? 1 : 0);
        dest.writeInt(mIsSupportDomStorage ? 1 : 0);
        dest.writeInt(mX);
        dest.writeInt(mY);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(canTouchOutside ? 1 : 0);
        dest.writeInt(cutOutAdapt ? 1 : 0);
        dest.writeInt(offlineEnable ? 1 : 0);
        dest.writeInt(useByEngine ? 1 : 0);
        dest.writeInt(mBgImage);
        dest.writeInt(mBgColor);
        dest.writeString(mBgColorHex);
        dest.writeStringArray(mWebSecurityDomains);
        dest.writeMap(mHeaderInfo);
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no content flags are set.
        return 0;
    }

    /**
     * Parcelable requires this static field, which Android looks up by name to rebuild the object
     * from a parcel.
     */
    public static final Creator<ActivityConfig> CREATOR = new Creator<ActivityConfig>() {
        @Override
        public ActivityConfig createFromParcel(Parcel in) {
            return new ActivityConfig(in);
        }

        @Override
        public ActivityConfig[] newArray(int size) {
            return new ActivityConfig[size];
        }
    };

    /**
     * Sets only useByEngine; every other field keeps the no-argument constructor's defaults, such
     * as mIsSupportDomStorage true and null maps and strings.
     */
    public static class Builder {
        private boolean useByEngine;

        public Builder setUseByEngine(boolean useByEngine) {
            this.useByEngine = useByEngine;
            return this;
        }

        public ActivityConfig build() {
            ActivityConfig config = new ActivityConfig();
            config.useByEngine = useByEngine;
            return config;
        }
    }
}
