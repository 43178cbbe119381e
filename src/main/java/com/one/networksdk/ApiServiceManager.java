package com.one.networksdk;

import android.content.Context;

import com.one.networksdk.annotations.BaseUrl;
import com.one.networksdk.annotations.Timeout;
import com.one.networksdk.utils.Logger;
import com.wellevia.google.gson.GsonBuilder;
import com.wellevia.okhttp3.HttpUrl;
import com.wellevia.okhttp3.Interceptor;
import com.wellevia.okhttp3.OkHttpClient;
import com.wellevia.okhttp3.Request;
import com.wellevia.okhttp3.Response;
import com.wellevia.retrofit2.Retrofit;
import com.wellevia.retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Builds and caches Retrofit services over OkHttp and Gson. */
public class ApiServiceManager {
	private static final String DEFAULT_BASE_URL = "https://localhost/";
	private static final int DEFAULT_TIMEOUT = 15_000;
	private static final ApiServiceManager INSTANCE = new ApiServiceManager();
	/**
	 * Request header (passed through a service's @HeaderMap) naming the domain the request goes to instead of
	 * the @BaseUrl one, e.g. "https://api.example.com"; it is removed before the request is sent.
	 */
	public static final String DOMAIN_HEADER = "X-Network-Domain";

	private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
	private final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();
	private volatile Context context;

	public static ApiServiceManager getInstance() {
		return INSTANCE;
	}

	/** Every SDK that uses the network calls this; later calls only update the context and the debug flag. */
	public void init(Context context, InitConfig config) {
		this.context = context == null ? null : context.getApplicationContext();
		if (config != null && config.isDebugMode()) {
			Logger.setDebug(true);
		}
	}

	public Context getContext() {
		return context;
	}

	/** Adds an interceptor to the services built from now on. */
	public void addInterceptor(Interceptor interceptor) {
		interceptors.add(interceptor);
		services.clear();
	}

	@SuppressWarnings("unchecked")
	public <T> T obtainService(Class<T> service) {
		return (T) services.computeIfAbsent(service, this::create);
	}

	private Object create(Class<?> service) {
		BaseUrl baseUrl = service.getAnnotation(BaseUrl.class);
		Timeout timeout = service.getAnnotation(Timeout.class);
		int[] t = timeout == null ? new int[0] : timeout.value();
		OkHttpClient.Builder client = new OkHttpClient.Builder()
				.connectTimeout(t.length > 0 ? t[0] : DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
				.readTimeout(t.length > 1 ? t[1] : DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
				.writeTimeout(t.length > 2 ? t[2] : DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
		client.addInterceptor(ApiServiceManager::rewriteDomain);
		for (Interceptor interceptor : interceptors) {
			client.addInterceptor(interceptor);
		}
		String url = baseUrl == null ? DEFAULT_BASE_URL : baseUrl.value();
		return new Retrofit.Builder()
				.baseUrl(url.endsWith("/") ? url : url + "/")
				.client(client.build())
				.addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
				.build()
				.create(service);
	}

	/** Sends the request to the domain named by DOMAIN_HEADER (scheme, host and port), keeping its path and query. */
	private static Response rewriteDomain(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();
		String domain = request.header(DOMAIN_HEADER);
		if (domain == null) {
			return chain.proceed(request);
		}
		Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_HEADER);
		HttpUrl target = HttpUrl.parse(domain.contains("://") ? domain : "https://" + domain);
		if (target != null) {
			builder.url(request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build());
		} else {
			Logger.e("ApiServiceManager", "bad domain " + domain);
		}
		return chain.proceed(builder.build());
	}
}
