package com.raldelor.shiyi.widget

/**
 * The store screens name SpacesItemDecoration this way; both names are the same class.
 */
typealias ItemDecoration = SpacesItemDecoration
