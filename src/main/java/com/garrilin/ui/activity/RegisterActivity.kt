/*
 * Runs a multi-step registration flow whose steps come from a server config. onCreate observes the
 * view model's register config and then requests it. Each step in the response becomes one
 * RegisterConfigFragment, and the first is shown without a back-stack entry. Each openNextScreen
 * call adds the next fragment on the back stack, and the back callback pops one.
 * numberOfAddedFragments tracks how many steps are shown, and the callback is enabled only beyond
 * the first step.
 */
package com.garrilin.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import com.garrilin.R
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.databinding.ActivityRegisterBinding
import com.garrilin.interfaces.RegisterInteractor
import com.garrilin.models.regster_config.RegisterConfigResponse
import com.garrilin.models.regster_config.Steps
import com.garrilin.ui.fragments.register_config.RegisterConfigFragment
import com.garrilin.utils.Logger
import com.garrilin.viewmodels.RegisterViewModel

class RegisterActivity : BaseActivity(), RegisterInteractor {

    private val TAG: String = "RegisterActivity"
    private val registerFragments: MutableList<RegisterConfigFragment> = mutableListOf()
    private lateinit var binding: ActivityRegisterBinding
    private lateinit var registerViewModel: RegisterViewModel
    /**
     * Count of step fragments currently shown, and also the index in registerFragments of the next
     * fragment to add.
     */
    private var numberOfAddedFragments: Int = 0
    private lateinit var callback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // With edge-to-edge drawing, the root is padded by the system bar insets, and the insets
        // are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(
                left = systemBars.left,
                top = systemBars.top,
                right = systemBars.right,
                bottom = systemBars.bottom
            )
            insets
        }

        registerViewModel = ViewModelProvider(this)[RegisterViewModel::class.java]

        setupViewModelObservers()
        registerViewModel.getRegisterConfig()

        // Must run before the restore branch below, which reads the lateinit callback.
        overrideOnBackPressed()
        if (savedInstanceState != null) {
            // The first fragment is never on the back stack, so after recreation the shown count
            // is back-stack entries plus one. For example, two entries mean three steps are shown
            // and the callback is enabled.
            numberOfAddedFragments = supportFragmentManager.backStackEntryCount + 1
            callback.isEnabled = numberOfAddedFragments > 1
        }

        setBackground(binding.registerWrapper, applicationContext)

        SegmentEvents.screenVisited("Register")
    }

    private fun setupViewModelObservers() {
        registerViewModel.registerConfig.observe(this) { res ->
            if (res != null) {
                createFragmentList(res)
            } else {
                // A null config is treated as a failed request: the dialog action opens sign-in
                // and finishes this activity and those below it in the task.
                showServerErrorDialog {
                    this.startActivity(Intent(this, SignInActivity::class.java))
                    this.finishAffinity()
                }
            }
        }
    }

    private fun createFragmentList(res: RegisterConfigResponse) {
        res.steps.forEachIndexed { index: Int, steps: Steps ->
            val order = steps.order
            val fields = steps.fields
            val background = steps.background
            val fragment = RegisterConfigFragment.newInstance(
                order, fields.orEmpty(), background,
                res.steps.size,
                isLast = (index == res.steps.size - 1)
            )
            registerFragments.add(fragment)
            Logger.log(TAG, "adding fragment $fragment")
        }
        // After recreation the fragment manager has already restored the shown fragments, so the
        // first one is added only into an empty container.
        if (supportFragmentManager.findFragmentById(R.id.register_fragment_container_view) == null) {
            addFirstFragment(registerFragments)
        }
    }

    private fun addFirstFragment(registerFragments: MutableList<RegisterConfigFragment>) {
        supportFragmentManager
            .beginTransaction()
            .setReorderingAllowed(true)
            .add(R.id.register_fragment_container_view, registerFragments[0], "register_fragment_number0")
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
        numberOfAddedFragments = 1
    }

    /**
     * Adds the fragment at index numberOfAddedFragments, e.g. with one step shown it adds index 1
     * and the count becomes 2. numberOfAddedFragments must stay below registerFragments.size. The
     * entry goes on the back stack so back returns to the previous step.
     */
    private fun addNextFragment() {
        supportFragmentManager
            .beginTransaction()
            .setReorderingAllowed(true)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .add(R.id.register_fragment_container_view, registerFragments[numberOfAddedFragments], "register_fragment_number0")
            .addToBackStack("register_fragment_number$numberOfAddedFragments")
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
        numberOfAddedFragments++
        this.callback.isEnabled = true
        Logger.log(TAG, "adding new fragment $numberOfAddedFragments")
    }

    private fun overrideOnBackPressed() {
        callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                supportFragmentManager.popBackStack()
                numberOfAddedFragments -= 1
                Logger.log(TAG, "popBackStack $numberOfAddedFragments")
                // Back on the first step goes to the default back handling again
                if (numberOfAddedFragments == 1) {
                    isEnabled = false
                }
            }
        }
        // Starts disabled so back on the first step uses the default handling until a second step
        // is added.
        callback.isEnabled = false
        onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun populateTexts() {}

    override fun openNextScreen() {
        addNextFragment()
    }
}
