/*
 * Shows a sequence of registration screens, one fragment per screen that has fields, stacked in a
 * single container. The screen list and the new-user flag arrive as intent extras built by the
 * companion's newInstance. onCreate turns them into a fragment list and shows the first fragment.
 * Each later fragment is added when a fragment calls openNextScreen, and each gets its own back
 * stack entry, which a back-press callback pops one at a time. numberOfAddedFragments is shared by
 * the add path and the back path, and it must match what the fragment manager shows.
 */
package com.garrilin.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentTransaction
import com.garrilin.R
import com.garrilin.databinding.ActivityAdditionalRegisterInfoBinding
import com.garrilin.interfaces.RegisterInteractor
import com.garrilin.models.AdditionalRegisterScreen
import com.garrilin.ui.fragments.register_config.AdditionalRegisterInfoFragment
import com.garrilin.utils.Logger

/**
 * This activity is used to display the additional register info screens.
 * A fragment is created for every screen that has fields, and the fragments are shown one after another.
 * Screens added are from [FIRST -> LAST]
 * the hierarchy looks like this:
 *                  FirstScreen
 *                       |
 *                       +
 *                       |
 *                  SecondScreen
 *                       |
 *                       +
 *                       |
 *                  ThirdScreen
 *                       |
 *                       +
 *                       |
 *                  ...
 *                       |
 *                       +
 *                       |
 *                  LastScreen
 * */
class AdditionalRegisterInfoActivity : BaseActivity(), RegisterInteractor {
    private val TAG = javaClass.simpleName
    private lateinit var binding: ActivityAdditionalRegisterInfoBinding
    private var screens: List<AdditionalRegisterScreen> = mutableListOf()
    private val registerFragments: MutableList<AdditionalRegisterInfoFragment> = mutableListOf()
    /**
     * Number of fragments currently shown, which is also the index in registerFragments of the
     * next fragment to add; it becomes 1 once the first fragment is added.
     */
    private var numberOfAddedFragments = 0
    private var numberOfTotalFragments = 0
    private var fromNewUserRegister: Boolean = false
    /**
     * Assigned in overrideOnBackPressed, which must run before anything reads or toggles it.
     */
    private lateinit var callback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        binding = ActivityAdditionalRegisterInfoBinding.inflate(layoutInflater)
        // super.onCreate runs populateTexts and may lock the orientation; the binding is already
        // inflated by then.
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // With edge-to-edge drawing, the root is padded by the system bar insets so that content
        // stays clear of the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        val bundle = intent.extras
        // If the key or the array is missing, screens stays empty and the new-user flag stays
        // false.
        if (bundle != null && bundle.containsKey("additional_register_screens")) {
            val parcelable = bundle.parcelableArray("additional_register_screens", AdditionalRegisterScreen::class.java)
            if (parcelable != null) {
                screens = parcelable.toMutableList()
                fromNewUserRegister = bundle.getBoolean("is_new_user")
            }
        }

        setBackground(binding.additionalRegisterRoot, applicationContext)
        numberOfTotalFragments = screens.size
        createFragmentList(screens)
        // The callback has to exist before the restore branch below toggles it.
        overrideOnBackPressed()
        if (savedInstanceState != null) {
            // Only screens after the first add a back stack entry, so the restored count is the
            // number of entries plus one; for example, 2 entries means 3 screens are shown and
            // back handling stays enabled.
            numberOfAddedFragments = supportFragmentManager.backStackEntryCount + 1
            callback.isEnabled = numberOfAddedFragments > 1
        }
    }

    override fun populateTexts() {

    }

    private fun createFragmentList(screens: List<AdditionalRegisterScreen>) {
        // Screens with null or empty fields get no fragment, yet index and screens.size still
        // count them: for screens A (fields), B (none) and C (fields), the fragments carry indices
        // 0 and 2 with a total of 3.
        screens.forEachIndexed { index, it ->
            if (!it.fields.isNullOrEmpty()) {
                val fragment = AdditionalRegisterInfoFragment.newInstance(
                    it.order, index, it.fields!!, it.background, screens.size, index == screens.size - 1, fromNewUserRegister)

                registerFragments.add(fragment)
            }
        }
        // After recreation the fragment manager has already restored the shown fragments, so the
        // first fragment is added only into an empty container.
        if (supportFragmentManager.findFragmentById(R.id.register_fragment_cv) == null) {
            addFirstFragment(registerFragments)
        }
    }

    /**
     * The first fragment is not put on the back stack, so while it is the only screen the callback
     * stays off and back uses the default handling.
     */
    private fun addFirstFragment(registerFragments: MutableList<AdditionalRegisterInfoFragment>) {
        supportFragmentManager
            .beginTransaction()
            .setReorderingAllowed(true)
            .add(R.id.register_fragment_cv, registerFragments[0], "register_fragment_number${0}")
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
        numberOfAddedFragments = 1
    }

    /**
     * Adds on top of the current fragment instead of replacing it, and records the transaction so
     * that one popBackStack removes exactly this fragment.
     */
    private fun addNextFragment() {
        supportFragmentManager
            .beginTransaction()
            .setReorderingAllowed(true)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .add(R.id.register_fragment_cv, registerFragments[numberOfAddedFragments], "register_fragment_number${0}")
            .addToBackStack("register_fragment_number${numberOfAddedFragments}")
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
        // After registerFragments[1] is added the count becomes 2, which points the next call at
        // registerFragments[2].
        numberOfAddedFragments++
        callback.isEnabled = true
    }

    /**
     * Each back press pops one entry and lowers the count, and at 1 the callback turns itself off;
     * for example, with 3 shown, back gives 2, then back gives 1 and disables the callback, so the
     * next back uses the default behavior.
     */
    private fun overrideOnBackPressed() {
        callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                supportFragmentManager.popBackStack()
                numberOfAddedFragments--
                Logger.log(TAG, "popBackStack $numberOfAddedFragments")
                if (numberOfAddedFragments == 1)
                    isEnabled = false
            }
        }
        // Starts off because only the first screen is shown; addNextFragment or the restore branch
        // turns it on.
        callback.isEnabled = false
        onBackPressedDispatcher.addCallback(this, callback)
    }

    /**
     * Fragments reach this through RegisterInteractor to advance to the next screen.
     */
    override fun openNextScreen() {
        addNextFragment()
    }

    companion object {
        /**
         * Writes the extras under the same keys that onCreate reads.
         */
        fun newInstance(context: Context, list: List<AdditionalRegisterScreen>, fromRegister: Boolean?): Intent {
            val arrayList = list as ArrayList
            val intent = Intent(context, AdditionalRegisterInfoActivity::class.java)
            intent.putParcelableArrayListExtra("additional_register_screens", arrayList)
            // A null fromRegister reads back as false through getBoolean in onCreate.
            intent.putExtra("is_new_user", fromRegister)
            return intent
        }
    }
}
