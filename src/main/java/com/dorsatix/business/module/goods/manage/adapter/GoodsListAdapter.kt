/*
 * Binds goods rows for the list screen, each with a cover image, name, price, recommend badge, a
 * horizontal tag list, and slide-menu buttons for changing shelf status and deleting. A full bind
 * fills every view. The payload bind redraws only the status parts, so a single row can be
 * refreshed without reloading its image and tags. Button clicks go out through
 * onSlideMenuClickListener with the item id and the position at bind time.
 */
package com.dorsatix.business.module.goods.manage.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dorsatix.business.R
import com.dorsatix.business.base.list.BaseRecyclerWithFooterAdapter
import com.dorsatix.business.module.goods.add.adapter.TagsAdapter
import com.pelvovel.repository.bean.goods.GoodsItemB
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.init
import com.pelvovel.universalib.ktx.load4Round
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import com.pelvovel.universalib.origin.list.layoutmanager.WrapContentLinearLayoutManger
import kotlinx.android.synthetic.main.list_item_goods.view.*

class GoodsListAdapter(mContext: Context) : BaseRecyclerWithFooterAdapter<BaseB, GoodsItemB>(mContext) {


    override fun getItemLayoutRes(): Int {
        return R.layout.list_item_goods
    }

    // Receives the slide-menu clicks; while it is null, tapping status or delete does nothing.
    var onSlideMenuClickListener:OnSlideMenuClickListener?=null

    interface OnSlideMenuClickListener{
        fun modifyStatus(id:Int, putawayStatus:Int,position: Int)
        fun delete(id: Int,position: Int)
    }

    override fun getViewHolder(itemView: View?): ItemViewHolder {
        return ItemViewHolder(itemView!!)
    }

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val bean = getItem(position)

        val itemHolder = holder as ItemViewHolder

        // Every branch below either sets or clears its view, because a recycled holder still shows
        // the previous row's content.
        holder.itemView?.apply {
            //封面
            if (bean.commodityImages.isNotEmpty()) {

                // Only the first image is used as the cover.
                iv_cover.load4Round(bean.commodityImages[0].imgUrl)

            } else iv_cover.setImageDrawable(null)

            tv_name.text = bean.name
            tv_price.text = "￥${bean.price}"
            //推荐等级
            if (bean.recommendLevel != null) {
                if (bean.recommendLevel!!.isNotEmpty()) {
                    val levelList = bean.recommendLevel
                    iv_level.visible()

                    // Only the first recommend level decides which badge is shown.
                    val imgRes = when (levelList!![0]) {
                        "店铺主打" -> R.drawable.img_store_recommend
                        "新品推荐"    -> R.drawable.img_store_new
                        else -> -1
                    }
                    iv_level.setImageResource(imgRes)
                } else {
                    iv_level.gone()
                }
            } else iv_level.gone()

            //商品标签列表
            if (bean.tags != null) {
                // Blank tags are dropped, and a null tag list binds an empty list so the previous
                // row's tags disappear.
                itemHolder.tagsAdapter.setDataToAdapter(bean.tags!!.filter { it.isNotBlank() })
            } else itemHolder.tagsAdapter.setDataToAdapter(listOf())

            //上下架状态
            sv_status_operation.setText(if (bean.putawayStatus == 0) "上架" else "下架")

            //下架标志,只显示在下架状态下
            if (bean.putawayStatus == 0) {
                tv_status_down.visible()
            } else {
                tv_status_down.gone()
            }

            sv_status_operation.setOnClickListener {
                // Sends the opposite status: a row with putawayStatus 0 requests 1, and any other
                // value requests 0.
                onSlideMenuClickListener?.modifyStatus(bean.id,if (bean.putawayStatus == 0) 1 else 0,position)
            }

            sv_delete.setOnClickListener {
                onSlideMenuClickListener?.delete(bean.id,position)
            }

        }
    }

    override fun itemViewChangeWithPlayLoads(
        holder: BaseRecyclerViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The payloads are not read. The item is read again so the status label, badge and click
        // listener reflect its current putawayStatus.
        val bean = getItem(position)

        holder.itemView?.apply {

            //上下架状态
            sv_status_operation.setText(if (bean.putawayStatus == 0) "上架" else "下架")

            //下架标志,只显示在下架状态下
            if (bean.putawayStatus == 0) {
                tv_status_down.visible()
            } else {
                tv_status_down.gone()
            }

            // The listener is bound again so its lambda captures the refreshed bean; the old
            // listener would keep sending the previous status.
            sv_status_operation.setOnClickListener {
                onSlideMenuClickListener?.modifyStatus(bean.id,if (bean.putawayStatus == 0) 1 else 0,position)
            }

        }
    }

    inner class ItemViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

        /**
         * Each holder owns one TagsAdapter, wired to recy_tags once in init, so later binds only
         * replace its data.
         */
        val tagsAdapter: TagsAdapter = TagsAdapter(mContext)

        init {

            itemView.apply {
                val recyTags = recy_tags
                recyTags.init()
                recyTags.layoutManager = WrapContentLinearLayoutManger(mContext, LinearLayoutManager.HORIZONTAL, false)

                recyTags.adapter = tagsAdapter
            }

        }
    }
}
