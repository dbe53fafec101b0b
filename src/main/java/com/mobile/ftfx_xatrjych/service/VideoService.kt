/*
 * Sends API requests asynchronously on one shared OkHttp client and turns each JSON envelope into
 * a NullableResult or an error text; the three public methods differ only in path, body and target
 * class. Callbacks are posted to the main looper, so they may touch views, and tests must run that
 * looper to see them.
 */
package com.mobile.ftfx_xatrjych.service

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.mobile.base.data.net.NullableResult
import com.mobile.ftfx_xatrjych.constans.AppConstant
import com.mobile.ftfx_xatrjych.data.bean.UserInfoBean
import com.mobile.ftfx_xatrjych.utils.UserPrefsUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * The app server's API. Every answer is {"code","msg","data"}: code 0 hands data to onResult,
 * any other code or a failed call hands the message to onError, both on the main thread.
 */
class VideoService {
    private val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun getAppConfig(onResult: (NullableResult<JsonElement>) -> Unit, onError: (String) -> Unit) =
        call("app/config", null, JsonElement::class.java, onResult, onError)

    fun getUserInfo(onResult: (NullableResult<UserInfoBean>) -> Unit, onError: (String) -> Unit) =
        call("user/info", null, UserInfoBean::class.java, onResult, onError)

    fun sendFeedback(body: RequestBody, onResult: (NullableResult<Any>) -> Unit, onError: (String) -> Unit) =
        call("user/feedback", body, Any::class.java, onResult, onError)

    private fun <T> call(
        path: String,
        body: RequestBody?,
        type: Class<T>,
        onResult: (NullableResult<T>) -> Unit,
        onError: (String) -> Unit
    ) {
        // The path is appended to BASE_URL as is, so BASE_URL must end in "/". The token is read
        // per request, so a login stored later applies to the next call.
        val request = Request.Builder()
            .url(AppConstant.BASE_URL + path)
            .header("token", UserPrefsUtils.getLoginInfo().token)
        // Without a body OkHttp sends GET; sendFeedback passes one, which makes it a POST.
        if (body != null) {
            request.post(body)
        }
        client.newCall(request.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                deliver(Result.failure(e))
            }

            override fun onResponse(call: Call, response: Response) {
                deliver(runCatching {
                    // Non-JSON text, a missing code or a missing msg also throws here, and
                    // runCatching routes it to onError like a failed call.
                    val answer = JsonParser.parseString(response.body()!!.string()).asJsonObject
                    if (answer["code"].asInt != 0) {
                        throw IOException(answer["msg"].asString)
                    }
                    // A missing or null data field makes Gson return null, so
                    // {"code":0,"msg":"ok"} yields a NullableResult whose isPresent is false.
                    NullableResult(gson.fromJson(answer["data"], type))
                })
            }

            private fun deliver(result: Result<NullableResult<T>>) {
                mainHandler.post {
                    // For {"code":1,"msg":"unknown token"}, onError receives "unknown token".
                    result.fold(onResult) { onError(it.message ?: it.toString()) }
                }
            }
        })
    }

    companion object {
        /** One client for every service, so that the launcher and the tab share its connections and threads. */
        private val client = OkHttpClient()
    }
}
