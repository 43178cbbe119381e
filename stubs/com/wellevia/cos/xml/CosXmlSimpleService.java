/*
 * Stand-in for the object-storage client SDK that the maker copied, changed and obfuscated under
 * com.wellevia.cos.xml (service config, simple service, transfer manager, upload task, listeners, exceptions).
 * Only the members the code calls; it really PUTs the bytes to the storage host and reports through the
 * listeners. See README.
 */
package com.wellevia.cos.xml;

import android.content.Context;

import com.wellevia.cos.xml.model.b;
import com.wellevia.okhttp3.OkHttpClient;
import com.wellevia.okhttp3.Request;
import com.wellevia.okhttp3.RequestBody;
import com.wellevia.okhttp3.Response;
import com.wellevia.qcloud.a.a.n;
import com.wellevia.qcloud.signature.BaseCredential;
import com.wellevia.qcloud.signature.Credentials;
import com.wellevia.qcloud.signature.CryptoUtils;
import com.wellevia.qcloud.signature.RequestSigner;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The storage service of one bucket host: signs and sends object requests. */
public class CosXmlSimpleService {
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
	protected final Context context;
	private final CosXmlServiceConfig config;
	private final com.wellevia.qcloud.signature.f provider;

	public CosXmlSimpleService(Context context, CosXmlServiceConfig config, com.wellevia.qcloud.signature.f provider) {
		this.context = context;
		this.config = config;
		this.provider = provider;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * PUTs the body under key. With options, the caller's {Authorization, Content-MD5} are sent; otherwise the
	 * request is signed with the provider's credentials. Fills result with the access URL.
	 */
	public void put(String key, RequestBody body, String[] options, Map<String, String> meta, b result)
			throws com.wellevia.cos.xml.b.a, com.wellevia.cos.xml.b.b {
		String url = (config.https ? "https://" : "http://") + config.host + "/" + com.wellevia.qcloud.a.f.c.b(key);
		try {
			Request.Builder builder = new Request.Builder().url(url).put(body).header("host", config.host);
			for (Map.Entry<String, String> header : meta.entrySet()) {
				builder.header(header.getKey(), header.getValue());
			}
			if (options != null) {
				builder.header("Authorization", options[0]);
				if (options.length > 1 && options[1] != null) {
					builder.header("Content-MD5", options[1]);
				}
			} else {
				sign(builder);
			}
			try (Response response = CLIENT.newCall(builder.build()).execute()) {
				String text = response.body() == null ? "" : response.body().string();
				if (!response.isSuccessful()) {
					throw new com.wellevia.cos.xml.b.b(response.code(), xml(text, "Code"), xml(text, "Message"));
				}
				result.d = url;
			}
		} catch (IOException | IllegalArgumentException e) {
			throw new com.wellevia.cos.xml.b.a(com.wellevia.cos.xml.b.a.IO_ERROR, String.valueOf(e.getMessage()), e);
		}
	}

	/** COS request signing (q-sign-algorithm=sha1) over the host and the other headers set so far. */
	private void sign(Request.Builder builder) throws com.wellevia.cos.xml.b.a {
		BaseCredential credential;
		try {
			credential = provider.getCredentials();
		} catch (Exception e) {
			throw new com.wellevia.cos.xml.b.a(com.wellevia.cos.xml.b.a.INVALID_ARGUMENT, "no credentials: " + e.getMessage(), e);
		}
		Credentials credentials = (Credentials) credential;
		RequestSigner signer = new RequestSigner();
		signer.signTime = credentials.getSignTime();
		String text = signer.sign(builder.build());
		String signature = CryptoUtils.bytesToHex(CryptoUtils.hmacSha1(text, credentials.getSecretKey()));
		builder.header("Authorization", "q-sign-algorithm=sha1&q-ak=" + credential.getSecretId()
				+ "&q-sign-time=" + signer.signTime + "&q-key-time=" + signer.signTime
				+ "&q-header-list=" + RequestSigner.joinSortedKeys(signer.usedHeaderKeys)
				+ "&q-url-param-list=" + RequestSigner.joinSortedKeys(signer.usedParamKeys)
				+ "&q-signature=" + signature);
		if (credential instanceof n && ((n) credential).getToken() != null) {
			builder.header("x-cos-security-token", ((n) credential).getToken());
		}
	}

	private static String xml(String text, String element) {
		Matcher m = Pattern.compile("<" + element + ">(.*?)</" + element + ">", Pattern.DOTALL).matcher(text);
		return m.find() ? m.group(1) : text;
	}
}
