/*
 * Base for the app's fragments. Each must inject itself in onInject, which runs in onAttach, once
 * a context exists and before onCreate. Dialogs are shown by the host activity, which must be a
 * BaseActivity.
 */
package com.dorvavo.core.ui

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dorvavo.core.R

abstract class BaseFragment : Fragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        onInject()
    }

    abstract fun onInject()

    fun showDialog(@StringRes title: Int, @StringRes message: Int, @StringRes positive: Int, @StringRes negative: Int, listener: DialogInterface.OnClickListener) =
        (requireActivity() as BaseActivity).showDialog(title, message, positive, negative, listener)

    /**
     * Returns the toolbar colour resource resolved to a colour int through this fragment's
     * context.
     */
    fun getToolBarColour() = ContextCompat.getColor(requireContext(), R.color.toolbar)
}
