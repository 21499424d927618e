/*
 * A recursive area node whose nullable child list can nest to any depth.
 */
package com.example.citylib

class CityBean {
        var areaId: String? = null
        var areaName: String? = null
        var cities: List<CityBean>? = null
}
