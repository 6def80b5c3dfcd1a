/*
 * Shows a dialog with a title, an optional message, an optional icon and one or two buttons, built
 * from a Bundle that newInstance fills. onCreate copies the arguments, or the saved state, into
 * fields and then clears the arguments. onSaveInstanceState writes the same fields back under the
 * same keys. onViewCreated and populateTexts then push the fields into the bound layout. The
 * button callbacks are kept in no bundle, so a dialog that the system recreates gets them as null,
 * and its buttons then only dismiss.
 */
package com.garrilin.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.FragmentManager
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.ErrorDialogBinding
import com.garrilin.repositories.ResellerRepository
import com.garrilin.utils.applyDefaultResellerColor

/**
 * Both callbacks default to null, and because every parameter has a default the class also has the
 * no-argument constructor that fragment re-creation uses.
 */
class CustomDialog(var button_one_click: (() -> Unit)? = null, var button_two_click: (() -> Unit)? = null) : BaseDialogFragment() {
    /**
     * This is assigned in onCreateView, so any code that touches the views must run after that, or
     * reading the lateinit field throws.
     */
    private lateinit var binding: ErrorDialogBinding

    /**
     * onCreate reassigns each of these from the arguments or the saved state, and with neither
     * present every field becomes null.
     */
    private var titleText: String? = ""
    private var message: String? = ""
    private var icon: Int? = null
    private var buttonOneText: String? = null
    private var buttonTwoText: String? = null
    private var secondButtonColor: Int? = null
    private var secondButtonTextColor: Int? = null
    private var cancelableDialog: Boolean? = true

    /**
     * Adds the dialog in its own transaction committed with state loss allowed, and swallows
     * IllegalStateException, so show never passes that exception to its caller.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this@CustomDialog, tag)
            ft.commitAllowingStateLoss()
        } catch (ignore: IllegalStateException) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 and getBoolean returns false for absent keys. So when arguments
        // exist, icon and the colors are never null, and cancelable becomes false unless it was
        // passed.
        // A recreated dialog reads them back from its saved state, as the arguments are cleared.
        val args = savedInstanceState ?: arguments
        titleText = args?.getString(DIALOG_TITLE)
        message = args?.getString(DIALOG_MESSAGE)
        icon = args?.getInt(DIALOG_ICON)
        buttonOneText = args?.getString(DIALOG_BUTTON_ONE)
        buttonTwoText = args?.getString(DIALOG_BUTTON_TWO)
        cancelableDialog = args?.getBoolean(DIALOG_CANCELABLE)
        secondButtonColor = args?.getInt(SECOND_BUTTON_COLOR)
        secondButtonTextColor = args?.getInt(SECOND_BUTTON_TEXT_COLOR)

        // This changes isCancelable only when there were arguments or saved state; otherwise the
        // fragment keeps its own default.
        cancelableDialog?.let { isCancelable = it }

        // From here on the values live in the fields, and in the saved state. A later read of
        // arguments finds nothing.
        arguments?.clear()
    }

    /**
     * The Int and Boolean fields are written only when they are non-null, while the Strings are
     * written even when null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(DIALOG_TITLE, titleText)
        outState.putString(DIALOG_MESSAGE, message)
        icon?.let { outState.putInt(DIALOG_ICON, it) }
        outState.putString(DIALOG_BUTTON_ONE, buttonOneText)
        outState.putString(DIALOG_BUTTON_TWO, buttonTwoText)
        cancelableDialog?.let { outState.putBoolean(DIALOG_CANCELABLE, it) }
        secondButtonColor?.let { outState.putInt(SECOND_BUTTON_COLOR, it) }
        secondButtonTextColor?.let { outState.putInt(SECOND_BUTTON_TEXT_COLOR, it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated with no parent and bound here, before onViewCreated reads
        // binding.
        val viewGroup = LayoutInflater.from(context).inflate(R.layout.error_dialog, null, false)
        binding = ErrorDialogBinding.bind(viewGroup)
        return viewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Colors, the icon and the listeners are set here, while the texts are set separately in
        // populateTexts.
        setUpFirstButtonColor(binding.errorDialogBtnOne)
        setupSecondButtonColor(binding.errorDialogBtnSecond)

        setupIcon()
        setupButtonClicks()

        val background = binding.dialogRoot.background
        setBackground(background)
    }

    override fun populateTexts() {
        titleText?.let {
            binding.errorDialogTitle.text = it
        }
        // An empty or null message leaves the message view at whatever visibility the layout gives
        // it.
        if (!message.isNullOrEmpty()) {
            binding.errorDialogMessage.text = message
            binding.errorDialogMessage.visibility = View.VISIBLE
        }
        // With no text, the first button falls back to the "ok" entry of AppController.stringsMap,
        // and text that newInstance skipped as empty also ends up here.
        if (buttonOneText != null) {
            binding.errorDialogBtnOne.text = buttonOneText
        } else {
            binding.errorDialogBtnOne.text = AppController.stringsMap.get("ok")
        }
        if (buttonTwoText != null) {
            binding.errorDialogBtnSecond.text = buttonTwoText
            binding.errorDialogBtnSecond.visibility = View.VISIBLE
        }
    }

    private fun setupIcon() {
        // When arguments exist, a missing icon reads back as 0 rather than null, so this branch
        // runs with resource 0, and GONE is reached only when onCreate had neither arguments nor
        // saved state.
        icon?.let {
            binding.errorDialogIcon.setImageResource(it)
            binding.errorDialogIcon.visibility = View.VISIBLE
            return
        }
        binding.errorDialogIcon.visibility = View.GONE
    }

    private fun setupButtonClicks() {
        // The choice between the callback and a dismiss is made once, here, and the callback is
        // read from its field at click time. A given callback replaces the dismiss, so the dialog
        // stays open unless the callback closes it.
        if (button_one_click != null) {
            binding.errorDialogBtnOne.setOnClickListener {
                button_one_click!!.invoke()
            }
        } else {
            binding.errorDialogBtnOne.setOnClickListener { dialog?.dismiss() }
        }

        if (button_two_click != null) {
            binding.errorDialogBtnSecond.setOnClickListener {
                button_two_click!!.invoke()
            }
        } else {
            binding.errorDialogBtnSecond.setOnClickListener { dialog?.dismiss() }
        }
    }

    /**
     * The first button always takes the cached reseller's default color.
     */
    private fun setUpFirstButtonColor(btn: Button) {
        btn.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())
    }

    private fun setupSecondButtonColor(btn: Button) {
        // Zero counts as unset, which also covers keys missing from the bundle. For example, a
        // background color given with no text color leaves the text color at 0, so the button
        // falls back to the reseller default.
        if (secondButtonColor == null || secondButtonColor == 0 || secondButtonTextColor == null || secondButtonTextColor == 0) {
            btn.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())
        } else {
            btn.setBackgroundColor(secondButtonColor!!)
            btn.setTextColor(secondButtonTextColor!!)
        }
    }

    companion object {
        const val CUSTOM_DIALOG = "custom_dialog_tag"

        /**
         * newInstance, onCreate and onSaveInstanceState share these keys, so a dialog saved under
         * a key that was later renamed would read back as unset.
         */
        private const val DIALOG_TITLE = "title_text"
        private const val DIALOG_MESSAGE = "dialog_message"
        private const val DIALOG_ICON = "icon_url"
        private const val DIALOG_BUTTON_ONE = "button_one"
        private const val DIALOG_BUTTON_TWO = "button_two"
        private const val DIALOG_CANCELABLE = "cancelable"
        private const val SECOND_BUTTON_COLOR = "second_button_color"
        private const val SECOND_BUTTON_TEXT_COLOR = "second_button_text_color"

        // set button_one_click and button_two_click when is necessary to handle dialog click events otherwise are null
        fun newInstance (
            title: String? = null,
            messageText: String?  = null,
            icon: Int? = null,
            buttonText: String? = null,
            secondButtonText: String? = null,
            cancelable: Boolean? = null,
            button_one_click: (() -> Unit)? = null,
            button_two_click: (() -> Unit)? = null,
            secondButtonColor: Int? = null,
            secondButtonTextColor: Int? = null
        ): CustomDialog {
            // The title is always put, even when null, while the other values are put only when
            // present, so an empty message or empty button text counts as absent.
            val bundle = Bundle().apply {
                putString(DIALOG_TITLE, title)

                if (!messageText.isNullOrEmpty())
                    putString(DIALOG_MESSAGE, messageText)

                if (icon != null)
                    putInt(DIALOG_ICON, icon)

                if (!buttonText.isNullOrEmpty())
                    putString(DIALOG_BUTTON_ONE, buttonText)

                if (!secondButtonText.isNullOrEmpty())
                    putString(DIALOG_BUTTON_TWO, secondButtonText)

                if (cancelable != null)
                    putBoolean(DIALOG_CANCELABLE, cancelable)

                if (secondButtonColor != null)
                    putInt(SECOND_BUTTON_COLOR, secondButtonColor)

                if (secondButtonTextColor != null)
                    putInt(SECOND_BUTTON_TEXT_COLOR, secondButtonTextColor)
            }
            // The callbacks travel only through the constructor, so they belong to this instance
            // alone and are not part of its arguments.
            return CustomDialog(button_one_click, button_two_click).apply {
                arguments = bundle
            }
        }
    }
}
