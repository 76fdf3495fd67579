/*
 * Manages a store's logo and its grid of environment photos, as an MVP view that hands uploads,
 * saves and deletions to a lazily created presenter and gets results back through the contract
 * callbacks. Picked photos are uploaded, then inserted at the front of the grid, and are persisted
 * only when submit is pressed. Photos already saved sit at the grid's tail and are mirrored in
 * storeEnvImageList. Positions in that list are derived from adapter positions by an offset.
 */
package com.dorsatix.business.module.store.images

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.others.imagepreview.ImagePreviewActivity
import com.dorsatix.business.views.dialog.MenuDialog
import com.dorsatix.business.views.dialog.PickPictureTypeDialog
import com.pelvovel.library.ImagePicker
import com.pelvovel.library.utils.GridSpacingItemDecoration
import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.repository.bean.store.StoreEnvImageB
import com.pelvovel.universalib.ktx.addHttpStart
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.init
import com.pelvovel.universalib.ktx.load4CenterCrop
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager
import android.view.View
import kotlinx.android.synthetic.main.activity_store_images.*

class StoreImagesActivity : BaseViewActivity(), StoreImagesContract.View {
    override fun getLayoutResID(): Int
        = R.layout.activity_store_images

    // Grid items are plain URL strings: unsaved uploads at the front, saved photos after them.
    private val imageAdapter: ImageGridV2Adapter by lazy { ImageGridV2Adapter(context) }
    // Saved photos as last delivered by the presenter, in the same order as the adapter's tail;
    // their id values are what deleteEnvImage sends.
    private var storeEnvImageList: ArrayList<StoreEnvImageB> = arrayListOf()

    companion object {
        // The extra key must match the one read in beforeViewAttach; StoreBasicInfoB travels as a
        // Serializable.
        fun newIntent(context: Context, basicInfo: StoreBasicInfoB): Intent {
            val intent = Intent(context, StoreImagesActivity::class.java)
            intent.putExtra("info", basicInfo)
            return intent
        }
    }

    // Created on first use, which is the getEnvImage call in afterViewAttach, and registered then
    // as a lifecycle observer of this activity.
    private val mPresenter: StoreImagesContract.Presenter by lazy {
        StoreImagesPresenterImpl(this).also { lifecycle.addObserver(it) }
    }

    private lateinit var info: StoreBasicInfoB
    // Remembers whether the pending picker result is for the logo (0) or for photos (1), since
    // onActivityResult has no other way to tell.
    var uploadImageType = 0

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // info is lateinit and is read throughout initViews, so it has to be set here before the
        // view setup runs.
        info = intent.getSerializableExtra("info") as StoreBasicInfoB
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initViews()
        mPresenter.getEnvImage()
    }

    private fun initViews() {
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, getContentView())
            .setTitle("图片管理")
            .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)

        info.logoUrl?.let { loadLogo(it.addHttpStart()) }
        // A null logo hides the delete button; any other value shows it.
        changeDeleteLogoBtn(
            if (info.logoUrl == null) {
                0
            } else {
                1
            }
        )
        iv_store_logo.setOnClickListener {
            // Without a logo the tap goes straight to picking one; otherwise a menu offers a
            // preview (index 0) or a replacement (index 1).
            if (TextUtils.isEmpty(info.logoUrl)) {
                addPictureAction(0)
            } else {
                (MenuDialog()
                    .transmitMenu(arrayListOf("查看大图", "替换logo"))
                    .show(context) as MenuDialog)
                    .setOnMenuClick {
                        when (it) {
                            0 -> {
                                ImagePreviewActivity.start(this, arrayListOf(info.logoUrl ?: ""))
                            }
                            1 -> {
                                addPictureAction(0)
                            }
                        }
                    }
            }
        }

        recy_store_environment.apply {
            init()
            // Four columns, with a 5dp gap converted to pixels for the current density.
            layoutManager = GridLayoutManager(this@StoreImagesActivity.context, 4)
            addItemDecoration(GridSpacingItemDecoration(4, this@StoreImagesActivity.context.dip2px(5f), false))
            adapter = imageAdapter
        }
        imageAdapter.onAddClickListener = {
            addPictureAction(1)
        }
        imageAdapter.onRemoveClickListener = {
            try {
                // New photos sit ahead of the stored ones, so an unsaved photo gives a negative
                // index, which throws here, and the item is then dropped from the adapter only,
                // with no server call.
                mPresenter.deleteEnvImage(storeEnvImageList[it - imageAdapter.getDataList().size + storeEnvImageList.size].id!!, it)
            } catch (e: Exception) {
                imageAdapter.removeItem(it)
            }
        }
        // The preview opens on the full list, saved and unsaved, at the tapped position.
        imageAdapter.setOnItemClick { _, position ->
            ImagePreviewActivity.start(this, imageAdapter.getDataList(), position)
        }

        sv_submit.setOnClickListener {
            val list = imageAdapter.getDataList()
            // An empty grid sends nothing.
            if (list.size == 0) return@setOnClickListener

            val imgList = arrayListOf<StoreEnvImageB>()
            // Only the front part, the photos not yet saved, is sent; e.g. 5 items with 2 stored
            // gives subList(0, 3).
            val urlList = list.subList(0, list.size - storeEnvImageList.size)
            for (url in urlList) {
                imgList.add(StoreEnvImageB(url))
            }
            mPresenter.saveEnvImage(imgList)
        }
    }

    fun deleteLogo(v: View) {
        // The local copy is cleared before the presenter call, so the screen treats the store as
        // having no logo; the View argument is unused.
        info.logoUrl = ""
        mPresenter.deleteLogo()
    }

    override fun loadLogo(url: String) {
        info.logoUrl = url
        // A blank URL shows the placeholder avatar drawable instead of loading an image.
        url.isBlank().apply {
            if (this) {
                iv_store_logo.load4CenterCrop(R.drawable.universal_avatar_bg)
            } else {
                iv_store_logo.load4CenterCrop(url)
            }
        }
    }

    override fun changeDeleteLogoBtn(status: Int) {
        if (status == 0) {
            iv_store_logo_delete.gone()
        } else {
            iv_store_logo_delete.visible()
        }
    }

    override fun loadUpdateImage(uploadUrl: String, localUrl: String) {
        // Front insertion keeps new uploads ahead of the saved photos, which the offset arithmetic
        // in removal and submit depends on; localUrl is not used.
        imageAdapter.insertData(0, uploadUrl.addHttpStart())
    }

    override fun backPreviewPage() {
        onBackPressed()
    }

    override fun removeEnvImage(position: Int) {
        // The stored entries are the adapter's tail, so the stored index is offset by the unsaved
        // photos ahead of them.
        storeEnvImageList.removeAt(position - imageAdapter.getDataList().size + storeEnvImageList.size)
        // The adapter item is removed only after the index is computed, because that computation
        // uses the adapter's current size; e.g. 5 items with 2 stored, position 4 maps to stored
        // index 4 - 5 + 2 = 1.
        imageAdapter.removeItem(position)
    }

    override fun showEnvImages(list: List<StoreEnvImageB>) {
        // The stored list is refilled and the adapter is fed from it, so the adapter's items line
        // up with storeEnvImageList.
        storeEnvImageList.clear()
        storeEnvImageList.addAll(list)
        imageAdapter.setDataToAdapter(storeEnvImageList.map {
            it.imgUrl
        })
    }

    /**
     *  0:logo  1:形象照
     */
    fun addPictureAction(type: Int) {
        uploadImageType = type
        (PickPictureTypeDialog().show(context) as PickPictureTypeDialog).onImagePickClickListener = (object :
            PickPictureTypeDialog.OnImagePickClickListener {
            override fun takePhoto() {
                ImagePicker.getInstance().takePhoto(this@StoreImagesActivity)
            }

            override fun picImage() {
                // Logo picking allows a single image; photo picking allows as many as the
                // adapter's getSelectNum reports.
                ImagePicker.getInstance().pickImage(this@StoreImagesActivity, if (type == 0) 1 else imageAdapter.getSelectNum())
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results from the image picker are handled; the outputList extra holds
        // the chosen file paths, and uploadImageType picks the target.
        if (resultCode == Activity.RESULT_OK && requestCode == ImagePicker.REQUEST_CODE) {
            val outputList = data?.getSerializableExtra("outputList") as ArrayList<String>
            if (uploadImageType == 0) {
                // For the logo only the first path is uploaded.
                mPresenter.uploadLogo(outputList[0])
            } else {
                mPresenter.uploadImages(outputList)
            }
        }
    }
}
