/*
 * Shows a live chat for one content id: it loads message history through ChatViewModel and
 * exchanges live messages over a STOMP WebSocket client. onViewCreated creates the client,
 * connects it, and wires the observers and click listeners. The lifecycle listener subscribes to
 * the chat topic and the session queue once the socket opens. Those subscriptions feed
 * updateAdapter and the error dialogs on the UI thread. All Rx subscriptions share one
 * CompositeDisposable, which is replaced after each dispose. The fragment also tracks whether the
 * list is scrolled to the bottom, to decide about auto-scrolling, and pages older messages when
 * the list reaches its top.
 */
package com.garrilin.ui.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.ChatMessagesAdapter
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentChatBinding
import com.garrilin.interfaces.ChatFragmentInteractor
import com.garrilin.models.analytics.AnalyticsParams
import com.garrilin.models.chat.ChatMessages
import com.garrilin.models.chat.ChatReceivedErrorMessage
import com.garrilin.models.chat.ChatReceivedMessage
import com.garrilin.repositories.ResellerRepository
import com.garrilin.utils.DefaultGson
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.UserUtil
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.viewmodels.ChatViewModel
import com.garrilin.viewmodels.UserViewModel

import io.reactivex.rxjava3.disposables.CompositeDisposable

import kotlin.random.Random

import org.json.JSONObject

import ua.naiksoftware.stomp.Stomp
import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.dto.LifecycleEvent
import ua.naiksoftware.stomp.dto.StompHeader
import ua.naiksoftware.stomp.dto.StompMessage

/**
 * The host activity must implement ChatFragmentInteractor, because onAttach casts the context to
 * it.
 */
class ChatFragment : BaseFragment() {
    private val TAG = ChatFragment::class.java.simpleName
    private var _binding: FragmentChatBinding? = null
    /**
     * Throws while _binding is null, which is before onCreateView and after onDestroyView. For
     * that reason, the socket callbacks check _binding before touching views.
     */
    private val binding get() = _binding!!
    private var contentId: String? = null
    private lateinit var chatViewModel: ChatViewModel
    private lateinit var globalUserViewModel: UserViewModel
    private lateinit var interactor: ChatFragmentInteractor
    /**
     * Created in onViewCreated and replaced each time the view is recreated, while the fragment
     * instance lives on.
     */
    private lateinit var mStompClient: StompClient
    /**
     * A var because a disposed CompositeDisposable immediately disposes anything added to it
     * later, so every dispose is followed by a fresh instance.
     */
    private var compositeDisposable = CompositeDisposable()
    /**
     * Holds the messages in display order, oldest first, and its first element is the paging
     * cursor for older messages.
     */
    private var messagesList = mutableListOf<ChatMessages>()
    /**
     * Decides whether an incoming live message scrolls the list to its end; the scroll listener
     * and the scroll-down icon keep it up to date.
     */
    private var isAtChatBottom = true;
    private var chatMessagesAdapter: ChatMessagesAdapter? = null
    private var analyticsParams: AnalyticsParams = AnalyticsParams()

    companion object {
        @JvmStatic
        fun newInstance(contentId: String, analyticsParams: AnalyticsParams) =
            ChatFragment().apply {
                arguments = Bundle().apply {
                    putString("content_id", contentId)
                    putSerializable("analytics_params", analyticsParams)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            contentId = it.getString("content_id")
            analyticsParams = it.serializable("analytics_params", AnalyticsParams::class.java)
                ?: AnalyticsParams()
        }
        // Arguments are read once here and then cleared, so the content id and analytics params
        // live in fields and in the saved instance state.
        arguments?.clear()
    }

    /**
     * Writing both values is required, since onCreate clears the arguments and would otherwise
     * lose them on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("content_id", contentId)
        outState.putSerializable("analytics_params", analyticsParams)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chatViewModel = ViewModelProvider(this)[ChatViewModel::class.java]
        globalUserViewModel = ViewModelProvider(requireActivity())[UserViewModel::class.java]
        // When the view is recreated from the back stack, the fragment still owns the previous
        // client. Its subscriptions are disposed first so their callbacks stop before it
        // disconnects, and then a new client is built.
        if (::mStompClient.isInitialized) {
            compositeDisposable.dispose()
            compositeDisposable = CompositeDisposable()
            mStompClient.disconnect()
        }
        mStompClient = Stomp.over(
            Stomp.ConnectionProvider.OKHTTP,
            "wss://chat.services.example/ws"
        )
        binding.chatProgressBar.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())
        binding.chatProgressBar.visibility = View.VISIBLE
        // Connecting before setupViewModel registers the lifecycle listener early, so the OPENED
        // event can subscribe the topics while history is still loading.
        connectStomp()
        setupViewModel()
        // Without a content id, no history is requested and the progress bar stays visible until a
        // live message arrives.
        if (!contentId.isNullOrEmpty()) {
            chatViewModel.getChatMessages(contentId!!, null)
        }
        setBackground(binding.chatWrapper, requireContext())
        setBackground(binding.chatRv, requireContext())
        setNewMessageListener()
        setProfileIcon()
        setCloseChatClick()
    }

    private fun setupViewModel() {
        // A null or empty history shows the no-comments text. Otherwise, the cast makes
        // messagesList the same list object as the LiveData value, not a copy, so later prepends
        // change that list too.
        chatViewModel.chatMessages.observe(viewLifecycleOwner) { messages ->
            if (messages.isNullOrEmpty()) {
                binding.chatProgressBar.visibility = View.GONE
                binding.chatNoCommentsTv.visibility = View.VISIBLE
                binding.chatNoCommentsTv.text = AppController.stringsMap["no_comments"]
            } else {
                messagesList = messages as MutableList<ChatMessages>
                setMessagesAdapter(messagesList)
            }
        }
        // A null result means the request failed and shows the server error dialog. An empty list
        // means no older page exists. Otherwise, the page is prepended, for example [m5..m9] plus
        // older [m1..m4] becomes [m1..m9].
        chatViewModel.olderChatMessages.observe(viewLifecycleOwner) { messages ->
            if (messages != null) {
                if (messages.isNotEmpty()) {
                    messagesList.addAll(0, messages)
                    updateAdapterList(messagesList)
                } else {
                    showCustomDialog(AppController.stringsMap["no_older_messages"])
                }
            } else {
                showServerErrorDialog()
            }
        }
    }

    /**
     * Builds a new adapter on each call and sets the counter to the list size. It then jumps to
     * the last index, so 20 messages scroll to position 19, and marks the list as being at the
     * bottom.
     */
    private fun setMessagesAdapter(messages: MutableList<ChatMessages>) {
        binding.chatProgressBar.visibility = View.GONE
        binding.chatNoCommentsTv.visibility = View.GONE
        binding.chatNumberCommentsTv.text = messages.size.toString()
        binding.chatRv.visibility = View.VISIBLE
        chatMessagesAdapter = ChatMessagesAdapter(messages, Glide.with(this), requireContext(),
            PreferencesManager.getFullReseller()?.moderatorColor)
        binding.chatRv.adapter = chatMessagesAdapter
        binding.chatRv.layoutManager = LinearLayoutManager(context)
        binding.chatRv.scrollToPosition(chatMessagesAdapter!!.itemCount - 1)
        isAtChatBottom = true
        setupScrollListener()
    }

    private fun setNewMessageListener() {
        // Only an empty input is skipped. Otherwise, the text is sent, the field is cleared, and
        // the analytics event fires even if the socket turns out to be disconnected.
        binding.chatSendIcon.setOnClickListener {
            val newMessage = binding.chatInputMessage.text.toString()
            if (newMessage.isNotEmpty()) {
                sendMessageViaStomp(newMessage)
                binding.chatInputMessage.text?.clear()
                SegmentEvents.insideChatEvent("Inside Chat Comment Sent", analyticsParams)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement ChatFragmentInteractor.
        interactor = context as ChatFragmentInteractor
    }

    /**
     * Missing keys in stringsMap yield null, which leaves the view empty.
     */
    override fun populateTexts() {
        binding.chatCommentsTv.text = AppController.stringsMap["comments"]
        binding.chatInputMessage.hint = AppController.stringsMap["chat_placeholder_2"]
    }

    private fun connectStomp() {
        // The isAdded check makes a delayed reconnect posted from the ERROR branch do nothing once
        // the fragment is detached.
        if (isAdded) {
            val accessToken = PreferencesManager.getToken()?.access_token
            // The authorization header value is built by formatting the access token into a string
            // resource.
            val authorizationHeader = getString(R.string.access_token_string, accessToken)
            val headers = listOf(
                StompHeader("authorization", authorizationHeader)
            )
            // The listener is registered before connect so the OPENED event is not missed.
            setStompLifecycleListener()
            mStompClient.connect(headers)
        }
    }

    private fun setStompLifecycleListener() {
        val lifecycleDisposable = mStompClient.lifecycle().subscribe { lifecycleEvent ->
            when (lifecycleEvent.type) {
                // Topic subscriptions are made only after the socket opens, and again after each
                // reconnect.
                LifecycleEvent.Type.OPENED -> {
                    Logger.log(TAG, "Stomp connection opened")
                    listenForStompActions()
                    receiveMessageViaStomp()
                }
                LifecycleEvent.Type.ERROR -> {
                    Logger.logError(
                        TAG, "Stomp connection error",
                        lifecycleEvent.exception
                    )
                    // Reconnect after a random delay
                    val randomDelay = Random.nextInt(10000, 30000)
                    Handler(Looper.getMainLooper()).postDelayed({
                        connectStomp()
                    }, randomDelay.toLong())
                    // This dispose also removes the lifecycle subscription itself. The delayed
                    // connectStomp registers a fresh listener before connecting again.
                    compositeDisposable.dispose()
                    compositeDisposable = CompositeDisposable()
                }
                // Drops every subscription, including the lifecycle listener. Nothing in this
                // branch schedules a reconnect.
                LifecycleEvent.Type.CLOSED -> {
                    Logger.log(TAG, "Stomp connection closed")
                    compositeDisposable.dispose()
                    compositeDisposable = CompositeDisposable()
                }
                else -> {
                    Logger.log(TAG, "Stomp connection else")
                }
            }
        }
        compositeDisposable.add(lifecycleDisposable)
    }

    private fun sendMessageViaStomp(newMessage: String) {
        // When the socket is not connected, the text is not queued; only the server error dialog
        // is shown.
        if (mStompClient.isConnected) {
            val stompHeaderList = mutableListOf(
                StompHeader("deviceId", PreferencesManager.getDeviceId()),
                StompHeader(
                    "destination",
                    "/topic/content-chat/${contentId}/messages"
                )
            )
            // The JSON body carries the text plus the sender's profile id, name and image from
            // UserUtil.
            val bodyJson = JSONObject()
            bodyJson.put("value", newMessage)
            bodyJson.put("profileId", UserUtil.getUserProfileId())
            bodyJson.put("profileName", UserUtil.getUserName())
            bodyJson.put("profileImage", UserUtil.getUserImage())
            val stompMessage = StompMessage(
                "SEND",
                stompHeaderList,
                bodyJson.toString()
            )
            Logger.log(TAG, "stompMessage: $stompMessage")
            val topicDisposable = mStompClient.send(stompMessage)
                .subscribe()
            compositeDisposable.add(topicDisposable)
        } else {
            showServerErrorDialog()
        }
    }

    /**
     * Subscribes to the per-content topic and parses each payload into ChatReceivedMessage with
     * Gson. updateAdapter then moves the work to the UI thread, because this callback may run off
     * it.
     */
    private fun receiveMessageViaStomp() {
        val stompHeaderList = mutableListOf(
            StompHeader("deviceId", PreferencesManager.getDeviceId())
        )
        val topicDisposable = mStompClient.topic("/topic/content-chat/${contentId}", stompHeaderList)
            .subscribe { topicMessage ->
                Logger.log(TAG, "Stomp topicMessage received ${topicMessage.payload}")
                val chatReceivedMessage =
                    DefaultGson.getInstance()
                        .fromJson(
                            topicMessage.payload,
                            ChatReceivedMessage::class.java
                        )
                updateAdapter(chatReceivedMessage)
            }
        compositeDisposable.add(topicDisposable)
    }

    private fun listenForStompActions() {
        // Listens on the user's session queue for server actions, parsed into
        // ChatReceivedErrorMessage.
        val errorsDisposable = mStompClient.topic("/user/queue/session")
            .subscribe { stompMessage ->
                Logger.log(TAG, "Stomp action message received ${stompMessage.payload}")
                val errorMessage = DefaultGson.getInstance()
                    .fromJson(stompMessage.payload, ChatReceivedErrorMessage::class.java)
                activity?.runOnUiThread {
                // The socket can outlive the view, so a message that arrives after onDestroyView
                // is ignored.
                if (_binding == null) return@runOnUiThread
                if (!errorMessage.action.isNullOrEmpty()) {
                    if (errorMessage.action == "error") {
                        // Each known code shows its own string from stringsMap. An error with any
                        // other code shows nothing and is not logged.
                        when (errorMessage.code) {
                            1010 -> {
                                showCustomDialog(AppController.stringsMap["chat_message_error"],
                                    icon = R.drawable.error_dialog_icon)
                                Logger.log(TAG, "Stomp error ${errorMessage.code}")
                            }
                            1000 -> {
                                showCustomDialog(AppController.stringsMap["general_error_code"],
                                    icon = R.drawable.error_dialog_icon)
                                Logger.log(TAG, "Stomp error ${errorMessage.code}")
                            }
                            1001 -> {
                                showCustomDialog(AppController.stringsMap["validation_error"],
                                    icon = R.drawable.error_dialog_icon)
                                Logger.log(TAG, "Stomp error ${errorMessage.code}")
                            }
                            // Code 1002 gets the same treatment as a disconnect action: a dialog,
                            // an input that can't take focus, a dimmed input row and an empty
                            // hint.
                            1002 -> {
                                Logger.log(TAG, "Stomp error ${errorMessage.code}")
                                showCustomDialog(AppController.stringsMap["banned_from_inside_chat"], icon = R.drawable.error_dialog_icon)
                                binding.apply {
                                    chatInputMessage.isFocusable = false
                                    // Half-transparent input background for a banned user
                                    val argb = ContextCompat.getColor(requireContext(),
                                        R.color.secondary_background_color) and 0xffffff or (0x80 shl 24)
                                    chatLl2.setBackgroundColor(argb)
                                    chatInputMessage.hint = ""
                                }
                            }
                        }
                    } else if (errorMessage.action == "disconnect") {
                        // A disconnect action is handled the same way as error code 1002, but
                        // without a code in the log.
                        Logger.log(TAG, "Stomp error STOMP_ACTION_DISCONNECT")
                        showCustomDialog(AppController.stringsMap["banned_from_inside_chat"], icon = R.drawable.error_dialog_icon)
                        binding.apply {
                            chatInputMessage.isFocusable = false
                            val argb = ContextCompat.getColor(requireContext(),
                                R.color.secondary_background_color) and 0xffffff or (0x80 shl 24)
                            chatLl2.setBackgroundColor(argb)
                            chatInputMessage.hint = ""
                        }
                    }
                }
                }
            }
        compositeDisposable.add(errorsDisposable)
    }

    private fun updateAdapter(chatMessage: ChatReceivedMessage) {
        // Only "show_message" actions with a non-null message are displayed; every other action is
        // dropped.
        if (!chatMessage.action.isNullOrEmpty() && chatMessage.action == "show_message" && chatMessage.message != null) {
            activity?.runOnUiThread {
                if (_binding == null) return@runOnUiThread
                // With an adapter, the counter goes up by one, the message is appended, and the
                // list follows it only if the user is at the bottom.
                if (chatMessagesAdapter != null) {
                    updateCommentsNumber()
                    chatMessagesAdapter!!.insertMessage(chatMessage.message!!)
                    if (isAtChatBottom) {
                        binding.chatRv.scrollToPosition(chatMessagesAdapter!!.itemCount - 1)
                    }
                } else {
                    // The first live message in an empty chat creates the adapter with a
                    // one-element list, which also hides the no-comments text.
                    messagesList = mutableListOf(chatMessage.message!!)
                    setMessagesAdapter(messagesList)
                }
            }
        }
    }

    /**
     * Without an adapter there is nothing to refresh, so older messages arriving before any
     * adapter are not shown.
     */
    private fun updateAdapterList(chatMessages: MutableList<ChatMessages>) {
        if (chatMessagesAdapter != null) {
            chatMessagesAdapter!!.updateList(chatMessages)
        }
    }

    private fun updateCommentsNumber() {
        try {
            // Reads the counter back from the view, so "12" becomes "13". Non-numeric text is
            // caught and logged, and the counter is left as it was.
            val number = binding.chatNumberCommentsTv.text.toString().toInt() + 1
            binding.chatNumberCommentsTv.text = number.toString()
        } catch (e: Exception) {
            Logger.logError(TAG, "exception", e)
        }
    }

    private fun setupScrollListener() {
        binding.chatRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A negative dy means the user scrolled toward older messages. Auto-follow stops
                // and the scroll-down icon appears.
                if (dy < 0) {
                    isAtChatBottom = false
                    binding.chatScrollDownIcon.visibility = View.VISIBLE
                    scrollDownOnClick()
                } else {
                    // Any scroll toward newer messages hides the load-more button until the top is
                    // reached again.
                    binding.chatLoadMoreContent.visibility = View.GONE
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // If the list cannot scroll further down, it is at the newest message, so
                // auto-follow resumes.
                if (!binding.chatRv.canScrollVertically(1)) {
                    binding.chatScrollDownIcon.visibility = View.GONE
                    isAtChatBottom = true
                }
                // If the list cannot scroll further up, it has reached the oldest loaded message,
                // so the load-more button is shown.
                if (!binding.chatRv.canScrollVertically(-1)) {
                    binding.chatLoadMoreContent.visibility = View.VISIBLE
                    binding.chatLoadMoreContent.text = AppController.stringsMap["load_older_messages"]
                    binding.chatLoadMoreContent.setOnClickListener {
                        if (binding.chatLoadMoreContent.visibility == View.VISIBLE) {
                            if (!contentId.isNullOrEmpty()) {
                                // The oldest loaded message id is sent as the paging cursor;
                                // messagesList is filled through the observers above or the first
                                // live message, and the
                                // first page passing null loads from the newest end.
                                chatViewModel.getChatMessages(contentId!!, messagesList[0].id)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Called on every upward scroll event, and each call replaces the previous click listener.
     */
    private fun scrollDownOnClick() {
        binding.chatScrollDownIcon.setOnClickListener {
            // The visibility check ignores clicks once the icon has been hidden.
            if (binding.chatScrollDownIcon.visibility == View.VISIBLE) {
                binding.chatRv.scrollToPosition(chatMessagesAdapter!!.itemCount - 1)
                binding.chatScrollDownIcon.visibility = View.GONE
                isAtChatBottom = true
            }
        }
    }

    /**
     * Tries images in order: the last used profile, then the first account profile, which is also
     * saved as the last used, then the user image, and finally a default icon.
     */
    private fun setProfileIcon() {
        val lastProfile = PreferencesManager.getLastLoggedInAccountProfile()
        if (!lastProfile?.image.isNullOrEmpty()) {
            Glide.with(this).load(lastProfile!!.image).into(binding.chatProfileIcon)
            return
        }
        // The !! throws if no user is stored in PreferencesManager.
        val user = PreferencesManager.getUser()!!
        if (!user.accountProfiles.isNullOrEmpty() && !user.accountProfiles!![0].image.isNullOrEmpty()) {
            PreferencesManager.putLastLoggedInAccountProfile(user.accountProfiles!![0])
            Glide.with(this).load(user.accountProfiles!![0].image).into(binding.chatProfileIcon)
        } else if (!user.image.isNullOrEmpty()) {
            Glide.with(this).load(user.image).into(binding.chatProfileIcon)
        } else {
            binding.chatProfileIcon.setImageResource(R.drawable.ic_baseline_account_circle_24)
        }
    }

    private fun setCloseChatClick() {
        // Closing is left to the host activity through the interactor.
        binding.chatCloseButton.setOnClickListener { interactor.onCloseButtonClick() }
    }

    /**
     * The socket and its subscriptions follow the fragment's lifetime, not the view's. That is why
     * the UI callbacks check _binding.
     */
    override fun onDestroy() {
        mStompClient.disconnect()
        compositeDisposable.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding lets the view be collected. After this, the binding getter throws,
        // and the socket callbacks return early.
        _binding = null
    }
}
