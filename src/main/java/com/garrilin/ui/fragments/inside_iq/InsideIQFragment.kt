/*
 * Runs a chat with the assistant about one item. onViewCreated sets things up in a fixed order:
 * colours, then the adapter (which inserts the intro row), then the LiveData observers, then the
 * click listeners. Only after that does it request the item's earlier history, so the history and
 * any answer find the adapter and observers ready. Sending a question shows a typing indicator,
 * and while it is visible further sends are blocked; gptResponse hides it again. Clearing the
 * history resets the adapter to the intro row alone. Both view models are activity-scoped
 * instances.
 */
package com.garrilin.ui.fragments.inside_iq

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.garrilin.adapter.InsideIQMessagesAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentInsideIqBinding
import com.garrilin.models.ContentInfo
import com.garrilin.models.open_ai.GPTModel
import com.garrilin.models.open_ai.Message
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.utils.KeyboardUtil
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.UserUtil
import com.garrilin.utils.getAsColor
import com.garrilin.utils.serializable
import com.garrilin.viewmodels.InsideIQViewModel
import com.garrilin.viewmodels.MainViewModel

/**
 * The assistant chat inside InsideIQBottomSheetFragment: an intro message, the earlier
 * conversation about the same item, then questions and answers. Links to titles in an answer open
 * the title through MainViewModel and close the sheet.
 */
class InsideIQFragment : BaseFragment() {

    private val TAG = InsideIQFragment::class.java.simpleName
    private var _binding: FragmentInsideIqBinding? = null
    /**
     * Throws if read outside the period between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    private lateinit var insideIQViewModel: InsideIQViewModel
    private lateinit var mainViewModel: MainViewModel
    private var messagesAdapter: InsideIQMessagesAdapter? = null
    /**
     * Held so the infinite dot animations can be cancelled when the indicator hides or the view is
     * destroyed.
     */
    private val typingAnimators = mutableListOf<ObjectAnimator>()

    /**
     * "details" selects the details-screen intro; any other value, including the empty default,
     * selects the general intro.
     */
    private var openedFrom = ""
    /**
     * Without an item id no history is loaded and the delete-chat menu does nothing; questions are
     * still sent, with a null id.
     */
    private var contentInfo: ContentInfo? = null

    companion object {
        @JvmStatic
        fun newInstance(openedFrom: String, contentInfo: ContentInfo?) =
            InsideIQFragment().apply {
                arguments = Bundle().apply {
                    putString("opened_from", openedFrom)
                    putSerializable("content_info", contentInfo)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            openedFrom = it.getString("opened_from", "")
            contentInfo = it.serializable("content_info")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInsideIqBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shared with the sheet, which expands itself on request
        insideIQViewModel = ViewModelProvider(requireActivity())[InsideIQViewModel::class.java]
        // Used only to open a title linked from an answer.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        setColors()
        setAdapter()
        setupViewModel()
        setClickListeners()
        val contentId = contentInfo?.id
        // A missing or empty id skips the history request, so the chat starts with just the intro.
        if (!contentId.isNullOrEmpty()) {
            insideIQViewModel.getGPTHistory(contentId, UserUtil.getUserProfileId())
        }
    }

    override fun populateTexts() {
        binding.insideIqTitle.text = AppController.stringsMap["inside_iq"]
        binding.insideIqTypingTv.text = AppController.stringsMap["inside_iq_is_typing"]
        binding.insideIqUserMessageInput.hint = AppController.stringsMap["inside_iq_start_message"]
    }

    // Only the colours the reseller set are applied; the rest keep the layout's
    private fun setColors() {
        // With no InsideIQ config, every colour keeps the layout default.
        val config = PreferencesManager.getFullReseller()?.insideIqConfig ?: return
        config.topNavColor?.getAsColor()?.let { binding.insideIqTopNav.setBackgroundColor(it) }
        config.sendButtonColor?.getAsColor()?.let { binding.insideIqSendButton.imageTintList = ColorStateList.valueOf(it) }
        config.inputBackgroundColor?.getAsColor()?.let { binding.insideIqUserMessageLl.setBackgroundColor(it) }
        config.inputTextColor?.getAsColor()?.let { binding.insideIqUserMessageInput.setTextColor(it) }
        // One text colour serves both the title and the "is typing" label.
        config.textColor?.getAsColor()?.let {
            binding.insideIqTitle.setTextColor(it)
            binding.insideIqTypingTv.setTextColor(it)
        }
    }

    private fun setAdapter() {
        val config = PreferencesManager.getFullReseller()?.insideIqConfig
        // The second-to-last lambda shares a message; the trailing lambda opens a linked title by
        // id and type.
        messagesAdapter = InsideIQMessagesAdapter(
            Glide.with(this),
            UserUtil.getUserImage(),
            config?.chatIcon,
            config?.leftBubbleColor,
            config?.rightBubbleColor,
            config?.leftBubbleTextColor,
            config?.rightBubbleTextColor,
            { message -> shareMessage(message) },
            requireContext()
        ) { id, type -> openContent(id, type) }
        binding.insideIqMessagesRv.layoutManager = LinearLayoutManager(requireContext())
        binding.insideIqMessagesRv.adapter = messagesAdapter
        // Inserted as soon as the adapter exists, before any history request, so it is the first
        // row.
        addIntroMessage()
    }

    // The intro is always the first row, which is why the adapter gives row 0 no share icon
    private fun addIntroMessage() {
        val key = if (openedFrom == "details") "gpt_intro_message_details_screen" else "gpt_intro_message"
        messagesAdapter?.insertMessage(Message("assistant", AppController.stringsMap[key] ?: ""))
    }

    private fun setupViewModel() {
        insideIQViewModel.history.observe(viewLifecycleOwner) { history ->
            if (!history.isNullOrEmpty()) {
                // Each history entry becomes a Message with its stored role and text; a null or
                // empty history leaves only the intro.
                messagesAdapter?.insertHistoryMessages(history.map { Message(it.role, it.message) })
                scrollToLastMessage()
            }
        }
        insideIQViewModel.gptResponse.observe(viewLifecycleOwner) { response ->
            showTyping(false)
            // A null response or empty content shows the error dialog and adds no row.
            if (response?.content.isNullOrEmpty()) {
                showCustomDialog(AppController.stringsMap["gpt_response_error"])
            } else {
                // The check above has ruled out a null response and null content; a missing role
                // is shown as an assistant message.
                messagesAdapter?.insertMessage(Message(response!!.role ?: "assistant", response.content!!))
                scrollToLastMessage()
            }
        }
        // true means the server deleted the history; false keeps the rows and shows the server
        // error dialog.
        insideIQViewModel.historyCleared.observe(viewLifecycleOwner) { cleared ->
            if (cleared) {
                messagesAdapter?.clearAdapter()
                // Re-added after clearing so the intro is row 0 again.
                addIntroMessage()
            } else {
                showServerErrorDialog()
            }
        }
    }

    private fun setClickListeners() {
        binding.insideIqSendButton.setOnClickListener { sendMessage() }
        binding.insideIqCloseBtn.setOnClickListener { closeSheet() }
        binding.insideIqMoreIcon.setOnClickListener { askToDeleteChat() }
        // The keyboard would cover a half-open sheet
        binding.insideIqUserMessageInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) insideIQViewModel.expandBottomSheetFragment.postValue(true)
        }
    }

    // One question at a time: a question typed while an answer is pending is kept in the input
    private fun sendMessage() {
        // Trimmed, so a question made only of spaces counts as empty.
        val question = binding.insideIqUserMessageInput.text.toString().trim()
        // The visible typing row doubles as the "answer pending" flag.
        if (question.isEmpty() || binding.insideIqTypingLl.visibility == View.VISIBLE) return
        binding.insideIqUserMessageInput.text.clear()
        // The question appears right away, before any answer arrives.
        messagesAdapter?.insertMessage(Message("user", question))
        scrollToLastMessage()
        showTyping(true)
        insideIQViewModel.sendGPTMessage(
            GPTModel(contentInfo?.id, UserUtil.getUserProfileId(), "user", question)
        )
    }

    private fun askToDeleteChat() {
        // Without an item id there is nothing to delete, so no dialog is shown.
        val contentId = contentInfo?.id ?: return
        showCustomDialog(
            title = AppController.stringsMap["are_you_sure_delete_chat"],
            firstButtonText = AppController.stringsMap["yes"],
            secondButtonText = AppController.stringsMap["no"],
            button_one_click = {
                // A dialog given its own click closes only when told to
                (parentFragmentManager.findFragmentByTag("custom_dialog_tag") as? CustomDialog)?.dismiss()
                insideIQViewModel.clearGPTHistory(contentId, UserUtil.getUserProfileId(), "YOUR_RESELLER_ID")
            }
        )
    }

    /**
     * Hands the message text to the system share sheet as plain text.
     */
    private fun shareMessage(message: Message) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, message.content)
        }
        startActivity(Intent.createChooser(intent, AppController.stringsMap["share_via"]))
    }

    private fun openContent(id: String, type: String) {
        // The title is requested through MainViewModel first, and then the sheet closes.
        mainViewModel.openVodFromInsideIQ(id, type)
        closeSheet()
    }

    private fun closeSheet() {
        // The keyboard is hidden before the sheet goes, since the input may have focus.
        KeyboardUtil.hideKeyboard(requireActivity())
        (parentFragment as? DialogFragment)?.dismiss()
    }

    private fun scrollToLastMessage() {
        // With no rows there is nothing to scroll to; otherwise the last index, count − 1, is
        // shown.
        val count = messagesAdapter?.itemCount ?: 0
        if (count > 0) binding.insideIqMessagesRv.scrollToPosition(count - 1)
    }

    // The three dots pulse one after another while an answer is awaited
    private fun showTyping(show: Boolean) {
        binding.insideIqTypingLl.visibility = if (show) View.VISIBLE else View.GONE
        // Running animators are cancelled first, so repeated calls with true do not stack a second
        // set.
        typingAnimators.forEach { it.cancel() }
        typingAnimators.clear()
        if (!show) return
        // Example: dot 1 starts at 0 ms, dot 2 at 150 ms and dot 3 at 300 ms; each fades from
        // alpha 1 to 0.2 over 400 ms and back, forever.
        listOf(binding.insideIqDot1, binding.insideIqDot2, binding.insideIqDot3).forEachIndexed { index, dot ->
            typingAnimators.add(ObjectAnimator.ofFloat(dot, View.ALPHA, 1f, 0.2f).apply {
                duration = 400
                startDelay = index * 150L
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                start()
            })
        }
    }

    override fun onDestroyView() {
        // Cancelled before the binding goes, so the infinite animations stop together with their
        // dot views.
        typingAnimators.forEach { it.cancel() }
        typingAnimators.clear()
        super.onDestroyView()
        _binding = null
    }
}
