/*
 * Six one-character boxes hold the code. The send button joins them and checks the length, then
 * calls TvCodeRepository.loginDevice behind requireRegisteredUser. The repository posts its answer
 * into tvLoginResult, which observeResult turns into a success message with cleared boxes, an
 * invalid-code dialog or a register prompt. Focus moves forward on typing and back on delete, so
 * the boxes behave like one field. The repository is disposed together with the view.
 */
package com.garrilin.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.MutableLiveData
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentTvCodeLoginBinding
import com.garrilin.repositories.ResellerRepository
import com.garrilin.repositories.TvCodeRepository
import com.garrilin.utils.applyDefaultResellerColor

/**
 * Signs a TV in with the six-digit code the TV shows: the code goes to the backend together with
 * this device's session, which the TV then takes over.
 */
class TvCodeLoginFragment : BaseFragment() {

    private var _binding: FragmentTvCodeLoginBinding? = null
    private val binding get() = _binding!!

    /**
     * One instance per fragment, disposed in onDestroyView.
     */
    private val tvCodeRepository = TvCodeRepository()

    /** true: TV signed in, false: code refused or request failed, null: no stored session. */
    private val tvLoginResult = MutableLiveData<Boolean?>()

    /**
     * Built from the binding on each read, so it is usable only while the view exists. Its order,
     * box 1 to 6, is the order of the code.
     */
    private val digits: List<EditText>
        get() = listOf(binding.tvCodeDigit1, binding.tvCodeDigit2, binding.tvCodeDigit3,
            binding.tvCodeDigit4, binding.tvCodeDigit5, binding.tvCodeDigit6)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTvCodeLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(binding.tvCodeRoot) { _, insets ->
            val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the nav bar's top padding takes the system-bar inset, and its other paddings
            // are kept.
            binding.tvCodeSettingsNavBar.setPadding(
                binding.tvCodeSettingsNavBar.paddingLeft, systemBarInsets.top,
                binding.tvCodeSettingsNavBar.paddingRight, binding.tvCodeSettingsNavBar.paddingBottom
            )
            insets
        }
        setBackground(binding.tvCodeRoot, requireContext())
        binding.tvCodeSendBtn.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())
        setupDigits()
        observeResult()

        binding.tvCodeSendBtn.setOnClickListener {
            val code = digits.joinToString("") { it.text.toString() }
            // Each box holds at most one character, so a shorter string means an empty box. For
            // example, 12, empty, 456 joins to five characters and is refused. Only the length is
            // checked here.
            if (code.length < digits.size) {
                showCustomDialog(AppController.stringsMap["invalid_code"], icon = R.drawable.error_dialog_icon)
                return@setOnClickListener
            }
            // Skip and auto-login sessions have no account of their own to hand over to a TV.
            requireRegisteredUser(AppController.stringsMap["need_to_register_to_login_with_code"]) {
                // The answer arrives later, through tvLoginResult.
                tvCodeRepository.loginDevice(code, tvLoginResult)
            }
        }
    }

    /** One digit per box: typing moves on to the next box, deleting in an empty box goes back. */
    private fun setupDigits() {
        val boxes = digits
        boxes.forEachIndexed { index, box ->
            box.filters = arrayOf(InputFilter.LengthFilter(1))
            box.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The last box has no next one, so getOrNull gives null and focus stays put.
                    if (!s.isNullOrEmpty()) boxes.getOrNull(index + 1)?.requestFocus()
                }
            })
            box.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN
                    && box.text.isEmpty() && index > 0
                ) {
                    boxes[index - 1].requestFocus()
                    boxes[index - 1].text.clear()
                    // Returning true consumes the key, so the delete does nothing else.
                    true
                } else false
            }
        }
    }

    private fun observeResult() {
        tvLoginResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                true -> {
                    // Clearing the boxes moves no focus, because afterTextChanged only acts on
                    // non-empty text, so box 1 is focused explicitly.
                    digits.forEach { it.text.clear() }
                    binding.tvCodeDigit1.requestFocus()
                    showCustomDialog(AppController.stringsMap["successfully_logged_in_on_your_tv"])
                }
                false -> showCustomDialog(AppController.stringsMap["invalid_code"], icon = R.drawable.error_dialog_icon)
                // A null result means no stored session, so the user is asked to register.
                null -> showRegisterDialog(AppController.stringsMap["need_to_register_to_login_with_code"])
            }
        }
    }

    override fun populateTexts() {
        binding.tvCodeSettingsNavBar.setText(AppController.stringsMap["tv_code"])
        binding.tvCodeEnterTv.text = AppController.stringsMap["enter_tv_code"]
        binding.tvCodeBottomTv.text = AppController.stringsMap["tv_code_expires"]
        binding.tvCodeSendBtn.text = AppController.stringsMap["send"]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A login still under way would post into a screen that is gone.
        tvCodeRepository.dispose()
        // Releases the view reference after the repository is disposed.
        _binding = null
    }
}
