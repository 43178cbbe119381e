package com.wellevia.activity.moment.jsaction.bean;

import com.wellevia.activity.models.BaseInfo;

/** A page's request to pick images for a moment (the bridge's pickImage action). */
public class ImagePickerBean extends BaseInfo {
}
