/*
 * execute posts form fields on a background scheduler and parses the body with the Request's
 * parser. It then hops to the main thread to call the listener. A failed post reaches onError; any
 * body that arrived reaches onComplete with the raw text. A parse failure reaches onComplete with
 * a null result.
 */
package com.lanrovel.yijiabao.framework.network;

import com.lanrovel.yijiabao.network.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Posts a Request's form to the server off the main thread, parses the answer with the
 * Request's parser, and calls back on the main thread.
 */
public class HttpRequestAsyncTask<T> {

	public interface OnCompleteListener<T> {
		void onComplete(T result, String resultString);

		void onError();
	}

	/**
	 * OkHttp's newBuilder shares this client's connection pool and dispatcher, so each request's
	 * timeout client reuses its connections.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient();

	private final String url;
	private final Request request;
	private final OnCompleteListener<T> listener;

	public HttpRequestAsyncTask(String serverAddress, Request request, OnCompleteListener<T> listener) {
		// The path is appended with no separator. Paths start with "/", so the server address must
		// not end with one or the URL gets "//".
		this.url = serverAddress + request.getServerInterfaceDefinition().getOpt();
		this.request = request;
		this.listener = listener;
	}

	public void execute() {
		Schedulers.getInstance().background(new Runnable() {
			@Override
			public void run() {
				String body = null;
				T result = null;
				// If post throws, body stays null and the listener gets onError. If only parse
				// throws, body is kept and onComplete receives a null result.
				try {
					body = post();
					result = parse(body);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String resultString = body;
				final T parsed = result;
				Schedulers.getInstance().mainThread(new Runnable() {
					@Override
					public void run() {
						// Without a listener the outcome is dropped.
						if (listener == null) {
							return;
						}
						if (resultString == null) {
							listener.onError();
						} else {
							listener.onComplete(parsed, resultString);
						}
					}
				});
			}
		});
	}

	@SuppressWarnings("unchecked")
	private T parse(String body) {
		return (T) request.getJsonParser().parse(body);
	}

	private String post() throws Exception {
		FormBody.Builder form = new FormBody.Builder();
		if (request.getParamsMap() != null) {
			for (Map.Entry<String, String> entry : request.getParamsMap().entrySet()) {
				// Null parameter values are sent as empty strings rather than skipped.
				form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		// The Request's time-out is applied to both connecting and reading.
		OkHttpClient client = CLIENT.newBuilder()
				.connectTimeout(request.getTimeoutSeconds(), TimeUnit.SECONDS)
				.readTimeout(request.getTimeoutSeconds(), TimeUnit.SECONDS).build();
		try (Response response = client.newCall(new okhttp3.Request.Builder().url(url).post(form.build()).build()).execute()) {
			// A non-2xx status becomes an exception, so the caller sees onError even when the
			// server sent a body.
			if (!response.isSuccessful()) {
				throw new java.io.IOException("HTTP " + response.code());
			}
			return response.body().string();
		}
	}
}
