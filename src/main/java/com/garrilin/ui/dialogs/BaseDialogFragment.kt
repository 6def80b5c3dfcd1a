/*
 * Base for the app's dialogs. Unless a subclass overrides onCreateView it shows an empty
 * placeholder view, and it calls the subclass's populateTexts once the view exists. On every
 * resume the dialog window gets a transparent background, is sized to a share of the screen width
 * by orientation and is centred. It also offers a Bundle helper for reading Serializable values
 * across API levels and a way to tint background drawables with the secondary background colour.
 */
package com.garrilin.ui.dialogs

import android.content.res.Configuration
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.garrilin.R
import java.io.Serializable

abstract class BaseDialogFragment : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A bare View so subclasses that don't inflate a layout still have a non-null view for
        // onViewCreated.
        return View(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        populateTexts()
    }

    /**
     * On API 33 and later this uses the typed getSerializable overload. Older versions use the
     * deprecated untyped call followed by an unchecked cast.
     */
    fun <T : Serializable> Bundle.serializable(name: String, clazz: Class<T>): T? = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getSerializable(name, clazz)
        else -> @Suppress("DEPRECATION", "UNCHECKED_CAST") (getSerializable(name) as? T)
    }

    abstract fun populateTexts()

    /**
     * Sizing runs on each resume, before super.onResume, so it applies again after rotation. For
     * example, a 1080 px wide portrait screen gives 972 px (0.9), and a 2400 px wide landscape
     * screen gives 1200 px (0.5). Height always wraps content.
     */
    override fun onResume() {
        if (dialog != null) {
            val window = requireDialog().window
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val size = Point()

            val display = window.windowManager.defaultDisplay
            display.getSize(size)
            val width = size.x

            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                window.setLayout((width * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                window.setLayout((width * 0.5).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            window.setGravity(Gravity.CENTER)
        }
        super.onResume()
    }

    /**
     * Recolours the given drawable in place with the secondary background colour. Only shape,
     * gradient and colour drawables are changed; any other type is left as it is.
     */
    @Suppress("DEPRECATION")
    fun setBackground(backgroundDrawable: Drawable) {
        val color = ContextCompat.getColor(requireContext(), R.color.secondary_background_color)
        when (backgroundDrawable) {
            is ShapeDrawable -> {
                backgroundDrawable.paint.color = color
            }

            is GradientDrawable -> {
                backgroundDrawable.setColor(color)
            }

            is ColorDrawable -> {
                backgroundDrawable.color = color
            }
        }
    }
}
