package com.dorsatix.business.module.store.info.fragmnt

import android.Manifest
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.app.TimePickerDialog
import android.os.Bundle
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.amap.api.location.AMapLocation
import com.dorsatix.business.R
import com.dorsatix.business.base.view.fragment.BaseViewFragment
import com.dorsatix.business.base.view.fragment.back.FragmentBackHandler
import com.dorsatix.business.module.store.category.StoreCategoryActivity
import com.dorsatix.business.module.store.info.StoreInfoViewModel
import com.dorsatix.business.module.store.map.StoreMapActivity
import com.orhanobut.logger.Logger
import com.pelvovel.gmap.core.location.LocationCenter
import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.universalib.ktx.getContent
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.hideMobileNo
import com.pelvovel.universalib.ktx.setOnClickListenerPro
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.ktx.visible
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.HotCity
import com.zaaach.citypicker.model.LocatedCity
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_store_info_basic.*

import java.util.Calendar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 店铺信息的基本信息页面
 */
class StoreBasicInfoFragment : BaseViewFragment(), FragmentBackHandler {

    companion object {
        fun newInstance() = StoreBasicInfoFragment()
    }

    private var info: StoreBasicInfoB? = null

    val viewModel by lazy {
        ViewModelProviders.of(activity!!).get(StoreInfoViewModel::class.java)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        viewModel.basicInfo.observe(this, Observer {
            info = it!!
            showInfo(it)
        })

        viewModel.hotCity.observe(this, Observer {
            val list = ArrayList<HotCity>()
            it!!.forEach {
                list.add(HotCity(it.name, "", it.id.toString()))
            }
            CityPicker.getInstance().setHotCities(list)
            showCityPicker()
        })
        initClicks()
    }

    private fun initClicks() {
        cl_store_category.setOnClickListener {
            info?.run {
                startActivity(StoreCategoryActivity.newIntent(context, this))
            }
        }
        cl_store_city.setOnClickListener {
            RxPermissions(currentActivity)
                .request(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ).subscribe {
                    viewModel.loadHotCity()
                }
        }
        cl_store_address.setOnClickListener {
            info?.run {
                startActivity(StoreMapActivity.newIntent(context, this))
            }
        }
        tv_time_1_star.selectTime()
        tv_time_1_end.selectTime()
        tv_time_2_star.selectTime()
        tv_time_2_end.selectTime()

        cb_date_3.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                et_date_3.visible()
            } else {
                et_date_3.gone()
            }
        }

        cl_store_status.setOnClickListener {
            info?.run {
                showStatusSelecteDialog(this)
            }
        }
    }

    private fun showStatusSelecteDialog(storeInfo: StoreBasicInfoB) {

        MaterialDialog.Builder(context)
            .title("营业状态")
            .items("未营业", "营业中")
            .itemsCallbackSingleChoice(storeInfo.businessStatus) { dialog, itemView, which, text ->
                info?.run {
                    if (businessStatus != which) {
                        businessStatus = which
                        viewModel.modifyType(this)
                    }
                }
                return@itemsCallbackSingleChoice true
            }.positiveText("确定")
            .show()
    }

    private fun showCityPicker() {
        LocationCenter.startLocation(LocationCenter.LocationType.Once)
        CityPicker.getInstance()
            .enableAnimation(true)
            .setFragmentManager(childFragmentManager)
            .setOnPickListener(object : OnPickListener {
                override fun onPick(position: Int, data: City?) {
                    Logger.e("获取城市=${data?.name}")
                    info?.run {
                        data?.run {
                            info!!.city = this.name
                            viewModel.modifyType(info!!)
                        }
                    }
                }

                override fun onLocate() {
                    LocationCenter.startLocation(LocationCenter.LocationType.Once)
                }
            }).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationChanged(location: AMapLocation) {
        if (!location.city.isBlank()) {
            // 132: located successfully
            CityPicker.getInstance().locateComplete(
                LocatedCity(
                    location.city,
                    location.province,
                    location.cityCode
                ), 132
            )
        }
    }

    private fun showInfo(result: StoreBasicInfoB) {
        tv_store_name_value.text = result.name
        tv_store_category_value.text = result.shopType!!.name
        try {
            tv_store_phone_value.text = hideMobileNo(result.phone)
        } catch (e: Exception) {
            tv_store_phone_value.text = result.phone
        }
        tv_store_city_value.text = result.city
        tv_store_address_value.text = result.address
        showBusinessHours(result)
        tv_store_status_value.text = if (result.businessStatus == 0) "未营业" else "营业中"
        tv_store_cost_value.text = "￥" + result.minConsume
        tv_store_proportion_value.text = result.proportion.toString() + "%"

    }

    private fun showBusinessHours(result: StoreBasicInfoB) {
        if (!result.businessHours.contains("$")) {
            return
        }
        val list = result.businessHours.split("$")
        try {
            if (!list[1].isBlank()) {
                cb_date_1.isChecked = true
                val time_1 = list[1].split("-")
                tv_time_1_star.text = time_1[0]
                tv_time_1_end.text = time_1[1]
            }
        } catch (e: Exception) {
        }
        try {
            if (!list[2].isBlank()) {
                cb_date_2.isChecked = true
                val time_2 = list[2].split("-")
                tv_time_2_star.text = time_2[0]
                tv_time_2_end.text = time_2[1]
            }
        } catch (e: Exception) {
        }
        try {
            if (!list[3].isBlank()) {
                cb_date_3.isChecked = true
                et_date_3.setText(list[3])
            }
        } catch (e: Exception) {
        }
    }

    fun getBusinessHours(): Boolean {
        val builder = StringBuilder()
        builder.append("$")
        if (cb_date_1.isChecked) {
            val start = getContent(tv_time_1_star)
            val end = getContent(tv_time_1_end)
            if (start.isBlank()) {
                toast("请输入周一至周五的时间")
                return false
            }
            if (end.isBlank()) {
                toast("请输入周一至周五的时间")
                return false
            }
            val startH = start.split(":")[0].toInt()
            val startM = start.split(":")[1].toInt()

            val endH = end.split(":")[0].toInt()
            val endM = end.split(":")[1].toInt()
            if (endH < startH || (endH == startH && endM <= startM)) {

                toast("周一至周五的结束时间必须大于开始时间")
                return false
            }
            builder.append(start + "-" + end)
        }
        builder.append("$")
        if (cb_date_2.isChecked) {
            val start = getContent(tv_time_2_star)
            val end = getContent(tv_time_2_end)
            if (start.isBlank()) {
                toast("请输入周六至周日的时间")
                return false
            }
            if (end.isBlank()) {
                toast("请输入周六至周日的时间")
                return false
            }
            val startH = start.split(":")[0].toInt()
            val startM = start.split(":")[1].toInt()

            val endH = end.split(":")[0].toInt()
            val endM = end.split(":")[1].toInt()
            if (endH < startH || (endH == startH && endM <= startM)) {

                toast("周六至周日的结束时间必须大于开始时间")
                return false
            }
            builder.append(start + "-" + end)
        }
        builder.append("$")
        if (cb_date_3.isChecked) {
            val text = getContent(et_date_3)
            if (text.isEmpty()) {
                toast("请输入其他时段的时间")
                return false
            }
            builder.append(text)
        }
        builder.append("$")
        info?.businessHours = builder.toString()
        return true
    }

    override fun onBackPressed(): Boolean {
        if (!getBusinessHours()) {
            return true
        } else {
            info?.run { viewModel.modifyType(this) }
        }
        return false
    }


    fun TextView.selectTime() {
        var mHour: Int = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        var mMinute: Int = Calendar.getInstance().get(Calendar.MINUTE)
        setOnClickListenerPro {
            TimePickerDialog(
                currentActivity,
                TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                    this@selectTime.text = String.format("%02d:%02d", hourOfDay, minute)
                },
                mHour,
                mMinute,
                true
            ).show()
        }
    }


    override fun getLayoutResID(): Int = R.layout.fragment_store_info_basic

}
