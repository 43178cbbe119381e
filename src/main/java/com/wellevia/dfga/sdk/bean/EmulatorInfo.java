package com.wellevia.dfga.sdk.bean;

import com.wellevia.dfga.sdk.utils.IProguard;

/**
 * The result type of identifyAndroidEmulator.
 */
public class EmulatorInfo implements IProguard {
}
