/*
 * Single entry point where remote() and local() return the lazily created factory singletons,
 * typed as their interfaces.
 */
package com.pelvovel.repository.core

import com.pelvovel.repository.core.impl.LocalRepositoryFactoryImpl
import com.pelvovel.repository.core.impl.RemoteRepositoryFactoryImpl

object RepositoryFactory {


    fun remote(): RemoteRepositoryFactory = RemoteRepositoryFactoryImpl.instance


    fun local(): LocalRepositoryFactory = LocalRepositoryFactoryImpl.instance


}
