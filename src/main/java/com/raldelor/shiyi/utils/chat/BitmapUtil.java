/*
 * Computes the on-screen width and height for a chat image from a bitmap's pixel size, shrinking
 * it to fit a maximum box and enlarging a too-small side up to a minimum. The bitmap is re-encoded
 * to JPEG in memory and decoded with bounds only to read its size. One branch then scales by
 * whichever side overshoots its maximum more, and a second step enlarges the short side while
 * keeping the other side within its maximum.
 */
package com.raldelor.shiyi.utils.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil {

    // 前两个是最大的宽高，后两个是最小的
    public static ImageSize getImageSize(Bitmap bitmap) {
        // Default box for chat pictures: at most 300x300, at least 100 on the short side.
        return getImageSize(bitmap, 300, 300, 100, 100);
    }

    // 根据图片的实际尺寸计算 imageview 的显示尺寸
    public static ImageSize getImageSize(Bitmap bitmap, int maxWidth, int maxHeight, int minWidth, int minHeight) {
        ImageSize imageSize = new ImageSize();
        // A null or recycled bitmap gives null, so callers that read the result must handle that.
        if (bitmap == null || bitmap.isRecycled()) return null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With bounds-only decoding, decodeByteArray allocates no pixels and only fills outWidth
        // and outHeight.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        int imgRealWidth = options.outWidth;
        int imgRealHeight = options.outHeight;

        // Both sides are compared as exact ratios. E.g. 900x500
        // against 300x300 gives 3 > 1.67, so the width is scaled.
        if ((double) imgRealWidth / maxWidth > (double) imgRealHeight / maxHeight) {
            // 以宽缩放

            if (imgRealWidth >= maxWidth) {
                // 需要缩放，宽设为最大宽度，高按比例缩放
                imageSize.setWidth(maxWidth);
                // Integer division truncates, e.g. 900x500 becomes 300 by 300*500/900 = 166.
                imageSize.setHeight(maxWidth * imgRealHeight / imgRealWidth);
            } else {
                //不需要缩放直接使用imgRealWidth作为画布的宽
                imageSize.setWidth(imgRealWidth);
                // E.g. 200x100 scores 0.67 against 0.33, so it is kept at 200x100.
                imageSize.setHeight(imgRealHeight);
            }

            // This tests the displayed height. E.g. 1200x90: the height becomes
            // 100, and the width 100*1200/90 = 1333 is capped to 300.
            if (Math.min(imgRealHeight, maxWidth * imgRealHeight / imgRealWidth) < minHeight) {
                // 图片高度小于最小高度，高设为最小高度，宽按比例放大
                imageSize.setHeight(minHeight);
                int width = minHeight * imgRealWidth / imgRealHeight;
                if (width > maxWidth) {
                    //如果太宽,又变成了以maxWidth为画布的宽度
                    imageSize.setWidth(maxWidth);
                } else {
                    imageSize.setWidth(width);
                }
            }

        } else {
            // 以高缩放
            if (imgRealHeight >= maxHeight) {
                imageSize.setHeight(maxHeight);
                imageSize.setWidth(maxHeight * imgRealWidth / imgRealHeight);
            } else {
                imageSize.setHeight(imgRealHeight);
                imageSize.setWidth(imgRealWidth);
            }

            // Unlike the width branch, this tests the real width. E.g. 50x600 is first shown as
            // 25x300; 50 < 100, so the width becomes 100 and the height 100*600/50 = 1200 is
            // capped to 300.
            if (imgRealWidth < minWidth) {
                imageSize.setWidth(minWidth);
                // 高按比例放大，不超过最大高度
                int height = minWidth * imgRealHeight / imgRealWidth;
                if (height > maxHeight) {
                    imageSize.setHeight(maxHeight);
                } else {
                    imageSize.setHeight(height);
                }
            }
        }
        return imageSize;
    }

}
