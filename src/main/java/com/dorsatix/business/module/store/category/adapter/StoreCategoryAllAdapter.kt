/*
 * Shows a list of store categories in which each row holds a nested two-column grid of its sub
 * categories. It reports the category the user finally picks through onCategorySelectedListener.
 * Binding a row sets its title, feeds the row's children into that row's CategoryAdapter, and
 * shows the grid only when there are children. Only leaf choices are reported: either a child
 * tapped in the grid, or a top category tapped when it has no children. Tapping a top category
 * that has children shows a toast instead.
 */
package com.dorsatix.business.module.store.category.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.dorsatix.business.R
import com.dorsatix.business.base.vml.BaseVmlAdapter
import com.dorsatix.business.base.vml.BaseVmlViewHolder
import com.dorsatix.business.base.vml.GridItemVmlDecoration
import com.pelvovel.repository.bean.store.StoreCategoryAllB
import com.pelvovel.repository.bean.store.StoreCategoryB
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.setOnClickListenerPro
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

import kotlinx.android.synthetic.main.list_item_store_category_all.view.*
import kotlinx.android.synthetic.main.vml_item_store_category.view.*

import org.luyinbros.widget.GridLayoutManager
import org.luyinbros.widget.ViewManageLayout

class StoreCategoryAllAdapter(mContext: Context) :
    BaseRecyclerAdapter<BaseB, StoreCategoryAllB>(mContext) {
    /**
     * Receives the chosen category. For a childless top row, it gets a new StoreCategoryB built
     * from the row's id and name, with an empty string when the name is null.
     */
    var onCategorySelectedListener: ((category:StoreCategoryB) -> Unit)? = null
    override fun getViewHolder(itemView: View?): BaseRecyclerViewHolder {
        return ViewHolder(itemView!!)
    }

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val vh = holder as ViewHolder
        val item = getItem(position)
        val itemView = holder.itemView
        itemView?.apply {
            tv_category.text = item.name
            // A null child list is passed as an empty list, so the grid adapter is given data on
            // every bind.
            vh.categoryVmlAdapter.setDataToAdapter(item.childShopType?: arrayListOf())
            // For example, childShopType null or of size 0 hides the grid, while size 3 shows it.
            if(item.childShopType!=null && item.childShopType!!.size>0){
                vml_category.visible()
            }else{
                vml_category.gone()
            }

            val subCategoryTypes = item.childShopType
            tv_category.apply {
                if(subCategoryTypes!=null && subCategoryTypes.isNotEmpty()){
                    // a category with sub categories can't be picked itself
                    setOnClickListenerPro {
                        itemView.toast("请选择子种类")
                    }
                }else{
                    setOnClickListenerPro {
                        onCategorySelectedListener?.invoke(StoreCategoryB(item.id,item.name?:""))
                    }
                }
            }

            // Set on every bind because holders are reused. The grid forwards the tapped child as
            // it is, without building a new object.
            vh.categoryVmlAdapter.onItemClick = {  item, position ->
                onCategorySelectedListener?.invoke(item)
            }

        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.list_item_store_category_all
    }

    inner class ViewHolder @SuppressLint("WrongViewCast") constructor(itemView: View) :
        BaseRecyclerViewHolder(itemView) {
        /**
         * Read in init, so this lazy adapter is built together with the holder, using the outer
         * adapter's context.
         */
        val categoryVmlAdapter: CategoryAdapter by lazy { CategoryAdapter(mContext) }

        /**
         * Sets up each holder's grid once: two columns, with two 10dp spacing values converted to
         * pixels for the current screen.
         */
        init {
            itemView.vml_category.setLayoutManager(GridLayoutManager(2))
            itemView.vml_category.setItemDecoration(GridItemVmlDecoration(2,itemView.context.dip2px(10f),itemView.context.dip2px(10f)))
            itemView.vml_category.setAdapter(categoryVmlAdapter)

        }
    }


    /**
     * Only shows each child's name. Taps reach the caller through onItemClick, which the outer
     * adapter assigns while binding.
     */
    class CategoryAdapter(mContext: Context) :BaseVmlAdapter<StoreCategoryB>(mContext){
        override fun ItemViewChange(viewHolder: BaseVmlViewHolder, position: Int) {
            var item = getItem(position)
            val itemView = viewHolder.itemView
            itemView?.apply {
                sv_store_category.text = item.name
            }
        }

        override fun getItemLayoutRes(): Int =  R.layout.vml_item_store_category


    }

}
