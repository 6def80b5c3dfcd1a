/*
 * Wraps a one-argument Kotlin function as an androidx Observer, passing each changed value to it
 * and treating two wrappers of equal functions as equal.
 */
package com.garrilin.ui.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
internal class MainActivitySamAndroidxLifecycleObserver0(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
	override fun equals(other: Any?): Boolean {
		// Any other object that is not both an Observer and a FunctionAdapter is unequal;
		// otherwise, equality comes from the wrapped functions alone.
		if (other !is Observer<*> || other !is FunctionAdapter) return false;
		return functionDelegate == other.functionDelegate;
	}
	override fun getFunctionDelegate(): Function<*> = function;
	/**
	 * Hashing the same function keeps equal wrappers consistent with equals.
	 */
	override fun hashCode(): Int {
		return functionDelegate.hashCode();
	}
	override fun onChanged(value: Any?) {
		function(value);
	}
}
