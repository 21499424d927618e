/*
 * Models areas as a fixed three-level tree, where each level holds a nullable id and name, and
 * only the upper two levels hold a child list.
 */
package com.example.citylib

class Bean {
        var areaId: String? = null
        var areaName: String? = null
        var cities: List<CitiesBeanX>? = null

        class CitiesBeanX {

                var areaId: String? = null
            var areaName: String? = null
            var cities: List<CitiesBean>? = null
            class CitiesBean {
                    var areaId: String? = null
                var areaName: String? = null


                        }
               }
}
