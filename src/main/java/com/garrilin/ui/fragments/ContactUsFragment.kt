/*
 * Runs a contact form that takes an email, name and message and passes them to
 * ContactUsViewModel.sendCustomerService. The email field is prefilled from the stored user, and a
 * click submits only after every field passes a blank check. Submitting shows a loading dialog and
 * disables the button. The submitResult observer undoes both and then shows a success or failure
 * dialog. The view model is created in onViewCreated before the observer is attached, and the
 * binding exists only between onCreateView and onDestroyView.
 */
package com.garrilin.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentContactUsBinding
import com.garrilin.repositories.ResellerRepository
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.viewmodels.ContactUsViewModel

class ContactUsFragment : BaseFragment() {

    private var _binding: FragmentContactUsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!
    private lateinit var viewModel: ContactUsViewModel


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentContactUsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setupObservers, because reading the lateinit viewModel unassigned would
        // throw.
        viewModel = ViewModelProvider(this).get(ContactUsViewModel::class.java)
        setBackground(binding.contactUsRoot, requireContext())
        prefillUserData()
        setupButtonClick()
        setupObservers()
        binding.contactUsSubmitButton.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())
    }


    private fun prefillUserData() {
        // With no stored user the field is left as laid out; a user with a null or empty email
        // list gets setText(null).
        PreferencesManager.getUser()?.let {
            binding.contactUsEmailInput.setText(it.emails?.firstOrNull())
        }
    }

    private fun setupButtonClick() {
        binding.contactUsSubmitButton.setOnClickListener {
            if (validateForm()) {
                submitForm()
            }
        }
    }

    private fun setupObservers() {
        // Tied to viewLifecycleOwner rather than the fragment, so delivery is scoped to the
        // current view and its binding.
        viewModel.submitResult.observe(viewLifecycleOwner) { success ->
            hideLoadingDialog()
            // Re-enables the button that submitForm disabled, on success and on failure alike.
            binding.contactUsSubmitButton.isEnabled = true
            if (success) {
                showCustomDialog(AppController.stringsMap.get("successfully_sent_message"))
            } else {
                showCustomDialog(
                    AppController.stringsMap.get("failed_to_send_message"),
                    AppController.stringsMap.get("please_try_again"),
                    R.drawable.error_dialog_icon
                )
            }
        }
    }

    /**
     * Checks email, then name, then message, and returns at the first blank one. Later fields keep
     * whatever error they already showed, so with email and name both blank only the email error
     * is set.
     */
    private fun validateForm(): Boolean {
        val email = binding.contactUsEmailInput.text.toString().trim()
        val name = binding.contactUsNameInput.text.toString().trim()
        val message = binding.contactUsMessageInput.text.toString().trim()

        // Input is trimmed first, so an entry of only spaces, such as "   ", counts as empty.
        if (email.isEmpty()) {
            binding.contactUsEmailLayout.error = AppController.stringsMap.get("invalid_email")
            return false
        } else {
            binding.contactUsEmailLayout.error = null
        }

        if (name.isEmpty()) {
            binding.contactUsNameLayout.error = AppController.stringsMap.get("required")
            return false
        } else {
            binding.contactUsNameLayout.error = null
        }

        if (message.isEmpty()) {
            binding.contactUsMessageLayout.error = AppController.stringsMap.get("required")
            return false
        } else {
            binding.contactUsMessageLayout.error = null
        }

        return true
    }

    private fun submitForm() {
        // The fields are read and trimmed again the same way as in validateForm, so the values
        // sent are the ones that passed.
        val email = binding.contactUsEmailInput.text.toString().trim()
        val name = binding.contactUsNameInput.text.toString().trim()
        val message = binding.contactUsMessageInput.text.toString().trim()

        showLoadingDialog()
        // Blocks repeat taps while the request is pending, until the submitResult observer enables
        // the button again.
        binding.contactUsSubmitButton.isEnabled = false
        viewModel.sendCustomerService(email, name, message)
    }

    override fun populateTexts() {
        binding.contactUsNavView.setText(AppController.stringsMap.get("contact_us"))
        // contact_us_title is a format string that receives the app name; if the key is missing,
        // the empty-string fallback gives an empty title.
        binding.contactUsTitle.text = String.format(
            AppController.stringsMap.get("contact_us_title") ?: "",
            (getString(R.string.app_name))
        )
        binding.contactUsEmailInput.hint = AppController.stringsMap.get("email_hint")
        binding.contactUsNameInput.hint = AppController.stringsMap.get("firstname_hint")
        binding.contactUsMessageInput.hint = AppController.stringsMap.get("contact_us_message_hint")
        binding.contactUsSubmitButton.text = AppController.stringsMap.get("submit")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the destroyed view hierarchy is not held; binding throws
        // from here on.
        _binding = null
    }
}
