package com.garrilin.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garrilin.R
import com.garrilin.adapter.NotificationsAdapter
import com.garrilin.application.AppController
import com.garrilin.callbacks.SwipeNotificationsCallback
import com.garrilin.databinding.FragmentNotificationsBinding
import com.garrilin.enums.BottomNavItems
import com.garrilin.enums.SearchType
import com.garrilin.enums.TopBarType
import com.garrilin.events.AppEvent
import com.garrilin.events.AppEventBus
import com.garrilin.models.Notification
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.utils.NotificationsUtil
import com.garrilin.utils.PreferencesManager
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.NotificationsViewModel

import kotlinx.coroutines.launch

class NotificationsFragment : BaseFragment() {

    private var fromScreen: String? = null
    private var _binding: FragmentNotificationsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    private lateinit var mainViewModel: MainViewModel
    private var isAddedToBottomNav = false
    private var notificationsAdapter: NotificationsAdapter? = null
    private var itemTouchHelper: ItemTouchHelper? = null

    lateinit var notificationsViewModel: NotificationsViewModel
    var notificationsList: ArrayList<Notification>? = null
    var notificationPosition: Int? = null

    companion object {

        /**
         * The screen value is read back in onCreate and decides which top bar shows and whether
         * notifications load at once.
         */
        @JvmStatic
        fun newInstance(
            screen: String
        ) = NotificationsFragment().apply {
            arguments = Bundle().apply {
                putString("from_screen", screen)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey("from_screen")) {
                fromScreen = it.getString("from_screen")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentNotificationsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The top system-bar inset goes onto both top bars. Only one of them is made visible in
        // setupScreen, so the other's padding has no visible effect.
        ViewCompat.setOnApplyWindowInsetsListener(binding.notificationsRoot) { _, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.notificationsMainTopBar.setPadding(
                binding.notificationsMainTopBar.paddingLeft,
                statusBarInsets.top,
                binding.notificationsMainTopBar.paddingRight,
                binding.notificationsMainTopBar.paddingBottom
            )

            binding.notificationsSettingsTopBar.setPadding(
                binding.notificationsSettingsTopBar.paddingLeft,
                statusBarInsets.top,
                binding.notificationsSettingsTopBar.paddingRight,
                binding.notificationsSettingsTopBar.paddingBottom
            )
            insets
        }

        // Scoped to the activity so the tab state, bottom-nav items and badge are shared with the
        // rest of the app. The notifications model below is scoped to this fragment only.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        notificationsViewModel = ViewModelProvider(this)[NotificationsViewModel::class.java]

        setupScreen()
        setButtonListeners()
        registerBroadcastReceiver()
        setupViewModelObservers()

        binding.notificationsMainTopBar.setSearchInfo(SearchType.VODS_SEARCH)

        // Runs after the observers are attached, so the first result is delivered to them.
        getNotificationsIfFromSettings()
    }

    private fun getNotificationsIfFromSettings() {
        // When opened from settings there is no tab selection to trigger loading, so the fetch
        // starts here. Otherwise the navigationTab observer starts it.
        if (fromScreen == "from_screen_settings") {
            notificationsViewModel.getUserNotifications()
        }
    }

    private fun setupScreen() {
        val topBarType = topBarType(fromScreen)
        if (topBarType == TopBarType.MAIN_TOP_BAR) {
            binding.notificationsMainTopBar.visibility = View.VISIBLE
        } else if (topBarType == TopBarType.SETTINGS_TOP_BAR) {
            binding.notificationsSettingsTopBar.visibility = View.VISIBLE
        }
        setBackground(binding.notificationsRoot, requireContext())
    }

    private fun setButtonListeners() {
        binding.notificationsDeleteAllBtn.setOnClickListener {
            showCustomDialog(
                title = AppController.stringsMap["delete_all_notifications_message"],
                firstButtonText = AppController.stringsMap["cancel"],
                secondButtonText = AppController.stringsMap["yes"],
                button_two_click = { deleteAllUserNotifications() }
            )
        }

        binding.notificationsReadAllBtn.setOnClickListener {
            notificationsViewModel.readAllNotifications()
        }
    }

    private fun setupViewModelObservers() {
        mainViewModel.navigationTab.observe(viewLifecycleOwner) {
            // The tab value is the notifications menu id turned into a string. The list is fetched
            // only when nothing has been loaded yet, so switching back to the tab does not refetch
            // a non-empty list.
            if (it == R.id.nav_action_notifications.toString()) {
                if (notificationsViewModel.notifications.value == null ||
                    notificationsViewModel.notifications.value!!.isEmpty()
                ) {
                    notificationsViewModel.getUserNotifications()
                }
            }
        }

        notificationsViewModel.notifications.observe(viewLifecycleOwner) { notificationsList ->
            //if list not empty
            if (!notificationsList.isNullOrEmpty()) {
                this.notificationsList = notificationsList
                setupNotificationsList(notificationsList)
                //check if there are some unread notifications
                NotificationsUtil.setUnreadNotifications(notificationsList)
                //update bottom bar badge if notification
                mainViewModel.updateNotificationsBadge(true)
            }
            setupNotificationsTitleAndBadge()
            setupNoNotificationsScreen(notificationsList)
        }

        // notificationPosition holds the row recorded by the last tap or swipe, so the result is
        // applied to that row even though it arrives later.
        notificationsViewModel.readNotification.observe(viewLifecycleOwner) { notification ->
            if (notification != null) {
                //update notification status to read in list
                notificationPosition?.let { it ->
                    notificationsList?.get(it)?.status = "read"
                    binding.notificationsRv.adapter?.notifyItemChanged(it)
                    onUnreadNotificationClicked()
                    notificationPosition = null
                }

            }
        }

        notificationsViewModel.readAllNotifications.observe(viewLifecycleOwner) { read ->
            if (read == true) {
                //update list
                notificationsList?.forEach { notification ->
                    notification.status = "read"
                }
                updateNotificationsList(notificationsList)
                binding.notificationsRv.adapter?.notifyDataSetChanged()
                //update unread status in shared pref
                PreferencesManager.setHasUnreadNotifications(false)
                //remove badge
                mainViewModel.updateNotificationsBadge(true)
                setupNotificationsTitleAndBadge()
            } else {
                showCustomDialog(
                    title = AppController.stringsMap["something_went_wrong"],
                    icon = R.drawable.error_dialog_icon
                )
            }
        }

        // The shared notificationPosition is also set by read actions. The row removed is
        // whichever position was recorded most recently.
        notificationsViewModel.deletedNotification.observe(viewLifecycleOwner) { deleted ->
            if (deleted == true) {
                notificationPosition?.let { it ->
                    notificationsList?.removeAt(it)
                    binding.notificationsRv.adapter?.notifyItemRemoved(it)
                    // The full refresh after notifyItemRemoved rebinds the remaining rows, so the
                    // positions they report match the shortened list.
                    binding.notificationsRv.adapter?.notifyDataSetChanged()
                    //check if there are some unread notifications
                    NotificationsUtil.setUnreadNotifications(notificationsList)
                    //update bottom bar badge if notification
                    mainViewModel.updateNotificationsBadge(true)
                    setupNotificationsTitleAndBadge()
                    setupNoNotificationsScreen(notificationsList)
                    notificationPosition = null
                }
            }
        }

        // The list is cleared in place, so the adapter that holds this same list sees it empty.
        notificationsViewModel.deleteAllNotifications.observe(viewLifecycleOwner) { deleted ->
            if (deleted == true) {
                notificationsList?.clear()
                binding.notificationsRv.adapter?.notifyDataSetChanged()
                setupNoNotificationsScreen(notificationsList)
                PreferencesManager.setHasUnreadNotifications(false)
                mainViewModel.updateNotificationsBadge(true)
            }
        }

    }

    private fun setupNotificationsList(notifications: ArrayList<Notification>?) {
        isAddedToBottomNav =
            mainViewModel.bottomNavItems.any { it == BottomNavItems.ITEM_NOTIFICATIONS }

        notifications?.let {
            // A new adapter is built on every non-empty emission. It keeps a reference to the
            // list, so later in-place edits show after a notify call.
            this.notificationsAdapter = NotificationsAdapter(
                it,
                requireContext(),
                isAddedToBottomNav,
                mainViewModel.bottomNavHeight,
                onUnreadNotificationClicked = { onUnreadNotificationClicked() },
                onContentNotificationClick = { notification -> onNotificationSecondClick(notification) },
                markNotificationRead = { id, position -> markNotificationAsRead(id, position) }
            )
            binding.notificationsRv.adapter = notificationsAdapter
            binding.notificationsRv.layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false
            )
            // The touch helper is replaced each time the list is rebuilt.
            enableNotificationsSwipeActions()
        }

    }

    private fun onNotificationSecondClick(notification: Notification) {
        mainViewModel.openNotification(notification)
    }

    private fun onUnreadNotificationClicked() {
        notificationsList?.let {
            NotificationsUtil.setUnreadNotifications(it)
        }
        //update bottom bar badge if notification
        mainViewModel.updateNotificationsBadge(true)
        setupNotificationsTitleAndBadge()
    }

    private fun markNotificationAsRead(notificationId: String, position: Int) {
        // Stored before the request so the readNotification observer knows which row to update.
        notificationPosition = position
        notificationsViewModel.readUserNotification(notificationId = notificationId)
    }

    private fun updateNotificationsList(notifications: ArrayList<Notification>?) {
        notifications?.let { notifications ->
            notificationsAdapter?.updateNotificationsList(notifications)
        }
    }

    private fun setupNotificationsTitleAndBadge() {
        binding.notificationsTitle.text = AppController.stringsMap["messages"]
        // The badge is only ever set here, never cleared. Removing it relies on the
        // updateNotificationsBadge calls.
        if (PreferencesManager.hasUnreadNotifications()) {
            context?.let { NotificationsUtil.setBadge(it) }
        }
    }

    private fun setupNoNotificationsScreen(notifications: ArrayList<Notification>?) {
        if (notifications.isNullOrEmpty()) {
            binding.noNotificationsTitle.visibility = View.VISIBLE
            binding.notificationsReadAllBtn.isEnabled = false
            // Half alpha gives the disabled look. Both bulk actions are off while there is nothing
            // to act on.
            binding.notificationsReadAllBtn.alpha = 0.5f
            binding.notificationsDeleteAllBtn.isEnabled = false
            binding.notificationsDeleteAllBtn.alpha = 0.5f
        } else {
            binding.noNotificationsTitle.visibility = View.GONE
            binding.notificationsReadAllBtn.isEnabled = true
            binding.notificationsReadAllBtn.alpha = 1f
            binding.notificationsDeleteAllBtn.isEnabled = true
            binding.notificationsDeleteAllBtn.alpha = 1f
        }
    }

    private fun deleteAllUserNotifications() {
        // The confirmation dialog is found by its tag and closed before the delete request, so it
        // does not stay open while the request runs.
        val dialog =
            requireActivity().supportFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?
        dialog?.dismiss()
        notificationsViewModel.deleteAllUserNotifications()
    }

    /**
     * Swipe notifications
     **/
    private fun enableNotificationsSwipeActions() {
        val simpleCallback = object : SwipeNotificationsCallback(requireContext()) {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                //if the notification is read, the user can't swipe it to mark it read
                return if (notificationsList != null && notificationsList!!.size > viewHolder.bindingAdapterPosition && notificationsList!![viewHolder.bindingAdapterPosition].status == "read") {
                    makeMovementFlags(
                        0,
                        ItemTouchHelper.LEFT
                    )
                } else {
                    makeMovementFlags(
                        0,
                        ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT
                    )
                }
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.bindingAdapterPosition
                // Recorded for the delete and read observers, which use it when the result comes
                // back.
                notificationPosition = position
                if (!notificationsList.isNullOrEmpty()) {
                    val notification = notificationsList!![position]
                    when (direction) {
                        // Left deletes and right marks as read. These match the directions allowed
                        // in getMovementFlags.
                        ItemTouchHelper.LEFT -> notificationsViewModel.deleteUserNotification(notification.id)
                        ItemTouchHelper.RIGHT -> notificationsViewModel.readUserNotification(notification.id)
                    }
                }
            }
        }
        this.itemTouchHelper?.attachToRecyclerView(null)
        val itemTouchHelper = ItemTouchHelper(simpleCallback)
        itemTouchHelper.attachToRecyclerView(binding.notificationsRv)
        this.itemTouchHelper = itemTouchHelper
    }

    private fun registerBroadcastReceiver() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The bus is collected only while the view is at least STARTED. Collection stops in
            // the background and restarts on return, and each received push event causes a
            // refetch.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                AppEventBus.events.collect { event ->
                    if (event is AppEvent.FcmNotificationReceived) {
                        notificationsViewModel.getUserNotifications()
                    }
                }
            }
        }
    }

    override fun populateTexts() {
        binding.notificationsSettingsTopBar.setText(AppController.stringsMap["settings"])
        binding.noNotificationsTitle.text = AppController.stringsMap["no_new_notifications"]
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        itemTouchHelper = null
        // Emitted after the view is torn down. By then this fragment's own collector has stopped,
        // so only other collectors of the bus react to it, for example by reloading notifications
        // or the badge.
        AppEventBus.tryEmit(AppEvent.FcmNotificationReceived)
    }

}
