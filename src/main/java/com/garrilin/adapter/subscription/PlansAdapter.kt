/*
 * Lists subscription plans with single-choice selection, filling each row's title, description,
 * price and discount ribbon from store data, with package or admin values as fallbacks.
 * selectedPosition is the shared state. A tap on the check (or anywhere on the row wrapper)
 * records it, then notifyDataSetChanged rebinds every row. On rebind, setSelectedPlan styles the
 * chosen row as focused, clears the others, and passes the chosen plan to planOnClick.
 */
package com.garrilin.adapter.subscription

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.R
import com.garrilin.databinding.PlansItemsLayoutBinding
import com.garrilin.models.subscription.PlansInfoSimplified
import com.garrilin.utils.CurrencyUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.StringUtil
import java.util.Locale

class PlansAdapter(
    private val viablePlans: List<PlansInfoSimplified>,
    val planOnClick: (plan: PlansInfoSimplified) -> Unit,
    val context: Context
) :
    RecyclerView.Adapter<PlansAdapter.ViewHolder>() {

    private val TAG = "PlansAdapter"

    /**
     * -1 means nothing is selected; otherwise it is an index into viablePlans.
     */
    private var selectedPosition = -1

    inner class ViewHolder(val binding: PlansItemsLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding = PlansItemsLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding = itemBinding)
    }

    override fun getItemCount(): Int {
        return viablePlans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val plan = viablePlans[position]

        // Listeners are reassigned on every bind because recycled holders move between positions.
        setOnClick(holder)
        setTitle(plan, holder)
        setDesc(plan, holder)
        setPrice(plan, holder)
        setPlanCheck(plan, holder, position)
        setRibbonText(plan, holder)

        Logger.log(TAG, " ${plan.storeTitle}, ${plan.storeDesc}, ${plan.storePriceAndCurrency}")
    }

    private fun setOnClick(holder: ViewHolder) {
        holder.binding.itemShopWrapper.setOnClickListener {
            // Forwards a tap on the whole row to the check, so both run the same listener below.
            holder.binding.plansItemCheck.performClick()
        }
    }

    private fun setPlanCheck(plan: PlansInfoSimplified, holder: ViewHolder, position: Int) {
        // Applies the stored selection before the listener is attached, so a recycled holder shows
        // its new position's state.
        setSelectedPlan(plan, holder, position)
        holder.binding.plansItemCheck.setOnClickListener {
            // A checked state after the tap makes this row the selection. An unchecked state
            // clears the selection, so no row stays selected.
            if (holder.binding.plansItemCheck.isChecked) {
                /* Set the checked position */
                selectedPosition = position
                setSelectedPlan(plan, holder, position)
            } else {
                /* Reset selected position */
                selectedPosition = -1
            }
            // Rebinds every row so the previously selected one is unchecked. Example: with row 0
            // selected, tapping row 2 sets selectedPosition to 2, and the rebind clears row 0's
            // styling.
            notifyDataSetChanged()
        }
    }

    private fun setSelectedPlan(plan: PlansInfoSimplified, holder: ViewHolder, position: Int) {
        // Both layout backgrounds must be GradientDrawables, or these casts throw.
        val shopBinding: Drawable = holder.binding.itemShopWrapper.background as GradientDrawable
        val ribbonBinding: Drawable = holder.binding.plansItemsRibbonTv.background as GradientDrawable

        /* Check if this is the selected plan */
        if (position == selectedPosition) {
            holder.binding.plansItemCheck.isChecked = true
            setFocus(shopBinding)
            setBg(ribbonBinding)
            // Runs on every bind of the selected row, including rebinds caused by
            // notifyDataSetChanged, not only on the tap itself.
            planOnClick(plan)
        } else {
            holder.binding.plansItemCheck.isChecked = false
            clearFocus(shopBinding)
            clearBg(ribbonBinding)
        }
    }

    private fun setFocus(background: Drawable) {
        if (background is GradientDrawable) {
            background.setColor(context.getColor(R.color.secondary_background_color))
            // GradientDrawable stroke width is in pixels.
            background.setStroke(10, context.getColor(R.color.accent_color_low_opacity))
        }
    }

    private fun clearFocus(background: Drawable) {
        if (background is GradientDrawable) {
            background.setColor(context.getColor(R.color.main_background_color))
            background.setStroke(10, context.getColor(R.color.secondary_background_color))
        }
    }

    private fun setBg(background: Drawable) {
        if (background is GradientDrawable) {
            background.setColor(context.getColor(R.color.secondary_background_color))
        }
    }

    private fun clearBg(background: Drawable) {
        if (background is GradientDrawable) {
            background.setColor(context.getColor(R.color.secondary_background_color))
        }
    }

    private fun setTitle(plan: PlansInfoSimplified, holder: ViewHolder) {
        /* Set store plan title */
        if (!plan.storeTitle.isNullOrEmpty()) {
            holder.binding.plansItemTitle.text = plan.storeTitle
            return
        }

        /* Otherwise set package plan title */
        if (!plan.packagePlanInfos_2?.name.isNullOrEmpty()) {
            holder.binding.plansItemTitle.text = plan.packagePlanInfos_2!!.name
        }
    }

    private fun setDesc(plan: PlansInfoSimplified, holder: ViewHolder) {
        /* Set package plan desc */
        if (!plan.packagePlanInfos_2?.description.isNullOrEmpty()) {
            val descText = plan.packagePlanInfos_2!!.description?.let { StringUtil.formatString(it) }
            holder.binding.plansItemDesc.text = descText
            return
        }
        /* Otherwise set store plan desc*/
        if (!plan.storeDesc.isNullOrEmpty()) {
            holder.binding.plansItemDesc.text = plan.storeDesc
        }
    }

    private fun setPrice(plan: PlansInfoSimplified, holder: ViewHolder) {
        /* Set price and currency from store */
        if (!plan.storePriceAndCurrency?.second.isNullOrEmpty()
            && !plan.storePriceAndCurrency?.first.isNullOrEmpty()
        ) {
            Logger.log(TAG, "setting plan price from store for item ${plan.googleInAppProductId}")
            // Both parts must be non-empty; the store's formatted price already carries the
            // currency symbol, so it is shown as it comes.
            holder.binding.plansItemPrice.text = plan.storePriceAndCurrency?.first
            return
        }

        /* Otherwise set currency from admin */
        Logger.log(TAG, "setting plan price from admin for plan ${plan.googleInAppProductId}")
        // Uppercased and then lowercased before conversion, so only the lowercase form reaches
        // CurrencyUtil.convertCurrency. A missing currency becomes an empty string and skips
        // conversion.
        var currency = plan.currency?.uppercase(Locale.ROOT).orEmpty()
        if (currency.isNotEmpty()) {
            currency = CurrencyUtil.convertCurrency(currency.lowercase(Locale.getDefault()))
        }
        /* Set price from admin */
        val price = CurrencyUtil.convertPrice(plan.price!!)
        // The currency result is placed directly before the price with no separator, so an empty
        // currency leaves just the converted price.
        val priceAndCurrency = "$currency$price"
        holder.binding.plansItemPrice.text = priceAndCurrency
    }

    private fun setRibbonText(plan: PlansInfoSimplified, holder: ViewHolder) {
        /* Set discount ribbon text */
        if (!plan.packagePlanInfos_2?.discountTagWeb.isNullOrEmpty()) {
            // Shows the discount tag when present.
            holder.binding.plansItemsRibbonTv.text = plan.packagePlanInfos_2?.discountTagWeb
            return
        }
        /* Hide if text is empty */
        holder.binding.plansItemsRibbonTv.visibility = View.GONE
    }
}
