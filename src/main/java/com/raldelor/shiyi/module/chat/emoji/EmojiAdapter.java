/*
 * Binds each EmojiBean to a cell of the item_emoji layout, showing either the delete key or the
 * emoji image that EmojiDao resolves from the bean's text.
 */
package com.raldelor.shiyi.module.chat.emoji;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raldelor.shiyi.R;

import java.util.List;

public class EmojiAdapter extends BaseQuickAdapter<EmojiBean, BaseViewHolder> {
    public EmojiAdapter(@Nullable List<EmojiBean> data, int position, int page) {
        super(R.layout.item_emoji, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final EmojiBean item) {
        // id 为 0 的条目是删除键
        if (item.getId() == 0) {
            helper.setBackgroundRes(R.id.et_emoji, R.mipmap.rc_icon_emoji_delete);
            helper.setImageDrawable(R.id.et_emoji, null);
        } else {
            // Each branch resets what the other branch sets, since reused cells keep the previous
            // item's background or image.
            helper.setBackgroundRes(R.id.et_emoji, 0);
            helper.setImageDrawable(R.id.et_emoji, EmojiDao.getDrawable(helper.itemView.getContext(), item));
        }
    }
}
