// Stand-in for CityPicker (com.zaaach.citypicker, not served): a dialog listing the located city
// first, then the hot cities. A tap on a city picks it; a tap on the located row before a location
// arrives asks the listener to locate; cancel picks nothing (-1, null).
package com.zaaach.citypicker

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.widget.ArrayAdapter
import android.widget.ListView
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.HotCity
import com.zaaach.citypicker.model.LocatedCity

class CityPicker private constructor() {
    private var fragmentManager: FragmentManager? = null
    private var animation = false
    private var hotCities: List<HotCity> = emptyList()
    private var located: LocatedCity? = null
    private var listener: OnPickListener? = null
    private var shown: PickerDialog? = null

    fun setFragmentManager(fm: FragmentManager) = apply { fragmentManager = fm }

    fun enableAnimation(enable: Boolean) = apply { animation = enable }

    fun setHotCities(cities: List<HotCity>) = apply {
        hotCities = cities
        shown?.refresh()
    }

    fun setOnPickListener(listener: OnPickListener) = apply { this.listener = listener }

    fun locateComplete(location: LocatedCity, state: Int) {
        if (state == SUCCESS) located = location
        shown?.refresh()
    }

    fun show() {
        val fm = fragmentManager ?: throw IllegalStateException("setFragmentManager first")
        PickerDialog().show(fm, "CityPicker")
    }

    private fun rows(): List<City?> = listOf(located) + hotCities

    class PickerDialog : DialogFragment() {
        private lateinit var adapter: ArrayAdapter<String>

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val picker = getInstance()
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1)
            picker.shown = this
            val list = ListView(requireContext())
            list.adapter = adapter
            list.setOnItemClickListener { _, _, position, _ ->
                val city = picker.rows()[position]
                if (city == null) {
                    picker.listener?.onLocate()
                } else {
                    dismiss()
                    picker.listener?.onPick(position, city)
                }
            }
            refresh()
            val dialog = AlertDialog.Builder(requireContext())
                .setView(list)
                .setNegativeButton(android.R.string.cancel) { _, _ -> picker.listener?.onPick(-1, null) }
                .create()
            if (picker.animation) dialog.window?.setWindowAnimations(android.R.style.Animation_Dialog)
            return dialog
        }

        internal fun refresh() {
            val rows = getInstance().rows()
            adapter.clear()
            adapter.add("定位：" + (rows[0]?.name ?: "…"))
            rows.drop(1).forEach { adapter.add(it!!.name) }
        }

        override fun onCancel(dialog: DialogInterface) {
            super.onCancel(dialog)
            getInstance().listener?.onPick(-1, null)
        }

        override fun onDestroy() {
            super.onDestroy()
            if (getInstance().shown === this) getInstance().shown = null
        }
    }

    companion object {
        private const val SUCCESS = 132
        private val instance = CityPicker()

        @JvmStatic
        fun getInstance(): CityPicker = instance
    }
}
