package com.wellevia.qcloud.a.a;

import com.wellevia.qcloud.a.c.t;

/**
 * One method; implementations may report failure by throwing com.wellevia.qcloud.a.b.b.
 */
public interface k {
    /**
     * 获取签名方法
     *
     * @param request    http请求内容
     * @param credential 安全凭证
     */
    void a(t request, g credential) throws com.wellevia.qcloud.a.b.b;
}
