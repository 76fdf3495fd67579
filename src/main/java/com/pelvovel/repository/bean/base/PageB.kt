package com.pelvovel.repository.bean.base

import com.pelvovel.universalib.origin.BaseB

/**
 * One page of a paged list; pages start at 0.
 */
class PageB<T> : BaseB() {
    val content: List<T>? = null
}
