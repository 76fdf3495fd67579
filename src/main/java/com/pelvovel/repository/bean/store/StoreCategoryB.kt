package com.pelvovel.repository.bean.store

import com.pelvovel.universalib.origin.BaseB

/*
 * @description:  商家营业分类的 B
 */
class StoreCategoryB(var id: Int, var name: String): BaseB()
