/*
 * Declares the remote repositories that callers can obtain, with one accessor per domain
 * repository type, and RepositoryFactory.remote() supplies the implementation. Call sites depend
 * only on these interface return types, so the class behind them can change without touching
 * callers.
 */
package com.pelvovel.repository.core

import com.pelvovel.repository.repository.remote.RemoteAccountRepository
import com.pelvovel.repository.repository.remote.RemoteAdRepository
import com.pelvovel.repository.repository.remote.RemoteAppRepository
import com.pelvovel.repository.repository.remote.RemoteBankRepository
import com.pelvovel.repository.repository.remote.RemoteFormRepository
import com.pelvovel.repository.repository.remote.RemoteGoodsRepository
import com.pelvovel.repository.repository.remote.RemoteStatisticsRepository
import com.pelvovel.repository.repository.remote.RemoteStoreRepository

/**
 * Adding an accessor here also needs a matching override in RemoteRepositoryFactoryImpl, or that
 * class stops compiling.
 */
interface RemoteRepositoryFactory {


    fun formRepository(): RemoteFormRepository

    fun accountRepository(): RemoteAccountRepository

    fun appRepository(): RemoteAppRepository

    fun statisticsRepository(): RemoteStatisticsRepository

    fun adRepository(): RemoteAdRepository

    fun storeRepository(): RemoteStoreRepository

    fun goodsRepository(): RemoteGoodsRepository

    fun bankRepository(): RemoteBankRepository
}
