/*
 * Lays out a vertical card in code, with its children in a fixed order: message, action, then
 * hide. bind fills the texts and sends both buttons to one listener.
 */
package com.dorvavo.pocketmags.views

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.beckett.beckbasketball.R

/** A home screen card: a message, a button and a hide button. */
class PmHomepageCardBase(context: Context) : LinearLayout(context) {
    interface CardListener {
        fun onPositive()

        fun onHide()
    }

    private val message = TextView(context)
    private val positive = Button(context)
    private val hide = Button(context).apply { setText(R.string.hide) }

    init {
        orientation = VERTICAL
        addView(message)
        addView(positive)
        addView(hide)
    }

    /**
     * Can be rebound: each call replaces both click listeners, and a null listener makes the
     * buttons do nothing.
     */
    fun bind(text: CharSequence, @StringRes button: Int, listener: CardListener?) {
        message.text = text
        positive.setText(button)
        positive.setOnClickListener { listener?.onPositive() }
        hide.setOnClickListener { listener?.onHide() }
    }
}
