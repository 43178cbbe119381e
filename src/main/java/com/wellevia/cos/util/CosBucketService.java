/*
 * Fixes the bucket for the inherited a upload calls: both put methods pass the bucket of the
 * CosConfig taken from the given CosService.
 */
package com.wellevia.cos.util;

import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.util.service.CosService;
import com.wellevia.cos.xml.c.d;
import com.wellevia.cos.xml.d.g;
import com.wellevia.cos.xml.d.h;

public final class CosBucketService extends h {

    public CosConfig config;

    public CosBucketService(CosService service, g transferConfig) {
        super(service, transferConfig);
        // Copies the reference once; a later reassignment of service.cosConfig does not reach this
        // object.
        this.config = service.cosConfig;
    }

    public final void putObject(String cosPath, String srcPath, String[] options, d callback) {
        this.a(this.config.getBucket(), cosPath, srcPath, options, callback);
    }

    public final void putObjectBytes(String cosPath, byte[] data, String[] options, d callback) {
        this.a(this.config.getBucket(), cosPath, data, options, callback);
    }
}
