/*
 * A base fragment that receives injected request and analytics helpers and calls loadTitleLogo
 * once its view exists; each subclass must implement that call.
 */
package com.dorvavo.ui.pocketmags.base

import android.os.Bundle
import android.view.View
import com.dorvavo.core.analytics.AnalyticsSuite
import com.dorvavo.core.api.AppRequests
import com.dorvavo.core.ui.BaseActivity
import com.dorvavo.core.ui.BaseFragment
import javax.inject.Inject

abstract class FragmentPmBase : BaseFragment() {
    @Inject lateinit var mAppRequests: AppRequests
    @Inject lateinit var mAnalyticsSuite: AnalyticsSuite

    /**
     * Null when the fragment is detached or its activity is not a BaseActivity.
     */
    val baseActivity get() = activity as? BaseActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadTitleLogo()
    }

    abstract fun loadTitleLogo()
}
