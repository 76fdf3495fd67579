/*
 * Implements RemoteRepositoryFactory as one lazily created object, reached through
 * RepositoryFactory.remote(). Each of the eight accessors reads the instance property of the
 * matching Remote*RepositoryImpl on every call. The factory itself keeps no state, so callers get
 * whatever object those properties yield.
 */
package com.pelvovel.repository.core.impl

import com.pelvovel.repository.core.RemoteRepositoryFactory
import com.pelvovel.repository.repository.remote.RemoteAccountRepository
import com.pelvovel.repository.repository.remote.RemoteAdRepository
import com.pelvovel.repository.repository.remote.RemoteAppRepository
import com.pelvovel.repository.repository.remote.RemoteBankRepository
import com.pelvovel.repository.repository.remote.RemoteFormRepository
import com.pelvovel.repository.repository.remote.RemoteGoodsRepository
import com.pelvovel.repository.repository.remote.RemoteStatisticsRepository
import com.pelvovel.repository.repository.remote.RemoteStoreRepository
import com.pelvovel.repository.repository.remote.impl.RemoteAccountRepositoryImpl
import com.pelvovel.repository.repository.remote.impl.RemoteAdRepositoryImpl
import com.pelvovel.repository.repository.remote.impl.RemoteAppRepositoryImpl
import com.pelvovel.repository.repository.remote.impl.RemoteBankRepositoryImpl
import com.pelvovel.repository.repository.remote.impl.RemoteFormRepositoryImpl
import com.pelvovel.repository.repository.remote.impl.RemoteGoodsRepositoryImpl
import com.pelvovel.repository.repository.remote.impl.RemoteStatisticsRepositoryImpl
import com.pelvovel.repository.repository.remote.impl.RemoteStoreRepositoryImpl

class RemoteRepositoryFactoryImpl private constructor(): RemoteRepositoryFactory {


    companion object {
        /**
         * This property is typed as the interface rather than the class, so holders of this
         * reference can only call RemoteRepositoryFactory methods. The private constructor makes
         * this synchronized lazy property the sole way to create the factory.
         */
        val instance: RemoteRepositoryFactory by lazy { RemoteRepositoryFactoryImpl() }
    }


    /**
     * Nothing is cached here, so whether repeated calls return the same repository object depends
     * entirely on the implementation's instance property.
     */
    override fun formRepository(): RemoteFormRepository =
        RemoteFormRepositoryImpl.instance


    override fun accountRepository(): RemoteAccountRepository =
        RemoteAccountRepositoryImpl.instance

    override fun appRepository(): RemoteAppRepository =
        RemoteAppRepositoryImpl.instance

    override fun statisticsRepository(): RemoteStatisticsRepository =
        RemoteStatisticsRepositoryImpl.instance

    override fun adRepository(): RemoteAdRepository =
        RemoteAdRepositoryImpl.instance

    override fun storeRepository(): RemoteStoreRepository =
        RemoteStoreRepositoryImpl.instance

    /**
     * Adding a remote repository means adding an accessor to RemoteRepositoryFactory plus an
     * override here that returns that implementation's instance.
     */
    override fun goodsRepository(): RemoteGoodsRepository = RemoteGoodsRepositoryImpl.instance


    override fun bankRepository(): RemoteBankRepository = RemoteBankRepositoryImpl.instance
}
