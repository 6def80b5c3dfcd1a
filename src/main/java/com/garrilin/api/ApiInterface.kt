/*
 * Retrofit declarations served by the plain client, which adds no Authorization header. The
 * suspend calls return Result, and the upload calls return RxJava Completables, handled by the
 * RxJava3 call adapter.
 */
package com.garrilin.api

import io.reactivex.rxjava3.core.Completable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Calls that carry no user token: the strings table, read raw because it is cached as text, and
 * the story uploads to the pre-signed URLs the backend hands out.
 */
interface ApiInterface {

    /**
     * ResponseBody holds the raw bytes, left unparsed by Gson, and the caller must read or close
     * it to free the connection.
     */
    @GET("services/public/strings/{resellerId}")
    suspend fun getLang(
        @Path("resellerId") resellerPath: String,
        @Query("ln") lang: String
    ): Result<ResponseBody>

    /** Completable: sent only when subscribed; the URL is absolute and pre-signed. */
    @PUT
    fun uploadVideo(@Url url: String, @Body body: RequestBody): Completable

    @PUT
    fun uploadThumbnail(@Url url: String, @Body body: RequestBody): Completable

    /** The empty upload to this URL tells the backend the story's files are complete. */
    @PUT
    fun uploadDone(@Url url: String, @Body body: RequestBody): Completable

    /** The token comes with the call: the stop report is sent while the session is being closed. */
    @FormUrlEncoded
    @POST("services/user/stop-player")
    suspend fun stopPlayer(
        @Header("Authorization") accessToken: String,
        @Field("deviceType") deviceType: String,
        @Field("stopIndex") stopIndex: Long,
        @Field("deviceId") deviceId: String,
        @Field("accountProfileId") accountProfileId: String?
    ): Result<Void>
}
