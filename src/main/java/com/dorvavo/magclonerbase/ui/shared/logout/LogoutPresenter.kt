/*
 * Signs the user out by clearing the stored account, then tells the attached view to finish with
 * RESULT_OK. With no view attached, only the clearing happens.
 */
package com.dorvavo.magclonerbase.ui.shared.logout

import android.app.Activity
import com.dorvavo.core.AccountData
import javax.inject.Inject

class LogoutPresenter @Inject constructor(private val accountData: AccountData) {
    interface View {
        fun setResultAndFinish(result: Int)
    }

    private var view: View? = null

    fun attachView(view: View) {
        this.view = view
    }

    /** Logging out asks nothing more of the user. */
    fun beginLogout() = logout()

    fun logout() {
        accountData.clear()
        view?.setResultAndFinish(Activity.RESULT_OK)
    }
}
