/* Stand-in for the graph-index HTTP client: the members the project calls. */
package com.exalead.sgi.api;

import java.io.Closeable;
import java.net.URL;

import org.apache.http.HttpRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.message.BasicHttpRequest;

/** Answers from the graph index held for its URL's host:port (see DataQueryEditApiClient). */
public class SgiHttpClient implements Closeable {

	/** Called on each request before it is answered. */
	public interface RequestInterceptor {
		HttpRequest intercept(HttpRequest request, HttpClientContext context);
	}

	public static class Builder {

		private final URL url;

		private RequestInterceptor[] interceptors = {};

		Builder(URL url) {
			this.url = url;
		}

		/** Nothing is redirected in memory. */
		public Builder withRedirectStrategy(RedirectStrategy strategy) {
			return this;
		}

		public Builder withDefaultRequestInterceptors(RequestInterceptor... interceptors) {
			this.interceptors = interceptors;
			return this;
		}

		public SgiHttpClient build() {
			return new SgiHttpClient(url, interceptors);
		}
	}

	final URL url;

	private final RequestInterceptor[] interceptors;

	private SgiHttpClient(URL url, RequestInterceptor[] interceptors) {
		this.url = url;
		this.interceptors = interceptors;
	}

	public static Builder builder(URL url) {
		return new Builder(url);
	}

	public DataQueryEditApiClient newDataQueryEditApiClient() {
		return new DataQueryEditApiClient(this);
	}

	/** Runs the interceptors on a request to the client's URL. */
	void intercept() {
		HttpRequest request = new BasicHttpRequest("POST", url.toString());
		HttpClientContext context = HttpClientContext.create();
		for (RequestInterceptor interceptor : interceptors) {
			request = interceptor.intercept(request, context);
		}
	}

	@Override
	public void close() {
	}
}
