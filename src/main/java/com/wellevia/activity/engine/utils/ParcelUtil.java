package com.wellevia.activity.engine.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Deep copy of a Parcelable through a Parcel (the per-view copy of the global config).
 */
public class ParcelUtil {

    public static <T extends Parcelable> T clone(T source) {
        if (source == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(source.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
