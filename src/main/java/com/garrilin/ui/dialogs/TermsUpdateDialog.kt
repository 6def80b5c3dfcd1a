package com.garrilin.ui.dialogs

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.setFragmentResult
import com.garrilin.application.AppController
import com.garrilin.databinding.TermsUpdateDialogBinding
import com.garrilin.models.NewTermsResponse
import com.garrilin.utils.constants.StringsKeys
import com.garrilin.utils.getAsColor

/**
 * Pop-up for changed terms of use, shown by the splash for a stored user. It cannot be dismissed
 * without accepting, and accepting needs the confirmation box ticked. Accepting is handed to the
 * host as the fragment result ACCEPTED, which also reaches it from a dialog the system rebuilt.
 */
class TermsUpdateDialog : BaseDialogFragment() {

    private lateinit var binding: TermsUpdateDialogBinding
    private var terms: NewTermsResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        terms = arguments?.let { BundleCompat.getParcelable(it, ARG_TERMS, NewTermsResponse::class.java) }
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TermsUpdateDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.termsDialogRoot.background?.let { setBackground(it) }
        applyColors()
        binding.termsCheckBoxErrorIcon.visibility = View.GONE

        binding.termsCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) binding.termsCheckBoxErrorIcon.visibility = View.GONE
        }
        binding.termsAcceptButton.setOnClickListener {
            if (binding.termsCheckBox.isChecked) {
                setFragmentResult(ACCEPTED, Bundle())
            } else {
                binding.termsCheckBoxErrorIcon.visibility = View.VISIBLE
                binding.termsCheckBoxErrorIcon.contentDescription = AppController.stringsMap[StringsKeys.PLEASE_AGREE_WITH_TERMS]
            }
        }
    }

    override fun populateTexts() {
        // Texts come in the selected app language; the title falls back to the strings table.
        val data = terms?.getTermsData()
        binding.termsTitle.text = data?.name ?: AppController.stringsMap[StringsKeys.NEW_TERMS_OF_USE_TITLE]
        binding.termsDesc.text = data?.description
        binding.termsCheckBoxText.text = data?.confirmationDescription
        binding.termsAcceptText.text = AppController.stringsMap[StringsKeys.ACCEPT]
    }

    /** Colours and title style are set per reseller in the terms pop-up config. */
    private fun applyColors() {
        terms?.termsBtnColor?.getAsColor()?.let {
            binding.termsAcceptButton.backgroundTintList = ColorStateList.valueOf(it)
        }
        terms?.termsFontColor?.getAsColor()?.let { color ->
            listOf(binding.termsTitle, binding.termsDesc, binding.termsCheckBoxText, binding.termsAcceptText)
                .forEach { it.setTextColor(color) }
        }
        val style = when (terms?.termsTitleStyle?.lowercase()) {
            "bold" -> Typeface.BOLD
            "italic" -> Typeface.ITALIC
            "bold_italic", "bolditalic" -> Typeface.BOLD_ITALIC
            else -> Typeface.NORMAL
        }
        binding.termsTitle.setTypeface(binding.termsTitle.typeface, style)
    }

    companion object {
        private const val ARG_TERMS = "terms"
        const val ACCEPTED = "terms_accepted"

        fun newInstance(terms: NewTermsResponse): TermsUpdateDialog {
            return TermsUpdateDialog().apply {
                arguments = Bundle().apply { putParcelable(ARG_TERMS, terms) }
            }
        }
    }
}
