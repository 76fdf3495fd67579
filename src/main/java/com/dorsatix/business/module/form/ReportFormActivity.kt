/*
 * Shows a shop's business report for a chosen time window: summary totals plus a paged list of
 * records. Tabs for today, yesterday and the past week, and two date pickers for custom bounds,
 * set the window. Every range change writes startTime and endTime and then calls requestFirstPage,
 * which asks the presenter for the statistics and for the first page of the list. The
 * RecyclerDelegate's pull-to-refresh and load-more callbacks lead back into the same request
 * methods. The presenter answers through the View callbacks, which fill the summary text views or
 * record bank card state for the withdraw button.
 */
package com.dorsatix.business.module.form

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.util.Log
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.dorsatix.business.R
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.base.list.RecyclerDelegate
import com.dorsatix.business.base.list.refresh.NativeRefreshLayoutImp
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.bank.BankCardActivity
import com.dorsatix.business.module.bank.withdraw.WithdrawActivity
import com.dorsatix.business.module.form.adapter.ReportFormAdapter
import com.dorsatix.business.utils.TimeUtils
import com.dorsatix.business.views.dialog.BindBankCardDialog
import com.dorsatix.client.module.wallet.withdraw.record.WithdrawRecordActivity
import com.pelvovel.repository.bean.bank.BankCardInfo
import com.pelvovel.repository.bean.form.ReporFormInfoB
import com.pelvovel.repository.bean.form.StatisticsInfoB
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager
import com.pelvovel.universalview.widget.MultiplyStateView
import com.pelvovel.universalview.widget.SimpleView
import com.pelvovel.universalview.widget.swipelist.SwipeRecyclerView

import java.util.Date

class ReportFormActivity : BaseViewActivity(), ReportFormContract.View {
    companion object {

        /**
         * Builds a plain intent with no extras, because the shop id and the time range are read
         * inside the activity in beforeViewAttach.
         */
        fun newIntent(context: Context): Intent = Intent(context, ReportFormActivity::class.java)
    }

    /**
     * Set only by emptyInfo and never cleared here; while true, the withdraw button opens the
     * bind-card prompt instead of the withdraw screen.
     */
    private var isEmpeyCard = false
    /**
     * Filled by getCardSuccess. The withdraw click checks isInitialized before reading it, since
     * reading an unset lateinit would throw.
     */
    private lateinit var bankInfo: BankCardInfo
    override fun getLayoutResID(): Int {
        return R.layout.activity_report_form
    }

    private lateinit var mPresenter: ReportFormContract.Presenter
    private lateinit var mAdapter: ReportFormAdapter
    /**
     * shopId, startTime and endTime form the query sent with every statistics and list request.
     * The literal defaults are replaced in beforeViewAttach before any request runs.
     */
    var shopId: Int = 0
    var startTime: String = "2018-12-18 00:00:00"
    var endTime: String = "2018-12-19 00:00:00"

    /**
     * Holds the paging state (mPage, defaultPage, mPageSize) read by the request methods, and is
     * handed to the presenter in initList.
     */
    private lateinit var listDelegate: RecyclerDelegate<BaseB, ReporFormInfoB>

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        // The !! operators throw if no user or no shop is stored, so this screen needs a logged-in
        // user with a shop.
        shopId = UserCenter.getUserInfo()!!.shop!!.id
        startTime = TimeUtils.getTodayStartTime()
        endTime = TimeUtils.getTodayEndTime()

    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        clickListener()
        initList()
        // Needs mPresenter and listDelegate, so it must come after initList.
        requestFirstPage()
        // Fetched once per screen. The result either sets isEmpeyCard or fills bankInfo, and the
        // withdraw button reads whichever was set; before either, it does nothing.
        mPresenter.getBankCardInfo()
        val todayTextView: TextView = findViewById(R.id.sv_today)
        val yesterdayTextView: TextView = findViewById(R.id.sv_yesterday)
        val weekTextView: TextView = findViewById(R.id.sv_this_week)
        // Highlights the today tab to match the today range set in beforeViewAttach.
        setTabSelector(todayTextView, yesterdayTextView, weekTextView, 0)
    }


    private fun initToolBar() {
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, contentView)
            .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
            .setTitle("经营报表")
    }

    /**
     * Each tab click sets its highlight, replaces both bounds and reloads from the first page, so
     * the list and the totals always cover the same range.
     */
    private fun clickListener() {
        val todayTextView: TextView = findViewById(R.id.sv_today)
        val yesterdayTextView: TextView = findViewById(R.id.sv_yesterday)
        val weekTextView: TextView = findViewById(R.id.sv_this_week)
        todayTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setTabSelector(todayTextView, yesterdayTextView, weekTextView, 0)
                startTime = TimeUtils.getTodayStartTime()
                endTime = TimeUtils.getTodayEndTime()
                requestFirstPage()
            }
        })
        yesterdayTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                setTabSelector(todayTextView, yesterdayTextView, weekTextView, 1)
                startTime = TimeUtils.getBeginDayOfYesterdayStr()
                endTime = TimeUtils.getEndDayOfYesterDayStr()
                requestFirstPage()
            }
        })
        weekTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setTabSelector(todayTextView, yesterdayTextView, weekTextView, 2)
                // The week range runs from TimeUtils.getPastDate(7) to the end of today, so it
                // ends at the same bound as the today tab.
                startTime = TimeUtils.getPastDate(7)
                endTime = TimeUtils.getTodayEndTime()
                requestFirstPage()
            }
        })

        val tvWithdrawRecord: TextView = findViewById(R.id.tv_withdraw_record)
        tvWithdrawRecord.setOnClickListener {   startActivity(
            WithdrawRecordActivity.newIntent(
                this)
        ) }

        val withdraw: SimpleView = findViewById(R.id.sv_withdraw)
        withdraw.setOnClickListener {
            // The empty-card case is checked first. If the card request has not answered yet, or
            // ended in errorInfo, neither branch runs and the tap is ignored.
            if (isEmpeyCard){
                bindCardNotify()
            }else if (::bankInfo.isInitialized) {
                startActivity(WithdrawActivity.newIntent(this, bankInfo))
            }
        }

        // These locals shadow the startTime and endTime properties only inside this method.
        // showTimePicker still writes the properties.
        val startTime: TextView = findViewById(R.id.tv_start_time)
        startTime.setOnClickListener { showTimePicker("选择开始时间", 0) }

        val endTime: TextView = findViewById(R.id.tv_end_time)
        endTime.setOnClickListener { showTimePicker("选择结束时间", 1) }
    }

    /**
     * A type of 0 sets the start bound and any other value sets the end bound. The picker shows
     * only the year, month and day columns. The tab highlight is left unchanged, and nothing here
     * checks that the start comes before the end.
     */
    private fun showTimePicker(title: String, type: Int) {
        val pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, view: View?) {//选中事件回调
                if (type == 0) {
                    startTime = TimeUtils.changeTimes(date.time).toString()
                    val tvstartTime: TextView = findViewById(R.id.tv_start_time)
                    // Keeps the full value for the request but shows only the text before the
                    // first space. For example, "2018-12-18 00:00:00" is shown as "2018-12-18".
                    tvstartTime.setText(startTime.split(" ")[0])
                    requestFirstPage()
                } else {
                    endTime = TimeUtils.changeTimes(date.time).toString()
                    val tvendTime: TextView = findViewById(R.id.tv_end_time)
                    tvendTime.setText(endTime.split(" ")[0])
                    requestFirstPage()
                }
            }
        }).setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText("取消")//取消按钮文字
            .setSubmitText("确定")//确认按钮文字
            .setTitleSize(20)//标题文字大小
            .setTitleText(title)//标题文字
            .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(true)//是否循环滚动
            .setTitleColor(Color.BLACK)//标题文字颜色
            .setSubmitColor(Color.BLUE)//确定按钮文字颜色
            .setCancelColor(Color.BLUE)//取消按钮文字颜色
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .isDialog(false) //true代表弹窗模式; false代表嵌入模式
            .build()
        pvTime.show()
    }

    private fun bindCardNotify() {
        // The value returned by show is cast back to BindBankCardDialog so the confirm listener
        // can be attached. Confirming opens the bank card screen.
        val bindBankCardDialog = BindBankCardDialog().show(getContext()) as BindBankCardDialog
        bindBankCardDialog.onUnbindClickListner = (object : BindBankCardDialog.OnUnbindClickListener {
            override fun onConfirm() {
                startActivity(BankCardActivity.newIntent(getContext()))
            }
        })
    }

    /**
     * A type of 0, 1 or 2 selects the today, yesterday or week tab. The selected tab gets
     * colorAccent text and its _p drawable, and the other two get white text and _n drawables. Any
     * other type changes nothing.
     */
    private fun setTabSelector(
        todayTextView: TextView,
        yesterdayTextView: TextView,
        weekTextView: TextView,
        type: Int
    ) {
        if (type == 0) {
            todayTextView.setTextColor(resources.getColor(R.color.colorAccent))
            todayTextView.setBackground(resources.getDrawable(R.drawable.report_form_today_p))
            yesterdayTextView.setTextColor(resources.getColor(R.color.white))
            yesterdayTextView.setBackground(resources.getDrawable(R.drawable.report_form_yesterday_n))
            weekTextView.setTextColor(resources.getColor(R.color.white))
            weekTextView.setBackground(resources.getDrawable(R.drawable.report_form_week_n))

        } else if (type == 1) {
            todayTextView.setTextColor(resources.getColor(R.color.white))
            todayTextView.setBackground(resources.getDrawable(R.drawable.report_form_today_n))
            yesterdayTextView.setTextColor(resources.getColor(R.color.colorAccent))
            yesterdayTextView.setBackground(resources.getDrawable(R.drawable.report_form_yesterday_p))
            weekTextView.setTextColor(resources.getColor(R.color.white))
            weekTextView.setBackground(resources.getDrawable(R.drawable.report_form_week_n))
        } else if (type == 2) {
            todayTextView.setTextColor(resources.getColor(R.color.white))
            todayTextView.setBackground(resources.getDrawable(R.drawable.report_form_today_n))
            yesterdayTextView.setTextColor(resources.getColor(R.color.white))
            yesterdayTextView.setBackground(resources.getDrawable(R.drawable.report_form_yesterday_n))
            weekTextView.setTextColor(resources.getColor(R.color.colorAccent))
            weekTextView.setBackground(resources.getDrawable(R.drawable.report_form_week_p))
        }
    }

    /**
     * totalSales is shown as given and totalInt is turned into text. A null pageView shows "0"
     * rather than leaving the previous value on screen.
     */
    override fun loadStatisticsInfo(info: StatisticsInfoB) {
        val textView: TextView = findViewById(R.id.tv_order_money)
        textView.text = info.totalSales
        val tvorderNumber: TextView = findViewById(R.id.tv_order_number)
        tvorderNumber.text = info.totalInt.toString()


        if (info.pageView==null){
            val tvLookNumber: TextView = findViewById(R.id.tv_look_number)
            tvLookNumber.text = "0"
        }else{
            val tvLookNumber: TextView = findViewById(R.id.tv_look_number)
            tvLookNumber.text = info.pageView
        }


    }

    private fun initList() {
        mAdapter = ReportFormAdapter(getContext())
        // The delegate ties together the state view, the refresh layout, the recycler view and the
        // adapter. It reports refresh and load-more through the listener set below.
        listDelegate = RecyclerDelegate(
            getContext(),
            findViewById<MultiplyStateView>(R.id.mMultiStateView),
            NativeRefreshLayoutImp(findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout)),
            findViewById<SwipeRecyclerView>(R.id.mRecyclerView),
            mAdapter
        )
        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFirstPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }

        })
        // The presenter gets this view and the shared delegate. It is added as a lifecycle
        // observer so that it follows this activity's lifecycle.
        mPresenter = ReportFormPresenterImpl(this, listDelegate)
        lifecycle.addObserver(mPresenter)
    }

    private fun requestNextPage() {
        // Sends whatever page number the delegate holds at the moment. This method does not
        // advance the page itself.
        mPresenter.getFormList(shopId, startTime, endTime, listDelegate.mPage, listDelegate.mPageSize)
    }

    private fun requestFirstPage() {
        Log.e("startTime:", "$startTime====$endTime")
        // Statistics and the first page (defaultPage) are requested with the same bounds, so both
        // parts of the screen reload together.
        mPresenter.getStatisticsInfo(shopId, startTime, endTime)
        mPresenter.getFormList(shopId, startTime, endTime, listDelegate.defaultPage, listDelegate.mPageSize)
    }

    override fun emptyInfo() {
        // Marks that the shop has no bank card, which turns the withdraw button into the bind-card
        // prompt.
        isEmpeyCard = true
    }

    override fun getCardSuccess(cardInfo: BankCardInfo) {
        bankInfo = cardInfo
    }

    /**
     * Leaves isEmpeyCard and bankInfo as they were, so the withdraw button keeps its previous
     * behaviour.
     */
    override fun errorInfo() {
    }
}
