/*
 * Shows a native ad page among the reels. On each resume the page makes its InsideAdView once,
 * adds it to the container, points the SDK's global callback at this page and requests the ad; on
 * pause the ad stops. The callback only logs, and on an error it hides the view. The view
 * reference is dropped with the binding, so a rebuilt view gets a new ad view.
 */
package com.garrilin.ui.fragments.stories.view_types

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garrilin.databinding.FragmentNativeAdBinding
import com.garrilin.insidead.InsideAdSdk
import com.garrilin.insidead.InsideAdView
import com.garrilin.insidead.callbacks.InsideAdCallback
import com.garrilin.insidead.models.InsideAd
import com.garrilin.models.nativeads.ReelAd
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger

/**
 * Ad page between reels (view type "view_type_native_ad"). ReelAd only marks the slot and carries no
 * ad data, so the page hosts its own InsideAdView and asks the SDK for the "Reels" native ad while it
 * is the visible page. With no ad to show the page stays empty.
 */
class NativeAdFragment : BaseFragment() {

    private var _binding: FragmentNativeAdBinding? = null
    private val binding get() = _binding!!

    private val TAG = NativeAdFragment::class.java.simpleName

    /**
     * Created on the first resume and reused on later resumes while this view exists.
     */
    private var insideAdView: InsideAdView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNativeAdBinding.inflate(inflater, container, false)
        return binding.root
    }

    /** Requested on resume, as the pager resumes only the visible page. */
    override fun onResume() {
        super.onResume()
        // On the first resume after the view is built, the new ad view is added to the container
        // and kept; later resumes skip this.
        val adView = insideAdView ?: InsideAdView(requireContext()).also {
            binding.nativeAdContainerView.addView(it)
            insideAdView = it
        }
        // Made visible again, because an error on an earlier request may have hidden it.
        adView.visibility = View.VISIBLE
        // The SDK keeps one global callback; this page's replaces the feed's until the next request.
        InsideAdSdk.insideAdCallback = adCallback
        adView.requestAd("Reels", true)
    }

    override fun onPause() {
        super.onPause()
        // Stops the ad when the page is no longer the visible one.
        insideAdView?.stopAd()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped together with the layout that holds it.
        insideAdView = null
        _binding = null
    }

    private val adCallback = object : InsideAdCallback {
        override fun insideAdReceived(insideAd: InsideAd?) {
            Logger.log(TAG, "ad received ${insideAd?.name}")
        }

        override fun insideAdError(error: String?) {
            Logger.log(TAG, "ad error: $error")
            // An error leaves the page empty rather than showing a broken ad view.
            insideAdView?.visibility = View.GONE
        }

        // The remaining events need no handling on this page.
        override fun insideAdSkipped() {}
        override fun insideAdLoaded() {}
        override fun insideAdPlay() {}
        override fun insideAdStop() {}
        override fun insideAdVolumeChanged(level: Int) {}
        override fun insideAdClicked() {}
    }

    override fun populateTexts() {
    }

    companion object {
        /** ad is not kept: ReelAd has no fields, the page asks the SDK itself. */
        @JvmStatic
        fun newInstance(@Suppress("UNUSED_PARAMETER") ad: ReelAd?): NativeAdFragment {
            return NativeAdFragment()
        }
    }
}
