package com.dorsatix.business.base.list

/**
 * Pages are numbered from zero, so the first request uses 0.
 */
const val PAGE_FIRST_INDEX = 0 //分页的第一页index
