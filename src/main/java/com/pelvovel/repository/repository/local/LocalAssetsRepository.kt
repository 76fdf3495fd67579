package com.pelvovel.repository.repository.local

import com.pelvovel.repository.bean.CityB

/**
 * 关于Asserts缓存文件的处理
 */
interface LocalAssetsRepository {
    /**
     *  获取缓存的城市数据
     */
    fun getCityList(): List<CityB>

    /**
     *  搜索城市
     */
    fun searchCity(keyword: String): List<CityB>
}
