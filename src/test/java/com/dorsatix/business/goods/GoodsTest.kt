/*
 * Drives the goods screens under Robolectric and checks both the screens and backend.state. The
 * tests cover the list's refresh, its slide-menu actions and delete, adding and editing a product
 * with pictures and tags, the picture preview, and the add form's checks. Each test reaches the
 * list through goodsList and acts on views through small helpers. Before reading view holders,
 * these helpers idle the main looper. Picture permissions are granted before each test.
 */
package com.dorsatix.business.goods

import com.dorsatix.business.support.*
import android.Manifest
import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.dorsatix.business.R
import com.dorsatix.business.module.goods.add.GoodsAddActivity
import com.dorsatix.business.module.goods.add.adapter.ImageGridAdapter
import com.dorsatix.business.module.goods.manage.GoodsListActivity
import com.dorsatix.business.module.goods.manage.adapter.GoodsListAdapter
import com.dorsatix.business.module.others.imagepreview.ImagePreviewActivity
import com.dorsatix.stubs.backend.BackendState
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

class GoodsTest : AppTest() {
    /**
     * Looks up the backend record by name; first throws NoSuchElementException when no good has
     * that name, for example after the delete in j18.
     */
    private fun good(name: String) = backend.state.goods.first { it.name == name }

    /** Main -> goods list, once the list has loaded; its controller, so it can be resumed again. */
    private fun goodsList(): ActivityController<GoodsListActivity> {
        val main = loggedInMain()
        main.tap(R.id.tv_goods)
        // setup() takes the list through create, start and resume with the intent that Main
        // started, so it acts like a launched screen. Keeping the controller lets j19 pause and
        // resume the list around the add screen.
        val control = Robolectric.buildActivity(GoodsListActivity::class.java, nextStarted(main)).setup()
        // Waits for more than one adapter item; in j18 the loaded list is three goods plus a
        // trailing tip row, four items.
        waitUntil { control.get().rows().adapter!!.itemCount > 1 }
        return control
    }

    private fun Activity.grid(id: Int) = findViewById<RecyclerView>(id)

    /** The tile or chip at [position] of the list [id]. */
    private fun Activity.cell(id: Int, position: Int): View {
        // Idling the main looper runs pending layout; without it the view holder may not exist yet
        // and the !! throws.
        shadowOf(Looper.getMainLooper()).idle()
        return grid(id).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Checks every position of the tag grid and returns the first chip whose tv_tag text matches;
     * an unknown tag throws NoSuchElementException.
     */
    private fun Activity.chip(tag: String) = (0 until grid(R.id.recy_tags).adapter!!.itemCount)
        .map { cell(R.id.recy_tags, it) }.first { it.findViewById<TextView>(R.id.tv_tag).text == tag }

    /** Taps the grid's add tile, the gallery, and picks [files]. */
    private fun GoodsAddActivity.addPictures(vararg files: File) {
        val images = grid(R.id.recy_image).adapter!!
        val before = images.itemCount
        // The add tile is the last cell, position itemCount - 1; with no pictures yet that is
        // position 0.
        assertTrue(cell(R.id.recy_image, before - 1).performClick())
        choose(R.id.btn_gallery)
        pick(this, *files)
        // Three files grow the grid by three, for example from 1 to 4 in j19.
        waitUntil { images.itemCount == before + files.size }
    }

    private fun GoodsListActivity.rows() = findViewById<RecyclerView>(R.id.recyclerview)

    /** The row at [position], scrolled into view. */
    private fun GoodsListActivity.row(position: Int): View {
        // Scrolling first binds the row even when it is off screen. An unknown name gives index
        // -1, no holder, and a throw from !!.
        rows().scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return rows().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun GoodsListActivity.row(name: String) = row((rows().adapter as GoodsListAdapter).dataList.indexOfFirst { it.name == name })

    /** A finger drag over [view] by (dx, dy). */
    private fun drag(view: View, x: Float, y: Float, dx: Float, dy: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Ten MOVE events split the drag evenly, 10 ms apart, before UP at 120 ms; a dx of -300
        // moves -30 per step.
        for (i in 1..10) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0))
    }

    /** Slides the row showing [name] open and taps its menu button [id]. */
    private fun GoodsListActivity.slideAndTap(name: String, id: Int) {
        val row = row(name)
        // Starts 10 px inside the right edge at mid-height and moves left by half the row width, a
        // purely horizontal drag. The events go to the list, so the list's own touch handling
        // decides on the swipe.
        drag(rows(), row.width - 10f, row.y + row.height / 2, -row.width / 2f, 0f)
        // A positive scrollX shows the row slid left to reveal its menu before the button is
        // clicked.
        assertTrue(row.scrollX > 0)
        assertTrue(row.findViewById<View>(id).performClick())
    }

    @Before
    fun grant() {
        // PICTURES is granted before each test, ahead of any gallery pick.
        grant(*PICTURES)
    }

    @Test
    fun j18_goodsListRefreshesPagesTakesOffPutsOnDeletesAndOpensOne() {
        val list = goodsList().get()
        val rv = list.rows()
        // The first three rows are the seeded goods in this order, and row 3 is the tip row after
        // the last good.
        assertEquals(listOf("夫妻肺片", "担担面", "水煮鱼"), (0 until 3).map { list.row(it).findViewById<TextView>(R.id.tv_name).text })
        assertEquals("没有更多了", list.row(3).findViewById<TextView>(R.id.tv_tip).text)
        assertEquals(View.VISIBLE, list.row("夫妻肺片").findViewById<View>(R.id.tv_status_down).visibility)

        // another device adds a product; pulling the list down shows it
        backend.state.goods.add(BackendState.Good().apply { id = 99; shopId = 1; name = "酸菜鱼"; price = "58"; putawayStatus = 1 })
        val pull = list.findViewById<SwipeRefreshLayout>(R.id.refreshlayout)
        // A 600 px downward drag, starting 5 px below the top at mid-width, pulls the refresh
        // layout far enough to start refreshing.
        drag(pull, rv.width / 2f, 5f, 0f, 600f)
        assertTrue(pull.isRefreshing)
        // the spinner's release animation ends on a drawn frame, which Robolectric doesn't draw
        val spinner = (0 until pull.childCount).map { pull.getChildAt(it) }.first { it.animation != null }
        // onAnimationEnd is protected on View, so it is reached by reflection with isAccessible
        // set.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        // Five items are four goods plus the tip row, and the new good with id 99 comes first.
        waitUntil { rv.adapter!!.itemCount == 5 }
        assertEquals("酸菜鱼", list.row(0).findViewById<TextView>(R.id.tv_name).text)

        // The status button toggles: the first tap sets putawayStatus to 0 and relabels the
        // button, the second sets it back to 1.
        list.slideAndTap("担担面", R.id.sv_status_operation)
        // The condition waits for the toast and the new button label together.
        waitUntil { toast() == "下架成功" && list.row("担担面").findViewById<TextView>(R.id.sv_status_operation).text == "上架" }
        assertEquals(0, good("担担面").putawayStatus)
        assertEquals(View.VISIBLE, list.row("担担面").findViewById<View>(R.id.tv_status_down).visibility)
        list.slideAndTap("担担面", R.id.sv_status_operation)
        waitUntil { toast() == "上架成功" && list.row("担担面").findViewById<TextView>(R.id.sv_status_operation).text == "下架" }
        assertEquals(1, good("担担面").putawayStatus)

        list.slideAndTap("夫妻肺片", R.id.sv_delete)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // Deleting needs the dialog's positive button; four items remain, three goods plus the tip
        // row.
        waitUntil { toast() == "删除成功" && rv.adapter!!.itemCount == 4 }
        assertTrue(backend.state.goods.none { it.name == "夫妻肺片" })

        // Tapping a row opens GoodsAddActivity filled with that good, with its submit button
        // relabelled for editing.
        assertTrue(list.row("水煮鱼").performClick())
        val edit = follow(list, GoodsAddActivity::class.java)
        assertEquals("水煮鱼", edit.text(R.id.siv_name))
        assertEquals("修改", edit.text(R.id.sv_submit))
    }

    @Test
    fun j19_addGoodsWithTwoPicturesAndTwoTagsThenEditIt() {
        val control = goodsList()
        val list = control.get()
        list.tap(R.id.sv_submit)
        val add = follow(list, GoodsAddActivity::class.java)
        // The list is paused while the add screen is in front and resumed once that screen
        // finishes, following the activity lifecycle.
        control.pause()
        // The four tag chips arrive asynchronously, so they are awaited before one is chosen.
        waitUntil { add.grid(R.id.recy_tags).adapter!!.itemCount == 4 }
        add.type(R.id.siv_name, "酸菜鱼")
        add.type(R.id.siv_price, "9.9")
        add.type(R.id.siv_label, "新品")
        assertTrue(add.chip("招牌").performClick())
        add.findViewById<RadioButton>(R.id.rb_status_close).performClick()
        add.tap(R.id.cb_recommend)
        add.addPictures(photo("fish"), photo("bowl"), photo("table"))
        // toList copies the URLs before the deletion, so urls[1] still names the removed middle
        // picture.
        val urls = (add.grid(R.id.recy_image).adapter as ImageGridAdapter).dataList.toList()
        // Deleting cell 1 drops the second of three pictures. The saved images are then urls[0]
        // and urls[2], and the grid falls from 4 cells to 3.
        assertTrue(add.cell(R.id.recy_image, 1).findViewById<View>(R.id.iv_image_delete).performClick())
        waitUntil { add.grid(R.id.recy_image).adapter!!.itemCount == 3 }
        add.type(R.id.et_desc, "老坛酸菜")
        add.tap(R.id.sv_submit)
        waitUntil { toast() == "添加商品成功" && add.isFinishing }
        val added = good("酸菜鱼")
        assertEquals("9.9", added.price)
        // The tags are the typed label followed by the chosen chip. rb_status_close gives
        // putawayStatus 0, and cb_recommend gives the single recommend level.
        assertEquals(listOf("新品", "招牌"), added.tags)
        assertEquals(listOf("新品推荐"), added.recommendLevel)
        assertEquals(0, added.putawayStatus)
        assertEquals("老坛酸菜", added.description)
        assertEquals(listOf(urls[0], urls[2]), added.images.map { it.imgUrl })

        control.resume()
        // After resume the list holds five items, four goods plus the tip row, with the new good
        // at row 0.
        waitUntil { list.rows().adapter!!.itemCount == 5 }
        assertTrue(list.row(0).performClick())
        val edit = follow(list, GoodsAddActivity::class.java)
        control.pause()
        assertEquals("9.9", edit.text(R.id.siv_price))
        assertTrue(edit.findViewById<RadioButton>(R.id.rb_status_close).isChecked)
        assertTrue(edit.findViewById<CheckBox>(R.id.cb_recommend).isChecked)
        // The three cells are the two saved pictures and the add tile.
        assertEquals(3, edit.grid(R.id.recy_image).adapter!!.itemCount)
        waitUntil { edit.grid(R.id.recy_tags).adapter!!.itemCount == 5 }
        edit.type(R.id.siv_price, "12")
        assertTrue(edit.chip("微辣").performClick())
        edit.findViewById<RadioButton>(R.id.rb_status_open).performClick()
        assertTrue(edit.cell(R.id.recy_image, 0).findViewById<View>(R.id.iv_image_delete).performClick())
        edit.tap(R.id.sv_submit)
        waitUntil { toast() == "修改商品成功" && edit.isFinishing }
        // added is read again after the edit, so these checks expect the backend to change that
        // same record in place.
        assertEquals("12", added.price)
        // The newly chosen chip is appended after the existing tags, and deleting cell 0 leaves
        // only urls[2].
        assertEquals(listOf("新品", "招牌", "微辣"), added.tags)
        assertEquals(1, added.putawayStatus)
        assertEquals(listOf(urls[2]), added.images.map { it.imgUrl })
        control.resume()
        // Once the list reloads, it shows the price with a ￥ prefix.
        waitUntil { list.row(0).findViewById<TextView>(R.id.tv_price).text == "￥12" }
    }

    @Test
    fun j30_previewOpensOnTheTappedPicture() {
        val list = goodsList().get()
        assertTrue(list.row("水煮鱼").performClick())
        val edit = follow(list, GoodsAddActivity::class.java)
        val urls = good("水煮鱼").images.map { it.imgUrl }
        // Cell 1 is the good's second picture, so the preview opens at page index 1 and shows 2/2.
        assertTrue(edit.cell(R.id.recy_image, 1).performClick())
        val preview = follow(edit, ImagePreviewActivity::class.java)
        val pager = preview.findViewById<ViewPager>(R.id.vp_image)
        assertEquals(1, pager.currentItem)
        assertEquals("2/2", preview.text(R.id.tv_index))
        // The preview receives every image URL of the good, in order, in the urls extra.
        assertEquals(urls, preview.intent.getStringArrayListExtra("urls"))
        pager.currentItem = 0
        assertEquals("1/2", preview.text(R.id.tv_index))
        // Idling lays out the pager's pages before the first one is clicked, and clicking a page
        // closes the preview.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(pager.getChildAt(0).performClick())
        assertTrue(preview.isFinishing)
    }

    @Test
    fun addChecks_noNameNoPriceTooManyTagsNoPicture_showTheMessageAndSendNothing() {
        val list = goodsList().get()
        list.tap(R.id.sv_submit)
        val add = follow(list, GoodsAddActivity::class.java)
        val before = backend.state.goods.size
        fun submitShows(message: String) {
            Thread.sleep(510) // the button ignores a tap within 0.5 s of the last
            // Each call taps submit, runs the main looper, and expects exactly that toast.
            add.tap(R.id.sv_submit)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(message, toast())
        }
        submitShows("请输入商品名称")
        add.type(R.id.siv_name, "酸菜鱼")
        submitShows("请输入具体价格")
        add.type(R.id.siv_price, "20")
        // Six space-separated labels exceed the limit of five; five labels pass and reach the
        // picture check.
        add.type(R.id.siv_label, "一 二 三 四 五 六")
        submitShows("标签最多5个")
        add.type(R.id.siv_label, "一 二 三 四 五")
        submitShows("请选择至少一张图片")
        // No rejected submit adds a good or closes the screen.
        assertEquals(before, backend.state.goods.size)
        assertTrue(!add.isFinishing)

        // a damaged photo can't be compressed: its message shows and the progress goes
        assertTrue(add.cell(R.id.recy_image, 0).performClick())
        choose(R.id.btn_gallery)
        pick(add, broken("torn"))
        waitUntil { toast() == "图片压缩失败" }
        // The latest dialog must be closed and the grid must still hold only its add tile, so the
        // broken file added nothing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
        assertEquals(1, add.grid(R.id.recy_image).adapter!!.itemCount)
    }
}
