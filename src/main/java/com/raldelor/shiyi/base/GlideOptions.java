package com.raldelor.shiyi.base;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options class that Glide's annotation processor generates for {@link MyGlideAppModule}.
 * The module declares no extensions, so it adds nothing to {@link RequestOptions}.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
