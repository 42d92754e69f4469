/*
 * Shows an issue's bookmarks in a pull-to-refresh grid, with a BookmarksPresenter deciding the
 * content and layout. The presenter supplies the column count and per-position span sizes, and the
 * fragment receives the finished SectionedRecyclerViewAdapter through setAdapter. The fragment
 * also acts as the presenter's View, handling the loading indicator, opening issues in the reader
 * and prompting when plus access has expired. onViewCreated sets up the list before attaching and
 * starting the presenter, and onDestroy and onResume are forwarded to the presenter.
 */
package com.dorvavo.bookmarks.ui.bookmarkFragment

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.beckett.beckbasketball.R
import com.jfc.component_views.decorators.ItemOffsetDecoration
import com.dorvavo.base.application.BaseApplication
import com.dorvavo.base.di.modules.ActivityModule
import com.dorvavo.bookmarks.model.UiIssueBookmark
import com.dorvavo.core.reader.StartReadMagazineUtil
import com.dorvavo.core.ui.BaseFragment
import com.dorvavo.magclonerbase.databinding.FragmentGenericRecyclerBinding
import com.dorvavo.models.Issue
import com.dorvavo.models.extensions.toIssueAppData
import com.dorvavo.pocketmagsplus.main.PmPlusCallback
import com.dorvavo.pocketmagsplus.main.PocketmagsPlus
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import javax.inject.Inject

class BookmarksFragment : BaseFragment(), BookmarksPresenter.View {

    @Inject    lateinit var presenter: BookmarksPresenter
    @Inject    lateinit var pocketmagsPlus: PocketmagsPlus
    @Inject    lateinit var startReadMagazineUtil: StartReadMagazineUtil

    private lateinit var binding: FragmentGenericRecyclerBinding

    /**
     * Builds an activity-scoped component from the application's appComponent and injects the
     * three lateinit fields, which throw if read before this runs; an Application that is not a
     * BaseApplication makes the cast throw ClassCastException.
     */
    override fun onInject() {

        requireActivity().application.let{ application ->
            (application as BaseApplication).appComponent.plusActivityComponent(
                ActivityModule(
                    requireContext()
                )
            ).inject(this)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentGenericRecyclerBinding.inflate(inflater, container, false)
        setHasOptionsMenu(true)
        return binding.root
    }

    private fun setupRecyclerView() {

        // GridLayoutManager gives each position the number of columns returned by
        // presenter.getSpanSize, so returning presenter.spanCount fills a whole row and returning
        // 1 gives a single cell.
        val glm = GridLayoutManager(context, presenter.spanCount)
        glm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return presenter.getSpanSize(position)
            }
        }
        binding.recyclerview.layoutManager = glm
        binding.recyclerview.addItemDecoration(
            ItemOffsetDecoration(
                16
            )
        )
        (binding.recyclerview.itemAnimator as? SimpleItemAnimator)?.let {
            // Disable change animations on item updates
            it.supportsChangeAnimations = false
        }
        // A pull reloads through the presenter, and setAdapter turns the spinner off when the new
        // adapter arrives.
        binding.swiperefreshlayout.setOnRefreshListener {
            presenter.loadBookmarks()
        }
        // The progress bar starts hidden, and only showLoading makes it visible.
        binding.progressbar.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager must be in place before the presenter is attached and started, so
        // that an adapter it delivers straight away has a layout to use.
        setupRecyclerView()
        startReadMagazineUtil.setCallback(this)
        presenter.attachView(this)
        presenter.start()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun setAdapter(adapter: SectionedRecyclerViewAdapter) {
        // This skips calls that arrive after the fragment is detached, such as when a load
        // finishes late, instead of touching the view.
        if (!isAdded) {
            return
        }
        binding.recyclerview.adapter = adapter
        binding.swiperefreshlayout.isRefreshing = false
    }

    override fun showLoading(show: Boolean) {
        binding.progressbar.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun readIssue(issue: Issue, startPage: Int) {
        startReadMagazineUtil.StartReadMagazine(issue, null, getToolBarColour(), startPage, 1)
    }

    /**
     * The positive button opens plus only if the hosting activity implements PmPlusCallback and
     * otherwise does nothing, and every button closes the dialog.
     */
    override fun showPlusExpired() {
        showDialog(R.string.bookmarks_plus_expired, R.string.bookmarks_plus_expired_description, R.string.plus_view, com.dorvavo.reflow.R.string.cancel, DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                (activity as? PmPlusCallback)?.loadPmPlus()
            }
            dialog.dismiss()
        })
    }

    /**
     * Nothing happens if the fragment has no activity or the bookmark has no issue, and the
     * activity serves as the context for the read request and any error toast.
     */
    override fun readPlusIssue(
        uiIssueBookmark: UiIssueBookmark,
        startPage : Int) {

        activity?.let {
            uiIssueBookmark.issue?.let { issue ->

                pocketmagsPlus.readIssue(issue.toIssueAppData(),
                    uiIssueBookmark.issueBookmark.titleName,
                    object : PocketmagsPlus.IssueReadCallback{
                        override fun readIssue(issue: Issue) {
                            // When plus grants access, the issue opens at the bookmarked page with
                            // a black toolbar instead of getToolBarColour().
                            startReadMagazineUtil.StartReadMagazine(issue, null, Color.BLACK, startPage, 1);
                        }

                        override fun showError(errorMsg: Int) {
                            // errorMsg is a string resource id, which is why it goes straight to
                            // Toast.makeText.
                            Toast.makeText(it, errorMsg, Toast.LENGTH_SHORT).show()
                        }
                    }, it);
            }


        }

    }
}
