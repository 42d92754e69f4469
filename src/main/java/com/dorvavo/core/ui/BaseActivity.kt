/*
 * Shared base for the app's activities. It runs injection before the state is restored, shows
 * alert dialogs and a blocking progress dialog, sets a toolbar logo, and checks connectivity
 * through DeviceInfo.
 */
package com.dorvavo.core.ui

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    protected val mDeviceInfo by lazy { DeviceInfo(this) }
    private var loadingDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fragments recreated from saved state are attached inside super.onCreate, so anything
        // they need from this activity must be injected first.
        onInject()
        super.onCreate(savedInstanceState)
    }

    /** Injects the activity's fields before super.onCreate; an activity without any has nothing to do. */
    open fun onInject() {}

    open fun initUi() {}

    fun showDialog(@StringRes title: Int, @StringRes message: Int) = showDialog(title, message, android.R.string.ok, 0, null)

    fun showDialog(@StringRes title: Int, @StringRes message: Int, @StringRes positive: Int, @StringRes negative: Int, listener: DialogInterface.OnClickListener?) {
        val builder = AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(positive, listener)
        // A negative of 0 means no second button. Both buttons share one listener, which tells
        // them apart by its which argument.
        if (negative != 0) builder.setNegativeButton(negative, listener)
        builder.show()
    }

    fun showLoadingDialog() {
        // Not cancelable, so Back and outside taps leave it open; only hideLoadingDialog closes
        // it.
        loadingDialog = AlertDialog.Builder(this).setView(ProgressBar(this)).setCancelable(false).show()
    }

    fun hideLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    fun setToolbarImage(@DrawableRes drawableId: Int) {
        // Has no effect when the activity has no action bar.
        supportActionBar?.apply {
            setLogo(drawableId)
            setDisplayUseLogoEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }
}

/**
 * isOnline checks the active network on each read and is false when there is none.
 */
class DeviceInfo(private val context: Context) {
    @Suppress("DEPRECATION")
    val isOnline get() = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
