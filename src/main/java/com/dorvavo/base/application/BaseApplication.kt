/*
 * Builds the app-wide Dagger component once in onCreate, with an AppModule over this Application,
 * and keeps it in appComponent for later injection.
 */
package com.dorvavo.base.application

import android.app.Application
import com.dorvavo.base.di.AppComponent
import com.dorvavo.base.di.AppModule
import com.dorvavo.base.di.DaggerAppComponent

class BaseApplication : Application() {
    lateinit var appComponent: AppComponent

    override fun onCreate() {
        super.onCreate()
        appComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
    }
}
