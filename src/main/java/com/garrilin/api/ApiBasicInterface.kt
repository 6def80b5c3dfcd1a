/*
 * Retrofit declarations for the sign-in side of the backend: server lookup, reseller data, login
 * and token refresh, registration checks, and the operator (toolbox) and social sign-in flows.
 * Every call suspends and returns a Result, which the ResultCallAdapterFactory that
 * RetrofitManager installs produces and which its proxy unboxes. The paths have no leading slash,
 * so Retrofit resolves them under the path of the base URL, not at the host root.
 */
package com.garrilin.api

import com.garrilin.models.BadWordsResponseModel
import com.garrilin.models.CheckUniqueNickname
import com.garrilin.models.ForgotPassResponse
import com.garrilin.models.GeoLocation
import com.garrilin.models.LoginReq
import com.garrilin.models.ProviderResponse
import com.garrilin.models.ServerUrl
import com.garrilin.models.SocialToolboxRequest
import com.garrilin.models.SocialToolboxResponse
import com.garrilin.models.Token
import com.garrilin.models.ToolboxRedirectResponse
import com.garrilin.models.ToolboxUserResponse
import com.garrilin.models.regster_config.RegisterConfigResponse
import com.garrilin.models.regster_config.RegisterConfigVersion
import com.garrilin.models.reseller.BasicReseller
import com.garrilin.models.user.User
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Public calls, made before or without a signed-in user, so no bearer token is sent.
 */
interface ApiBasicInterface {

    /**
     * Goes through a client whose base URL was read when RetrofitManager was built. A changed base
     * URL applies only after resetManager.
     */
    @GET("services/public/server-url")
    suspend fun getServerUrl(@Query("appId") appId: String): Result<ServerUrl>

    /**
     * The reseller id is sent twice, once in the path and once as the r query, and ln carries the
     * language code.
     */
    @GET("services/v3/user/basic-reseller/{resellerId}")
    suspend fun getResellerBasic(
        @Path("resellerId") resellerId: String,
        @Query("r") r: String,
        @Query("ln") languageCode: String
    ): Result<BasicReseller>

    /** Exchanges e-mail and password (and PIN when the reseller asks for one) for a token. */
    @POST("services/public/oauth/token")
    suspend fun login(@Body body: LoginReq): Result<Token>

    @FormUrlEncoded
    @POST("services/public/forgot-password")
    suspend fun forgotPassword(
        @Field("email") email: String,
        @Field("username") username: String,
        @Field("projectId") projectId: String
    ): Result<ForgotPassResponse>

    /** params holds optional flags such as createTmpUsername; an empty map sends none. */
    @POST("services/public/register")
    suspend fun registerUser(
        @Body user: User,
        @QueryMap params: HashMap<String, Boolean>,
        @Query("cc") countryCode: String,
        @Query("sendConfirmMail") sendConfirmMail: Boolean
    ): Result<User>

    /**
     * Fetches the register configuration for one reseller and one platform.
     */
    @GET("services/public/register-configuration")
    suspend fun getRegisterConfiguration(
        @Query("r") resellerId: String,
        @Query("platform") platform: String
    ): Result<RegisterConfigResponse>

    /**
     * Takes only the reseller id, unlike getRegisterConfiguration, which also takes the platform.
     */
    @GET("services/public/register-configuration/version")
    suspend fun getRegisterVersion(@Query("r") resellerId: String): Result<RegisterConfigVersion>

    /** A 200 means the nickname is taken; HTTP 404 means it is free. */
    @POST("services/public/check-unique-nickname")
    suspend fun validateNickname(
        @Query("resellerId") resellerId: String,
        @Query("nickname") nickname: String,
        @Query("accountProfileId") accountProfileId: String
    ): Result<CheckUniqueNickname>

    /**
     * The text travels as a query parameter, so it is URL-encoded into the request line, not sent
     * in a body.
     */
    @POST("services/public/text-is-badword")
    suspend fun checkForBadWords(
        @Query("r") resellerId: String,
        @Query("text") text: String
    ): Result<BadWordsResponseModel>

    /** The refresh_token grant of the sign-in endpoint: a new token pair for the stored refresh token. */
    @FormUrlEncoded
    @POST("services/public/oauth/token")
    suspend fun refreshToken(
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refreshToken: String,
        @Field("clientId") clientId: String
    ): Result<Token>

    /** Where the caller's address is, by IP; asked before sign-in to pick the country. */
    @GET("services/public/geo-location")
    suspend fun getGeoLocation(): Result<GeoLocation>

    /** Sends the account a new sign-in PIN; the body tells whether it was sent. */
    @FormUrlEncoded
    @POST("services/public/reset-pin")
    suspend fun resetPin(@Field("username") username: String): Result<Boolean>

    /** The cable operators (identity providers) that sign users in for one country. */
    @GET("services/public/providers")
    suspend fun getProviders(@Query("cc") countryCode: String): Result<ProviderResponse>

    /** The operator's sign-in page; it ends on a redirect that carries the toolbox token. */
    @GET("services/public/toolbox/redirect")
    suspend fun getToolboxRedirect(
        @Query("idp") identityProvider: String,
        @Query("cc") countryCode: String
    ): Result<ToolboxRedirectResponse>

    /**
     * The token from the end of the getToolboxRedirect flow goes here as a query value to read the
     * operator's user; socialToolboxLogin takes the same token.
     */
    @GET("services/public/toolbox/user")
    suspend fun getToolboxUser(@Query("token") token: String): Result<ToolboxUserResponse>

    /** Finds or makes the account of an operator user; tempData in the answer signs it in once. */
    @POST("services/public/toolbox/social-login")
    suspend fun socialToolboxLogin(
        @Query("idp") identityProvider: String,
        @Query("token") token: String,
        @Body body: SocialToolboxRequest
    ): Result<SocialToolboxResponse>

    /** Whether the PIN is the operator user's; the body is true or false. */
    @FormUrlEncoded
    @POST("services/public/toolbox/check-pin")
    suspend fun checkToolboxPin(
        @Field("pin") pin: String,
        @Field("userId") userId: String,
        @Field("email") email: String?
    ): Result<Boolean>

    /**
     * Google/Facebook sign-in: the backend finds the account by the social id in the body, or makes
     * it first when the id is new; loginType names the provider ("Google" or "Facebook").
     */
    @POST("services/public/social-login")
    suspend fun socialLoginRegister(
        @Body user: User,
        @Query("loginType") loginType: String,
        @Query("clientId") clientId: String
    ): Result<Token>
}
