package com.pelvovel.repository.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.pelvovel.repository.bean.CityB

/**
 * The city list, built on first use from city.sql (schema) and city.csv (name,province,pinyin per
 * line) beside this class on the class path.
 */
class DBManager(context: Context) : SQLiteOpenHelper(context, "city.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(read("city.sql"))
        read("city.csv").lines().filter { it.isNotBlank() }.forEach {
            db.execSQL("INSERT INTO city (name, province, pinyin) VALUES (?, ?, ?)", it.split(",").toTypedArray())
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    val allCities: List<CityB>
        get() = query("SELECT name, province, pinyin FROM city ORDER BY pinyin", arrayOf())

    /**
     * Cities whose name or pinyin contains keyword.
     */
    fun searchCity(keyword: String): List<CityB> = query(
        "SELECT name, province, pinyin FROM city WHERE name LIKE ? OR pinyin LIKE ? ORDER BY pinyin",
        arrayOf("%$keyword%", "%$keyword%")
    )

    private fun query(sql: String, args: Array<String>): List<CityB> =
        readableDatabase.rawQuery(sql, args).use { c ->
            List(c.count) { c.moveToNext(); CityB(c.getString(0), c.getString(1), c.getString(2)) }
        }

    private fun read(name: String): String = javaClass.getResourceAsStream(name)!!.bufferedReader().readText()
}
