package com.pelvovel.universalib.utils

import java.io.File

object FileUtils {

    /** Makes the directory filePath and its parents; true when it exists afterwards. */
    @JvmStatic
    fun makeDirs(filePath: String): Boolean {
        val dir = File(filePath)
        return dir.isDirectory || dir.mkdirs()
    }
}
