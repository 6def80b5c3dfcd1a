/*
 * Sends a TV pairing code with the stored session token to the auth API and reports the result
 * through a LiveData the caller supplies. It posts null when no complete token is stored, true on
 * success and false on any error. Requests run on the IO scheduler and deliver on the main thread,
 * and are held in one shared composite so `dispose` can cancel pending ones.
 */
package com.garrilin.repositories

import androidx.lifecycle.MutableLiveData

import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.api.RetrofitManager
import com.garrilin.utils.PreferencesManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class TvCodeRepository {
    private val compositeDisposable = CompositeDisposable()

    fun loginDevice(code: String, tvLoginResultMutable: MutableLiveData<Boolean?>) {
        val token = PreferencesManager.getToken()
        // If any one of the three token fields is missing, no network call is made.
        if (token?.expires_in == null || token.refresh_token == null || token.access_token == null) {
            tvLoginResultMutable.postValue(null)
            return
        }

        compositeDisposable.add(
            RetrofitManager.getInstance().apiAuthInterface.loginDevice(
                PreferencesManager.getDeviceId(),
                token.expires_in.toString(),
                token.refresh_token!!, token.access_token!!,
                PreferencesManager.getLastLoggedInAccountProfile()?.id.orEmpty(),
                code
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    tvLoginResultMutable.postValue(true)
                    // The analytics event fires only after a successful response.
                    SegmentEvents.approveCTVLogin()
                }, {
                    tvLoginResultMutable.postValue(false)
                })
        )
    }

    fun dispose() {
        // `clear` rather than `dispose` keeps the composite usable, so later logins can still be
        // added.
        compositeDisposable.clear()
    }
}
