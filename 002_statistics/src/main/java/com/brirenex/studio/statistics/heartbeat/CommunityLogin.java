package com.brirenex.studio.statistics.heartbeat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Checks community credentials with the community's sign-in service. The service address is read
 * from the system property {@value #SERVICE_URL_PROPERTY} on every call (default: the public
 * service), so a run can point it at another server.
 */
public enum CommunityLogin {

	INSTANCE;

	public static final String SERVICE_URL_PROPERTY = "studio.heartbeat.url"; //$NON-NLS-1$

	public static final String DEFAULT_SERVICE_URL = "https://heartbeat.example"; //$NON-NLS-1$

	/**
	 * Posts the e-mail and the password to the service's verify.php and answers whether it
	 * accepted them. A service that cannot be reached or answers with an HTTP error is an
	 * exception.
	 */
	public boolean verifyCredentials(String user, String password) throws Exception {
		String form = "email=" + URLEncoder.encode(user, StandardCharsets.UTF_8) //$NON-NLS-1$
				+ "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8); //$NON-NLS-1$
		HttpRequest request = HttpRequest.newBuilder(URI.create(getServiceURL() + "/verify.php")) //$NON-NLS-1$
				.timeout(Duration.ofSeconds(20)).header("Content-Type", "application/x-www-form-urlencoded") //$NON-NLS-1$ //$NON-NLS-2$
				.POST(HttpRequest.BodyPublishers.ofString(form)).build();
		HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
		HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
		if (response.statusCode() != 200) {
			throw new IOException("The sign-in service answered with HTTP " + response.statusCode()); //$NON-NLS-1$
		}
		JsonObject answer = new Gson().fromJson(response.body(), JsonObject.class);
		return answer.get("valid").getAsBoolean(); //$NON-NLS-1$
	}

	/**
	 * The base address of the sign-in service, without a trailing slash.
	 */
	public static String getServiceURL() {
		return System.getProperty(SERVICE_URL_PROPERTY, DEFAULT_SERVICE_URL);
	}
}
