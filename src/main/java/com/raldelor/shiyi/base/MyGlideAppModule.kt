/*
 * Marks the app Glide module so Glide's annotation processor generates the app's Glide API.
 */
package com.raldelor.shiyi.base

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule 
class MyGlideAppModule : AppGlideModule()
