/*
 * Acts as a LiveData that hands each value set on it to an observer at most once, which suits
 * one-off events. A pending flag is raised by setValue and consumed by the first wrapped observer
 * that runs. Re-delivery of the same value, for example when an observer resubscribes, therefore
 * finds the flag cleared.
 */
package com.garrilin.data

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val mPending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Observe the internal MutableLiveData
        super.observe(owner, Observer { t ->
            if (mPending.compareAndSet(true, false)) {
                // compareAndSet consumes the flag atomically, so only one wrapped observer
                // receives the value even if several are registered.
                observer.onChanged(t)
            }
        })
    }

    override fun setValue(t: T?) {
        // The flag must be raised before super.setValue, because the wrapped observers check it
        // while that call dispatches the value.
        mPending.set(true)
        super.setValue(t)
    }

    /**
     * Used for cases where T is Object, and you want to call setValue(null).
     */
    fun call() {
        value = null
    }

    companion object {
        private const val TAG = "SingleLiveEvent"
    }
}
