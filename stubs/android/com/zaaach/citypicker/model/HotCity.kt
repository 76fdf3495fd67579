// Stand-in for CityPicker (com.zaaach.citypicker, not served): a hot city.
package com.zaaach.citypicker.model

class HotCity(name: String, province: String, code: String) : City(name, province, code)
