/*
 * Matches Retrofit return types of the form Call<Result<T>> and wraps each such call in a
 * ResultCall, registering T as the body type.
 */
package com.garrilin.data

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Lets API methods be declared as `suspend fun x(): Result<T>`: Retrofit sees such a method as
 * `Call<Result<T>>`, and this factory hands it a [ResultCall], which turns HTTP and transport
 * errors into Result.failure instead of exceptions. Every other return type is left to the
 * other factories.
 */
class ResultCallAdapterFactory : CallAdapter.Factory() {

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // Returning null makes Retrofit try the next factory. A plain Call<User> passes this check
        // but is rejected at the Result check.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val resultType = getParameterUpperBound(0, returnType)
        if (getRawType(resultType) != Result::class.java || resultType !is ParameterizedType) return null
        // The body converter works on T; ResultCall gets the whole Result<T> to spot Result<Void>.
        val bodyType = getParameterUpperBound(0, resultType)
        return object : CallAdapter<Any, Call<Result<Any>?>> {
            // Retrofit picks its response converter from this type, so a Result<User> method
            // parses the body as User.
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): Call<Result<Any>?> = ResultCall(call, resultType)
        }
    }
}
