/*
 * Shows the first subscription screen, which compares the free and premium limits, and sends the
 * user either on to the plans list or straight to the main screen. The plans arrive in the
 * fragment arguments under "viable_plans" and are kept in viablePlansArray. When Next is tapped,
 * they are passed unchanged in a new bundle to SubscriptionPlansFragment. Skip starts MainActivity
 * and finishes the task. populateTexts fills every label from AppController.stringsMap, and the
 * binding is valid only between onCreateView and onDestroyView.
 */
package com.garrilin.ui.fragments.subscription

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentSubscriptionFirstBinding
import com.garrilin.models.subscription.PlansInfoSimplified
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger

class SubscriptionFirstFragment : BaseFragment() {

    private var _binding: FragmentSubscriptionFirstBinding? = null
    /**
     * Stays null when the arguments lack the key, and replaceFragment then puts null into the next
     * bundle.
     */
    private var viablePlansArray: Array<PlansInfoSimplified>? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    /**
     * Read by the back callback; while it is false, back presses are consumed here and not handed
     * on.
     */
    private var onBackEnabled = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentSubscriptionFirstBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = arguments

        if (bundle != null) {
            if (bundle.containsKey("viable_plans")) {
                viablePlansArray =
                        bundle.getSerializable("viable_plans") as Array<PlansInfoSimplified>?
            }

            // The arguments are emptied once read, so a later onViewCreated on the same instance
            // (after returning from the back stack) finds no key and keeps the plans already held
            // in viablePlansArray.
            bundle.clear()
        }

        setButtonsClicks()
    }

    private fun setButtonsClicks() {
        binding.subscription1ButtonNext.setOnClickListener {
            replaceFragment()
        }

        binding.subscription1ButtonSkip.setOnClickListener {
            openMain()
        }
    }

    private fun openMain() {
        startActivity(Intent(requireActivity(), MainActivity::class.java))
        // finishAffinity closes this activity and the ones below it in the task, so pressing back
        // in MainActivity cannot return to the subscription flow.
        requireActivity().finishAffinity()
    }

    private fun replaceFragment() {
        val fragment = SubscriptionPlansFragment()

        val bundle = Bundle()
        bundle.putSerializable("viable_plans", viablePlansArray)

        fragment.arguments = bundle

        val fm: FragmentManager = requireActivity().supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        fragmentTransaction.replace(R.id.subscription_fragment_container, fragment)
        // The back stack entry lets the plans screen be popped to come back here; only this
        // fragment's view is destroyed, so viablePlansArray survives.
        fragmentTransaction.addToBackStack("")
        fragmentTransaction.commit()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registering with this fragment as the lifecycle owner removes the callback when the
        // fragment is destroyed. Because it starts enabled (true), it takes back presses before
        // the activity's default handling.
        requireActivity().onBackPressedDispatcher.addCallback(this, object:
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Logger.log("OnBackPressedCallback", "Fragment back pressed invoked")

                if (onBackEnabled) {
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        })
    }

    /**
     * A key missing from stringsMap yields null, which leaves that view's text empty.
     */
    override fun populateTexts() {
        binding.subscription1Title.text = AppController.stringsMap["subscription_title_1"]
        binding.subscription1Title2.text = AppController.stringsMap["subscription_title_2"]
        binding.subscription1Title3.text = AppController.stringsMap["subscription_limits_subtitle"]
        binding.subscription1View1Message.text =
                AppController.stringsMap["subscription_limits_message_one"]
        binding.subscription1View2Message.text =
                AppController.stringsMap["subscription_limits_message_two"]
        binding.subscription1View3Message.text =
                AppController.stringsMap["subscription_limits_message_three"]
        binding.subscription1View4Message.text =
                AppController.stringsMap["subscription_limits_message_four"]
        binding.subscription1View5Message.text =
                AppController.stringsMap["subscription_limits_message_five"]
        binding.subscription1View6Message.text =
                AppController.stringsMap["subscription_limits_message_six"]
        binding.subscription1View7Message.text =
                AppController.stringsMap["subscription_limits_message_seven"]
        binding.subscription1Message2.text = AppController.stringsMap["and_much_more"]
        binding.subscription1ButtonNext.text = AppController.stringsMap["free_premium_trial"]
        binding.subscription1ButtonSkip.text = AppController.stringsMap["skip"]

        binding.subscription1View0Message1.text = AppController.stringsMap["free"]
        binding.subscription1View0Message2.text = AppController.stringsMap["premium"]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding stops the fragment from holding a destroyed view tree while it
        // waits on the back stack.
        _binding = null
    }
}
