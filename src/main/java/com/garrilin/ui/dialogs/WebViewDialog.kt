/*
 * Loads the URL passed in the arguments into a WebView and checks every page start for a non-empty
 * token query parameter. The first URL that carries one stops loading and is handed to the
 * activity-scoped CableOperatorLoginViewModel through setToolboxToken, and then the dialog closes.
 * URLs without a token load normally. Because the ViewModel is shared with the activity, the
 * activity that opened this dialog can read the token.
 */
package com.garrilin.ui.dialogs

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import com.garrilin.databinding.DialogWebViewBinding
import com.garrilin.utils.Logger
import com.garrilin.utils.constants.IntentKeys
import com.garrilin.viewmodels.CableOperatorLoginViewModel

/**
 * Shows the cable operator's sign-in page. When the page ends on the toolbox redirect, the URL
 * carries the toolbox token; the dialog hands it to the activity's CableOperatorLoginViewModel,
 * which goes on with the operator user, and closes.
 */
class WebViewDialog : BaseDialogFragment() {

    companion object {
        private const val TAG = "WebViewDialog"

        /** Query parameter of the toolbox redirect that holds the token. */
        private const val TOKEN_PARAM = "token"

        fun newInstance(url: String): WebViewDialog {
            val fragment = WebViewDialog()
            // Kept in the arguments, so a recreated dialog still knows its page.
            fragment.arguments = Bundle().apply { putString(IntentKeys.WEB_VIEW_URL, url) }
            return fragment
        }
    }

    private lateinit var binding: DialogWebViewBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogWebViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a URL, the setup is skipped and the WebView stays blank.
        val url = arguments?.getString(IntentKeys.WEB_VIEW_URL) ?: return
        // Operator sign-in pages are scripted forms.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            // Every page load passes here, redirects after a form POST too, so the token is
            // caught whichever way the operator page reaches the redirect.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // Example: a URL ending in ?token=abc yields "abc". A URL with token= and no
                // value, or with no such parameter, yields empty or null and the page loads
                // normally.
                val token = Uri.parse(url).getQueryParameter(TOKEN_PARAM)
                if (token.isNullOrEmpty()) {
                    super.onPageStarted(view, url, favicon)
                    return
                }
                Logger.log(TAG, "toolbox token received")
                // Stopping the load keeps the redirect page from rendering before the dialog
                // closes.
                view.stopLoading()
                // Uses the activity's scope, not this dialog's, so the token outlives the dismiss
                // below.
                ViewModelProvider(requireActivity())[CableOperatorLoginViewModel::class.java]
                    .setToolboxToken(token)
                dismiss()
            }
        }
        binding.webView.loadUrl(url)
    }

    /** The page brings its own texts. */
    override fun populateTexts() {}
}
