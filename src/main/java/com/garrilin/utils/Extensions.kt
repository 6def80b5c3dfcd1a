/*
 * Collects extension helpers for this app's UI and data code. Colour strings become colour ints
 * through getAsColor, which the ProgressBar helper reuses. Reseller helpers copy a reseller's
 * colour state lists onto views and skip any colour that is missing. Other helpers load
 * ImageSource values through Glide, toggle input interactivity, recase strings, draw an initials
 * avatar, read a media item's tag from a player event and turn HTTP failures into FlexError.
 */
package com.garrilin.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.analytics.AnalyticsListener

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.garrilin.R
import com.garrilin.models.FlexError
import com.garrilin.models.ImageSource
import com.garrilin.models.ResourceImage
import com.garrilin.models.UrlImage
import com.garrilin.models.reseller.BasicReseller
import com.garrilin.ui.views.ResellerTextInputLayout

import retrofit2.HttpException

import java.util.Locale

/**
 * Returns null instead of throwing, both for an empty string and for any text Color.parseColor
 * rejects; for example "#FF0000" gives opaque red and "notacolour" gives null.
 */
fun String.getAsColor(): Int? {
    return try {
        if (this.isNotEmpty())
            Color.parseColor(this)
        else null
    } catch (e: Exception) {
        null
    }
}

/** Plain-call form of [String.getAsColor] for callers that pass the colour in. */
@JvmName("getAsColorOf")
fun getAsColor(color: String): Int? = color.getAsColor()

/**
 * Adds Glide's cross-fade transition and returns the builder so the call can sit in the middle of
 * a request chain.
 */
fun RequestBuilder<Drawable>.applyFade(): RequestBuilder<Drawable> {
    return this.transition(DrawableTransitionOptions.withCrossFade())
}

/**
 * A null image still yields a builder loading a null Drawable, so callers can keep chaining
 * options and into(). The when is an expression without else, so a new ImageSource subtype needs
 * its own branch here.
 */
fun RequestManager.loadImageSource(image: ImageSource?): RequestBuilder<Drawable> {
    return when (image) {
        null -> this.load(null as Drawable?)
        is ResourceImage -> {
            this.load(image.resId)
        }
        is UrlImage -> {
            this.load(image.url)
        }
    }
}

fun ImageView.loadImageSource(image: ImageSource) {
    when (image) {
        is ResourceImage -> {
            Glide.with(this).load(image.resId).into(this)
        }
        is UrlImage -> {
            Glide.with(this).load(image.url).into(this)
        }
    }
}

/**
 * Background tint and text colour are applied separately, so a reseller with only one of them set
 * changes only that one and leaves the other as it was.
 */
fun Button.applyDefaultResellerColor(reseller: BasicReseller?) {
    reseller?.defaultBackgroundColorStateList?.let { backgroundTintList = it }
    reseller?.defaultForegroundColorStateList?.let { setTextColor(it) }
}

fun ViewGroup.applyDefaultResellerColor(reseller: BasicReseller?) {
    reseller?.defaultBackgroundColorStateList?.let { backgroundTintList = it }
}

fun TextView.applyDefaultForegroundResellerColor(reseller: BasicReseller?) {
    reseller?.defaultForegroundColorStateList?.let { setTextColor(it) }
}

fun ImageView.applyDefaultForegroundResellerColor(reseller: BasicReseller?) {
    reseller?.defaultForegroundColorStateList?.let { imageTintList = it }
}

/**
 * Returns the same Snackbar so it can be chained, as in make(...).applyDefaultStyle().show().
 */
fun Snackbar.applyDefaultStyle(): Snackbar {
    this.view.setBackgroundResource(R.drawable.snackbar_background)
    this.setTextColor(ContextCompat.getColor(this.context, R.color.text_primary_color))
    return this
}

/**
 * Only turns off click and focus; unlike the TextInputEditText version, it leaves text colour
 * alone.
 */
fun ResellerTextInputLayout.disable(): ResellerTextInputLayout {
    isClickable = false
    isFocusable = false
    isFocusableInTouchMode = false
    return this
}

/**
 * Besides blocking click and focus, greys the text with the secondary colour; enable restores the
 * primary colour.
 */
fun TextInputEditText.disable(context: Context): TextInputEditText {
    isClickable = false
    isFocusable = false
    isFocusableInTouchMode = false
    this.setTextColor(ContextCompat.getColor(context, R.color.text_secondary_color))

    return this
}

fun ResellerTextInputLayout.enable(): ResellerTextInputLayout {
    isClickable = true
    isFocusable = true
    isFocusableInTouchMode = true
    return this
}

fun TextInputEditText.enable(context: Context): TextInputEditText {
    isClickable = true
    isFocusable = true
    isFocusableInTouchMode = true
    this.setTextColor(ContextCompat.getColor(context, R.color.text_primary_color))
    return this
}

/**
 * Looks up the window at windowIndex in the event's timeline and returns its local configuration
 * tag only if it is of type T. A missing tag, a tag of another type, or any exception thrown by
 * the lookup all give null.
 */
inline fun <reified T> AnalyticsListener.EventTime.getMediaTag(): T? {
    return try {
        val tag =
            this.timeline.getWindow(windowIndex, Timeline.Window()).mediaItem.localConfiguration?.tag
        if (tag is T) {
            tag
        } else {
            null
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Only HttpException carries an error body to parse; every other throwable maps to null.
 */
fun Throwable.toFlexError(): FlexError? {
    return if (this is HttpException) {
        RegisterUtil.convertErrorBody(response()?.errorBody())
    } else {
        null
    }
}

/**
 * Lowercases and trims, splits on single spaces and capitalises each word, so " hELLO wORLD"
 * becomes "Hello World". Consecutive spaces yield empty items that are kept, so inner runs of
 * spaces survive. Null and empty input both give "".
 */
fun String?.makeSentenceCased(): String {
    var input = ""
    this?.lowercase()?.trim()?.split(" ")?.let {
        for (item in it) {
            var result = item
            if (result.isNotEmpty()) {
                val firstChar = result[0]
                result = result.replaceFirstChar { if (firstChar.isLowerCase()) firstChar.titlecase() else firstChar.toString() }
            }
            input += "$result "
        }

        // Each word was appended with a trailing space, so the last one is dropped.
        return input.dropLast(1)
    }

    return ""

}

/**
 * Only the first character is capitalised, with the root locale, so "hELLO wORLD" becomes "Hello
 * world".
 */
fun String.toFirstLetterUppercase(): String {
    var result = this.lowercase()
    if (result.isNotEmpty()) {
        val firstChar = result[0]
        result =
            result.replaceFirstChar { if (firstChar.isLowerCase()) firstChar.titlecase(Locale.ROOT) else firstChar.toString() }
    }

    return result
}

/**
 * Draws on a fixed 200×200 bitmap that the ImageView then scales: an accent-coloured circle
 * filling it, with the initials in white at 80 px (200 / 2.5) centred on it.
 */
fun ImageView.setInitialsDrawable(context: Context, initials: String) {
    val size = 200
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val paint = Paint()
    paint.color = ContextCompat.getColor(context, R.color.accent_color)
    paint.isAntiAlias = true
    val radius = size / 2f
    canvas.drawCircle(radius, radius, radius, paint)
    val textPaint = Paint()
    textPaint.color = Color.WHITE
    textPaint.textSize = size / 2.5f
    textPaint.typeface = ResourcesCompat.getFont(context, R.font.primary_font)
    textPaint.isAntiAlias = true
    textPaint.textAlign = Paint.Align.CENTER
    // Ascent is negative and descent positive, so subtracting their average from the centre puts
    // the glyphs' vertical middle on the circle's centre.
    val yPos = radius - (textPaint.descent() + textPaint.ascent()) / 2
    canvas.drawText(initials, radius, yPos, textPaint)
    val circularDrawable = BitmapDrawable(context.resources, bitmap)
    this.setImageDrawable(circularDrawable)
}

/**
 * Leaves the bar unchanged when the reseller, its colour, or a parseable value is missing.
 * SRC_ATOP keeps the drawable's own alpha and replaces its colour.
 */
fun ProgressBar.applyDefaultResellerColor(basicReseller: BasicReseller?) {
    basicReseller?.detailScreenColors?.progressBarColor?.getAsColor()?.let {
        this.indeterminateDrawable.setColorFilter(
            it,
            PorterDuff.Mode.SRC_ATOP
        )
    }
}
