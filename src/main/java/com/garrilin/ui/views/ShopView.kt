/*
 * A subscription promotion frame whose constructors inflate nothing. Its content exists only after
 * populate, which fills the texts from AppController.stringsMap and styles the button with the
 * cached reseller colour.
 */
package com.garrilin.ui.views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.garrilin.application.AppController
import com.garrilin.databinding.ShopViewLayoutBinding
import com.garrilin.repositories.ResellerRepository
import com.garrilin.ui.activity.SubscriptionActivity
import com.garrilin.utils.applyDefaultResellerColor

class ShopView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Each call inflates and attaches another copy of the layout, so run this once per view. The
     * given context, not the view's own, is used both to inflate and to start
     * SubscriptionActivity.
     */
    fun populate(context: Context) {
        val binding = ShopViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        binding.subscriptionTv.text = AppController.stringsMap["unlimited_access_content"]
        binding.subscriptionButton.text = AppController.stringsMap["view_plans"]
        binding.subscriptionButton.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())
        binding.subscriptionButton.setOnClickListener {
            context.startActivity(Intent(context, SubscriptionActivity::class.java))
        }
    }

}
