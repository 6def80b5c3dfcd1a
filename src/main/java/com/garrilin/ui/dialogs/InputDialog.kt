/*
 * Shows a dialog with one text field and one or two buttons, and hands the typed text back to the
 * host. newInstance packs the texts and the length limit into the argument Bundle, onCreate copies
 * them into fields, and onSaveInstanceState writes those fields back so they survive recreation.
 * onViewCreated applies the length filter and click handlers, and populateTexts puts the texts on
 * the views. The first button sends the input to the InputDialogInterface chosen in onAttach and
 * then dismisses; the second button only dismisses.
 */
package com.garrilin.ui.dialogs

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.InputDialogBinding
import com.garrilin.interfaces.InputDialogInterface
import com.garrilin.repositories.ResellerRepository
import com.garrilin.utils.applyDefaultResellerColor

class InputDialog : BaseDialogFragment() {

    companion object {
        const val INPUT_DIALOG = "input_dialog_tag"

        private const val INPUT_DIALOG_TITLE = "input_dialog_title"
        private const val INPUT_DIALOG_BUTTON_ONE = "input_dialog_button_one"
        private const val INPUT_DIALOG_BUTTON_TWO = "input_dialog_button_two"
        private const val INPUT_DIALOG_INPUT_HINT = "input_dialog_input_hint"
        private const val INPUT_DIALOG_MAX_PIN_LENGTH = "input_dialog_max_pin_length"

        /**
         * Empty title or button texts are not stored, so they read back as null and populateTexts
         * keeps its defaults. A hint is stored even when empty, but populateTexts skips it. A
         * maxPinLength of 0 or less is not stored and reads back as 0, meaning no limit. Example:
         * newInstance("Enter PIN", "", null, null, 4) stores only the title and 4, so the first
         * button shows the "ok" string and the second button keeps its layout visibility.
         */
        fun newInstance(
            title: String?,
            firstButtonText: String?,
            secondButtonText: String?,
            inputTextHint: String?,
            maxPinLength: Int): InputDialog {
            val args = Bundle()

            title?.let {
                if (it.isNotEmpty()) {
                    args.putString(INPUT_DIALOG_TITLE, it)
                }
            }
            firstButtonText?.let {
                if (it.isNotEmpty()) {
                    args.putString(INPUT_DIALOG_BUTTON_ONE, it)
                }
            }
            secondButtonText?.let {
                if (it.isNotEmpty()) {
                    args.putString(INPUT_DIALOG_BUTTON_TWO, it)
                }
            }
            if (inputTextHint != null) {
                args.putString(INPUT_DIALOG_INPUT_HINT, inputTextHint)
            }
            if(maxPinLength > 0){
                args.putInt(INPUT_DIALOG_MAX_PIN_LENGTH, maxPinLength)
            }

            val fragment = InputDialog()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var binding: InputDialogBinding

    private var titleText: String? = ""
    private var buttonOneText: String? = null
    private var buttonTwoText: String? = null
    private var inputHint: String? = ""
    private var maxPinLength = 0

    /**
     * Assigned in onAttach, so it is set before any view or click handler exists.
     */
    lateinit var inputDialogInterface: InputDialogInterface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins because the arguments are cleared below after the first read, so after
        // recreation only the saved state holds the values. getInt gives 0 for a missing key,
        // which keeps "no limit" as the default.
        val source = savedInstanceState ?: arguments
        titleText = source?.getString(INPUT_DIALOG_TITLE)
        inputHint = source?.getString(INPUT_DIALOG_INPUT_HINT)
        buttonOneText = source?.getString(INPUT_DIALOG_BUTTON_ONE)
        buttonTwoText = source?.getString(INPUT_DIALOG_BUTTON_TWO)
        maxPinLength = source?.getInt(INPUT_DIALOG_MAX_PIN_LENGTH) ?: 0

        // The arguments are cleared once read, so from here on these fields, kept in the saved
        // instance state, hold the values.
        arguments?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(INPUT_DIALOG_TITLE, titleText)
        outState.putString(INPUT_DIALOG_INPUT_HINT, inputHint)
        outState.putString(INPUT_DIALOG_BUTTON_ONE, buttonOneText)
        outState.putString(INPUT_DIALOG_BUTTON_TWO, buttonTwoText)
        outState.putInt(INPUT_DIALOG_MAX_PIN_LENGTH, maxPinLength)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so the layout params of the XML root are not applied.
        val view = LayoutInflater.from(context).inflate(R.layout.input_dialog, null, false)
        binding = InputDialogBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpButtonResellerColor(binding.inputDialogBtnOne)
        setUpButtonResellerColor(binding.inputDialogBtnSecond)

        // Assigning filters replaces any filters set in the layout. With maxPinLength 4, a fifth
        // typed character is dropped.
        if(maxPinLength > 0){
            binding.inputDialogInputText.filters = arrayOf(InputFilter.LengthFilter(maxPinLength))
        }

        setUpButtonClicks()

        val background = binding.inputDialogRoot.background
        setBackground(background)
    }

    /**
     * A null title leaves the layout's title text in place. The second button becomes visible only
     * when it has its own text; otherwise its visibility stays as set in the layout.
     */
    override fun populateTexts() {

        if (titleText != null) {
            binding.inputDialogTitle.text = titleText
        }

        if (buttonOneText != null) {
            binding.inputDialogBtnOne.text = buttonOneText
        } else {
            binding.inputDialogBtnOne.text = AppController.stringsMap["ok"]
        }

        if (buttonTwoText != null) {
            binding.inputDialogBtnSecond.text = buttonTwoText
            binding.inputDialogBtnSecond.visibility = View.VISIBLE
        }

        if (!inputHint.isNullOrEmpty()) {
            binding.inputDialogInputText.hint = inputHint
        }
    }

    private fun setUpButtonClicks() {
        binding.inputDialogBtnOne.setOnClickListener {
            // Empty input is sent as null rather than "", so receivers check for a single empty
            // case.
            if (binding.inputDialogInputText.text.isNullOrEmpty()) {
                inputDialogInterface.sendInput(null)
            } else {
                inputDialogInterface.sendInput(binding.inputDialogInputText.text.toString())
            }
            dialog?.dismiss()
        }

        binding.inputDialogBtnSecond.setOnClickListener {
            dialog?.dismiss()
        }
    }

    private fun setUpButtonResellerColor(btn: Button) {
        btn.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A target fragment, when set, takes priority over the activity. The cast throws if the
        // chosen host does not implement InputDialogInterface.
        inputDialogInterface =
            if (targetFragment != null) targetFragment as InputDialogInterface else activity as InputDialogInterface
    }
}
