package com.one.networksdk.progress;

import com.wellevia.okhttp3.MediaType;
import com.wellevia.okhttp3.RequestBody;
import com.wellevia.okio.BufferedSink;
import com.wellevia.okio.Okio;
import com.wellevia.okio.Source;

import java.io.File;
import java.io.IOException;

/** A file request body that counts the bytes written. */
public class ProgressRequestBody extends RequestBody {
	private final File file;
	private volatile long written;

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
		written = 0;
		try (Source source = Okio.source(file)) {
			long read;
			while ((read = source.read(sink.buffer(), 8192)) != -1) {
				written += read;
				sink.flush();
			}
		}
	}

	public long getWritten() {
		return written;
	}
}
