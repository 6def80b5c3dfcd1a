/*
 * Shows a web page from a URL argument in a WebView and lifts its wrapper above the bottom
 * navigation. onViewCreated reads the URL, queues the margin adjustment with post so it runs after
 * the view is attached, sets the wrapper background and then configures and loads the WebView. The
 * activity-scoped MainViewModel supplies the bottom nav height. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.garrilin.ui.fragments.app_layout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import com.garrilin.databinding.FragmentAppLayoutExternalBinding
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger
import com.garrilin.viewmodels.MainViewModel

class AppLayoutExternalFragment : BaseFragment() {

    private var _binding: FragmentAppLayoutExternalBinding? = null
    private val binding: FragmentAppLayoutExternalBinding
        get() = _binding!!
    private lateinit var mainViewModel : MainViewModel
    /**
     * When null or empty, setupWebView does nothing and the WebView stays blank.
     */
    private var url: String? = null
    private val TAG = "AppLayoutExternalFragment"

    override fun populateTexts() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentAppLayoutExternalBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        // Read again on every view creation, and the arguments are never cleared, so a recreated
        // view reloads the same URL.
        url = arguments?.getString(ARG_URL)
        Logger.log(TAG, "url: $url")
        
        // Add bottom margin to the externalUrlWrapper; a page destroyed before the post runs (passed
        // on the way to a series tab, whose redirect destroys it) has no binding left to set.
        binding.externalUrlWrapper.post {
            if (_binding != null) setBottomMargin()
        }
        
        setBackground(binding.externalUrlWrapper, requireContext())
        setupWebView()
    }
    
    /**
     * Set bottom margin for the external url wrapper based on bottom nav height plus extra space
     */
    private fun setBottomMargin() {
        val bottomNavHeight = mainViewModel.getBottomNavHeight()
        val extraSpace = 300
        // For example, a bottom nav height of 150 gives a total of 450.
        val totalBottomMargin = bottomNavHeight + extraSpace
        
        Logger.log(TAG, "bottomNavHeight: $bottomNavHeight, total bottomSpace: $totalBottomMargin")
        
        // Check the actual type of LayoutParams
        val layoutParams = binding.externalUrlWrapper.layoutParams
        Logger.log(TAG, "LayoutParams type: ${layoutParams?.javaClass?.simpleName}")
        
        // MarginLayoutParams keeps any existing padding and moves the whole wrapper. Other param
        // types fall back to padding, which pushes the content inside the wrapper instead.
        when (layoutParams) {
            is ViewGroup.MarginLayoutParams -> {
                layoutParams.bottomMargin = totalBottomMargin
                // Reassigning layoutParams makes the view request a new layout, so the changed
                // margin takes effect.
                binding.externalUrlWrapper.layoutParams = layoutParams
                Logger.log(TAG, "Set bottom margin to externalUrlWrapper: $totalBottomMargin")
            }
            else -> {
                // If it's not MarginLayoutParams, set padding instead
                binding.externalUrlWrapper.setPadding(0, 0, 0, totalBottomMargin)
                Logger.log(TAG, "LayoutParams is not MarginLayoutParams, using padding instead: $totalBottomMargin")
            }
        }
    }

    private fun setupWebView() {
        // The WebView is configured and loaded only when a URL is present. Client objects are set
        // before loadUrl so that navigation stays inside this WebView.
        if(url.isNullOrEmpty().not()){
            binding.appLayoutExternalWebview.settings.javaScriptEnabled = true
            binding.appLayoutExternalWebview.settings.domStorageEnabled = true
            binding.appLayoutExternalWebview.settings.allowContentAccess = true
            binding.appLayoutExternalWebview.settings.allowFileAccess = true
            binding.appLayoutExternalWebview.settings.setSupportZoom(true)
            binding.appLayoutExternalWebview.isClickable = true
            binding.appLayoutExternalWebview.webViewClient = WebViewClient()
            binding.appLayoutExternalWebview.webChromeClient = WebChromeClient()
            // The guard above ensures url is non-empty at this point.
            binding.appLayoutExternalWebview.loadUrl(url!!)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val ARG_URL = "urlArg"

        /**
         * A null URL is stored as-is, which leaves the fragment with no page to load.
         */
        fun newInstance(url: String?): AppLayoutExternalFragment {
            val bundle: Bundle? = Bundle().apply {
                putString(ARG_URL, url)
            }
            val fragment = AppLayoutExternalFragment().apply {
                arguments = bundle
            }
            return fragment
        }
    }
}
