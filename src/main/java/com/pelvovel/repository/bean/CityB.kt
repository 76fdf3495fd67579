package com.pelvovel.repository.bean

import com.pelvovel.universalib.origin.BaseB

/**
 * A city of the local city list (DBManager).
 */
class CityB(val name: String, val province: String, val pinyin: String) : BaseB()
