/*
 * Binds a list of purchased plans to RecyclerView rows, one row per PlansInfoSimplified. For each
 * row, onBindViewHolder runs six setters in a fixed order, and each one reads the plan and writes
 * into the row's binding. Cancel taps are passed back to the caller through two callbacks. Android
 * in-app plans use the callback without arguments, and web payment platforms use the one that
 * receives the plan id. All visible labels are looked up in AppController.stringsMap.
 */
package com.garrilin.adapter.subscription

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.application.AppController
import com.garrilin.databinding.PurchasedPlansLayoutBinding
import com.garrilin.models.subscription.PlansInfo
import com.garrilin.models.subscription.PlansInfoSimplified
import com.garrilin.utils.CurrencyUtil
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.StringUtil
import java.util.Locale

class PurchasedPlansAdapter(private val purchasedPlans: List<PlansInfoSimplified>,
                            val onAndroidPlanCancelClick: () -> Unit,
                            val onWebPlanCancelClick: (id: String) -> Unit,
                            val context: Context) : RecyclerView.Adapter<PurchasedPlansAdapter.ViewHolder>() {

    private val TAG = PurchasedPlansAdapter::class.java.simpleName

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): ViewHolder {

        // Passing parent with attachToRoot false gives the row its layout params, and the
        // RecyclerView attaches the view itself.
        val binding = PurchasedPlansLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
    ) {
        // The position indexes purchasedPlans directly, so it must stay below the size returned by
        // getItemCount.
        val purchasedPlan = purchasedPlans[position]
        setTitle(purchasedPlan, holder)
        setDesc(purchasedPlan, holder)
        setPlanPrice(holder, purchasedPlan)
        setPlanUnsubscribe(holder, purchasedPlan)
        setExpirationDate(holder, purchasedPlan)
        setRibbonText(purchasedPlan, holder)
    }

    override fun getItemCount(): Int {
        return purchasedPlans.size
    }

    inner class ViewHolder(val binding: PurchasedPlansLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The store title takes priority over the package plan name. When both are null or empty, the
     * title text is not written.
     */
    private fun setTitle(
            purchasedPlan: PlansInfoSimplified,
            holder: ViewHolder
    ) {
        when {
            !purchasedPlan.storeTitle.isNullOrEmpty() -> {
                holder.binding.purchasedPlansItemTitle.text = purchasedPlan.storeTitle
            }
            !purchasedPlan.packagePlanInfos_2?.name.isNullOrEmpty() -> {
                // The check on the line above only passes when packagePlanInfos_2 is non-null, so
                // the non-null assertion holds here.
                holder.binding.purchasedPlansItemTitle.text = purchasedPlan.packagePlanInfos_2!!.name
            }
        }
    }

    /**
     * The priority is the reverse of setTitle: the package description comes first and goes
     * through StringUtil.formatString, and the store description is only a fallback.
     */
    private fun setDesc(
            purchasedPlan: PlansInfoSimplified,
            holder: ViewHolder
    ) {
        when {
            !purchasedPlan.packagePlanInfos_2?.description.isNullOrEmpty() -> {
                var desc = purchasedPlan.packagePlanInfos_2!!.description

                desc = desc?.let {
                    StringUtil.formatString(it)
                }

                holder.binding.purchasedPlansItemDescription.text = desc
            }
            !purchasedPlan.storeDesc.isNullOrEmpty() -> {
                holder.binding.purchasedPlansItemDescription.text = purchasedPlan.storeDesc
            }
        }
    }

    private fun setPlanPrice(
            holder: ViewHolder,
            purchasedPlan: PlansInfoSimplified
    ) {
        // Store price wins only when both parts are present; the formatted price already carries
        // the currency symbol.
        if (purchasedPlan.storePriceAndCurrency != null && !purchasedPlan.storePriceAndCurrency!!.first.isNullOrEmpty() && !purchasedPlan.storePriceAndCurrency!!.second.isNullOrEmpty()) {
            Logger.log(TAG, "setting plan price from store for item ${purchasedPlan.googleInAppProductId}")
            holder.binding.purchasedPlansItemPrice.text = purchasedPlan.storePriceAndCurrency!!.first
        } else {
            Logger.log(TAG, "setting plan price from admin for plan ${purchasedPlan.googleInAppProductId}")
            // Admin-price path. A currency such as "Usd" becomes "USD" here and then "usd" before
            // conversion. An empty or null currency leaves just the converted price. This branch
            // requires price to be non-null.
            var currency = if (!purchasedPlan.currency.isNullOrEmpty()) purchasedPlan.currency!!.uppercase(Locale.ROOT) else ""
            if (currency.isNotEmpty()) {
                currency = CurrencyUtil.convertCurrency(currency.lowercase(Locale.getDefault()))
            }
            holder.binding.purchasedPlansItemPrice.text = "$currency${CurrencyUtil.convertPrice(purchasedPlan.price!!)}"
        }
    }

    private fun setExpirationDate(
            holder: ViewHolder,
            purchasedPlan: PlansInfoSimplified
    ) {
        // A value of 0 means there is no expiration date, and then the expiration view is not
        // written.
        if (purchasedPlan.expiration_date != (0).toLong()) {
            val formattedExpDate = DateTimeUtil.parseStartTimeyyyyMMddHHmmAMPM(purchasedPlan.expiration_date)
            // The localized prefix is joined to the formatted date with no separator added.
            val expDateTxt = AppController.stringsMap["expires_at"].toString() + formattedExpDate
            holder.binding.purchasedPlansItemExpiration.text = expDateTxt
        }
    }

    /**
     * Plans that cannot be cancelled either show the "already canceled" text without a button or
     * hide the whole cancel area. Cancellable plans get their labels and a click handler chosen by
     * platform.
     */
    private fun setPlanUnsubscribe(
            holder: ViewHolder,
            purchasedPlan: PlansInfoSimplified
    ) {
        when {
            !shouldShowCancelOption(purchasedPlan) -> {

                // This branch is reached by any plan the user bought that has a non-zero
                // cancelingDate, whatever its payment type or platform.
                if (purchasedPlan.purchasedByUser && purchasedPlan.cancelingDate != null && purchasedPlan.cancelingDate != 0.toLong()) {
                    holder.binding.purchasedItemCancelWrapper.visibility = View.VISIBLE
                    holder.binding.purchasedItemCancelTxt.text = AppController.stringsMap["plan_already_canceled"]
                    holder.binding.purchasedItemCancelBtn.visibility = View.GONE
                } else {
                    holder.binding.purchasedItemCancelWrapper.visibility = View.GONE
                }
            }
            else -> {

                setText(holder)

                // Any other platform string still gets the labels from setText but no click
                // listener.
                when (purchasedPlan.platform) {
                    "in_app_purchase_android" -> {

                        handleInAppCancellation(holder, purchasedPlan)
                    }

                    "tilopay_purchase", "braintree_purchase", "stripe_purchase" -> {
                        handleWebCancellation(holder, purchasedPlan)
                    }
                }
            }
        }
    }

    // Cancelling is offered only for subscriptions the user bought on a known platform that are not canceled yet
    private fun shouldShowCancelOption(purchasedPlan: PlansInfoSimplified): Boolean {
        // Both null and 0 count as "not canceled yet", so either value keeps the cancel option
        // available.
        return purchasedPlan.purchasedByUser
                && purchasedPlan.paymentType == "subscription"
                && !purchasedPlan.platform.isNullOrEmpty()
                && (purchasedPlan.cancelingDate == null || purchasedPlan.cancelingDate == 0.toLong())
    }

    private fun handleInAppCancellation(
            holder: ViewHolder,
            purchasedPlan: PlansInfoSimplified
    ) {

        // The listener is attached only when a Google product id exists, even though the callback
        // itself receives no id.
        if (!purchasedPlan.googleInAppProductId.isNullOrEmpty()) {
            holder.binding.purchasedItemCancelBtn.setOnClickListener {
                onAndroidPlanCancelClick()
            }
        }
    }

    private fun handleWebCancellation(
            holder: ViewHolder,
            purchasedPlan: PlansInfoSimplified
    ) {

        // The id is copied to a local variable so that the lambda captures a non-null String.
        val id = purchasedPlan.id
        if (id != null) {
            holder.binding.purchasedItemCancelBtn.setOnClickListener {
                onWebPlanCancelClick(id)
            }
        }
    }

    private fun setText(holder: ViewHolder) {
        // Labels are taken from stringsMap on every bind. A key that is missing from the map
        // assigns null to the text.
        holder.binding.purchasedItemCancelTxt.text = AppController.stringsMap["cancel_subscription"]
        holder.binding.purchasedItemCancelBtn.text = AppController.stringsMap["cancel"]
    }

    private fun setRibbonText(
            purchasedPlan: PlansInfoSimplified,
            holder: ViewHolder
    ) {
        // The ribbon shows the web discount tag. When no tag is present, the ribbon view is set to
        // GONE instead.
        if (!purchasedPlan.packagePlanInfos_2?.discountTagWeb.isNullOrEmpty()) {
            holder.binding.purchasedPlansItemsTv1.text = purchasedPlan.packagePlanInfos_2?.discountTagWeb
        } else {
            holder.binding.purchasedPlansItemsTv1.visibility = View.GONE
        }
    }
}
