/*
 * Shows a code for signing in on a Roku device and keeps it fresh. A code from the view model goes
 * to activation, and a successful activation shows the code and starts a five-minute timer whose
 * finish asks for a new code, so the cycle repeats. The generate button enters the same cycle at
 * any time. An empty code or a failed activation hides the code and its expiry text. The
 * countdownTimer field is shared by setupExpirationText and onDestroyView, which keeps at most one
 * timer running.
 */
package com.garrilin.ui.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentRokuLoginBinding
import com.garrilin.models.reseller.BasicReseller
import com.garrilin.repositories.ResellerRepository
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.viewmodels.RokuLoginViewModel

/**
 * Handle Fragment RokuLoginFragment.
 */
class RokuLoginFragment : BaseFragment() {
    /**
     * Parameter TAG
     */
    private val TAG = RokuLoginFragment::class.java.simpleName
    /**
     * Parameter _binding
     */
    private var _binding: FragmentRokuLoginBinding? = null
    /**
     * Parameter countdownTimer
     */
    private var countdownTimer: CountDownTimer? = null
    /**
     * Parameter binding
     */
    private val binding get() = _binding!!
    /**
     * Parameter basicReseller
     */
    private var basicReseller: BasicReseller? = null
    /**
     * Parameter rokuLoginViewModel
     */
    private lateinit var rokuLoginViewModel: RokuLoginViewModel

    /**
     * Override onCreateView for RokuLoginFragment
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRokuLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Override onViewCreated for RokuLoginFragment
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the top of the nav bar by the system bar inset so its content sits below the status
        // bar, keeps its other padding, and returns the insets unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rokuLoginRoot) { v, insets ->
            val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.rokuLoginSettingsNavBar.setPadding(
                    binding.rokuLoginSettingsNavBar.paddingLeft, systemBarInsets.top,
                    binding.rokuLoginSettingsNavBar.paddingRight,
                    binding.rokuLoginSettingsNavBar.paddingBottom
            )
            insets
        }

        basicReseller = ResellerRepository.getCachedBasicReseller()
        // The view model is scoped to this fragment, so it outlives configuration changes but not
        // the fragment.
        rokuLoginViewModel = ViewModelProvider(this).get(RokuLoginViewModel::class.java)

        setBackground(binding.rokuLoginRoot, requireContext())
        binding.rokuLoginGenerateCodeBtn.applyDefaultResellerColor(basicReseller)

        // Observers are attached before the first request, so its response drives the activation
        // chain below.
        setViewModelObservers()
        rokuLoginViewModel.getRokuLoginCode()
        setButtonClick()
    }

    /**
     * Observe rokuLoginCode and isCodeActivated.
     */
    private fun setViewModelObservers(){
        // A null or empty code hides the display; otherwise the code goes to activation, whose
        // result arrives through isCodeActivated.
        rokuLoginViewModel.rokuLoginCode.observe(viewLifecycleOwner, {
            if(it.isNullOrEmpty()) hideCode()
            else rokuLoginViewModel.activateRokuLoginCode(it, requireContext())
        })

        rokuLoginViewModel.isCodeActivated.observe(viewLifecycleOwner, {
            // The value is compared with true because it is nullable; null and false both hide the
            // code.
            if(it == true) {
                setupLoginCodeText()
                setupExpirationText()
            }
            else hideCode()
        })
    }

    /**
     * Set up rokuLoginCodeTv text
     * and make rokuLoginCodeTv visible.
     */
    private fun setupLoginCodeText(){
        binding.rokuLoginCodeTv.text = rokuLoginViewModel.rokuLoginCode.value

        binding.rokuLoginCodeTv.visibility = View.VISIBLE
    }

    /**
     * Make rokuLoginExpireTv visible and start a five-minute countdown
     * that updates its text every minute and requests a new code when it finishes.
     */
    private fun setupExpirationText(){
        // Cancelling the previous timer means a newly activated code restarts the five minutes
        // instead of adding a second countdown.
        if(countdownTimer != null) countdownTimer!!.cancel()

        binding.rokuLoginExpireTv.visibility = View.VISIBLE

        // The timer runs 300,000 ms and ticks every 60,000 ms, so onTick runs about once a minute.
        countdownTimer = object : CountDownTimer(300000, 60000) {
            /**
             * Override onTick for CountDownTimer
             */
            override fun onTick(millisUntilFinished: Long) {
                // Takes the whole minutes left, rounded down, and shows one more. With 299,990 ms
                // left this gives 4 and shows 5. With 59,000 ms left it gives 0 and shows 1, so
                // the text never reads zero before onFinish.
                val repeatInterval = (millisUntilFinished / 1000 / 60).toInt()
                // If the code_expire template is missing, the text is set to null.
                val expireTimeText = AppController.stringsMap["code_expire"]?.let { String.format(it, repeatInterval + 1) }

                binding.rokuLoginExpireTv.text = expireTimeText
            }

            /**
             * Override onFinish for CountDownTimer
             */
            override fun onFinish() {
                // Starts the next round: the new code passes through activation and, on success,
                // starts a fresh timer.
                rokuLoginViewModel.getRokuLoginCode()
            }
        }.start()
    }

    /**
     * Set Click Listener on rokuLoginGenerateCodeBtn
     */
    private fun setButtonClick(){
        binding.rokuLoginGenerateCodeBtn.setOnClickListener {
            // This follows the same path as the timer's finish, so a new code also resets the
            // countdown once it is activated.
            rokuLoginViewModel.getRokuLoginCode()
        }
    }

    /**
     * Hide rokuLoginCodeTv and rokuLoginExpireTv.
     */
    private fun hideCode(){
        binding.rokuLoginCodeTv.visibility = View.GONE
        binding.rokuLoginExpireTv.visibility = View.GONE
    }

    /**
     * Override populateTexts for RokuLoginFragment
     * Set up texts from translation map.
     */
    override fun populateTexts() {
        binding.rokuLoginSettingsNavBar.setText(AppController.stringsMap["connect_to_roku"])
        binding.rokuLoginTitleTv.text = AppController.stringsMap["connect_to_your_roku"]
        binding.rokuLoginInstructionTv.text = AppController.stringsMap["open_roku_app"]
        binding.rokuLoginGenerateCodeBtn.text = AppController.stringsMap["generate_code"]
    }

    /**
     * Cancel countdownTimer
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any further ticks and the finish callback, so no text update or code request
        // happens after the view is gone.
        if(countdownTimer != null) countdownTimer!!.cancel()
    }
}
