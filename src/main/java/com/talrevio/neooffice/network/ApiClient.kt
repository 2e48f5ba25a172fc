/*
 * Sends JSON requests to the API over HttpURLConnection and returns the response body as a string.
 * get and postJson both go through request, which adds the bearer token when one is given. Any
 * status of 400 or more becomes an ApiException.
 */
package com.talrevio.neooffice.network

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

object ApiClient {
    /**
     * The API's base URL, ending in "/". A setting: the system property neooffice.api.url gives it
     * at start, and a run may point it elsewhere.
     */
    @Volatile
    var baseUrl: String = System.getProperty("neooffice.api.url", "")

    fun get(endpoint: String, token: String?): String = request("GET", endpoint, null, token)

    fun postJson(endpoint: String, json: String, token: String?): String = request("POST", endpoint, json, token)

    /**
     * The endpoint is appended to baseUrl as plain text. Reading responseCode sends the request.
     * For an error, the body comes from errorStream, which can be null, and its JSON message is
     * used when present; otherwise the message is a text such as HTTP 404.
     */
    private fun request(method: String, endpoint: String, body: String?, token: String?): String {
        val conn = URL(baseUrl + endpoint).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = method
            conn.connectTimeout = 15_000
            conn.readTimeout = 30_000
            conn.setRequestProperty("Accept", "application/json")
            if (!token.isNullOrBlank()) conn.setRequestProperty("Authorization", "Bearer $token")
            if (body != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val code = conn.responseCode
            val stream = if (code >= 400) conn.errorStream else conn.inputStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
            if (code >= 400) {
                val message = runCatching { JSONObject(text).optString("message") }.getOrNull()
                throw ApiException(code, message?.takeIf { it.isNotBlank() } ?: "HTTP $code")
            }
            return text
        } finally {
            conn.disconnect()
        }
    }
}
