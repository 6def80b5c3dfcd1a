package com.garrilin.data

import android.os.Handler
import android.os.Looper
import com.garrilin.utils.Logger
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Wraps a Retrofit call so that failures reach the callback through onResponse as Result.failure
 * and onFailure is never called.
 */
class ResultCall<T>(
    delegate: Call<T>,
    private val responseType: Type
) : Call<Result<T>?> {

    val delegate: Call<T> = delegate

    override fun clone(): Call<Result<T>?> {
        return ResultCall(delegate.clone(), responseType)
    }

    override fun enqueue(caller: Callback<Result<T>?>) {
        // Answered on the main thread, as Retrofit answers on Android: an answer that came before a
        // suspend caller suspended would be its direct return value, and Kotlin takes that for the
        // value inside the Result, so the caller got the Result itself as its data. A caller that
        // blocks the main thread on the call gets the answer from another thread soon after.
        val callback = object : Callback<Result<T>?> by caller {
            override fun onResponse(call: Call<Result<T>?>, response: Response<Result<T>?>) {
                val answered = AtomicBoolean()
                val answer = Runnable { if (answered.compareAndSet(false, true)) caller.onResponse(call, response) }
                Handler(Looper.getMainLooper()).post(answer)
                blockedMainAnswers.schedule(answer, 100, TimeUnit.MILLISECONDS)
            }
        }

        return delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // When responseType is not parameterized, the callback is never invoked, so the
                // caller receives no result.
                if (responseType is ParameterizedType) {
                    // Detects a Result<Void> return type. Such responses are expected to have a
                    // null body, so only the HTTP status decides success.
                    val isVoid = responseType.rawType == Result::class.java
                            && responseType.actualTypeArguments.firstOrNull() == Void::class.java
                    Logger.log("ResultCall", "Response type: $responseType")
                    if(!isVoid)
                    {
                        // For a non-void type, a successful response with a null body is still
                        // treated as a failure. This keeps the later `!!` from throwing.
                        if (!response.isSuccessful || response.body() == null) {
                            Logger.log("ResultCall", "Response type is not void and response is not successful")
                            callback.onResponse(
                                this@ResultCall,
                                Response.success(Result.failure(HttpException(response)))
                            )
                        } else {
                            Logger.log("ResultCall", "Response type is not void and response is successful")
                            callback.onResponse(this@ResultCall, Response.success(response.code(), Result.success(response.body()!!)))
                        }
                    }
                    else
                    {
                        if (!response.isSuccessful) {
                            Logger.log("ResultCall", "Response type isVoid and response is not successful")
                            callback.onResponse(
                                this@ResultCall,
                                Response.success(Result.failure(HttpException(response)))
                            )
                        } else {
                            Logger.log("ResultCall", "Response type isVoid and response is successful")
                            callback.onResponse(this@ResultCall, Response.success(response.code(), Result.success(response.body() as T)))
                        }
                    }


                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                var message: String?
                when(t){
                    is IOException -> {
                        message = "No connection. Please connect and try again"
                    }
                    is HttpException -> {
                        message = "Something went wrong!"
                    }
                    else -> {
                        message = t.localizedMessage
                    }
                }
                // Transport errors are mapped to fixed messages. The original throwable is kept as
                // the cause.
                callback.onResponse(this@ResultCall, Response.success(Result.failure(RuntimeException(message, t))))
            }
        })
    }


    override fun isExecuted(): Boolean {
        return delegate.isExecuted
    }

    /**
     * Unlike enqueue, this path does not check the status code. An unsuccessful response yields
     * Result.success with a null body, and exceptions from the delegate propagate to the caller.
     */
    override fun execute(): Response<Result<T>?> {
        return delegate.execute().run {
            Response.success(Result.success(body() as T))
        }

    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun isCanceled(): Boolean {
        return delegate.isCanceled
    }
    override fun request(): Request {
        return delegate.request()
    }

    override fun timeout(): Timeout {
        return delegate.timeout()
    }

    private companion object {
        val blockedMainAnswers = Executors.newSingleThreadScheduledExecutor { Thread(it, "ResultCall").apply { isDaemon = true } }
    }
}
