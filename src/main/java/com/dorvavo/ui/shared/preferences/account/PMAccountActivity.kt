/*
 * Displays the signed-in user's name and guid from AccountData and wires buttons for logout,
 * account deletion and a help email. Deletion runs in order: a connectivity check, a confirmation
 * dialog, then an asynchronous UserService call. A successful response hands off to the logout
 * presenter. A failed call or non-2xx response shows a generic error and hides the loading dialog.
 * The activity acts as the presenter's View, and setResultAndFinish is its callback for recording
 * a result code and closing.
 */
package com.dorvavo.ui.shared.preferences.account

import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import com.dorvavo.base.application.BaseApplication
import com.dorvavo.base.di.modules.ActivityModule
import com.dorvavo.core.AccountData
import com.dorvavo.core.api.UserService
import com.dorvavo.core.ui.BaseActivity
import com.dorvavo.core.utils.AppInfo
import com.dorvavo.magclonerbase.databinding.ActivityMyAccountBinding
import com.dorvavo.magclonerbase.mcutils.MCHelp
import com.dorvavo.magclonerbase.ui.shared.logout.LogoutPresenter
import javax.inject.Inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.beckett.beckbasketball.R as AppR
import com.dorvavo.core.R as CoreR
import com.dorvavo.reflow.R as ReflowR

class PMAccountActivity: BaseActivity(), LogoutPresenter.View {

    private lateinit var binding: ActivityMyAccountBinding
    @Inject lateinit var help: MCHelp
    @Inject lateinit var logoutPresenter: LogoutPresenter
    @Inject lateinit var appInfo: AppInfo
    @Inject lateinit var accountData: AccountData
    @Inject lateinit var userService: UserService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding  = ActivityMyAccountBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        initUi()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onInject() {
        (application as BaseApplication)
                .appComponent
                .plusActivityComponent(ActivityModule(this))
                .inject(this)
    }


    override fun setResultAndFinish(result: Int) {
        setResult(result)
        finish()
    }

    /**
     * Reads the injected fields, so injection must have run before this. attachView comes last,
     * once the listeners are set.
     */
    override fun initUi() {
        super.initUi()
        binding.textViewUsername.text = accountData.userDetails.username
        binding.textViewUserguid.text = accountData.userDetails.userGuid
        binding.buttonLogout.setOnClickListener { logoutPresenter.beginLogout() }
        binding.buttonDelete.setOnClickListener { deleteAccount() }
        binding.textViewContact.setOnClickListener { help.sendHelpEmail(this) }
        logoutPresenter.attachView(this)
    }

    private fun deleteAccount() {

        // Checks connectivity first, so an offline user gets an error instead of a confirmation
        // dialog.
        if (!mDeviceInfo.isOnline) {
            showDialog(ReflowR.string.dialog_error, ReflowR.string.dialog_no_internet)
            return
        }

        showDialog(CoreR.string.delete_account_dialog_title, CoreR.string.delete_account_dialog_message,
                ReflowR.string.dialog_delete, ReflowR.string.cancel, DialogInterface.OnClickListener { _, which ->
            when (which) {
                // Only the positive button starts deletion; cancel and any other button just
                // dismiss the dialog.
                DialogInterface.BUTTON_POSITIVE -> {
                    startDelete()
                }
            }
        })
    }

    private fun startDelete() {
        // On success this loading dialog is not hidden here; control passes to
        // logoutPresenter.logout().
        showLoadingDialog()

        // The Pocketmags app deletes the account across all titles, so no title guid is sent
        userService.deleteAccount(accountData.userDetails.userGuid, if (appInfo.isPocketmagsApp) "" else appInfo.titleGuid, appInfo.platform).enqueue(object : Callback<Void>{
            // Transport failures arrive here, while non-2xx replies come to onResponse; both paths
            // show the same generic error.
            override fun onFailure(call: Call<Void>, t: Throwable) {
                showDialog(AppR.string.error, CoreR.string.generic_error)
                hideLoadingDialog()
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    logoutPresenter.logout()
                } else {
                    showDialog(AppR.string.error, CoreR.string.generic_error)
                    hideLoadingDialog()
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate arrives as android.R.id.home; it finishes without
        // setting a result code.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
