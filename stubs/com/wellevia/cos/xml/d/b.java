/*
 * Stand-in for the object-storage client SDK that the maker copied, changed and obfuscated under
 * com.wellevia.cos.xml (service config, simple service, transfer manager, upload task, listeners, exceptions).
 * Only the members the code calls; it really PUTs the bytes to the storage host and reports through the
 * listeners. See README.
 */
package com.wellevia.cos.xml.d;

import com.wellevia.cos.xml.CosXmlSimpleService;
import com.wellevia.cos.xml.model.a_2;
import com.wellevia.okhttp3.MediaType;
import com.wellevia.okhttp3.RequestBody;
import com.wellevia.okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.util.Map;

/** One upload: its listeners, and the PUT with progress. */
public class b {
	private final a_2 request;
	private com.wellevia.cos.xml.c.b progressListener;
	private com.wellevia.cos.xml.c.c resultListener;

	b(String bucket, String cosPath) {
		request = new a_2(bucket, cosPath);
	}

	public void a(com.wellevia.cos.xml.c.b listener) {
		progressListener = listener;
	}

	public void a(com.wellevia.cos.xml.c.c listener) {
		resultListener = listener;
	}

	void run(CosXmlSimpleService service, final File file, final byte[] data, String[] options, Map<String, String> meta) {
		b_2 result = new b_2();
		try {
			if (file != null && !file.isFile()) {
				throw new com.wellevia.cos.xml.b.a(com.wellevia.cos.xml.b.a.INVALID_ARGUMENT, "file not found: " + file, null);
			}
			final long total = file != null ? file.length() : data.length;
			RequestBody body = new RequestBody() {
				@Override
				public MediaType contentType() {
					return MediaType.parse("application/octet-stream");
				}

				@Override
				public long contentLength() {
					return total;
				}

				@Override
				public void writeTo(BufferedSink sink) throws IOException {
					try (InputStream in = file != null ? new FileInputStream(file) : new ByteArrayInputStream(data)) {
						byte[] buffer = new byte[8192];
						long done = 0;
						int read;
						while ((read = in.read(buffer)) != -1) {
							sink.write(buffer, 0, read);
							done += read;
							if (progressListener != null) {
								progressListener.a(done, total);
							}
						}
					}
				}
			};
			service.put(request.cosPath, body, options, meta, result);
		} catch (com.wellevia.cos.xml.b.a e) {
			resultListener.onFail(request, e, null);
			return;
		} catch (com.wellevia.cos.xml.b.b e) {
			resultListener.onFail(request, null, e);
			return;
		}
		resultListener.onSuccess(request, result);
	}

	/** The result of an upload task. */
	public static class b_2 extends com.wellevia.cos.xml.model.b {
	}
}
