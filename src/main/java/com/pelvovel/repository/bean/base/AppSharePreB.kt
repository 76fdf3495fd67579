/*
 * Holds mutable app-level state as a BaseB subclass: two tokens, the feed display style, three
 * Boolean flags and two Long time values, all with non-null defaults.
 */
package com.pelvovel.repository.bean.base

import com.pelvovel.universalib.origin.BaseB

class AppSharePreB : BaseB() {

    var token = ""
    var voiceToken = ""
    var circleShowStyle = 0  /*朋友圈已读未读展示。0已读未读都展示，1只展示已读，3只展示未读  */
    var isCheckMainClick = false  //主页点击，用于发现和communicate标注点击状态,false未点击,true已点击
    var isKnowPostType = false   //是否了解 动态发布类型,true更新动态,false沟通动态
    var isDiscoverSimpleMode = false//融云发现简单模式，true朋友圈，false沟通动态
    var bindPhoneTime = 0L //绑定手机倒计时
    var clearCacheTime = 0L //修改昵称后清理缓存时间
}
