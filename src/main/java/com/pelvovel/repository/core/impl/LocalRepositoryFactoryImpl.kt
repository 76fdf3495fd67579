/*
 * Provides the local repository factory as one lazily built object, and each accessor forwards to
 * the instance property of the matching implementation.
 */
package com.pelvovel.repository.core.impl

import com.pelvovel.repository.core.LocalRepositoryFactory
import com.pelvovel.repository.repository.local.LocalAccountRepository
import com.pelvovel.repository.repository.local.LocalAppRepository
import com.pelvovel.repository.repository.local.LocalAssetsRepository
import com.pelvovel.repository.repository.local.impl.LocalAccountRepositoryImpl
import com.pelvovel.repository.repository.local.impl.LocalAppRepositoryImpl
import com.pelvovel.repository.repository.local.impl.LocalAssetsRepositoryImpl

class LocalRepositoryFactoryImpl private constructor(): LocalRepositoryFactory {
    companion object {
        /**
         * The private constructor leaves this lazy property as the only way to create the factory.
         * Kotlin's default lazy mode synchronizes the first access, so concurrent callers all
         * receive one object.
         */
        val instance: LocalRepositoryFactoryImpl by lazy { LocalRepositoryFactoryImpl() }
    }

    override fun accountRepository(): LocalAccountRepository =
        LocalAccountRepositoryImpl.instance

    override fun appRepository(): LocalAppRepository =
        LocalAppRepositoryImpl.instance

    override fun assetsRepository(): LocalAssetsRepository =
        LocalAssetsRepositoryImpl.instance

}
