/*
 * Wraps any payload with an integer type that the list adapter reads as the item's view type.
 */
package com.raldelor.shiyi.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class BaseMultiItemEntity(
        var type:Int,
        var any:Any?
): MultiItemEntity {
    override fun getItemType(): Int = type
}
