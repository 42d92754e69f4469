/*
 * Hands the Context it was built with to everything an ActivityComponent injects.
 */
package com.dorvavo.base.di.modules

import android.content.Context
import dagger.Module
import dagger.Provides

@Module
class ActivityModule(private val context: Context) {
    @Provides fun context(): Context = context
}
