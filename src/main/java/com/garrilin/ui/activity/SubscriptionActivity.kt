/*
 * Shows subscription plans once the plans view model reports them, choosing the fragment by where
 * the user came from. onCreate reads the is_from_register flag. Users logged in with skip or by
 * auto-login get a dialog offering cancel or register; everyone else gets the observers from
 * setUpViewModels and a plans request. Viable plans open a first or plans fragment, purchased
 * plans open the purchased fragment, and a false availability value shows a notice that goes back.
 * A showPurchasedPlansFragment event removes every fragment and reloads plans so a fresh fragment
 * is added.
 */
package com.garrilin.ui.activity

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.ActivitySubscriptionBinding
import com.garrilin.models.subscription.PackagePlan
import com.garrilin.models.subscription.PlansInfoSimplified
import com.garrilin.ui.fragments.subscription.PurchasedPlansFragment
import com.garrilin.ui.fragments.subscription.SubscriptionFirstFragment
import com.garrilin.ui.fragments.subscription.SubscriptionPlansFragment
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.TransformModelUtil
import com.garrilin.viewmodels.PlansViewModel

class SubscriptionActivity : BaseActivity() {
    private val TAG: String = "SubscriptionActivity"
    private lateinit var binding: ActivitySubscriptionBinding
    private lateinit var plansViewModel: PlansViewModel
    /**
     * True when the launching intent set is_from_register; missing extras leave it false.
     */
    private var isFromRegister: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        binding = ActivitySubscriptionBinding.inflate(layoutInflater)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        plansViewModel = ViewModelProvider(this)[PlansViewModel::class.java]
        intent.extras?.let {
            isFromRegister = it.getBoolean("is_from_register")
            it.clear()
        }
        // Skipped or auto-login users get cancel, which goes back, or register, which calls logout
        // with the label Create Account. Returning here means no observers are attached and no
        // plans are requested.
        if (PreferencesManager.getLoggedWithSkip() || PreferencesManager.isAutoLoginUser()) {
            val info: String? = AppController.stringsMap["need_to_register_to_purchase_plans"] as String?
            val cancelTxt: String? = AppController.stringsMap["cancel"] as String?
            val registerTxt: String? = AppController.stringsMap["register"] as String?
            showCustomDialog(info, null, null, cancelTxt, registerTxt, false, { this.onBackPressedDispatcher.onBackPressed() }, { logout("Create Account") })
            return
        } else {
            setUpViewModels(savedInstanceState)
        }

        plansViewModel.getPlans()
    }

    private fun setUpViewModels(savedInstanceState: Bundle?) {
        // A local var shadows the parameter so every observer captures one variable. Resetting it
        // in the purchase observer lets the open methods add fragments on later emissions even
        // after a restore.
        var savedInstanceState = savedInstanceState
        plansViewModel.viablePlans.observe(this) { res: List<PackagePlan>? ->
            if (res != null && res.isNotEmpty()) {
                val simplifyPlans = TransformModelUtil.simplifyPlans(res)!!.toTypedArray()
                // From register with the reseller flag set, SubscriptionFirstFragment opens. From
                // register without it, the plans fragment opens with from_main false. Otherwise
                // from_main is true.
                if (isFromRegister) {
                    if (ResellerProvider.showSubscriptionFragment()) {
                        Logger.log(TAG, "openSubscriptionFirstFragment")
                        openSubscriptionFirstFragment(savedInstanceState, simplifyPlans)
                    } else {
                        Logger.log(TAG, "openSubscriptionPlansFragment 1")
                        openSubscriptionPlansFragment(savedInstanceState, simplifyPlans, false)
                    }
                } else {
                    Logger.log(TAG, "openSubscriptionPlansFragment 2")
                    openSubscriptionPlansFragment(savedInstanceState, simplifyPlans, true)
                }
            }
        }
        plansViewModel.purchasedPlans.observe(this) { res: List<PackagePlan>? ->
            if (res != null && res.isNotEmpty()) {
                openPurchasedPlansFragment(savedInstanceState, TransformModelUtil.simplifyPlans(res)!!.toTypedArray())
                Logger.log(TAG, "openPurchasedPlansFragment")
            }
        }
        plansViewModel.areAnyPlansAvailable.observe(this) { res: Boolean? ->
            if (res == false) {
                showCustomDialog(AppController.stringsMap["no_plans_availabale"] as String?,
                    button_one_click = { onBackPressedDispatcher.onBackPressed() })
            }
        }
        plansViewModel.showPurchasedPlansFragment.observe(this) { res: Boolean? ->
            supportFragmentManager.fragments.forEach {
                supportFragmentManager.beginTransaction().remove(it).commit()
            }
            savedInstanceState = null
            plansViewModel.getPlans()
        }
    }

    private fun openSubscriptionFirstFragment(savedInstanceState: Bundle?, viablePlans: Array<PlansInfoSimplified>) {
        // When restoring, the fragment manager already holds the fragment shown before, so adding
        // again is skipped. The same check guards the other two open methods.
        if (savedInstanceState == null) {
            val fragment = SubscriptionFirstFragment()
            val args = Bundle()
            fragment.arguments = args
            args.putSerializable("viable_plans", viablePlans)
            supportFragmentManager.beginTransaction().setReorderingAllowed(true).add(R.id.subscription_fragment_container, fragment).commit()
        }
    }

    private fun openSubscriptionPlansFragment(savedInstanceState: Bundle?, viablePlans: Array<PlansInfoSimplified>, fromMain: Boolean) {
        if (savedInstanceState == null) {
            val fragment = SubscriptionPlansFragment()
            val args = Bundle()
            fragment.arguments = args
            args.putSerializable("viable_plans", viablePlans)
            // from_main is false only when the screen was reached from register.
            args.putBoolean("from_main", fromMain)
            supportFragmentManager.beginTransaction().setReorderingAllowed(true).add(R.id.subscription_fragment_container, fragment).commit()
        }
    }

    private fun openPurchasedPlansFragment(savedInstanceState: Bundle?, purchasedPlans: Array<PlansInfoSimplified>) {
        if (savedInstanceState == null) {
            val fragment = PurchasedPlansFragment()
            val args = Bundle()
            fragment.arguments = args
            args.putSerializable("purchased_plans", purchasedPlans)
            supportFragmentManager.beginTransaction().setReorderingAllowed(true).add(R.id.subscription_fragment_container, fragment).commit()
        }
    }

    override fun populateTexts() {}

}
