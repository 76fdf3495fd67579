/*
 * Declares the local repositories that callers can obtain, and RepositoryFactory.local() hands out
 * an implementation of it.
 */
package com.pelvovel.repository.core

import com.pelvovel.repository.repository.local.LocalAccountRepository
import com.pelvovel.repository.repository.local.LocalAppRepository
import com.pelvovel.repository.repository.local.LocalAssetsRepository

interface LocalRepositoryFactory {

    fun accountRepository(): LocalAccountRepository

    fun appRepository(): LocalAppRepository

    fun assetsRepository(): LocalAssetsRepository

}
