// Replacement for the A/B config client library (not available here): builds the request from the
// setters the app calls and posts it as JSON to the A/B endpoint of the stand-in back end, handing
// the response body, or the error, to the callback on a worker thread.
package sdk.abtest.client.config

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

class ConfigRequestBuilder {
    enum class Entrance(val value: Int) { MAIN_PACKAGE(1) }

    private val params = JSONObject()

    fun sids(sids: IntArray) = apply { params.put("sids", JSONArray(sids.toList())) }
    fun cid(cid: Int) = apply { params.put("cid", cid) }
    fun cid2(cid2: Int) = apply { params.put("cid2", cid2) }
    fun versionCode(versionCode: Int) = apply { params.put("version_code", versionCode) }
    fun locale(locale: String?) = apply { params.put("locale", locale) }
    fun buyChannel(buyChannel: String?) = apply { params.put("buy_channel", buyChannel) }
    fun userFrom(userFrom: Int) = apply { params.put("user_from", userFrom) }
    fun entrance(entrance: Entrance) = apply { params.put("entrance", entrance.value) }
    fun cdays(cdays: Int) = apply { params.put("cdays", cdays) }
    fun androidId(androidId: String?) = apply { params.put("android_id", androidId) }
    fun enable(enable: Boolean) = apply { params.put("enable", enable) }
    fun userType(userType: Int) = apply { params.put("user_type", userType) }

    fun build(context: Context): Request = Request(params.toString())

    class Request(private val body: String) {
        fun send(callback: RequestCallback) {
            thread(name = "abtest-request") {
                try {
                    val connection = URL(serverAddress + "abtest/config").openConnection() as HttpURLConnection
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    connection.outputStream.use { it.write(body.toByteArray()) }
                    val code = connection.responseCode
                    if (code == HttpURLConnection.HTTP_OK) {
                        callback.onResponse(connection.inputStream.reader().use { it.readText() })
                    } else {
                        callback.onError(connection.responseMessage, code)
                    }
                } catch (e: Exception) {
                    callback.onError(e.message, -2)
                }
            }
        }
    }

    companion object {
        /** The A/B server; loopback by default, pointed at the stand-in back end by its starter. */
        @JvmStatic
        var serverAddress = "http://127.0.0.1:8080/"
    }
}

interface RequestCallback {
    fun onError(message: String?, code: Int)
    fun onResponse(response: String)
}
