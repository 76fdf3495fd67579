/*
 * Speech-recognition result carrying its text in data, empty by default.
 */
package com.pelvovel.repository.bean.search

import com.pelvovel.universalib.origin.BaseB

/*
 * @description    语音识别结果
 */
class VoiceResultB: BaseB() {
    var data: String = ""
}
