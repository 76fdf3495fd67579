/*
 * Generic wrapper whose result holds a speech-recognition payload of type T.
 */
package com.pelvovel.repository.bean.search

import com.pelvovel.universalib.origin.BaseB

/*
 * @description    语音识别结果
 */
class VoiceReponseB<T> :BaseB() {
    var result:T? = null
}
