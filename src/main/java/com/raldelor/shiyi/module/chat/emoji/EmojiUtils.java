/*
 * Finds emoji codes in typed or displayed text with EmojiDao's pattern and covers each known code
 * with an image span scaled to 0.6 of the bitmap's size. Both entry points need
 * EmojiDao.getInstance and getEmojiBean to have run first, because they use its pattern and its
 * code map.
 */
package com.raldelor.shiyi.module.chat.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;

public class EmojiUtils {

    private static final float DEF_SCALE = 0.6f;//默认缩放0.6倍
    private static final float SMALL_SCALE = 0.6f;

    public static void replaceEmoticons(EditText editText) {
        // Spans are set in place on the field's own Editable, so the typed code text is kept and
        // is only drawn as an image.
        Editable spannable = editText.getText();
        Matcher matcher = EmojiDao.getPattern().matcher(editText.getText());
        while (matcher.find()) {
            String value = matcher.group();
            System.out.println("找到表情2==>" + value + "开始=>" + matcher.start() + "结束=>" + matcher.end());
            // Matches that are not loaded codes, such as "[/]", stay as plain text.
            if (EmojiDao.contains(value)) {
                Drawable drawable = getEmotDrawable(editText.getContext(), value, DEF_SCALE);
                if (drawable != null) {
                    spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                            matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * @param context
     * @param key
     * @param scale   缩放比例
     * @return
     */
    private static Drawable getEmotDrawable(Context context, String key, float scale) {
        Drawable d = EmojiDao.getDrawable(context, key);
        if (d != null) {
            // The bounds set the drawn size; a 72-pixel intrinsic width at scale 0.6 becomes 43,
            // because the cast truncates 43.2.
            d.setBounds(0, 0,
                    (int) (d.getIntrinsicWidth() * scale),
                    (int) (d.getIntrinsicHeight() * scale));
        }
        return d;
    }

    /**
     * 替换文本的表情 for textview
     *
     * @param txtView
     */
    public static void replaceEmoticons(TextView txtView) {
        // Rebuilding from a plain string drops any spans the TextView already had before the emoji
        // spans are added.
        String originText = txtView.getText().toString();
        Matcher matcher = EmojiDao.getPattern().matcher(originText);
        SpannableStringBuilder spannable = new SpannableStringBuilder(originText);
        while (matcher.find()) {
            String value = matcher.group();
            if (EmojiDao.contains(value)) {
                Drawable d = getEmotDrawable(txtView.getContext(), value, SMALL_SCALE);
                if (d != null) {
                    spannable.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM),
                            matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        txtView.setText(spannable);
    }
}
