/*
 * Stand-in for the object-storage client SDK that the maker copied, changed and obfuscated under
 * com.wellevia.cos.xml (service config, simple service, transfer manager, upload task, listeners, exceptions).
 * Only the members the code calls; it really PUTs the bytes to the storage host and reports through the
 * listeners. See README.
 */
package com.wellevia.cos.xml.d;

import android.text.TextUtils;

import com.wellevia.cos.xml.CosXmlSimpleService;
import com.wellevia.cos.xml.crypto.EncryptAction;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Transfer manager with the maker's changes: uploads are encrypted through the EncryptAction under the
 * encrypt key (the key "no_encrypt_string" marks data that the caller encrypted already), and an encrypted
 * object carries its config key in the metadata header x-cos-meta-encrypt-rule.
 */
public class h {
	public static final String NO_ENCRYPT = "no_encrypt_string";
	public static final String META_ENCRYPT_RULE = "x-cos-meta-encrypt-rule";
	private final CosXmlSimpleService service;
	private String configKey;
	private String encryptKey;
	private EncryptAction encryptAction;

	public h(CosXmlSimpleService service, g config) {
		this.service = service;
	}

	public void setConfigKey(String configKey) {
		this.configKey = configKey;
	}

	public void setEncryptKey(String encryptKey, EncryptAction action) {
		this.encryptKey = encryptKey;
		this.encryptAction = action;
	}

	public void a(String bucket, String cosPath, String srcPath, String[] options, com.wellevia.cos.xml.c.d callback) {
		start(bucket, cosPath, srcPath, null, options, callback);
	}

	public void a(String bucket, String cosPath, byte[] data, String[] options, com.wellevia.cos.xml.c.d callback) {
		start(bucket, cosPath, null, data, options, callback);
	}

	private void start(String bucket, String cosPath, final String srcPath, final byte[] data, final String[] options,
			final com.wellevia.cos.xml.c.d callback) {
		final b task = new b(bucket, cosPath);
		callback.a(task);
		final boolean stored = !callback.e && !TextUtils.isEmpty(encryptKey);
		final boolean encrypt = stored && !NO_ENCRYPT.equals(encryptKey) && encryptAction != null;
		com.wellevia.qcloud.a.e.c.e.execute(() -> {
			String path = srcPath;
			byte[] bytes = data;
			if (encrypt && path != null) {
				File cache = service.getContext().getExternalCacheDir();
				path = encryptAction.encryptFile((cache != null ? cache : service.getContext().getCacheDir()).getPath(), srcPath, encryptKey);
				if (path == null) {
					callback.a("encrypted file");
					return;
				}
				callback.d = path;
			} else if (encrypt) {
				bytes = encryptAction.encryptBytes(data, encryptKey);
				if (bytes == null) {
					callback.a("encrypted bytes");
					return;
				}
			}
			Map<String, String> meta = new HashMap<>();
			if (stored && configKey != null) {
				meta.put(META_ENCRYPT_RULE, configKey);
			}
			task.run(service, path == null ? null : new File(path), bytes, options, meta);
		});
	}
}
