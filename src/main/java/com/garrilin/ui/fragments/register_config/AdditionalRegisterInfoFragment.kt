/*
 * One step of a multi-screen registration flow: the screen gets its fields, background, position
 * and flags through arguments, lists the fields in a RecyclerView and validates them through
 * RegisterViewModel. onCreate reads the arguments, and onViewCreated creates the view model,
 * registers its observers and then passes the fields to getFormFields, whose flow fills the
 * adapter. A button press copies the typed inputs into adapterList and asks for validation. A
 * valid result either asks the host RegisterInteractor for the next screen or, on the last step,
 * saves user and profile built from RegisterRepository.registerForm; the userProfile result then
 * picks the activity to open.
 */
package com.garrilin.ui.fragments.register_config

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.FieldsAdapter
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.FragmentAdditionalRegisterInfoBinding
import com.garrilin.enums.FieldAbilityState
import com.garrilin.interfaces.RegisterInteractor
import com.garrilin.models.regster_config.Background
import com.garrilin.models.regster_config.LocalField
import com.garrilin.repositories.RegisterRepository
import com.garrilin.repositories.ResellerRepository
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.activity.SubscriptionActivity
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.RegisterUtil
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.utils.loadImageSource
import com.garrilin.utils.parcelable
import com.garrilin.utils.parcelableArray
import com.garrilin.viewmodels.RegisterViewModel
import kotlinx.coroutines.launch

class AdditionalRegisterInfoFragment : BaseFragment() {

    private var _binding: FragmentAdditionalRegisterInfoBinding? = null
    /**
     * Throws while _binding is null, so it is usable only after onCreateView has assigned it.
     */
    private val binding get() = _binding!!
    private val TAG = "AdditionalRegisterInfoFragment"

    /**
     * These values are filled from the arguments in onCreate and stay null or false when no
     * arguments were set.
     */
    private var orderOfScreen: Int? = null
    private var numberOfScreen: Int? = null
    private var fields: List<LocalField>? = null
    private var background: Background? = null
    private var totalScreens: Int? = null
    private var isLastStep: Boolean = false
    private var fromNewUserRegister = false
    lateinit var registerViewModel: RegisterViewModel
    /**
     * Backs the adapter; each button press replaces it with the list synced from the RecyclerView,
     * and that list is what gets validated.
     */
    var adapterList: MutableList<LocalField> = mutableListOf()
    var adapter: FieldsAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(
            order: Int,
            numberOfScreen: Int,
            fields: List<LocalField>,
            background: Background?,
            totalScreens: Int,
            isLast: Boolean,
            fromRegister: Boolean
        ) =
            AdditionalRegisterInfoFragment().apply {
                // These keys must match the ones read back in onCreate.
                arguments = Bundle().apply {
                    putInt("number_of_register_screen", numberOfScreen)
                    putInt("order", order)
                    putParcelableArrayList("fields_for_screen", ArrayList(fields))
                    putParcelable("background_for_screen", background)
                    putInt("number_of_total_screens", totalScreens)
                    putBoolean("is_last_register_screen", isLast)
                    putBoolean("is_new_user", fromRegister)
                }
            }
    }

    private lateinit var interactor: RegisterInteractor

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting context must implement RegisterInteractor; otherwise this cast throws
        // ClassCastException.
        interactor = context as RegisterInteractor
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            numberOfScreen = it.getInt("number_of_register_screen")
            orderOfScreen = it.getInt("order")
            // The list goes in as an ArrayList and is read back through the parcelableArray
            // helper; fields stays null if the key is absent.
            fields = it.parcelableArray<LocalField>("fields_for_screen")?.toList()
            background = it.parcelable("background_for_screen")
            totalScreens = it.getInt("number_of_total_screens")
            isLastStep = it.getBoolean("is_last_register_screen")
            fromNewUserRegister = it.getBoolean("is_new_user")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAdditionalRegisterInfoBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment, so each registration
        // step gets its own instance; data shared between steps goes through
        // RegisterRepository.registerForm.
        registerViewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        setupViewModelObservers()
        registerViewModel.getFormFields(fields as MutableList<LocalField>)
        setTitleAndDesc()
        loadImage()
        setupBackground()
        setupIndicator()
        setButtonClickListener()
        overrideOnBackPressed()
        setButtonColor()
    }

    private fun setupViewModelObservers() {
        observeInputFields()
        observeNextButtonState()
        observeValidityResults()
        observeUpdatedUserAndProfile()
    }

    private fun observeInputFields() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view reaches STARTED and is cancelled when it drops
            // below, so the binding is only touched while the view exists.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                registerViewModel.fields.collect { fields ->
                    if (!fields.isNullOrEmpty()) {
                        //disable email
                        fields.forEach {
                            // This runs on every emission, so the email field is disabled even
                            // when the view model sends it enabled.
                            if (it.key == "email") {
                                it.abilityState = FieldAbilityState.DISABLED
                            }
                        }
                        // Only the first non-empty emission builds the adapter from a copy of the
                        // list. Later emissions go through updateList, which keeps the same
                        // adapter object.
                        if (binding.additionalRegisterFieldsRv.adapter == null) {
                            adapter = null
                            adapterList = fields.toMutableList()
                            adapter = FieldsAdapter(adapterList, requireContext())
                            binding.additionalRegisterFieldsRv.adapter = adapter
                            binding.additionalRegisterFieldsRv.applyDefaultLayoutManager()
                            adapter?.notifyItemChanged(0)
                            Logger.log("adapter list", "setting up adapter list $fields")
                        } else {
                            adapter?.updateList(fields)
                        }
                    }
                }
            }
        }
    }

    private fun observeNextButtonState() {
        registerViewModel.nextButtonState.observe(viewLifecycleOwner) {
            // Only clickability changes; the button keeps its look while presses are ignored.
            binding.additionalRegisterButton.isClickable = it
        }
    }

    private fun observeValidityResults() {
        registerViewModel.validityResults.observe(viewLifecycleOwner) {
            // A dialog error takes precedence over the validity flag. An invalid result just hides
            // the loading dialog, which is only shown on the last step.
            if(it.showDialogError != null) {
                hideLoadingDialog()
                showCustomDialog(
                    it.showDialogError?.error, icon = R.drawable.error_dialog_icon
                )
            } else if (it.areValid) {
                // On the last step the loading dialog stays up here until userProfile reports a
                // result.
                setupButtonActions()
            } else {
                hideLoadingDialog()
            }
        }
    }

    private fun observeUpdatedUserAndProfile() {
        registerViewModel.userProfile.observe(viewLifecycleOwner) {
            hideLoadingDialog()
            // True means user and profile were saved and the next activity opens; false shows the
            // generic server error.
            if(it) {
                openNextScreen()
            } else {
                showServerErrorDialog()
            }
        }
    }

    private fun openNextScreen() {
        // A new user goes to SubscriptionActivity only when the reseller's
        // showPlansScreenAfterRegister is true. A null flag counts as false, so the user gets
        // MainActivity. Every branch finishes the hosting activity, so back does not return to
        // registration.
        if (fromNewUserRegister) {
            val showPlansScreenAfterRegister =
                PreferencesManager.getBasicReseller()?.showPlansScreenAfterRegister
            if (showPlansScreenAfterRegister != null && showPlansScreenAfterRegister == true) {
                val intent = Intent(requireContext(), SubscriptionActivity::class.java)
                intent.putExtra("is_from_register", true)
                startActivity(intent)
                requireActivity().finish()
            } else {
                val intent = Intent(requireContext(), MainActivity::class.java)
                startActivity(intent)
                requireActivity().finish()
            }
        } else {
            val intent = Intent(requireContext(), MainActivity::class.java)
            startActivity(intent)
            requireActivity().finish()
        }
    }

    private fun setTitleAndDesc() {
        // For orderOfScreen 2 the keys are reg_screen_title_2 and reg_screen_subtitle_2. A null
        // order yields keys ending in null.
        val titleKey = "reg_screen_title_${orderOfScreen}"
        val descKey = "reg_screen_subtitle_${orderOfScreen}"

        // A view is filled and shown only when its string exists and is non-empty. Otherwise it
        // keeps its layout visibility.
        if(!AppController.stringsMap[titleKey].isNullOrEmpty()) setTitle(AppController.stringsMap[titleKey]!!)
        if(!AppController.stringsMap[descKey].isNullOrEmpty()) setDesc(AppController.stringsMap[descKey]!!)
    }

    private fun setTitle(text: String) {
        binding.additionalRegisterTitle.text = text
        makeTitleVisible()
    }

    private fun setDesc(text: String) {
        binding.additionalRegisterDescription.text = text
        makeDescVisible()
    }

    private fun loadImage() {
        if(orderOfScreen != null) {
            // The icon and its spacer are shown only when RegisterUtil returns a source for this
            // order.
            val imageSrc = RegisterUtil.getImageForScreen(orderOfScreen!!, requireContext())
            if(imageSrc != null) {
                Glide.with(this).loadImageSource(imageSrc)
                    .fitCenter()
                    .into(binding.additionalRegisterIcon)
                binding.additionalRegisterIcon.visibility = View.VISIBLE
                binding.additionalRegisterSpace1.visibility = View.VISIBLE
            }
        }
    }

    private fun setupBackground() {
        // A non-empty image wins over the colour, and the colour is used only when the image is
        // null or empty.
        if(background != null) {
            if(!background!!.image.isNullOrEmpty()) {
                binding.additionalRegisterConfigBackground.visibility = View.VISIBLE
                Glide.with(this)
                    .load(background!!.image)
                    .into(binding.additionalRegisterConfigBackground)
            } else if(!background!!.color.isNullOrEmpty()) {
                // Color.parseColor throws IllegalArgumentException for strings it cannot parse.
                // The error is logged and the background stays unchanged.
                try {
                    binding.additionalRegisterWrapper.setBackgroundColor(
                        Color.parseColor(
                            background!!.color!!
                        )
                    )
                } catch (e : Exception) {
                    Logger.logError(TAG,"exception:", e)
                }
            }
        }
    }

    private fun setupIndicator() {
        // The indicator appears only for flows with more than one screen. For example,
        // totalScreens 3 and numberOfScreen 1 marks the second of three.
        if(totalScreens != null && totalScreens!! > 1 && numberOfScreen != null) {
            binding.indicator.setupIndicator(totalScreens!!, numberOfScreen!!)
            binding.indicator.visibility = View.VISIBLE
            binding.additionalRegisterIndicatorSpace.visibility = View.VISIBLE
        }
    }

    private fun makeTitleVisible() {
        binding.additionalRegisterTitle.visibility = View.VISIBLE
        binding.additionalRegisterSpace1.visibility = View.VISIBLE
    }

    private fun makeDescVisible() {
        binding.additionalRegisterDescription.visibility = View.VISIBLE
        binding.additionalRegisterSpace1.visibility = View.VISIBLE
    }

    private fun setButtonClickListener() {
        binding.additionalRegisterButton.setOnClickListener {
            // Only the last step saves data remotely, so only it shows a loading dialog. The
            // validity and userProfile observers hide it.
            if(isLastStep) {
                showLoadingDialog()
            }

            // Inputs must be synced first, so that the values typed into the rows reach
            // adapterList before validation reads it.
            updateAdapterListWithInputs()
            registerViewModel.checkFieldsValidity(adapterList)
        }
    }

    private fun updateAdapterListWithInputs() {
        adapterList = binding.additionalRegisterFieldsRv.syncListWithRecyclerData(adapterList,)
    }

    private fun setupButtonActions() {
        if(isLastStep) {
            // The form collects input from all earlier steps, so the user and profile are built
            // from every screen and not just this one.
            val form = RegisterRepository.registerForm
            val user = RegisterUtil.createUserFromFieldInputs(form)
            val profile = RegisterUtil.createProfileFromFieldInputs(form)
            registerViewModel.updateUserAndProfile(profile, user)
        } else {
            // On other steps the host activity decides which screen comes next.
            interactor.openNextScreen()
        }
    }

    private fun setButtonColor() {
        // The reseller colour is applied only when the reseller setting asks for it; otherwise the
        // layout colour stays.
        if(ResellerProvider.useAdminButtonColorOnLogin()) {
            binding.additionalRegisterButton.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())
        }
    }

    override fun populateTexts() {
        // numberOfScreen counts from zero, so with 3 screens index 2 gets the "update" label. If
        // totalScreens is null, minus gives null, the comparison fails and "next" is used. This
        // label check is separate from isLastStep.
        if(numberOfScreen == totalScreens?.minus(1)) binding.additionalRegisterButton.text = AppController.stringsMap["update"]
        else binding.additionalRegisterButton.text = AppController.stringsMap["next"]
    }

    private fun overrideOnBackPressed() {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The callback disables itself before re-dispatching, so the press falls through
                // to the next callback or the default handling and does not re-enter here.
                // Registration with viewLifecycleOwner removes the callback when the view is
                // destroyed.
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        val backPressedDispatcher = requireActivity().onBackPressedDispatcher
        backPressedDispatcher.addCallback(
            viewLifecycleOwner, // LifecycleOwner
            callback
        )
    }
}
