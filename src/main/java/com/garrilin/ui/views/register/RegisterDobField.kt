/*
 * Shows a date-of-birth row that opens a Material date picker on tap and keeps the chosen day as
 * epoch milliseconds. A positive pick hides the error label, shows the formatted date through
 * setDate and stores the raw value in dob, which selectedDob returns as text. setDate also sets
 * openAt, so the next picker opens on that month. setValue changes only the shown text and
 * selectedDate, which is the picker's preselection. The remaining methods drive the message,
 * description and error labels and switch the row between clickable and greyed.
 */
package com.garrilin.ui.views.register

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.RegisterDobFieldBinding
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.PreferencesManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class RegisterDobField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated without a parent and attached in init, so its layout params come from the addView
     * call there.
     */
    val binding = RegisterDobFieldBinding.inflate(LayoutInflater.from(context))
    /**
     * Null until setDate gets a non-null date or the user confirms a pick; selectedDob reads it.
     */
    private var dob: Long? = null

    /**
     * Set by every setDate call, including to null, and passed to the picker's constraints as the
     * month to open on.
     */
    private var openAt: Long? = null
    /**
     * Only setValue changes this, so the picker preselects the last value loaded through setValue
     * rather than the last pick.
     */
    private var selectedDate: Long? = null

    init {
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        addView(binding.root, layoutParams)

        binding.accountDobWrapper.setOnClickListener { openDatePicker() }
        binding.accountDobTv.text = AppController.stringsMap["date_of_birth"]
        binding.accountDobDate.text = AppController.stringsMap["dob_placeholder"]
    }

    /**
     * Appends the "required" text to message when isRequired is true, or shows that text alone
     * when message is null or empty. Null or empty inputs leave labels as they were, so this
     * method never hides a label.
     */
    fun setText(message: String?, desc: String?, isRequired: Boolean?) {
        if (message.isNullOrEmpty().not()) {
            if (isRequired == true) {
                binding.dobMessage.text = message + AppController.stringsMap["required"].toString()
                binding.dobMessage.visibility = View.VISIBLE

            } else {
                binding.dobMessage.text = message
                binding.dobMessage.visibility = View.VISIBLE
            }

        } else {
            if (isRequired == true) {
                binding.dobMessage.text = AppController.stringsMap["required"]
                binding.dobMessage.visibility = View.VISIBLE
            }
        }
        if (desc.isNullOrEmpty().not()) {
            binding.dobDesc.text = desc
            binding.dobDesc.visibility = View.VISIBLE
        }
    }

    private fun openDatePicker() {
        val constraints = getConstraints()
        val datePicker =
            MaterialDatePicker.Builder.datePicker()
                .setTitleText(AppController.stringsMap["select_date"])
                .setTextInputFormat(
                    SimpleDateFormat(
                        "dd MMM yyyy",
                        Locale(PreferencesManager.getSelectedLanguage())
                    )
                )
                .setTheme(R.style.MaterialCalendarTheme)
                .setSelection(selectedDate)
                .setCalendarConstraints(constraints)
                .build()

        // The host context must be an AppCompatActivity, or this cast throws ClassCastException.
        datePicker.show(
            (context as AppCompatActivity).supportFragmentManager,
            "date_picker_tag"
        )
        setDatePickerActions(datePicker)
    }

    private fun getConstraints(): CalendarConstraints {
        // Only year, month and day are set, so the current time of day carries into the UTC start
        // bound.
        val myCalendarMin =
            Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                .apply { set(1950, Calendar.JANUARY, 1) }
        val minStamp = myCalendarMin.timeInMillis
        // The year comes from the default time zone. If it is Y, the last selectable day is 31
        // December of Y−2, so the current and previous years are never offered.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val myCalendarMax =
            Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                .apply { set(currentYear - 2, Calendar.DECEMBER, 31) }
        val maxStamp = myCalendarMax.timeInMillis
        val calendarConstraintsBuilder =
            CalendarConstraints.Builder().setStart(minStamp).setEnd(maxStamp)

        openAt?.let { calendarConstraintsBuilder.setOpenAt(it) }

        return calendarConstraintsBuilder.build()
    }

    private fun setDatePickerActions(datePicker: MaterialDatePicker<Long>) {
        // state is the picker's selection, so setDate and the later assignment store the same
        // value in dob.
        datePicker.addOnPositiveButtonClickListener { state ->
            binding.dobError.visibility = View.GONE
            setDate(datePicker.selection)
            dob = state
        }
    }

    /**
     * A null date clears openAt but keeps dob and the shown text. The text turns primary-coloured
     * in either case.
     */
    fun setDate(date: Long?) {
        openAt = date

        date?.let {
            val dateStringFromLong = DateTimeUtil.formatDate(it)
            binding.accountDobDate.text = dateStringFromLong

            dob = date
        }
        binding.accountDobDate.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.text_primary_color
            )
        )
    }

    /**
     * Returns "" when nothing is picked, otherwise the epoch milliseconds as decimal text.
     */
    val selectedDob: String
        get() {
            if (dob == null) {
                return ""
            }
            return dob.toString()
        }

    fun setError(errorMessage: String?) {
        if (errorMessage.isNullOrEmpty()
                .not()
        ) {
            binding.dobError.text = errorMessage
            binding.dobError.visibility = View.VISIBLE
        }
    }

    /**
     * Expects decimal epoch milliseconds and ignores text that does not parse. It leaves dob and
     * openAt untouched, so selectedDob does not change.
     */
    fun setValue(valueLong: String) {
        try {
            val value = valueLong.toLong()
            binding.accountDobDate.text = DateTimeUtil.formatDate(value)
            selectedDate = value
        } catch (ex: Exception) {

        }
    }

    fun clearError() {
        binding.dobError.visibility = View.GONE
    }

    fun hasError(): Boolean {
        // Error state is read from the label's visibility. setError with an empty message does not
        // hide an existing error; a positive pick or clearError does that.
        return binding.dobError.visibility == VISIBLE
    }

    fun enable() {
        binding.accountDobWrapper.isClickable = true
        binding.accountDobDate.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.text_primary_color
            )
        )
    }

    fun disable() {
        binding.accountDobWrapper.isClickable = false
        binding.accountDobDate.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.text_secondary_color
            )
        )
    }
}
