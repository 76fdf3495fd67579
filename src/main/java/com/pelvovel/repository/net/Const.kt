/*
 * Holds a fixed application name string, shared as a constant.
 */
package com.pelvovel.repository.net

object Const {
    val APPNAME: String = "SampleShop"
}
