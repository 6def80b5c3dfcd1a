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
        val authClient = plainClient.newBuilder().addInterceptor(BearerTokenInterceptor()).build()
        apiAuthInterface = retrofit(authClient).create(ApiAuthInterface::class.java)
        apiInterface = retrofit(plainClient).create(ApiInterface::class.java)
        apiBasicInterface = retrofit(plainClient).create(ApiBasicInterface::class.java)
    }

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
            if (token.isNullOrEmpty()) return chain.proceed(chain.request())
            val header = AppController.mInstance.getString(R.string.access_token_string, token)
            return chain.proceed(chain.request().newBuilder().header("Authorization", header).build())
        }
    }

    companion object {
        private var current: RetrofitManager? = null

        @Synchronized
        fun getInstance(): RetrofitManager = current ?: RetrofitManager().also { current = it }

        /** Same as getInstance(); callers use both forms. */
        @get:JvmName("instanceValue")
        val instance: RetrofitManager
            get() = getInstance()

        /** Called after the server URLs change, so later calls go to the new base URL. */
        @Synchronized
        fun resetManager() {
            current = RetrofitManager()
        }
    }
}
