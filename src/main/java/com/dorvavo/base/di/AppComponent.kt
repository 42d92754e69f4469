/*
 * Wires the Dagger graph. AppModule supplies one shared Retrofit and one SharedPreferences per
 * component, and builds the three API interfaces from that Retrofit. AppComponent exposes only a
 * factory for ActivityComponent. That subcomponent adds ActivityModule's Context and injects the
 * home, bookmarks and account screens, so callers pass a new ActivityModule over their own context
 * to get one.
 */
package com.dorvavo.base.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.ContextCompat
import com.beckett.beckbasketball.R
import com.dorvavo.base.di.modules.ActivityModule
import com.dorvavo.bookmarks.ui.bookmarkFragment.BookmarksFragment
import com.dorvavo.core.api.AppApi
import com.dorvavo.core.api.UserService
import com.dorvavo.pocketmagsplus.api.client.PlusApi
import com.dorvavo.ui.pocketmags.home.FragmentPmHome
import com.dorvavo.ui.shared.preferences.account.PMAccountActivity
import dagger.Component
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

@Module
class AppModule(private val application: Application) {
    /**
     * The base URL comes from the base_url string resource. Callbacks are posted on the main
     * thread's executor, so response handlers may touch views directly. Gson turns JSON bodies
     * into the model classes.
     */
    @Provides @Singleton
    fun retrofit(): Retrofit = Retrofit.Builder().baseUrl(application.getString(R.string.base_url))
        .callbackExecutor(ContextCompat.getMainExecutor(application)).addConverterFactory(GsonConverterFactory.create()).build()

    /**
     * Singleton, so every SharedPreferences injected from this component, as in AccountData and
     * MCPreferences, is this one private file named app.
     */
    @Provides @Singleton
    fun preferences(): SharedPreferences = application.getSharedPreferences("app", Context.MODE_PRIVATE)

    /**
     * Not scoped: each injection gets a new proxy from create, but all of them share the singleton
     * Retrofit.
     */
    @Provides fun appApi(retrofit: Retrofit): AppApi = retrofit.create(AppApi::class.java)

    @Provides fun userService(retrofit: Retrofit): UserService = retrofit.create(UserService::class.java)

    @Provides fun plusApi(retrofit: Retrofit): PlusApi = retrofit.create(PlusApi::class.java)
}

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    fun plusActivityComponent(module: ActivityModule): ActivityComponent
}

@Subcomponent(modules = [ActivityModule::class])
interface ActivityComponent {
    fun inject(fragment: FragmentPmHome)

    fun inject(fragment: BookmarksFragment)

    fun inject(activity: PMAccountActivity)
}
