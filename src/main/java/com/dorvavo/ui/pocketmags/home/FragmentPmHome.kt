/*
 * Builds a scrolling home screen from several independent network requests, each of which adds one
 * or more HomeViewItem entries to a shared list and then counts itself as answered. The shared
 * list and the answer counter are reset together in getPocketmagsData before any request starts.
 * Each answer goes through onRequestComplete, which draws the list once minimumItemsToShow answers
 * have arrived and redraws on each later one. Later changes, such as hiding a card or a resumed
 * screen, edit the same list and call updateAdapter directly. The fragment also acts as the rating
 * dialog's callback and forwards download-status changes to the visible latest-issues row.
 */
package com.dorvavo.ui.pocketmags.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beckett.beckbasketball.R
import com.dorvavo.base.application.BaseApplication
import com.dorvavo.base.di.modules.ActivityModule
import com.dorvavo.core.AccountData
import com.dorvavo.core.debugTools.DebugSetup
import com.dorvavo.core.preferences.MCPreferences
import com.dorvavo.core.ui.BaseActivity
import com.dorvavo.magclonerbase.account.LoginTools
import com.dorvavo.magclonerbase.adapters.HomeViewItem
import com.dorvavo.magclonerbase.adapters.PmHomePageRecyclerAdapter
import com.dorvavo.magclonerbase.databinding.FragmentPmHomeBinding
import com.dorvavo.magclonerbase.ui.activities.home.pocketmags.HomePmBaseActivity
import com.dorvavo.magclonerbase.views.PreCachingLayoutManager
import com.dorvavo.magclonerreader.downloaders.interfaces.OnUpdateDownloadStatus
import com.dorvavo.models.Issue
import com.dorvavo.models.Magazine
import com.dorvavo.pocketmags.ui.activities.OnboardingActivity
import com.dorvavo.pocketmags.ui.popups.rating.DialogRating
import com.dorvavo.pocketmags.ui.popups.rating.RatingCallback
import com.dorvavo.pocketmags.utils.Filtering
import com.dorvavo.pocketmags.utils.HomepageTargeting
import com.dorvavo.pocketmags.views.PmHomepageCardBase
import com.dorvavo.pocketmags.views.PmHomepageLatestIssues
import com.dorvavo.pocketmagsplus.api.client.PlusApi
import com.dorvavo.pocketmagsplus.user.PlusUser
import com.dorvavo.temp.FileTools
import com.dorvavo.ui.pocketmags.base.FragmentPmBase

import io.swagger.client.models.CategoryAppData
import io.swagger.client.models.PackageAppData

import javax.inject.Inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnUpdateDownloadStatus so download progress reaches the latest-issues row, and
 * RatingCallback so the rating popup can report back through this fragment.
 */
open class FragmentPmHome : FragmentPmBase(), OnUpdateDownloadStatus, RatingCallback {

    /**
     * Holds every card shown on the home screen; it is shared by all request callbacks and is
     * sorted in place before each redraw.
     */
    private val mHomeViewItems :  ArrayList<HomeViewItem<*>> = ArrayList()
    /**
     * Counts answered requests since the last reset in getPocketmagsData; it is compared against
     * minimumItemsToShow to decide when the loading view gives way to the list.
     */
    private var mRequestCompleteCount: Int = 0

    @Inject
    lateinit var fileTools :FileTools

    @Inject
    lateinit var mFiltering: Filtering

    @Inject
    lateinit var mHomepageTargeting: HomepageTargeting

    @Inject
    lateinit var dialogRating: DialogRating
    @Inject
    lateinit var plusUser: PlusUser
    @Inject
    lateinit var plusApi: PlusApi

    @Inject
    lateinit var mPreferences: MCPreferences

    @Inject
    lateinit var mAccountData: AccountData



    /**
     * Keeps the last user-latest-issues response so updateDownloadStatus can check whether an
     * issue id belongs to that row; it stays null until that request returns a non-empty list.
     */
    private var mLatestIssues: ArrayList<Issue>? = null
    lateinit  var binding: FragmentPmHomeBinding
    private var mPmHomePageRecyclerAdapter : PmHomePageRecyclerAdapter? = null
    private var mActivity : HomePmBaseActivity? = null

    private fun checkShowRatingView() {
        dialogRating.showRatingPopup(this)
    }

    /**
     * Opens the onboarding screen when the debug flag asks for it, or when a login option is
     * offered and the tour was never seen. The tour is marked as seen only when a context was
     * available to start it.
     */
    private fun checkShowWelcomeTour() {
        if (  DebugSetup.displayWelcomeScreen() || ( mAccountData.shouldShowLoginOption() && !mPreferences.seenWelcomeTour() )){
            context?.let {
                startActivity(OnboardingActivity.getIntent(it))
                mPreferences.setSeenWelcomeTour()
            }
        }
    }

    /**
     * Fetches the category list and starts one item request per category. A failed call counts as
     * a single answer.
     */
    private fun getFeaturedCategories(forceRefresh: Boolean) {
        plusApi.getCategories().enqueue(object : Callback<List<CategoryAppData>> {
            override fun onFailure(call: Call<List<CategoryAppData>>, t: Throwable) {
                onRequestComplete()
            }

            override fun onResponse(
                call: Call<List<CategoryAppData>>,
                response: Response<List<CategoryAppData>>
            ) {
                // A callback arriving after the fragment has left its activity is dropped, because
                // getString and the binding would need it attached.
                if (!isAdded) return
                if (response.isSuccessful && response.body() != null && response.body()!!.isNotEmpty()) {
                    val categories = ArrayList(response.body()!!)
                    // Only the last matching position is kept, so a single entry is removed.
                    var indexToRemove = -1
                    for (temp in categories) {

                        // Category 1036 is left out of the homepage
                        val id = temp.id
                        if ( id != null && id == 1036) {
                            indexToRemove = categories.indexOf(temp)
                        }
                    }
                    if (indexToRemove > -1) {
                        categories.removeAt(indexToRemove)
                    }

                    // Each category gets two consecutive indices starting at 22. The first
                    // category gets 22 and 23, the second 24 and 25, and so on, so categories keep
                    // their server order after sorting.
                    var itemIndex = 20
                    for (category in categories) {

                        itemIndex+=2
                        getFeaturedCategoryItems(category, itemIndex, forceRefresh)
                    }
                }
            }
        })
    }

    /**
     * Splits a category's top issues into two cards. The first issue becomes a single-item feature
     * card at itemIndex+1, and the rest of the list becomes a row at itemIndex.
     */
    private fun getFeaturedCategoryItems(data: CategoryAppData, itemIndex: Int, forceRefresh: Boolean) {
        mAppRequests.getTopCategoryIssues(
            data.id!!,
            0,
            11,
            30,
            { response ->
                if (!isAdded) return@getTopCategoryIssues
                // An empty or missing response adds nothing; only the second callback counts it as
                // answered.
                if (response?.value == null || response.value!!.size <= 0) {
                    return@getTopCategoryIssues
                }
                val featuredTitles = getIssuesList(response.value!!)
                // More than two issues are required. With five issues, the row gets positions 1 to
                // 3 (subList end is exclusive) and the feature card gets position 0.
                if (featuredTitles.size > 2) {
                    try {
                        val item1 = HomeViewItem(
                            ArrayList(
                                featuredTitles.subList(1, featuredTitles.size - 1)
                            ), itemIndex, data.name, 0
                        )
                        item1.setCategory(data)

                        addHomeViewItem(item1)

                        val item2 = HomeViewItem(
                            arrayListOf(featuredTitles[0]), itemIndex+1,
                            getString(R.string.pm_feature_magazine), 1
                        )
                        item2.setCategory(data)
                        addHomeViewItem(item2)
                    } catch (e: IllegalArgumentException) {
                    }

                }
            }, {
                onRequestComplete()
            }, forceRefresh)
    }


    // For the Featured Magazines category "Featured Issues"
    private fun getFeaturedIssues(forceRefresh: Boolean) {
        // Adds one "Featured Issues" row built from the filtered response.
        mAppRequests.getFeaturedIssues({  response ->
            if (!isAdded) return@getFeaturedIssues
            if (response?.value == null || response.value!!.size <= 0) {
                return@getFeaturedIssues
            }
            getIssuesList(response.value!!)
            addHomeViewItem(
                HomeViewItem<Issue>(
                    getIssuesList(response.value!!),
                    ITEM_FEATURED_ISSUES,
                    getString(R.string.pm_feature_issues),
                    0
                )
            )
        }, {
            onRequestComplete()
        }, forceRefresh)
    }

    /**
     * Works on the given list in place and returns that same object. It shuffles, orders by
     * country, then drops phone-excluded custom issues and repeated titles.
     */
    private fun getIssuesList(list:ArrayList<Issue>) : ArrayList<Issue>{

        list.shuffle()
        mFiltering.sortIssuesByCountry(list)
        mFiltering.removeCustomOnlyIssuesOnPhone(list)
        mFiltering.removeDuplicateTitles(list)
        return list
    }



    /**
     * Requests the latest epub issues with the fixed arguments 28 and 30, then adds them as one
     * row under ITEM_LATEST_EPUBS.
     */
    private fun getLatestEpubs(forceRefresh: Boolean) {

        mAppRequests.getLatestEpubs(
               28,
               30,
                { response ->
                    if (!isAdded ) return@getLatestEpubs
                    if (response?.value == null || response.value!!.size <= 0) {
                        return@getLatestEpubs
                    }

                    val titles =  getIssuesList(response.value!!)

                    val homeViewItem = HomeViewItem<Issue>(
                        titles,
                        ITEM_LATEST_EPUBS,
                        getString(R.string.pm_feature_epubs_title),
                        0
                    )
                    addHomeViewItem(homeViewItem)
                }, {
                    onRequestComplete()
                },forceRefresh)

    }

    
    /**
     * Starts a full reload. The counter, list and adapter are cleared first so the loading view
     * stays up until the new answers reach the threshold.
     */
    private fun getPocketmagsData(forceRefresh: Boolean) {
        mRequestCompleteCount = 0
        mHomeViewItems.clear()
        binding.recyclerview.adapter = null
        mPmHomePageRecyclerAdapter = null
        binding.emptyView.root.visibility = View.VISIBLE // showLoading
        getUserLatestIssues(forceRefresh)
        loadAppSpecificData(forceRefresh)
        showRegisterCard()
        loadPlusAdvert()
    }

    /**
     * Open so subclasses can swap the set of requests. Every request here reports through
     * addHomeViewItem or onRequestComplete.
     */
    protected open fun loadAppSpecificData( forceRefresh: Boolean ){

        getLatestEpubs( forceRefresh)
        getTopSubscriptions( forceRefresh)
        getUserRecommended( forceRefresh)
        getFeaturedIssues( forceRefresh)

        getFeaturedCategories( forceRefresh)
        // Passes this fragment as the callback, so the rating dialog's answers come back through
        // the RatingCallback overrides below.
        checkShowRatingView()
    }



    /**
     * Adds the top subscriptions as a Magazine row under ITEM_TOP_SUBS.
     */
    private fun getTopSubscriptions( forceRefresh: Boolean){
        mAppRequests.getTopSubscriptions({ response ->
            if (!isAdded) return@getTopSubscriptions
            if (response?.value == null || response.value!!.size <= 0) {
                return@getTopSubscriptions
            }

            addHomeViewItem(HomeViewItem<Magazine>(response.value, ITEM_TOP_SUBS, getString(R.string.pm_feature_top_subs_title), 3))
        }, {
            onRequestComplete()
        }, forceRefresh)

    }

    /**
     * Stores the response in mLatestIssues before filtering it in place. Because both refer to the
     * same list, the stored list is filtered too.
     */
    private fun getUserLatestIssues(forceRefresh: Boolean) {
        mAppRequests.getUserLatestIssues({ response ->
            if (!isAdded)
                return@getUserLatestIssues
            if (response?.value == null || response.value!!.size <= 0) {
                return@getUserLatestIssues
            }

            mLatestIssues = response.value!!
            mFiltering.removeCustomOnlyIssuesOnPhone(response.value!!)
            addHomeViewItem(HomeViewItem<Issue>(mLatestIssues, ITEM_USER_LATEST_ISSUES,getString(R.string.pm_feature_my_latest_issues),7))
        }, { ex ->
            ex.printStackTrace()
            // Failures print the exception and count as one answer.
            onRequestComplete()
        }, forceRefresh)
    }

    /**
     * Adds recommended titles as a Magazine row under ITEM_RECOMMENDED.
     */
    private fun getUserRecommended( forceRefresh: Boolean) {
        mAppRequests.getUserRecommendedTitles({  response ->
            if (!isAdded)
                return@getUserRecommendedTitles
            if (response?.value == null || response.value!!.size <= 0) {
                return@getUserRecommendedTitles
            }

            addHomeViewItem(HomeViewItem<Magazine>(response.value, ITEM_RECOMMENDED,getString(R.string.pm_feature_recommended_magazines),3))
        }, {
            onRequestComplete()
        }, forceRefresh)
    }


    /**
     * Shows the advert card only to users whose plusUser is not active. A successful response adds
     * a card with an empty title.
     */
    private fun loadPlusAdvert(){
        if( !plusUser.isActive ) {
            plusApi.getTitles(1).enqueue(object : Callback<PackageAppData> {
                override fun onFailure(call: Call<PackageAppData>, t: Throwable) {
                    onRequestComplete()
                }

                override fun onResponse(call: Call<PackageAppData>, response: Response<PackageAppData>) {
                    if (response.isSuccessful) {
                        val item = HomeViewItem<PackageAppData>(response.body(), ITEM_POCKETMAGS_PLUS, "", 10)
                        // Positive opens login; hiding removes this exact card from the list and
                        // redraws straight away without touching the counter.
                        item.setRegisterListener(object : PmHomepageCardBase.CardListener {
                            override fun onPositive() {
                                LoginTools.showLoginPm(activity)
                            }

                            override fun onHide() {
                                mHomeViewItems.remove(item)
                                updateAdapter()
                            }
                        })
                        addHomeViewItem(item)
                    }
                }
            })
        }
    }

    /**
     * Adds a register card only when targeting allows it. The card carries no data array, just
     * ITEM_REGISTER and its listener, and it counts as one answer like any other item.
     */
    private fun showRegisterCard() {
        if ( mHomepageTargeting.showRegisterCard() ) {
            val item = HomeViewItem<Any>(ITEM_REGISTER, 5)
            item.setRegisterListener( object: PmHomepageCardBase.CardListener {

                override fun onPositive() {
                    LoginTools.showLoginPm(activity)
                }

                override fun onHide() {
                    mHomeViewItems.remove(item)
                    updateAdapter()
                }
            })
            addHomeViewItem(item)
        }
    }



    /**
     * Replaces any existing item that HomeViewItem's equals considers the same, so a repeated
     * request such as a refresh on resume does not duplicate a row. Every call also counts one
     * answer.
     */
    @Synchronized
    fun addHomeViewItem(hvi : HomeViewItem<*> ){

        for( temp in mHomeViewItems ) {
            if( temp == hvi ) {
                mHomeViewItems.remove( temp )
                break
            }
        }
        mHomeViewItems.add( hvi )

        onRequestComplete()
    }


    /**
     * Counts one answered request, added or failed; the list replaces the loading view once enough
     * have answered.
     */
    @Synchronized
    private fun onRequestComplete() {
        // With minimumItemsToShow at 5, the fourth answer still leaves the loading view up, and
        // the fifth and later answers each redraw.
        if( ++mRequestCompleteCount >= minimumItemsToShow ){
            updateAdapter()
        }
    }

    /**
     * Synchronized on the fragment, like addHomeViewItem and onRequestComplete; the lock is
     * reentrant, so their nested calls do not block.
     */
    @Synchronized
    private fun updateAdapter(){
        if( isAdded ) {
            binding.emptyView.root.visibility = View.GONE
            binding.swipeRefreshLayout.isRefreshing = false

            // The order comes from HomeViewItem's comparison, so the numbers passed when each item
            // was built set its place on screen.
            mHomeViewItems.sort()

            // Reuses the adapter when one exists; it is null after a reload starts or after
            // onDetach, and a new adapter is then built on the current list.
            if (mPmHomePageRecyclerAdapter == null) {
                mPmHomePageRecyclerAdapter = PmHomePageRecyclerAdapter(context, mHomeViewItems, this)
            } else {
                mPmHomePageRecyclerAdapter!!.updateArray(mHomeViewItems)
            }

            // The adapter is only attached when the view has none, which avoids resetting the
            // scroll position on each redraw.
            if (binding.recyclerview.adapter == null) {
                binding.recyclerview.setAdapter(mPmHomePageRecyclerAdapter)
            }
        }
    }




    /**
     * Any other request or result code falls through to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode==6001 && resultCode==6004){ //If user has selected to login:
            LoginTools.showLoginPm(activity)
        }else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        updateLatestIssues()
    }

    /**
     * Moves the last-read issue to the front of the user-latest-issues row if it is already in
     * that row. The list is redrawn only if it has already been shown. The row is then reloaded
     * from the network either way.
     */
    private fun updateLatestIssues(){
        val lastReadIssue = fileTools.getLastReadIssue()
        // Add last read to the List;
        if (lastReadIssue != null) {
            if (mHomeViewItems != null) {
                for (homeViewItem in mHomeViewItems) {
                    if (homeViewItem.viewType == ITEM_USER_LATEST_ISSUES) {

                        // This cast is unchecked; it relies on items of this type being built with
                        // an Issue list.
                        val item = homeViewItem as HomeViewItem<Issue>

                        var temp: Issue? = null
                        for (issue in item.array) {
                            if (issue == lastReadIssue) {
                                temp = issue
                                break
                            }
                        }
                        if (temp != null) {
                            item.array.remove(temp)
                            item.array.add(0, lastReadIssue)
                        }
                    }
                }
                if (mRequestCompleteCount >= minimumItemsToShow) updateAdapter()
                updateDownloadStatus(lastReadIssue.id)
            }
        }
        // Forced reload. Its answer replaces the current row through addHomeViewItem and adds one
        // to the counter.
        getUserLatestIssues(true)
    }

    /**
     * These overrides hand each rating-dialog action back to the injected dialogRating.
     */
    override fun onSetRating(rating: Int) {
        dialogRating.onSetRating(rating)
    }

    override fun onPressReviewOnStore() {
        dialogRating.onPressReviewOnStore()
    }

    override fun onPressNotNow() {
        dialogRating.onPressNotNow()
    }

    override fun onPressNoThanks() {
        dialogRating.onPressNoThanks()
    }

    override fun onPressDone(feedback: String) {
        dialogRating.onPressDone(feedback)
    }



    /**
     * Dropping the adapter makes updateDownloadStatus return early until a new one is built, and
     * makes updateAdapter build a new one against the next context.
     */
    override fun onDetach() {
        super.onDetach()
        mPmHomePageRecyclerAdapter = null
    }

    /**
     * Acts only for issues in the stored latest-issues list, and only while an adapter exists.
     */
    override fun updateDownloadStatus(issueId: Int) {
        val latestIssues = mLatestIssues ?: return

        var issue: Issue? = null
        for (i in latestIssues) {
            if (i.id == issueId) {
                issue = i
                break
            }
        }
        if( issue == null ) return
        if( mPmHomePageRecyclerAdapter == null ) return

        // Only the first two attached child views are checked; the latest-issues row reacts only
        // if it is one of them.
        for( i in 0..1 ) {
            val v = binding.recyclerview.layoutManager!!.getChildAt(i)
            if( v != null && v is PmHomepageLatestIssues ){
                v.updateDownloadStatus(issueId)
            }
        }
    }

    override fun loadTitleLogo() {
        if( baseActivity != null ){
            baseActivity!!.setToolbarImage( R.drawable.logo_pm_toolbar )
        }
    }

    /**
     * Hides the up arrow, since this is the home screen.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if( baseActivity != null ){
            if( baseActivity!!.supportActionBar != null ){
                baseActivity!!.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            }
        }
    }

    /**
     * The host must be a HomePmBaseActivity; any other activity makes this cast throw.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity as HomePmBaseActivity
    }


    /**
     * Sets up a vertical list with animations off and swipe-to-refresh, then decides whether to
     * load, reload or just redraw.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Retaining the instance keeps mHomeViewItems across view recreation, which the branch
        // below relies on to skip a reload.
        retainInstance = true
        binding = FragmentPmHomeBinding.inflate(  inflater, container, false)

        val llm = PreCachingLayoutManager(context)
        llm.orientation=RecyclerView.VERTICAL
        binding.recyclerview.layoutManager = llm

        binding.recyclerview.itemAnimator = null

        binding.swipeRefreshLayout.setOnRefreshListener{
            refresh() }

        (activity as BaseActivity).supportActionBar!!.setTitle(com.dorvavo.reflow.R.string.app_name)
        mAnalyticsSuite.logEvent("view_home")
        checkShowWelcomeTour()
        val refresh = requireArguments().getBoolean(KEY_REFRESH,false )

        // A true refresh argument forces fresh data. Otherwise, retained items are redrawn without
        // new requests, and an empty list triggers a normal load.
        if ( refresh ) {
            getPocketmagsData(refresh)
        } else if( mHomeViewItems != null && mHomeViewItems.size != 0 ) {
           updateAdapter()
        } else {
            getPocketmagsData( false )
        }

        // Clear the arguments so a recreated view does not force a refresh again.
        requireArguments().clear()

        return binding.root
    }

    /**
     * Called by swipe-to-refresh; always forces fresh data.
     */
    fun refresh() {
        getPocketmagsData(true)
    }

    override fun onInject() {
        (requireActivity().application as BaseApplication)
            .appComponent
            .plusActivityComponent(
                ActivityModule(
                    requireContext()
                )
            )
            .inject(this)
    }

    /**
     * The ITEM_ constants are the numbers handed to HomeViewItem for each row; updateLatestIssues
     * finds the user's latest row by ITEM_USER_LATEST_ISSUES.
     */
    companion object {
        protected const val KEY_REFRESH = "refresh"
        protected const val minimumItemsToShow = 5
        protected const val ITEM_OTHER = 1000
        const val ITEM_USER_LATEST_ISSUES = 3
        private const val ITEM_POCKETMAGS_PLUS = 7
        private const val ITEM_REGISTER = 0
        private const val ITEM_LATEST_EPUBS = 100
        const val ITEM_LATEST_ISSUES = 70
        const val ITEM_FEATURED_ISSUES = 6
        const val ITEM_RECOMMENDED = 4
        const  val ITEM_TOP_SUBS = 101

        /**
         * Stores the refresh flag under KEY_REFRESH, read once in onCreateView and then cleared.
         */
        fun newInstance(refresh: Boolean): FragmentPmHome {
            val myFragment = FragmentPmHome()
            val args = Bundle()
            args.putBoolean(KEY_REFRESH, refresh)
            myFragment.arguments = args
            return myFragment
        }
    }
}
