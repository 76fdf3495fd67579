/*
 * Shows a form that creates a goods item or, when one is passed in the intent, fills the form with
 * it and sends a modify request instead. beforeViewAttach reads the optional item first.
 * afterViewAttach then sets up the widgets, fills them from that item and asks the presenter for
 * history tags. On submit, checkAllConditions checks the fields and builds a GoodsAddRequestB,
 * which goes to the presenter. Picked pictures go to the presenter for upload and return one by
 * one through loadUpdateImage. uploadPicList and the image adapter's data are kept in step by
 * index.
 */
package com.dorsatix.business.module.goods.add

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.OrientationHelper
import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.goods.add.adapter.ImageGridAdapter
import com.dorsatix.business.module.goods.add.adapter.TagsAdapter
import com.dorsatix.business.module.goods.add.request.GoodsAddRequestB
import com.dorsatix.business.module.others.imagepreview.ImagePreviewActivity
import com.dorsatix.business.views.dialog.PickPictureTypeDialog
import com.orhanobut.logger.Logger
import com.pelvovel.library.ImagePicker
import com.pelvovel.library.utils.GridSpacingItemDecoration
import com.pelvovel.repository.bean.goods.GoodsItemB
import com.pelvovel.universalib.ktx.addHttpStart
import com.pelvovel.universalib.ktx.checkIsFalseAndToast
import com.pelvovel.universalib.ktx.checkIsNullAndToast
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.getContent
import com.pelvovel.universalib.ktx.init
import com.pelvovel.universalib.ktx.setLeftDrawable
import com.pelvovel.universalib.ktx.setOnClickListenerPro
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.list.layoutmanager.WrapContentLinearLayoutManger
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager
import kotlinx.android.synthetic.main.activity_goods_add.*

/**
 * 功能：商品添加
 */
class GoodsAddActivity : BaseViewActivity(), GoodsAddContract.View {

    companion object {

        /**
         * Opens the screen in add mode: no "goods" extra is set, so goods stays null.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, GoodsAddActivity::class.java)
        }

        /**
         * Opens the screen in modify mode; the item travels as a Serializable extra under the key
         * that beforeViewAttach reads.
         */
        fun newIntent(context: Context, goods: GoodsItemB): Intent {
            val intent = Intent(context, GoodsAddActivity::class.java)
            intent.putExtra("goods", goods)
            return intent
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_goods_add
    }

    // Null means add mode; non-null switches initModifyViews and the submit button to modify mode.
    private var goods: GoodsItemB? = null


    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // With no "goods" extra the cast of null to the non-null GoodsItemB throws; the catch
        // turns that into null, so add mode needs no separate check.
        goods = try {
            intent.getSerializableExtra("goods") as GoodsItemB
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /************************开始*****************************/
    private val tagsAdapter by lazy { TagsAdapter(context) }
    private val imageAdapter by lazy { ImageGridAdapter(context) }
    // Sent as putawayStatus in the request: 1 when rb_status_open is checked (the default), 0 when
    // rb_status_close is checked.
    private var putawayStatus = 1
    // Submitted picture URLs in display order; each add and remove also changes imageAdapter at
    // the same index, so position n here is the picture at grid position n.
    private val uploadPicList = ArrayList<String>()

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initViews()
        /***********修改商品*************/
        initModifyViews()
        /***********修改商品*************/
        mPresenter.getHistoryTags()
    }

    private fun initViews() {
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, contentView)
            .setTitle("添加商品")
            .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
        ///////////////////标签//////////////////
        recy_tags.init()
        recy_tags.layoutManager = WrapContentLinearLayoutManger(context, OrientationHelper.HORIZONTAL, false)
        recy_tags.adapter = tagsAdapter.apply {
            // Tapping a history tag appends a space and the tag to the label field, e.g. "新品" then
            // tapping "热卖" gives "新品 热卖", which checkAllConditions later splits on whitespace.
            setOnItemClick { item, pos ->
                siv_label.setContent(siv_label.getContent() + " " + item)
            }
        }
        ///////////////////上下架//////////////////
        rg_status.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_status_open -> {
                    putawayStatus = 1
                }
                R.id.rb_status_close -> {
                    putawayStatus = 0
                }
                else -> {
                }
            }
        }
        ///////////////////推荐//////////////////
        cb_good.apply {
            // Both checkboxes share this styling; their click listeners uncheck the other box, so
            // a user tap leaves at most one recommend level checked.
            setButtonDrawable(R.drawable.universal_cb_selector)
            setLeftDrawable(R.color.colorTransparent)
            compoundDrawablePadding = dip2px(5f)
        }.setOnClickListener { if (cb_recommend.isChecked) cb_recommend.isChecked = false }
        cb_recommend.apply {
            setButtonDrawable(R.drawable.universal_cb_selector)
            setLeftDrawable(R.color.colorTransparent)
            compoundDrawablePadding = dip2px(5f)
        }.setOnClickListener { if (cb_good.isChecked) cb_good.isChecked = false }
        ///////////////////图片//////////////////
        recy_image.init()
        recy_image.layoutManager = GridLayoutManager(context, 3)
        recy_image.addItemDecoration(GridSpacingItemDecoration(3, context.dip2px(5f), false))
        recy_image.adapter = imageAdapter
        // The grid's add cell opens the photo-or-gallery choice dialog.
        imageAdapter.onAddClickListener = {
            addPictureAction()
        }
        // Removes from adapter and uploadPicList at the same index so the two lists stay aligned.
        imageAdapter.onRemoveClickListener = {
            imageAdapter.removeItem(it)
            uploadPicList.removeAt(it)
        }
        imageAdapter.setOnItemClick { item, pos ->
            ImagePreviewActivity.start(this, imageAdapter.getDataList(), pos)
        }
        ///////////////////提交//////////////////
        sv_submit.setOnClickListenerPro {
            // Add-mode submit; initModifyViews runs after this and sets the button's listener
            // again for modify mode.
            checkAllConditions { request ->
                mPresenter.addGoods(request)
            }
        }

    }

    private fun initModifyViews() {
        // Runs only when an item was passed in; inside apply, unqualified names such as name,
        // price and id resolve to the item's fields first.
        goods?.apply {
            siv_name.setContent(name)
            siv_price.setContent(price)
            // Checking the close button fires rg_status's listener, which sets putawayStatus to 0
            // on the activity.
            rb_status_close.isChecked = putawayStatus == 0
            recommendLevel?.forEach {
                when (it) {
                    "店铺主打" -> {
                        cb_good.isChecked = true
                    }
                    "新品推荐" -> {
                        cb_recommend.isChecked = true

                    }
                    else -> {
                    }
                }
            }

            // Joins tags with a trailing space each, e.g. ["新","热卖"] gives "新 热卖 "; the trim in
            // checkAllConditions drops the trailing space again.
            val sb = StringBuilder()
            tags?.forEach {
                sb.append(it).append(" ")
            }
            siv_label.setContent(sb.toString())

            // Existing image URLs seed both lists at once, so later removals by index match.
            uploadPicList.addAll(commodityImages.map { it.imgUrl })
            imageAdapter.setDataToAdapter(commodityImages.map { it.imgUrl })

            et_desc.setText(description)

            sv_submit.text = "修改"
            sv_submit.setOnClickListenerPro {
                checkAllConditions { request ->
                    mPresenter.modifyGoods(request, id)
                }
            }
        }
    }

    // Checks run in order and the first failure shows a toast and returns without calling action,
    // so no request is built from a partly valid form.
    internal fun checkAllConditions(action: (r: GoodsAddRequestB) -> Unit) {
        if (siv_name.getContent().checkIsNullAndToast("请输入商品名称")) return
        siv_name.setOnTextChangeListener {
            if (it.length > 15) toast("商品名称不要太长")
        }
        if (siv_price.getContent().checkIsNullAndToast("请输入具体价格")) return
        // The elvis binds before the comparison: "12.5" passes, while "abc" becomes 0.0 and "-3"
        // is negative, so both fail.
        if ((siv_price.getContent().toDoubleOrNull() ?: 0.0 > 0).checkIsFalseAndToast("商品价格必须大于0")) return
        val recommendLevels = ArrayList<String>()
        if (cb_good.isChecked) recommendLevels.add(cb_good.getContent())
        if (cb_recommend.isChecked) recommendLevels.add(cb_recommend.getContent())


        // A blank label field gives an empty list; otherwise "  新品  热卖 " trims and splits into
        // ["新品","热卖"].
        val tag = if (siv_label.getContent().isNotBlank()) siv_label.getContent().trim().split("\\s+".toRegex()) else ArrayList<String>()
        if ((tag.size <= 5).checkIsFalseAndToast("标签最多5个")) return
        // forEach is inline, so this return leaves checkAllConditions itself at the first tag
        // longer than five characters.
        tag.forEach { if ((it.length <= 5).checkIsFalseAndToast("单个标签最多5个字")) return }

        if ((uploadPicList.size > 0).checkIsFalseAndToast("请选择至少一张图片")) return
        var index = 0
        val commodityImages = ArrayList<GoodsAddRequestB.CommodityImagesBean>()
        // Positions follow list order: two URLs become (0, first) and (1, second).
        uploadPicList.forEach {
            commodityImages.add(GoodsAddRequestB.CommodityImagesBean(index++, it))
        }

        val request = GoodsAddRequestB().apply {
            name = siv_name.getContent()
            price = siv_price.getContent()
            // Qualified because inside apply the request has its own putawayStatus field, which
            // would otherwise shadow the activity's.
            putawayStatus = this@GoodsAddActivity.putawayStatus
            this.recommendLevels = recommendLevels
            tags = tag
            this.commodityImages = commodityImages
            description = et_desc.getContent()
        }

        action(request)
    }

    // The dialog's two choices start the camera or the gallery picker; both deliver their result
    // to onActivityResult under ImagePicker.REQUEST_CODE.
    private fun addPictureAction() {
        (PickPictureTypeDialog().show(context) as PickPictureTypeDialog).onImagePickClickListener = (object : PickPictureTypeDialog.OnImagePickClickListener {
            override fun takePhoto() {
                ImagePicker.getInstance().takePhoto(this@GoodsAddActivity)
            }

            override fun picImage() {
                // Passes the adapter's selectNum on to the picker.
                ImagePicker.getInstance().pickImage(this@GoodsAddActivity, imageAdapter.selectNum)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful picker results are handled; other request codes and cancelled results
        // fall through to the base class call above.
        if (resultCode == Activity.RESULT_OK && requestCode == ImagePicker.REQUEST_CODE) {
            // The picked local paths go to the presenter as one batch; the uploaded URLs come back
            // through loadUpdateImage.
            val outputList = data?.getSerializableExtra("outputList") as ArrayList<String>
            mPresenter.uploadImages(outputList)
        }
    }

    override fun loadUpdateImage(uploadUrl: String, localUrl: String) {
        Logger.e("上传的图片=${uploadUrl}")
        // The same prefixed URL goes into both lists so index-based removal and preview stay
        // consistent.
        uploadPicList.add(uploadUrl.addHttpStart())
        imageAdapter.addData(uploadUrl.addHttpStart())
    }

    override fun loadHistoryTags(tags: List<String>) {
        // Blank tags are dropped so the horizontal tag list shows no empty chips.
        tagsAdapter.setDataToAdapter(tags.filter { it.isNotBlank() })
    }

    /************************结束*****************************/

    override fun backPreviewPage() {
        // Leaves the screen through the normal back handling.
        onBackPressed()
    }

    // Created on first use, which is the getHistoryTags call in afterViewAttach; it is added as a
    // lifecycle observer of this activity.
    internal val mPresenter: GoodsAddContract.Presenter by lazy {
        GoodsAddPresenterImpl(this).apply {
            lifecycle.addObserver(this)
        }
    }
}
