/*
 * An auto-complete field that opens its suggestions without typed input. Gaining focus or a
 * touch-down shows the full list when the text is empty, or filters by the current text otherwise.
 * setText never starts filtering.
 */
package com.garrilin.ui.views

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.Filter
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

class InstantAutoCompleteView : AppCompatAutoCompleteTextView {

    /**
     * Every constructor force-unwraps context, so a null context throws NullPointerException.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)


    // Suggestions are shown even when nothing has been typed yet
    override fun enoughToFilter(): Boolean {
        return true
    }

    override fun getFilter(): Filter {
        val filter = super.getFilter()
        return filter
    }

    /**
     * The caller's filter flag is ignored. Setting text, for example after picking a suggestion,
     * never reopens the filtered list.
     */
    override fun setText(text: CharSequence, filter: Boolean) {
        super.setText(text, false)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Nothing happens without an adapter. The key code 0 passed to performFiltering stands for
        // no key press.
        if (focused && adapter != null) {
            if (text == null || text.isEmpty())
                showDropDown()
            else
                performFiltering(text, 0)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // This runs before super handles the touch. Only ACTION_DOWN triggers it, so one tap opens
        // the list once.
        if (event.action == MotionEvent.ACTION_DOWN && adapter != null) {
            if (TextUtils.isEmpty(text))
                showDropDown()
            else
                performFiltering(text, 0)
        }
        return super.onTouchEvent(event)
    }

    override fun showDropDown() {
        super.showDropDown()
    }
}
