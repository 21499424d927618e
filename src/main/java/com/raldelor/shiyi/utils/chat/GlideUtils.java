/*
 * Loads chat images with Glide into an ImageView whose layout params must be
 * RelativeLayout.LayoutParams. GIF URLs go straight into the view without memory caching. Other
 * images, and map snapshots, are first fetched into a SimpleTarget, where BitmapUtil.getImageSize
 * turns their bitmap into the view's width and height. The same drawable is then loaded into the
 * view. The shared options field supplies automatic disk caching and the fallback image for the
 * non-GIF chat path.
 */
package com.raldelor.shiyi.utils.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.service.LogHelper;

public class GlideUtils {

    public static void loadChatImage(Context mContext, final String imgUrl, final ImageView imageView) {

        // GIF detection looks only at the URL suffix.
        if (isGifImage(imgUrl)) {
            RequestOptions requestOptions = new RequestOptions()
                    .skipMemoryCache(true);
            // The view keeps its current size here, since no measuring step runs.
            Glide.with(mContext).load(imgUrl).apply(requestOptions).into(imageView);
        } else {
            Glide.with(mContext)
                    .load(imgUrl)
                    .apply(options)
                    .into(new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The cast throws ClassCastException unless Glide delivers a
                            // BitmapDrawable.
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();

                            ImageSize imageSize = BitmapUtil.getImageSize(bitmap);
                            // The cast requires the ImageView to sit in a RelativeLayout.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

                            layoutParams.width = imageSize.getWidth();
                            layoutParams.height = imageSize.getHeight();
                            imageView.setLayoutParams(layoutParams);

                            LogHelper.e("加载图片尺寸==>" + imageSize.getWidth() + "|" + imageSize.getHeight()+"|"+imgUrl);
                            // Layout params are set before this load, so the drawable appears at
                            // the computed size.
                            Glide.with(mContext).load(resource).apply(options).into(imageView);
                        }
                    });
        }


    }

    /**
     * Map snapshots use a wider box: at most 600x300, at least 200x100.
     */
    public static void loadChatMapImage(final Context mContext, String imgUrl, final ImageView imageView) {
        // These local options set only the placeholder and error images, with no disk cache
        // strategy.
        final RequestOptions option = new RequestOptions()
                .placeholder(R.mipmap.default_img_failed)
                .error(R.mipmap.default_img_failed);
        Glide.with(mContext)
                .load(imgUrl)
                .apply(option)
                .into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();

                        ImageSize imageSize = BitmapUtil.getImageSize(bitmap, 600, 300, 200, 100);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

                        layoutParams.width = imageSize.getWidth();
                        layoutParams.height = imageSize.getHeight();
                        imageView.setLayoutParams(layoutParams);
                        // As in loadChatImage, the view is resized first and then given the
                        // fetched drawable.
                        Glide.with(mContext).load(resource).apply(option).into(imageView);
                    }
                });
    }

    public static void setImageBitmap(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * The match is case-sensitive, so ".GIF" is false; trim lets trailing whitespace still match.
     */
    public static  boolean isGifImage(String imgUrl){
      return  !TextUtils.isEmpty(imgUrl) && imgUrl.trim().endsWith(".gif");
    }

    //图片加载缓存
    final static RequestOptions options =
            new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.mipmap.default_img_failed)
                    .error(R.mipmap.default_img_failed);
}
