/*
 * Shows a purchase confirmation dialog for either a single video-on-demand item or a whole series,
 * shows its price, and hands the payment to BuyActivity. onCreate copies the arguments set by
 * newInstance into fields. onViewCreated then takes the activity-scoped BuyViewModel and either
 * reuses a price it has already loaded or observes its LiveData and asks it to load one. In series
 * mode the observed plan info is stored in packagePlan, and the buy click later reads it to build
 * the payment intent. The activity's result code decides whether the host activity, cast in
 * onAttach to BuyVodDialogInteractor, hears of success or failure.
 */
package com.garrilin.ui.dialogs

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.BuyVodDialogBinding
import com.garrilin.interfaces.BuyVodDialogInteractor
import com.garrilin.models.content.ContentSimplified
import com.garrilin.models.reseller.Reseller
import com.garrilin.models.subscription.PlansInfoSimplified
import com.garrilin.repositories.ResellerRepository
import com.garrilin.ui.activity.BuyActivity
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.viewmodels.BuyViewModel

class BuyVodDialog : BaseDialogFragment() {

    private val TAG = "BuyVodDialog"

    private var vod: ContentSimplified? = null
    private var isSeries: Boolean = false

    private lateinit var interactor: BuyVodDialogInteractor
    private lateinit var binding: BuyVodDialogBinding
    private var reseller: Reseller? = null
    private var packagePlan: PlansInfoSimplified? = null

    private lateinit var buyViewModel: BuyViewModel

    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the fragment starts. Any result code other than 1, 0 or 6 is ignored, and only success
     * closes the dialog.
     */
    private val startActivityForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // 1: purchase completed, 0: purchase failed, 6: purchase cancelled by the user
            when (result.resultCode) {
                1 -> {
                    Logger.log("PURCHASE", "Success")
                    // The host is told of success only when vod was read from the arguments, but
                    // the dialog is dismissed either way.
                    vod?.let { interactor.onBuySuccess(it) }
                    dismiss()
                }
                0 -> {
                    Logger.log("PURCHASE", "Failed")
                    interactor.onBuyFailure()
                }
                6 -> Logger.log(
                    "PURCHASE",
                    "User has cancelled purchase"
                )
            }
        }

    companion object {

        /**
         * vod goes into the Bundle with putSerializable, so ContentSimplified must be
         * Serializable.
         */
        fun newInstance(vod: ContentSimplified, isSeries: Boolean): BuyVodDialog {
            val bundle = Bundle()
            bundle.putSerializable(VOD, vod)
            bundle.putBoolean(IS_SERIES, isSeries)
            val fragment = BuyVodDialog()
            fragment.arguments = bundle
            return fragment
        }

        const val BUY_VOD_DIALOG = "buy_vod_dialog"
        const val VOD = "video_on_demand"
        const val IS_SERIES = "is_series"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vod = arguments?.serializable(VOD, ContentSimplified::class.java)
        isSeries = arguments?.getBoolean(IS_SERIES, false) ?: false
        // After this the fields hold the only copy of these values, because the Bundle is emptied.
        arguments?.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = LayoutInflater.from(context).inflate(R.layout.buy_vod_dialog, null, false)
        binding = BuyVodDialogBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity rather than this fragment, so prices loaded for an earlier dialog
        // are still in seriesCost or episodeCost and can be reused without another load.
        buyViewModel = ViewModelProvider(requireActivity()).get(BuyViewModel::class.java)
        reseller = PreferencesManager.getFullReseller()

        initScreen()
        setButtonsClicks()
        binding.buyDialogBtn.applyDefaultResellerColor(
            ResellerRepository.getCachedBasicReseller()
        )
        setBackground(binding.parentConstraintLayout.background)
    }

    private fun initScreen() {
        Logger.log(TAG, "init screen seriesRental: $isSeries")
        if (isSeries) {
            initSeriesSetup()
        } else {
            initEpisodeSetup()
        }
    }

    private fun initSeriesSetup() {
        // Plan info is requested even when a cached price exists, because onBuyBtnClick reads
        // packagePlan. Until the plan info arrives, that method sends null product, payment and
        // reference values.
        observeSeriesPlanInfo()
        // A non-empty cached string counts as a known price. An empty one means it is not loaded
        // yet, so the observer is attached first and the load is requested after.
        if (buyViewModel.seriesCost.isNotEmpty()) {
            updateBuyButtonWithProductDetails(buyViewModel.seriesCost)
        } else {
            observeSeriesCost()
            vod?.let { buyViewModel.loadSeriesPrice(it.id) }
        }
    }

    private fun initEpisodeSetup() {
        if (buyViewModel.episodeCost.isNotEmpty()) {
            updateBuyButtonWithProductDetails(buyViewModel.episodeCost)
        } else {
            observeEpisodeCost()
            // When the vod has no in-app product id, no load is requested and the description
            // keeps its layout text.
            vod?.googleInAppProductId?.let { buyViewModel.loadEpisodePrice(it) }
        }
    }

    private fun observeSeriesPlanInfo() {
        buyViewModel.planInfo.observe(viewLifecycleOwner) { planInfo ->
            packagePlan = planInfo
        }
        vod?.let { buyViewModel.getPlanInfo(it.id) }
    }

    private fun observeSeriesCost() {
        buyViewModel.seriesCostLiveData.observe(viewLifecycleOwner) { price ->
            updatePriceDisplay(price!!)
        }
    }

    private fun observeEpisodeCost() {
        buyViewModel.episodeCostLiveData.observe(viewLifecycleOwner) { price ->
            updatePriceDisplay(price!!)
        }
    }

    /**
     * An empty price means the store has no such item: the title is hidden, a message replaces the
     * description and the buy button is disabled.
     */
    private fun updatePriceDisplay(price: String) {
        if (price.isNotEmpty()) {
            updateBuyButtonWithProductDetails(price)
        } else {
            displayUnavailableItemMessage()
        }
    }

    private fun updateBuyButtonWithProductDetails(price: String) {
        val title = vod?.findVideoOnDemandInfo()?.title

        Logger.log(TAG, "Product details: $title, $price")

        // Posting to the main looper keeps the text update on the UI thread whatever thread
        // delivers the price. For example, title "Movie" and price "3.99" produce "Movie 3.99".
        Handler(Looper.getMainLooper()).post {
            binding.buyDialogDesc.text = "$title $price"
        }
    }

    private fun displayUnavailableItemMessage() {
        binding.buyDialogTitle.visibility = View.GONE
        binding.buyDialogDesc.text = AppController.getStringsMap()["item_not_available"]
        binding.buyDialogBtn.isEnabled = false
    }

    private fun setDisclaimerText() {
        val disclaimerText = getDisclaimerText(reseller?.supportEmail)
        if (disclaimerText.isNullOrEmpty()) {
            binding.buyDialogDisclaimer.visibility = View.GONE
        } else {
            binding.buyDialogDisclaimer.text = disclaimerText
        }
    }

    /**
     * Returns an empty string when there is no support email, and null when the placeholder string
     * is missing. setDisclaimerText hides the view in both cases. Otherwise the email is put into
     * the placeholder's format specifier.
     */
    private fun getDisclaimerText(supportEmail: String?): String? {
        return if (supportEmail.isNullOrEmpty()) {
            ""
        } else {
            AppController.getStringsMap()["buy_disclaimer_placeholder"]?.let {
                String.format(
                    it,
                    supportEmail
                )
            }
        }
    }

    private fun setButtonsClicks() {
        binding.buyDialogCloseButton.setOnClickListener {
            dismiss()
        }
        binding.buyDialogBtn.apply {
            setOnClickListener { onBuyBtnClick() }
        }
    }

    /**
     * Series mode buys the package plan, using packagePlan's fields and type "package_plan".
     * Episode mode buys the vod itself as a "onetime" payment of type "vod". These six values are
     * all BuyActivity receives.
     */
    private fun onBuyBtnClick() {

        var productId: String?
        var paymentType: String?
        var referenceId: String?
        var title: String?
        var type: String

        if (isSeries) {
            productId = packagePlan?.googleInAppProductId
            paymentType = packagePlan?.paymentType
            referenceId = packagePlan?.id
            title = packagePlan?.packagePlanInfos_2?.name
            type = "package_plan"

        } else {
            productId = vod?.googleInAppProductId
            paymentType = "onetime"
            referenceId = vod?.id
            title = vod?.findVideoOnDemandInfo()?.title
            type = "vod"
        }

        val intent = BuyActivity.createIntent(
            requireContext(),
            type,
            referenceId,
            title,
            productId,
            paymentType
        )

        startActivityForResult.launch(intent)
    }

    /**
     * Texts come from the app's strings map, so a missing key leaves the view with null text.
     */
    override fun populateTexts() {
        binding.apply {
            buyDialogTitle.text = AppController.getStringsMap()["about_to_purchase"]
            buyDialogBtn.text = AppController.getStringsMap()["continue_with_your_purchase"]
        }
        setDisclaimerText()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The `as` cast throws ClassCastException when the host activity does not implement
        // BuyVodDialogInteractor.
        interactor = activity as BuyVodDialogInteractor
    }
}
