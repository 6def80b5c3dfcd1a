/*
 * Fills a list-style AdapterView with language rows, reusing each row's view binding and marking a
 * single selected language. The selection lives both in each Language's isSelected flag and in
 * selectedItemPosition. getView brings the two into line as rows are drawn, and a tap clears the
 * old flag, sets the new one, redraws every row and then reports the language.
 */
package com.garrilin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.bumptech.glide.RequestManager
import com.garrilin.databinding.ItemLanguageLayoutBinding
import com.garrilin.models.Language

class LanguagesAdapter(
    private var languages: List<Language>,
    val glide: RequestManager,
    var languageOnClick: (Language) -> Unit
) : BaseAdapter() {

    /**
     * -1 means no selected row is known. The value is set only when a flagged row is drawn or a
     * row is tapped.
     */
    private var selectedItemPosition = -1

    override fun getCount(): Int {
        return languages.size
    }

    override fun getItem(position: Int): Any {
        // Returns the position itself, not the Language.
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val language = languages[position]
        val binding: ItemLanguageLayoutBinding

        if (convertView == null) {
            binding = ItemLanguageLayoutBinding.inflate(
                LayoutInflater.from(parent?.context),
                parent,
                false
            )
            // The binding is stored in the root's tag, so recycled views reuse it without
            // inflating again.
            binding.root.tag = binding
        } else {
            binding = convertView.tag as ItemLanguageLayoutBinding
        }

        binding.languageTv.text = language.name

        if (!language.image.isNullOrEmpty()) {
            glide.load(language.image)
                .into(binding.languageImage)
        }

        // If several languages are flagged, whichever was drawn last becomes selectedItemPosition.
        if (language.isSelected == true) {
            selectedItemPosition = position
            binding.languageSelected.visibility = View.VISIBLE
        }

        if (position == selectedItemPosition) {
            binding.languageSelected.visibility = View.VISIBLE
        } else {
            binding.languageSelected.visibility = View.GONE
        }

        binding.languageWrapper.setOnClickListener {

            // Clears the previously tracked language's flag first, so after the tap only the
            // tapped language keeps isSelected among those tracked here.
            if (selectedItemPosition != -1)
                languages[selectedItemPosition].isSelected = false

            language.isSelected = true
            selectedItemPosition = position
            // Redraws all rows so the old check mark hides before the callback runs.
            notifyDataSetChanged()
            languageOnClick.invoke(language)

        }
        return binding.root
    }
}
