/*
 * Wraps a result listener so that each onFail and onSuccess call is handed to MainExecutor.post as
 * a Runnable instead of going to the listener directly. The arguments are captured as final values
 * and forwarded unchanged when the Runnable runs. UploadTask uses it to wrap an
 * UploadResultListener.
 */
package com.wellevia.cos.bean;

import com.wellevia.cos.tools.MainExecutor;
import com.wellevia.cos.xml.b.a;
import com.wellevia.cos.xml.b.b;
import com.wellevia.cos.xml.c.c;
import com.wellevia.cos.xml.model.a_2;

public class CosXmlResultListenerProxy implements c {

    /**
     * Wrapped listener. It is only called from inside the posted Runnables, so a null here only
     * fails when one of them runs.
     */
    c resultListener;
    public CosXmlResultListenerProxy(c listener) {
        resultListener = listener;
    }

    @Override
    public void onFail(final a_2 cosXmlRequest, final a clientException,
                       final b serviceException) {
        MainExecutor.post(new Runnable() {
            @Override
            public void run() {
                resultListener.onFail(cosXmlRequest, clientException, serviceException);
            }
        });

    }

    @Override
    public void onSuccess(final a_2 cosXmlRequest, final com.wellevia.cos.xml.model.b cosXmlResult) {
        MainExecutor.post(new Runnable() {
            @Override
            public void run() {
                resultListener.onSuccess(cosXmlRequest, cosXmlResult);
            }
        });
    }
}
