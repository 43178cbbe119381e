/*
 * Extends CosXmlSimpleService only to carry a CosConfig, which CosBucketService reads as its
 * config when it is built from this service.
 */
package com.wellevia.cos.util.service;

import android.content.Context;

import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.xml.CosXmlServiceConfig;
import com.wellevia.cos.xml.CosXmlSimpleService;
import com.wellevia.qcloud.signature.f;

public final class CosService extends CosXmlSimpleService {

    public CosConfig cosConfig;

    public CosService(Context context, CosXmlServiceConfig serviceConfig, f provider, CosConfig cosConfig) {
        super(context, serviceConfig, provider);
        this.cosConfig = cosConfig;
    }
}
