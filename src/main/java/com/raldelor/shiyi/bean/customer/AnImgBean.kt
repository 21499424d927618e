/*
 * Holds one nullable image URL in a Serializable object.
 */
package com.raldelor.shiyi.bean.customer

import java.io.Serializable

class AnImgBean:Serializable{

    var imgUrl: String? = null

}
