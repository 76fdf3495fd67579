// Stand-in for PullRefreshLayout (com.baoyz.widget, not served): hands on to the support library's
// SwipeRefreshLayout, which pulls to refresh, shows the spinner in the given colours and calls the
// refresh listener.
package com.baoyz.widget

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet

class PullRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    /** SwipeRefreshLayout draws one spinner style only. */
    fun setRefreshStyle(type: Int) {
    }
}
