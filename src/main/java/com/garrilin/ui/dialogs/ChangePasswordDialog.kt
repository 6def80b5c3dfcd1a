/*
 * Password-change dialog. The submit button reads the three fields, and isValid checks and marks
 * each one. Only when all three pass is onSubmit called, with the new password first and the old
 * one second. The dialog does not close itself after submitting, so closing it is left to the
 * callback or the cancel button. Both buttons take the cached reseller's default colour.
 */
package com.garrilin.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garrilin.application.AppController
import com.garrilin.databinding.DialogChangePasswordLayoutBinding
import com.garrilin.repositories.ResellerRepository
import com.garrilin.utils.UserUtil
import com.garrilin.utils.applyDefaultResellerColor

/**
 * Asks for the current password and a new one typed twice. Only input that passes the local
 * checks reaches onSubmit; whether the current password is right is for the backend to say.
 */
class ChangePasswordDialog(private val onSubmit: ((newPass: String, oldPass: String) -> Unit)? = null) :
    BaseDialogFragment() {

    private lateinit var binding: DialogChangePasswordLayoutBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogChangePasswordLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The wrapper's own drawable goes to BaseDialogFragment.setBackground. A wrapper without a
        // background skips this step.
        binding.passwordDialogWrapper.background?.let { setBackground(it) }
        val reseller = ResellerRepository.getCachedBasicReseller()
        binding.passwordDialogSubmitButton.applyDefaultResellerColor(reseller)
        binding.passwordDialogCancelButton.applyDefaultResellerColor(reseller)

        binding.passwordDialogSubmitButton.setOnClickListener {
            val oldPass = binding.passwordDialogCurrentPassEt.text?.toString().orEmpty()
            val newPass = binding.passwordDialogNewPassEt.text?.toString().orEmpty()
            val confirmPass = binding.passwordDialogNewPassConfirmationEt.text?.toString().orEmpty()
            // The callback takes the new password first and the old one second, the reverse of the
            // field order on screen.
            if (isValid(oldPass, newPass, confirmPass)) onSubmit?.invoke(newPass, oldPass)
        }
        binding.passwordDialogCancelButton.setOnClickListener { dismiss() }
    }

    /** Every field shows its own error at once, so one tap points out all that is wrong. */
    private fun isValid(oldPass: String, newPass: String, confirmPass: String): Boolean {
        val strings = AppController.stringsMap
        val oldOk = oldPass.isNotEmpty()
        // Only the new password goes through UserUtil.isValidPassword. The confirmation must equal
        // it exactly, and nothing is trimmed, so "abc1" against "abc1 " fails.
        val newOk = UserUtil.isValidPassword(newPass)
        val confirmOk = confirmPass == newPass
        binding.passwordDialogCurrentPassLayout.error = if (oldOk) null else strings["current_pass_empty_error"]
        binding.passwordDialogNewPassLayout.error = if (newOk) null else strings["password_error"]
        binding.passwordDialogNewPassConfirmationLayout.error = if (confirmOk) null else strings["confirm_password_error"]
        // Example: an empty current password with a valid, matching new pair shows one error and
        // returns false.
        return oldOk && newOk && confirmOk
    }

    /**
     * Texts use plain string keys from the server strings map, and a missing key leaves that view
     * empty.
     */
    override fun populateTexts() {
        val strings = AppController.stringsMap
        binding.passwordDialogTitle.text = strings["change_password"]
        binding.passwordDialogCurrentPassLayout.hint = strings["enter_current_password"]
        binding.passwordDialogNewPassLayout.hint = strings["new_password"]
        binding.passwordDialogNewPassConfirmationLayout.hint = strings["repeat_password"]
        binding.passwordDialogSubmitButton.text = strings["save"]
        binding.passwordDialogCancelButton.text = strings["cancel"]
    }

    companion object {
        /** The callback goes through the constructor because a Bundle cannot hold it. */
        fun newInstance(onSubmit: (newPass: String, oldPass: String) -> Unit): ChangePasswordDialog {
            // When the system recreates the fragment through its no-argument constructor, onSubmit
            // is null and the ?.invoke on submit skips the call.
            return ChangePasswordDialog(onSubmit)
        }
    }
}
