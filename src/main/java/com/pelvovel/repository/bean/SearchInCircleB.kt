/*
 * Groups two nullable lists, one of members and one of content entries, each typed by a nested
 * class, plus an integer memberCanView.
 */
package com.pelvovel.repository.bean

import com.pelvovel.universalib.origin.BaseB

class SearchInCircleB : BaseB() {
    /**
     * This stays null until assigned, so callers must tell a missing list apart from an empty one.
     */
    var userList: List<MemeberListBean>? = null
    var contentList: List<ContentListBean>? = null
    var memberCanView: Int = 0


    class MemeberListBean : BaseB() {
        var isPermanent: Int = 0
        var joinTime: Long = 0
        var nickname: String = ""//昵称
        var photoUrl: String = ""//头像
        var role: Int = 3
        var uid: Int = -1
    }

    class ContentListBean : BaseB() {
        var attachStatus: Int = 0
        var cid: Int = 0
        var content: String? = null
        var nickname: String? = null
        var picStatus: Int = 0
        var time: Long = 0
        var type: Int = 0
        var searchResult: String = ""
    }
}
