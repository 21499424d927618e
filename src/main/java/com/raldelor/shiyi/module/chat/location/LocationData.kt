package com.raldelor.shiyi.module.chat.location

/**
 * A picked place: its point, name (poi), address and the path or URL of its map snapshot. Sent
 * as JSON inside a location message, with these keys.
 */
class LocationData(
        var lat: Float? = null,
        var lng: Float? = null,
        var poi: String? = null,
        var address: String? = null,
        var image: String? = null
)
