/*
 * Shows a locked episode's thumbnail behind two purchase cards, one for the single episode and one
 * for its whole series, and starts BuyActivity when either card is tapped. The story and source
 * screen arrive through arguments written by newInstance and are read once in onCreate.
 * onViewCreated then fetches activity-scoped view models and the cached reseller, wires the price
 * observers, draws the thumbnail, tints the cards, attaches clicks and finally requests prices. A
 * single-episode purchase is refused while an earlier paid episode in the activity's current
 * episode list is unpurchased, and a success result refreshes user services, tells the parent
 * through LockedEpisodeInteractor and pops this fragment off the back stack.
 */
package com.garrilin.ui.fragments.stories.view_types

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentLockedEpisodeBinding
import com.garrilin.enums.StoriesScrollScreen
import com.garrilin.models.reseller.BasicReseller
import com.garrilin.models.stories.StoryResponse
import com.garrilin.repositories.ResellerRepository
import com.garrilin.service.stories.StoriesManager
import com.garrilin.ui.activity.BuyActivity
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.getAsColor
import com.garrilin.utils.ImageUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.parcelable
import com.garrilin.utils.serializable
import com.garrilin.viewmodels.LockedEpisodeViewModel
import com.garrilin.viewmodels.SeriesScrollViewModel

/**
 * Fragment shown when user attempts to view an episode they don't have access to.
 * Displays episode thumbnail with purchase options on top.
 */
class LockedEpisodeFragment : BaseFragment() {
    
    /**
     * The keys are private, so only newInstance writes these arguments and only onCreate reads
     * them.
     */
    companion object {
        private const val ARG_STORY = "story"
        private const val ARG_FROM_FRAGMENT = "from_fragment"
        
        @JvmStatic
        fun newInstance(story: StoryResponse, fromFragment: StoriesScrollScreen): LockedEpisodeFragment {
            // The story travels as a Parcelable and the screen enum as a Serializable, matching
            // the parcelable and serializable helpers that read them back in onCreate.
            val fragment = LockedEpisodeFragment()
            val args = Bundle()
            args.putParcelable(ARG_STORY, story)
            args.putSerializable(ARG_FROM_FRAGMENT, fromFragment)
            fragment.arguments = args
            return fragment
        }
    }
    
    /**
     * Backing field for the view binding, non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentLockedEpisodeBinding? = null
    /**
     * The !! throws a NullPointerException when this is read outside that window, for example from
     * a callback that arrives after the view is gone.
     */
    private val binding get() = _binding!!
    
    /**
     * Both view models are lateinit and assigned in onViewCreated, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lockedEpisodeViewModel: LockedEpisodeViewModel
    private lateinit var seriesScrollViewModel: SeriesScrollViewModel
    /**
     * Null when the repository has no cached reseller, in which case setupButtonColors uses
     * resource colors.
     */
    private var basicReseller: BasicReseller? = null
    
    private var story: StoryResponse? = null
    private var fromFragment: StoriesScrollScreen? = null
    /**
     * Null when the parent fragment is absent or does not implement LockedEpisodeInteractor, in
     * which case notifyParentToRefresh only logs.
     */
    private var interactor: LockedEpisodeInteractor? = null
    
    private val TAG = "LockedEpisodeFragment"
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast yields null instead of throwing when the parent does not implement the
        // interface.
        interactor = parentFragment as? LockedEpisodeInteractor
        if (interactor != null) {
            Logger.log(TAG, "LockedEpisodeInteractor attached from parent fragment")
        } else {
            Logger.log(TAG, "No LockedEpisodeInteractor found in parent fragment")
        }
    }
    
    // Result codes: 1 = purchase successful, 0 = purchase failed, 6 = purchase cancelled
    private val startActivityForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            // Only code 1 changes anything; codes 0 and 6 only log, and any other code falls
            // through the when untouched, leaving the locked screen in place.
            1 -> {
                Logger.log(TAG, "Purchase successful - refreshing user services")
                handlePurchaseSuccess()
            }
            0 -> {
                Logger.log(TAG, "Purchase failed")
            }
            6 -> {
                Logger.log(TAG, "User cancelled purchase")
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When arguments is null, story stays null, so setupScreen, loadPrices and both click
        // handlers do nothing and both cards stay visible.
        arguments?.let {
            story = it.parcelable(ARG_STORY)
            fromFragment = it.serializable<StoriesScrollScreen>(ARG_FROM_FRAGMENT)
        }
        
        // Clear arguments after reading them
        arguments?.clear()
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLockedEpisodeBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Scoping both view models to the activity shares them with the activity's other
        // fragments; canPurchaseEpisode reads the episode list that SeriesScrollViewModel holds
        // there.
        lockedEpisodeViewModel = ViewModelProvider(requireActivity()).get(LockedEpisodeViewModel::class.java)
        seriesScrollViewModel = ViewModelProvider(requireActivity()).get(SeriesScrollViewModel::class.java)
        basicReseller = ResellerRepository.getCachedBasicReseller()
        
        setupViewModels()
        setupScreen()
        setupButtonColors()
        setButtonClicks()
        loadPrices()
        
        Logger.log(TAG, "onViewCreated for locked episode: ${story?.desc}")
    }
    
    /**
     * The observers are tied to viewLifecycleOwner, so they are removed with the view and added
     * again each time the view is recreated, instead of stacking up on one fragment instance.
     */
    private fun setupViewModels() {
        // Observe episode price
        lockedEpisodeViewModel.episodePrice.observe(viewLifecycleOwner) { price ->
            Logger.log(TAG, "Episode price received: $price")
            // An empty price string leaves the card's current text in place rather than blanking
            // it, and the series price below follows the same rule.
            if (price.isNotEmpty()) {
                binding.unlockEpisodePrice.text = price
            }
        }
        
        // Observe series price
        lockedEpisodeViewModel.seriesPrice.observe(viewLifecycleOwner) { price ->
            Logger.log(TAG, "Series price received: $price")
            if (price.isNotEmpty()) {
                binding.unlockAllEpisodesPrice.text = price
            }
        }
        
        // Observe errors
        lockedEpisodeViewModel.error.observe(viewLifecycleOwner) { error ->
            Logger.logError(TAG, "Pricing error: $error", null)
        }
    }
    
    /**
     * Decides which purchase cards remain: the episode card needs the story's androidProductId,
     * while the series card needs a seriesId whose product ID StoriesManager already holds. For
     * example, a story with androidProductId set but seriesId null keeps only the episode card.
     * Cards are only hidden here, never shown again.
     */
    private fun loadPrices() {
        story?.let { storyData ->
            // Load episode price if androidProductId is available
            val androidProductId = storyData.androidProductId
            if (androidProductId != null) {
                Logger.log(TAG, "Loading episode price for product ID: $androidProductId")
                lockedEpisodeViewModel.loadEpisodePrice(androidProductId)
            } else {
                binding.unlockEpisodeButton.visibility = View.GONE
                Logger.log(TAG, "No androidProductId available for episode unlock")
            }
            
            // Load series price if seriesId is available and androidProductId is cached
            storyData.seriesId?.let { seriesId ->
                val seriesProductId = StoriesManager.getInstance().getSeriesProductId(seriesId)
                if (seriesProductId != null) {
                    Logger.log(TAG, "Loading series price for series ID: $seriesId")
                    // The view model receives the seriesId, not the seriesProductId found above;
                    // that lookup only decides whether to ask at all.
                    lockedEpisodeViewModel.loadSeriesPrice(seriesId)
                } else {
                    binding.unlockAllEpisodesButton.visibility = View.GONE
                    Logger.log(TAG, "Series androidProductId not cached for seriesId: $seriesId")
                }
            } ?: run {
                binding.unlockAllEpisodesButton.visibility = View.GONE
                Logger.log(TAG, "No seriesId available for series unlock")
            }
        }
    }
    
    private fun setupScreen() {
        // Load episode thumbnail
        story?.thumbnail?.url?.let { thumbnailUrl ->
            val screenWidth = resources.displayMetrics.widthPixels
            val screenHeight = resources.displayMetrics.heightPixels
            // The screen's pixel size is passed to ImageUtil to choose the URL, and a null result
            // falls back to the raw thumbnail URL.
            val optimalUrl = ImageUtil.getImageUrl(thumbnailUrl, screenWidth, screenHeight)
            
            // Glide.with(this) ties the request to this fragment's lifecycle, so the load is
            // paused and cleared along with the fragment.
            Glide.with(this)
                .load(optimalUrl ?: thumbnailUrl)
                .centerCrop()
                .into(binding.lockedEpisodeThumbnail)
        }
    }
    
    private fun setupButtonColors() {
        // Each color falls back to the app resource when the reseller is missing, lacks the field,
        // or getAsColor returns null.
        val buttonColor = basicReseller?.appButtonsColor?.getAsColor() 
            ?: ContextCompat.getColor(requireContext(), R.color.app_buttons_color)
        val textColor = basicReseller?.appButtonsTextColor?.getAsColor() 
            ?: ContextCompat.getColor(requireContext(), R.color.white)
        
        // Both cards share one background color, and every icon and text shares one foreground
        // color, including the price labels that the observers fill in later.
        binding.unlockEpisodeButton.setCardBackgroundColor(buttonColor)
        binding.unlockAllEpisodesButton.setCardBackgroundColor(buttonColor)
        binding.unlockEpisodeIcon.setColorFilter(textColor)
        binding.unlockEpisodeText.setTextColor(textColor)
        binding.unlockEpisodePrice.setTextColor(textColor)
        binding.unlockAllEpisodesIcon.setColorFilter(textColor)
        binding.unlockAllEpisodesText.setTextColor(textColor)
        binding.unlockAllEpisodesPrice.setTextColor(textColor)
    }
    
    private fun setButtonClicks() {
        binding.unlockEpisodeButton.setOnClickListener {
            handleUnlockEpisodeClick()
        }
        
        binding.unlockAllEpisodesButton.setOnClickListener {
            handleUnlockAllEpisodesClick()
        }
    }
    
    /**
     * Check if user can purchase this episode based on order
     * User can only purchase episode N if every paid episode before it is already purchased
     */
    private fun canPurchaseEpisode(): Pair<Boolean, Int?> {
        // Returns (true, null) to allow the purchase and (false, order of the first blocking
        // episode) to refuse it. A story without an order is never blocked.
        val storyOrder = story?.order ?: run {
            Logger.log(TAG, "Purchase allowed - no order constraints")
            return Pair(true, null) // No order = allow purchase
        }
        
        // Get current episode list from SeriesScrollViewModel
        val episodes = seriesScrollViewModel.currentEpisodes
        // An empty list also allows the purchase, so ordering is enforced only once the series
        // list has loaded.
        if (episodes.isEmpty()) {
            Logger.log(TAG, "Purchase allowed - no episodes loaded yet")
            return Pair(true, null) // No episodes loaded, can't validate
        }
        
        // Sort episodes by order
        val sortedEpisodes = episodes.sortedBy { it.order ?: 0 }
        
        // Get purchased reels from available features
        val availableFeatures = PreferencesManager.getAvailableFeatures()
        // Missing feature data counts as nothing purchased, so every earlier paid episode blocks
        // the purchase.
        val purchasedReels = availableFeatures?.purchasedReels ?: emptyList()
        
        // Check all episodes before this one
        for (episode in sortedEpisodes) {
            // Episodes with a null order count as 0, so they sort first and are checked whenever
            // the target order is above 0. Example: target 4, episodes 1, 2 and 3, where 1 has no
            // product ID and 2 has one but its id is not in purchasedReels. Episode 1 is skipped,
            // 2 returns (false, 2), and 3 is never reached.
            val episodeOrder = episode.order ?: 0
            
            // Stop when we reach the current episode
            if (episodeOrder >= storyOrder) {
                // Because the list is sorted, every later episode has an equal or higher order and
                // needs no check.
                break
            }
            
            // Check if episode has androidProductId, skip if null/empty
            val episodeProductId = episode.androidProductId
            // Episodes without a product ID are treated as free and never block a purchase.
            if (episodeProductId.isNullOrEmpty()) {
                continue
            }
            
            // Check if this episode is purchased
            val isPurchased = purchasedReels.contains(episode.id)
            if (!isPurchased) {
                Logger.log(TAG, "Purchase blocked - Episode $episodeOrder is locked before target $storyOrder")
                return Pair(false, episodeOrder) // Cannot purchase, return next episode order
            }
        }
        
        Logger.log(TAG, "Purchase allowed - no locked episodes before $storyOrder")
        return Pair(true, null) // All previous episodes are purchased
    }
    
    /**
     * Show dialog when user tries to purchase episode out of order
     */
    private fun showPurchaseOrderDialog(nextEpisodeOrder: Int) {
        // Get translated message
        val purchaseInOrderTemplate = AppController.getStringsMap()?.get("purchase_in_order") as? String
        val message = if (purchaseInOrderTemplate != null) {
            // The order is passed as a String, so the translated template must use a %s
            // placeholder for it.
            String.format(purchaseInOrderTemplate, nextEpisodeOrder.toString())
        } else {
            "Please purchase episodes in order. You need to unlock Episode $nextEpisodeOrder first."
        }
        
        // Get translated title and button
        val episodeTitle = AppController.getStringsMap()?.get("episode") as? String ?: "Episode"
        // Each string falls back to an English literal when the strings map is null or lacks the
        // key.
        val okButton = AppController.getStringsMap()?.get("ok") as? String ?: "OK"
        
        showCustomDialog(
            title = episodeTitle,
            message = message,
            firstButtonText = okButton,
            icon = R.drawable.error_dialog_icon
        )
        Logger.log(TAG, "Showed purchase order dialog for episode $nextEpisodeOrder")
    }
    
    private fun handleUnlockEpisodeClick() {
        story?.let { storyData ->
            Logger.log(TAG, "Unlock Episode clicked for story: ${storyData.id}, order: ${storyData.order}")
            
            // Validate purchase order
            val (canPurchase, nextEpisodeOrder) = canPurchaseEpisode()
            // A refusal ends here with the dialog, so BuyActivity is never started for an
            // out-of-order episode.
            if (!canPurchase && nextEpisodeOrder != null) {
                showPurchaseOrderDialog(nextEpisodeOrder)
                return
            }
            
            // Launch BuyActivity for a one-time episode purchase
            val intent = BuyActivity.createIntent(
                context = requireContext(),
                dataType = "reels_episode",
                dataId = storyData.id,
                name = storyData.desc,
                storeId = storyData.androidProductId,
                paymentType = "onetime"
            )
            // The result returns to the launcher registered above, which calls
            // handlePurchaseSuccess on code 1.
            startActivityForResult.launch(intent)
        }
    }
    
    /**
     * Buys the whole series without the order check that the single-episode path applies. Nothing
     * happens when the story or its seriesId is null.
     */
    private fun handleUnlockAllEpisodesClick() {
        story?.let { storyData ->
            storyData.seriesId?.let { seriesId ->
                Logger.log(TAG, "Unlock All Episodes clicked for series: $seriesId")
                
                // Get series product ID from StoriesManager
                val seriesProductId = StoriesManager.getInstance().getSeriesProductId(seriesId)
                // "Series" becomes the purchase name when StoriesManager has no name for the
                // series.
                val seriesName = StoriesManager.getInstance().getSeriesName(seriesId) ?: "Series"
                
                if (seriesProductId != null) {
                    val intent = BuyActivity.createIntent(
                        context = requireContext(),
                        dataType = "reels_series",
                        dataId = seriesId,
                        name = seriesName,
                        storeId = seriesProductId,
                        paymentType = "onetime"
                    )
                    startActivityForResult.launch(intent)
                } else {
                    Logger.logError(TAG, "Series androidProductId not available for seriesId: $seriesId", null)
                }
            }
        }
    }
    
    /**
     * The view model refresh is requested first, then the locked container is hidden so it does
     * not linger while the asynchronous popBackStack is pending. The parent is told to reload
     * next, and the fragment is popped last.
     */
    private fun handlePurchaseSuccess() {
        Logger.log(TAG, "Handling purchase success - purchasedReels already updated by BuyActivity")
        // The series episodes sheet refreshes on the unlock result.
        lockedEpisodeViewModel.refreshUserServices()
        
        // Hide locked content UI
        binding.lockedContentContainer.visibility = View.GONE
        
        // Notify parent fragment to refresh episode list
        notifyParentToRefresh()
        
        // Go back to previous screen
        parentFragmentManager.popBackStack()
    }
    
    /**
     * Notify parent fragment to refresh episode list after purchase
     */
    private fun notifyParentToRefresh() {
        // The interactor was captured in onAttach, so this reaches the parent as it was at attach
        // time.
        interactor?.let { lockedInteractor ->
            Logger.log(TAG, "Notifying parent fragment to refresh episodes")
            lockedInteractor.onEpisodeUnlocked()
        } ?: run {
            Logger.log(TAG, "No interactor available - parent will not auto-refresh")
        }
    }
    
    /**
     * A null strings map or a missing key sets that text to null, which a TextView shows as empty.
     */
    override fun populateTexts() {
        // Populate texts from strings map
        binding.lockedEpisodeMessage.text = AppController.getStringsMap()?.get("episode_premium_content") as? String
        binding.unlockAllEpisodesText.text = AppController.getStringsMap()?.get("unlock_all_episodes") as? String
        binding.unlockEpisodeText.text = AppController.getStringsMap()?.get("unlock_episode") as? String
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops the view references, because the fragment can outlive its
        // view while on the back stack.
        _binding = null
    }
}

/**
 * Interface for communication from LockedEpisodeFragment to its parent
 */
interface LockedEpisodeInteractor {
    /**
     * Called when episode is successfully unlocked via purchase
     */
    fun onEpisodeUnlocked()
}
