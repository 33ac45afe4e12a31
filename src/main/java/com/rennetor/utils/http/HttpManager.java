/*
 * Runs blocking GET and POST requests through the HttpRequest library and returns the response
 * body as a string, or null when the connectivity check fails.
 */
package com.rennetor.utils.http;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;
import com.rennetor.utils.CheckConnectivity;

public class HttpManager {

	public static String get(Context context, String url) {

		// Only spaces are escaped; other characters pass through unencoded.
		url = url.replace(" ", "%20");
		System.out.println(url);
		if (!CheckConnectivity.check(context)) {
			return null;
		}
		HttpRequest request = HttpRequest.get(url).accept("application/json");
		return request.body();

	}

	public static String post(Context context, String url, String postJSON) {
		System.out.println(url + "<json>" + postJSON);
		if (!CheckConnectivity.check(context)) {
			return null;
		}
		// The JSON string goes out as the request body.
		HttpRequest request = HttpRequest.post(url)
				.contentType("application/json").send(postJSON);
		return request.body();

	}
}
