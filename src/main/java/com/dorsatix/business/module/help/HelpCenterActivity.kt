/*
 * Shows a help center screen with a two-column grid of question types above a list of questions.
 * Once the view is attached, the toolbar and both lists are set up, and then the presenter is
 * asked for all types. The presenter answers through getAllQuestionTypeSuccess, which fills the
 * grid. Tapping a type asks for that type's questions, which arrive in getAllQuestionListSuccess.
 * Tapping a question opens the detail screen. Both adapters must be created in beforeViewAttach,
 * because every later use dereferences them with !!.
 */
package com.dorsatix.business.module.help

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.help.adapter.HelpListAdapter
import com.dorsatix.business.module.help.adapter.HelpTypeAdapter
import com.dorsatix.business.module.help.detail.HelpDetailActivity
import com.pelvovel.library.utils.GridSpacingItemDecoration
import com.pelvovel.repository.bean.help.HelpListInfoB
import com.pelvovel.repository.bean.help.HelpTypeB
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.origin.list.layoutmanager.WrapContentGridLayoutManager
import com.pelvovel.universalib.origin.list.layoutmanager.WrapContentLinearLayoutManger
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager
import kotlinx.android.synthetic.main.activity_help_center.*

class HelpCenterActivity : BaseViewActivity(), HelpCenterContract.View {

    // Lazy, so the presenter is built on its first use in afterViewAttach, with this activity as
    // the view it reports back to.
    private val mPresenter: HelpCenterContract.Presenter by lazy {
        HelpCenterPresenterImpl(this)
    }

    private var adapter: HelpTypeAdapter? = null

    private var listAdapter: HelpListAdapter? = null

    private var list = arrayListOf<HelpTypeB>()

    companion object {

        // Builds an explicit intent with no extras; the screen needs no arguments.
        fun newIntent(context: Context): Intent {
            return Intent(context, HelpCenterActivity::class.java)
        }
    }


    override fun getLayoutResID(): Int {
        return R.layout.activity_help_center
    }

    // The adapters are created here, before afterViewAttach runs, because initRecyclerView and the
    // success callbacks use them with !! and would throw if they were still null.
    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        adapter = HelpTypeAdapter(this@HelpCenterActivity)
        listAdapter = HelpListAdapter(this@HelpCenterActivity)
    }

    // The lists are wired before the type request, so a quick response finds the grid adapter
    // already attached.
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        initRecyclerView()
        mPresenter.getAllQuestionType()
    }


    private fun initToolBar() {
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager
                .with(this, getContentView())
                .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
                .setTitle("帮助中心")
    }

    private fun initRecyclerView() {

        // The span count of 2 here must match the 2 given to the spacing decoration; the 1f dp gap
        // is converted to pixels by dip2px.
        val manager = WrapContentGridLayoutManager(this@HelpCenterActivity, 2)
        rv_type.adapter = adapter
        rv_type.layoutManager = manager
        rv_type.addItemDecoration(GridSpacingItemDecoration(2, dip2px(1f), false))

        // 触发数据更新
        adapter!!.notifyDataSetChanged()

        // The heading shows the tapped type's name at once, before its question list has arrived.
        adapter!!.setOnItemClick { item, _ ->
            mPresenter.getQuestionList(item.id)
            tv_question_type.text = item.name
        }


        val manger = WrapContentLinearLayoutManger(this@HelpCenterActivity)
        rv_list.adapter = listAdapter
        rv_list.layoutManager = manger

        // 触发数据更新
        listAdapter!!.notifyDataSetChanged()

        // The question's name and answer are passed to the detail screen, so it needs no further
        // request to show them.
        listAdapter!!.setOnItemClick { item, _ ->
            startActivity(HelpDetailActivity.newIntent(this@HelpCenterActivity,item.name,item.answer))
        }
    }

    // Replaces the whole list with the questions of the most recently requested type and redraws
    // it.
    override fun getAllQuestionListSuccess(helpList: List<HelpListInfoB>?) {
        listAdapter!!.setDataList(helpList as ArrayList<HelpListInfoB>)
        listAdapter!!.notifyDataSetChanged()
    }

    override fun getAllQuestionTypeSuccess(helpTypeList: List<HelpTypeB>) {
        // 显示 刷新操作
        adapter!!.setDataList(helpTypeList as ArrayList<HelpTypeB>)
        adapter!!.notifyDataSetChanged()
    }


}
