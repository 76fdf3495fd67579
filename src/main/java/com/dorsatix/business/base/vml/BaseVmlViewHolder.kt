/*
 * Plain ViewManageLayout holder that BaseVmlAdapter creates by default and subclasses may extend.
 */
package com.dorsatix.business.base.vml

import android.view.View

import org.luyinbros.widget.ViewManageLayout

open class BaseVmlViewHolder(itemView: View?) : ViewManageLayout.ViewHolder(
    itemView
)
