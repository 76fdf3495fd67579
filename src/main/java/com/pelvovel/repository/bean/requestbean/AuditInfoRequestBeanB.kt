/*
 * Identity audit request fields: real name, ID number and both ID-card image keys, each defaulting
 * to empty.
 */
package com.pelvovel.repository.bean.requestbean

import com.pelvovel.universalib.origin.BaseB

class AuditInfoRequestBeanB: BaseB(){
    //身份证照片（反）
    var oppositeIdCardKey: String = ""
    //真实姓名
    var realName: String = ""
    //身份证照片（正）
    var frontIdCardKey: String = ""
    //身份证号
    var identityCard: String = ""
}
