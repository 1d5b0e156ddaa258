/*
 * Stand-in for the Apache HTTP client interface of Android's legacy HTTP library
 * (org.apache.http.legacy), which the device has and the test runtime's android-all lacks.
 * Volley's request-queue setup names it when its class is checked, even though the app's Volley
 * calls go through HurlStack and never use it; the name alone is what is needed here.
 */
package org.apache.http.client;

public interface HttpClient {
}
