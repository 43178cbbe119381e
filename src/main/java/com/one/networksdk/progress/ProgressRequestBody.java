/*
 * OkHttp request body that streams a file as application/octet-stream. It reports the file's
 * current length as the content length and copies the whole file to the sink on each write.
 */
package com.one.networksdk.progress;

import com.wellevia.okhttp3.MediaType;
import com.wellevia.okhttp3.RequestBody;
import com.wellevia.okio.BufferedSink;
import com.wellevia.okio.Okio;
import com.wellevia.okio.Source;

import java.io.File;
import java.io.IOException;

/** A file request body. */
public class ProgressRequestBody extends RequestBody {
	private final File file;

	public ProgressRequestBody(File file) {
		this.file = file;
	}

	@Override
	public MediaType contentType() {
		return MediaType.parse("application/octet-stream");
	}

	@Override
	public long contentLength() {
		return file.length();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		// try-with-resources closes the file source even if the copy fails.
		try (Source source = Okio.source(file)) {
			sink.writeAll(source);
		}
	}
}
