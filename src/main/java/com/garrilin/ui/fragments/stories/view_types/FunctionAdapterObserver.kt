/*
 * Wraps a Kotlin function as a LiveData Observer whose identity is the wrapped function. onChanged
 * forwards each value, and equals and hashCode compare function delegates, so two wrappers of the
 * same function count as one observer.
 */
package com.garrilin.ui.fragments.stories.view_types

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionAdapterObserver<S>(private val function: (S) -> Unit) : Observer<S>,
    FunctionAdapter {
    override fun onChanged(t: S) {
        function(t)
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is Observer<*> -> if (other is FunctionAdapter) {
                // Equal only to observers that also expose a function delegate, and only when both
                // delegates are equal.
                functionDelegate == other.functionDelegate
            } else {
                false
            }
            else -> false
        }
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
