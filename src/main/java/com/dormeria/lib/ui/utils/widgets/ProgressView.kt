/*
 * A layout that inflates the progress layout into itself and lets callers set its label, show or
 * hide its cancel button and react to cancel taps, in any order after construction.
 */
package com.dormeria.lib.ui.utils.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.ProgressBinding
import extensions.setUiText
import extensions.setVisible
import text.UiText

class ProgressView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * With attachToRoot true, the inflated views become children of this view, so no separate
     * addView is needed.
     */
    private val binding = ProgressBinding.inflate(LayoutInflater.from(context), this, true)

    fun setCancelVisible(isVisible: Boolean) {
        binding.progressCancelButton.setVisible(isVisible)
    }

    fun setOnCancelClicked(onClick: () -> Unit) {
        // Each call replaces the previous listener, so only the latest callback runs.
        binding.progressCancelButton.setOnClickListener { onClick() }
    }

    fun setText(text: UiText) {
        binding.progressTextView.setUiText(text)
    }
}
