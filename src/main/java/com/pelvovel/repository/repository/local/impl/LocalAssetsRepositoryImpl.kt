/*
 * Serves city lists from the local database through one shared instance, reached via instance. The
 * DBManager is created lazily on the first query, so OriginAppData.context must already be set by
 * then.
 */
package com.pelvovel.repository.repository.local.impl

import com.pelvovel.repository.bean.CityB
import com.pelvovel.repository.db.DBManager
import com.pelvovel.repository.repository.local.LocalAssetsRepository
import com.pelvovel.universalib.OriginAppData

class LocalAssetsRepositoryImpl private constructor() : LocalAssetsRepository {
    private val dbManager: DBManager by lazy {
        DBManager(OriginAppData.context)
    }

    companion object {
        val instance: LocalAssetsRepositoryImpl by lazy {
            LocalAssetsRepositoryImpl()
        }
    }

    override fun getCityList(): List<CityB> = dbManager.allCities

    override fun searchCity(keyword: String): List<CityB> {
        return dbManager.searchCity(keyword)
    }

}
