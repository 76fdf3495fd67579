// Stand-in for CityPicker (com.zaaach.citypicker, not served): the city the device is in.
package com.zaaach.citypicker.model

class LocatedCity(name: String, province: String, code: String) : City(name, province, code)
