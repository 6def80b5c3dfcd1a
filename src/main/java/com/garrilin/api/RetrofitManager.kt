/*
 * Holds one set of Retrofit clients for the whole app and rebuilds it on request. The constructor
 * reads the base URL once, builds a plain OkHttp client and a token-adding copy of it, and wraps
 * each generated interface in a proxy that unboxes the Result of suspend calls. Callers reach the
 * set through getInstance or instance, and resetManager swaps in a new set built on the current
 * URL.
 */
package com.garrilin.api

import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.data.ResultCallAdapterFactory
import com.garrilin.utils.DefaultGson
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.ServerUrlUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation

/**
 * Builds the three API clients on the current ServerUrlUtil base URL. Only apiAuthInterface
 * sends the user's bearer token; the basic and plain clients serve calls made before sign-in
 * and uploads to pre-signed URLs.
 */
class RetrofitManager private constructor() {

    val apiAuthInterface: ApiAuthInterface
    val apiInterface: ApiInterface
    val apiBasicInterface: ApiBasicInterface

    init {
        val plainClient = OkHttpClient.Builder().build()
        // newBuilder shares the plain client's connection pool and dispatcher, so both clients
        // reuse the same connections; only the auth client runs the interceptor.
        val authClient = plainClient.newBuilder().addInterceptor(BearerTokenInterceptor()).build()
        apiAuthInterface = unboxing(retrofit(authClient).create(ApiAuthInterface::class.java))
        apiInterface = unboxing(retrofit(plainClient).create(ApiInterface::class.java))
        apiBasicInterface = unboxing(retrofit(plainClient).create(ApiBasicInterface::class.java))
    }

    /**
     * An answer that arrives before a suspend call could suspend is returned straight to the caller, and
     * Kotlin callers read a Result returned that way unboxed (only a resumed call hands over the box);
     * Retrofit returns the box either way, so it is unboxed here.
     */
    private inline fun <reified T : Any> unboxing(api: T): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            val value = try {
                // Object methods such as toString arrive with null args, hence the empty array.
                method.invoke(api, *(args ?: arrayOf()))
            } catch (e: InvocationTargetException) {
                // Unwraps the reflection wrapper, so callers see the exception the generated
                // method threw, not InvocationTargetException.
                throw e.targetException
            }
            // Only suspend methods end in a Continuation argument, so the Completable uploads and
            // Object methods pass through untouched.
            if (value is Result<*> && args?.lastOrNull() is Continuation<*>) UNBOX.invoke(value) else value
        } as T

    /**
     * Retrofit tries the call adapter factories in the order they are added and takes the first
     * that accepts the return type, so ResultCallAdapterFactory is asked before RxJava3.
     */
    private fun retrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(ServerUrlUtil.getBaseUrl())
        .client(client)
        .addCallAdapterFactory(ResultCallAdapterFactory())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(DefaultGson.getInstance()))
        .build()

    /** Reads the token per request, so sign-in and sign-out take effect without a rebuild. */
    private class BearerTokenInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val token = PreferencesManager.getToken()?.access_token
            // With no stored token, the request goes out unchanged and without an Authorization
            // header.
            if (token.isNullOrEmpty()) return chain.proceed(chain.request())
            val header = AppController.mInstance.getString(R.string.access_token_string, token)
            // header() replaces any Authorization value already on the request, so the stored
            // token wins over one the caller set.
            return chain.proceed(chain.request().newBuilder().header("Authorization", header).build())
        }
    }

    companion object {
        private var current: RetrofitManager? = null
        /**
         * Looked up once by reflection: the internal method that returns the raw value a
         * kotlin.Result holds.
         */
        private val UNBOX = Result::class.java.getDeclaredMethod("unbox-impl")

        @Synchronized
        fun getInstance(): RetrofitManager = current ?: RetrofitManager().also { current = it }

        /** Same as getInstance(); callers use both forms. */
        @get:JvmName("instanceValue")
        val instance: RetrofitManager
            get() = getInstance()

        /** Called after the server URLs change, so later calls go to the new base URL. */
        @Synchronized
        fun resetManager() {
            // Instances already handed out keep their old base URL; only later getInstance calls
            // get the new set.
            current = RetrofitManager()
        }
    }
}
