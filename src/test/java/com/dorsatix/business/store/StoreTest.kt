/*
 * Walks the store-management screens: status and business hours, the certification tab, category
 * choice, the map address picker, logo and environment photos, city choice and the two settle
 * steps. Local helpers answer Android dialogs directly, including time pickers and list dialogs
 * found by searching the dialog's view tree. After each save the tests check the backend's shop
 * record rather than only the UI. The last test covers refused input, so it checks messages and
 * unchanged backend values. Screens that must be paused, resumed or recreated are kept as
 * ActivityControllers instead of bare activities.
 */
package com.dorsatix.business.store

import android.Manifest
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.dorsatix.business.R
import com.dorsatix.business.module.others.imagepreview.ImagePreviewActivity
import com.dorsatix.business.module.store.category.StoreCategoryActivity
import com.dorsatix.business.module.store.city.StoreCityActivity
import com.dorsatix.business.module.store.images.StoreImagesActivity
import com.dorsatix.business.module.store.info.StoreInfoActivity
import com.dorsatix.business.module.store.info.fragmnt.StoreBasicInfoFragment
import com.dorsatix.business.module.store.map.StoreMapActivity
import com.dorsatix.business.module.store.settle.SettleActivity
import com.dorsatix.business.module.store.settle.fragment.SettleStep1Fragment
import com.dorsatix.business.module.store.settle.fragment.SettleStep2Fragment
import com.dorsatix.business.support.*
import com.pelvovel.gmap.core.location.LocationCenter
import com.pelvovel.gmap.core.map.GmapDelegatorV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Locale

class StoreTest : AppTest() {
    /**
     * This is a getter, so each use reads the backend's current record and sees saves made during
     * the test; the tests treat shop 1 as the logged-in merchant's shop.
     */
    private val shop get() = backend.state.shops.first { it.id == 1 }

    @Before
    fun grant() {
        // The member grant() takes no arguments, so this call with arguments resolves to the
        // top-level grant in Steps.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, *PICTURES)
    }

    /** Main -> 店铺信息, kept as a controller so it can be resumed; waits for the basic info. */
    private fun storeInfo(): ActivityController<StoreInfoActivity> {
        val main = loggedInMain()
        main.tap(R.id.tv_store_info)
        // Builds the intent Main started through a controller rather than follow, so tests can
        // pause, resume or recreate the same screen.
        val control = Robolectric.buildActivity(StoreInfoActivity::class.java, nextStarted(main)).setup()
        waitUntil { control.get().text(R.id.tv_store_name_value) == shop.name }
        return control
    }

    /** Answers the time picker shown last with [hour]:[minute]. */
    private fun pickTime(hour: Int, minute: Int) {
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        // updateTime only moves the picker; the positive click is what delivers onTimeSet to the
        // screen.
        dialog.updateTime(hour, minute)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Depth-first search for a ListView; mapNotNull searches every child before firstOrNull picks
     * the earliest match in child order, and the result is null when no ListView is found.
     */
    private fun find(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }

    /** The row showing [name] in the list of the dialog shown last, -1 while there is none. */
    private fun rowOf(name: String): Int {
        // Gives -1 when there is no dialog, window, ListView or adapter, so a caller can poll
        // while the list is still loading; rows are matched by their items' toString.
        val adapter = ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it) }?.adapter ?: return -1
        return (0 until adapter.count).firstOrNull { adapter.getItem(it).toString() == name } ?: -1
    }

    /** Taps the row showing [name] in the list of the dialog shown last. */
    private fun pickInList(name: String) {
        // The list may be filled after the dialog appears, so wait for the row first.
        waitUntil { rowOf(name) >= 0 }
        val i = rowOf(name)
        // The row index is also passed as the item id; no row view is passed.
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performItemClick(null, i, i.toLong())
    }

    @Test
    fun j20_statusAndHoursSavedAndCertificationShown() {
        val info = storeInfo().get()
        assertEquals("营业中", info.text(R.id.tv_store_status_value))
        info.tap(R.id.cl_store_status)
        val status = ShadowDialog.getLatestDialog() as MaterialDialog
        // The RecyclerView lays out its rows asynchronously, so the first row's holder may not
        // exist yet.
        waitUntil { status.recyclerView.findViewHolderForAdapterPosition(0) != null }
        status.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        status.getActionButton(DialogAction.POSITIVE).performClick()
        waitUntil { info.text(R.id.tv_store_status_value) == "未营业" }
        // The backend stores the chosen status as 0.
        assertEquals(0, shop.businessStatus)

        info.tap(R.id.tv_time_1_star)
        pickTime(8, 5)
        info.tap(R.id.tv_time_1_end)
        pickTime(20, 30)
        // Hour 8 and minute 5 are shown zero-padded as "08:05".
        assertEquals("08:05", info.text(R.id.tv_time_1_star))

        val tabs = info.findViewById<ViewGroup>(R.id.tablayout)
        tabs.getChildAt(1).performClick()
        waitUntil { listOf(R.id.iv_verified_one, R.id.iv_verified_two).all { info.findViewById<ImageView>(it)?.drawable != null } }
        info.tap(R.id.iv_verified_two)
        val preview = nextStarted(info)!!
        assertEquals(ImagePreviewActivity::class.java.name, preview.component!!.className)
        // The second certification image opens the preview at index 1, matching the second URL
        // below.
        assertEquals(1, preview.getIntExtra("position", -1))
        assertTrue(preview.getStringArrayListExtra("urls")!![1].endsWith("/files/permit-1.png"))

        tabs.getChildAt(0).performClick()
        info.onBackPressed()
        // The hours are stored as '$'-separated slots wrapped in '$': the picked 08:05-20:30, then
        // the other slot and the holiday text as seeded; "\$" keeps Kotlin from reading a
        // template.
        waitUntil { shop.businessHours == "\$08:05-20:30\$10:00-22:00\$节假日照常营业\$" }
        // Leaving with valid hours saves them and then finishes the screen.
        assertTrue(info.isFinishing)
    }

    @Test
    fun j21_pickACategory() {
        val control = storeInfo()
        control.get().tap(R.id.cl_store_category)
        val category = follow(control.get(), StoreCategoryActivity::class.java)
        val groups = category.findViewById<RecyclerView>(R.id.recy_category_secondary)
        // Two category groups are expected, and the first group's view holder must be bound before
        // its grid can be searched.
        waitUntil { groups.adapter!!.itemCount == 2 && groups.findViewHolderForAdapterPosition(0) != null }
        val grid = groups.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewGroup>(R.id.vml_category)
        val yue = (0 until grid.childCount).map { grid.getChildAt(it) }.first { it.findViewById<TextView>(R.id.sv_store_category).text == "粤菜" }
        assertTrue(yue.performClick())
        waitUntil { category.isFinishing }
        // Picking this sub-category stores type id 112 in the backend.
        assertEquals(112, shop.typeId)
        // Pause then resume makes the screen show the changed category.
        control.pause().resume()
        waitUntil { control.get().text(R.id.tv_store_category_value) == "粤菜" }
        control.recreate() // turned: the restored page is reused, no second one beside it
        // After recreation exactly one basic-info fragment exists.
        assertEquals(1, control.get().supportFragmentManager.fragments.count { it is StoreBasicInfoFragment })
    }

    @Test
    fun j22_nearbyPlacesSearchAndConfirmAddress() {
        val control = storeInfo()
        control.get().tap(R.id.cl_store_address)
        val map = follow(control.get(), StoreMapActivity::class.java)
        val places = map.findViewById<RecyclerView>(R.id.recy_address)
        // The concrete adapter type gives access to getDataList and getItem.
        val adapter = places.adapter as com.dorsatix.business.module.store.map.adpater.AddressListAdapter
        // searched before the first fix: no city yet, so the whole country
        map.type(R.id.et_search, "面馆")
        // Acts as the keyboard's search key.
        map.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Both the titles and their order must match.
        waitUntil { adapter.getDataList().map { it.title } == listOf("西溪面馆", "胡同面馆") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)) // a search's own camera move is not searched around for 1 s
        // The geocoder answer is set before the location fix, so the fix resolves to this
        // province, city and district.
        shadowOf(LocationCenter.geocoder).setFromLocation(listOf(Address(Locale.CHINA).apply {
            adminArea = "浙江省"; locality = "杭州市"; subLocality = "西湖区"
        }))
        val manager = map.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.2598; longitude = 120.1463; time = System.currentTimeMillis()
        })
        // A fix moves the list to places near it; the first place is expected to be this one.
        waitUntil { adapter.getItem(0).title == "湖畔小馆(北山街店)" }

        // Lets another second pass, so the camera move below is searched around.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // Moving the camera to a point in Shanghai should refill the list with places there.
        map.findViewById<MapView>(R.id.mapview).map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(31.2354, 121.5055)))
        waitUntil { adapter.getDataList().isNotEmpty() && adapter.getItem(0).cityName.startsWith("上海") }

        map.type(R.id.et_search, "面馆")
        map.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { adapter.getDataList().isNotEmpty() && adapter.getItem(0).title == "西溪面馆" }
        val poi = adapter.getItem(0)
        map.tap(R.id.tv_confirm)
        waitUntil { map.isFinishing }
        // The address is the three parts joined with no separator.
        assertEquals(poi.cityName + poi.adName + poi.snippet, shop.address)
        // Coordinates are compared within 1e-6 degrees.
        assertEquals(poi.latLonPoint.latitude, shop.latitude, 1e-6)
        assertEquals(poi.latLonPoint.longitude, shop.longitude, 1e-6)
        control.pause().resume()
        waitUntil { control.get().text(R.id.tv_store_address_value) == shop.address }
    }

    @Test
    fun j23_logoSetPhotosAddedSavedAndOneDeleted() {
        val main = loggedInMain()
        main.tap(R.id.tv_store_images)
        val images = follow(main, StoreImagesActivity::class.java)
        val grid = images.findViewById<RecyclerView>(R.id.recy_store_environment)
        // The backend holds two environment photos, and the cell at position 0 opens the picker,
        // so the grid shows three items.
        waitUntil { grid.adapter!!.itemCount == 3 && grid.childCount == 3 }

        images.tap(R.id.iv_store_logo)
        pickInList("替换logo")
        choose(R.id.btn_gallery)
        pick(images, photo("logo"))
        waitUntil { toast() == "成功上传店铺封面" }
        // The backend's logo URL no longer names the seeded logo.
        assertFalse(shop.logoUrl.contains("logo-1"))
        assertEquals(View.VISIBLE, images.findViewById<View>(R.id.iv_store_logo_delete).visibility)

        assertTrue(grid.getChildAt(0).performClick())
        choose(R.id.btn_gallery)
        pick(images, photo("hall"), photo("kitchen"))
        // Two picked photos plus the three items make five.
        waitUntil { grid.adapter!!.itemCount == 5 }
        var reloaded = false
        // The observer is added only after the photos were added, so reloaded turns true only on a
        // full onChanged after saving; ranged item notifications do not set it.
        grid.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { reloaded = true }
        })
        images.tap(R.id.sv_submit)
        // The two seeded photos plus the two new ones make four.
        waitUntil { reloaded && toast() == "保存图片成功" && shop.envImages.size == 4 }

        // Waits until the last cell is laid out, so getChildAt(4) exists.
        waitUntil { grid.childCount == 5 }
        // The last grid cell is expected to hold the backend's last photo.
        val last = shop.envImages.last().id
        assertTrue(grid.getChildAt(4).findViewById<View>(R.id.iv_image_delete).performClick())
        waitUntil { toast() == "成功删除图片" && grid.adapter!!.itemCount == 4 }
        assertEquals(3, shop.envImages.size)
        assertFalse(shop.envImages.any { it.id == last })
    }

    @Test
    fun j24_pickAHotCity() {
        val main = loggedInMain()
        main.tap(R.id.tv_store_city)
        val city = follow(main, StoreCityActivity::class.java)
        pickInList("上海")
        waitUntil { city.isFinishing }
        assertEquals("上海", shop.city)
    }

    @Test
    fun j25_switchSettleSteps() {
        val main = loggedInMain()
        main.tap(R.id.tv_settle)
        val control = Robolectric.buildActivity(SettleActivity::class.java, nextStarted(main)).setup()
        val settle = control.get()
        // Fragments are looked up by their class name as tag; a fragment counts as shown only when
        // it is added and not hidden.
        fun shown(cls: Class<*>) = settle.supportFragmentManager.findFragmentByTag(cls.name)?.let { it.isAdded && !it.isHidden } == true
        waitUntil { shown(SettleStep1Fragment::class.java) }
        settle.tap(R.id.lin_tab2)
        waitUntil { shown(SettleStep2Fragment::class.java) }
        assertFalse(shown(SettleStep1Fragment::class.java))
        assertEquals(View.VISIBLE, settle.findViewById<View>(R.id.view_step2).visibility)
        assertTrue(settle.findViewById<View>(R.id.tv_tab2_index).isEnabled)
        settle.tap(R.id.lin_tab1)
        waitUntil { shown(SettleStep1Fragment::class.java) && !shown(SettleStep2Fragment::class.java) }
        assertEquals(View.INVISIBLE, settle.findViewById<View>(R.id.view_step2).visibility)
        control.recreate() // turned: the restored steps are reused, none added beside them
        // The two step fragments are still there after recreation, with none added beside them.
        assertEquals(2, control.get().supportFragmentManager.fragments.count { it is SettleStep1Fragment || it is SettleStep2Fragment })
    }

    @Test
    fun checks_hoursOutOfOrderAndNothingPickedSendNothing() {
        val info = storeInfo().get()
        // Kept to check that neither refused save below reaches the backend.
        val hours = shop.businessHours
        info.tap(R.id.tv_time_1_star)
        pickTime(18, 0)
        info.tap(R.id.tv_time_1_end)
        // An end time of 9:00 is before the 18:00 start, so leaving is refused with a message and
        // the screen stays open.
        pickTime(9, 0)
        info.onBackPressed()
        assertEquals("周一至周五的结束时间必须大于开始时间", toast())
        assertFalse(info.isFinishing)
        info.tap(R.id.tv_time_1_end)
        pickTime(19, 0)
        // With the first slot now valid (18:00-19:00), clearing the other slot's field gives the
        // second refusal.
        info.type(R.id.et_date_3, "")
        info.onBackPressed()
        assertEquals("请输入其他时段的时间", toast())
        assertFalse(info.isFinishing)
        assertEquals(hours, shop.businessHours)

        info.tap(R.id.cl_store_category)
        val category = follow(info, StoreCategoryActivity::class.java)
        val groups = category.findViewById<RecyclerView>(R.id.recy_category_secondary)
        waitUntil { groups.findViewHolderForAdapterPosition(0) != null }
        // Tapping the group's own label instead of a sub-category is refused, and the type id
        // stays at the seeded 111.
        groups.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_category).performClick()
        assertEquals("请选择子种类", toast())
        assertFalse(category.isFinishing)
        assertEquals(111, shop.typeId)

        val main = loggedInMain()
        main.tap(R.id.tv_store_images)
        val images = follow(main, StoreImagesActivity::class.java)
        waitUntil { images.findViewById<RecyclerView>(R.id.recy_store_environment).adapter!!.itemCount == 3 }
        // Saving with no new photo is refused, and the backend still holds two.
        images.tap(R.id.sv_submit)
        assertEquals("请上传新的店铺环境图", toast())
        assertEquals(2, shop.envImages.size)

        // a damaged photo can't be compressed: its message shows and the progress goes
        assertTrue(images.findViewById<RecyclerView>(R.id.recy_store_environment).getChildAt(0).performClick())
        choose(R.id.btn_gallery)
        // broken also makes ShadowBitmapFactory reject invalid data, so decoding this file fails.
        pick(images, broken("torn"))
        waitUntil { toast() == "图片压缩失败" }
        // After the failure, the latest dialog (the progress) has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // a city name that names no district leaves the map where it is
        val delegator = GmapDelegatorV2(images, TextureMapView(images))
        // Snapshot of the camera before searching for the city name.
        val camera = delegator.amap.getCameraPosition()
        delegator.searchCity("火星")
        // Runs any pending main-thread callbacks from the search before comparing.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(camera, delegator.amap.getCameraPosition())

        // back on a store info that could not load (no network) leaves it
        main.tap(R.id.tv_store_info)
        // Set after Main has loaded and before the new screen is built, so the screen's requests
        // go to port 1 on the loopback address, where no server is expected; AppTest sets the real
        // URL again before each test.
        System.setProperty("backend.url", "http://127.0.0.1:1")
        val offline = follow(main, StoreInfoActivity::class.java)
        waitUntil { toast() == "网络连接失败" }
        offline.onBackPressed()
        // Back press on the screen that failed to load finishes it.
        assertTrue(offline.isFinishing)
    }
}
