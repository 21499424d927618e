package com.raldelor.shiyi.utils.chat;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldelor.shiyi.module.chat.emoji.EmojiAdapter;
import com.raldelor.shiyi.module.chat.emoji.EmojiBean;
import com.raldelor.shiyi.module.chat.emoji.EmojiDao;
import com.raldelor.shiyi.module.chat.emoji.EmojiUtils;
import com.raldelor.shiyi.widget.RecordButton;

import java.util.List;

/**
 * The chat screen's input bar: the send button shows while there is text (the "+" button
 * otherwise), the emoji and "+" buttons open their panels in the bottom layout, the microphone
 * button swaps the text field for the hold-to-talk button, and the emoji grid types emoji codes.
 */
public class ChatUiHelper {
    private static final int EMOJI_COLUMNS = 7;

    private final Activity mActivity;
    private final InputMethodManager mInputManager;
    private View mContentLayout;
    private View mSendButton;
    private EditText mEditText;
    private ViewGroup mBottomLayout;
    private LinearLayout mEmojiLayout;
    private LinearLayout mAddLayout;
    private ImageView mAddButton;
    private ImageView mEmojiButton;
    private RecordButton mAudioButton;
    private ImageView mAudioIv;
    private boolean ignoreTextChange = false;

    private ChatUiHelper(Activity activity) {
        mActivity = activity;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static ChatUiHelper with(Activity activity) {
        return new ChatUiHelper(activity);
    }

    /** When set, the next change of the text leaves the buttons as they are. */
    public boolean getIgnoreTextChange() {
        return ignoreTextChange;
    }

    public void setIgnoreTextChange(boolean ignoreTextChange) {
        this.ignoreTextChange = ignoreTextChange;
    }

    public ChatUiHelper bindContentLayout(View contentLayout) {
        mContentLayout = contentLayout;
        return this;
    }

    public ChatUiHelper bindttToSendButton(View sendButton) {
        mSendButton = sendButton;
        return this;
    }

    public ChatUiHelper bindEditText(EditText editText) {
        mEditText = editText;
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    return;
                }
                boolean hasText = s.toString().trim().length() > 0;
                if (mSendButton != null) mSendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
                if (mAddButton != null) mAddButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
            }
        });
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBottomLayout(true);
            }
        });
        return this;
    }

    public ChatUiHelper bindBottomLayout(ViewGroup bottomLayout) {
        mBottomLayout = bottomLayout;
        return this;
    }

    public ChatUiHelper bindEmojiLayout(LinearLayout emojiLayout) {
        mEmojiLayout = emojiLayout;
        return this;
    }

    public ChatUiHelper bindAddLayout(LinearLayout addLayout) {
        mAddLayout = addLayout;
        return this;
    }

    public ChatUiHelper bindToAddButton(ImageView addButton) {
        mAddButton = addButton;
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(mAddLayout, mEmojiLayout);
            }
        });
        return this;
    }

    public ChatUiHelper bindToEmojiButton(ImageView emojiButton) {
        mEmojiButton = emojiButton;
        mEmojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextInput();
                showPanel(mEmojiLayout, mAddLayout);
            }
        });
        return this;
    }

    public ChatUiHelper bindAudioBtn(RecordButton.OnCheckPermListener onCheckPermListener, RecordButton audioButton) {
        mAudioButton = audioButton;
        mAudioButton.setOnCheckPermListener(onCheckPermListener);
        return this;
    }

    /** The microphone button: swaps the text field and the hold-to-talk button. */
    public ChatUiHelper bindAudioIv(ImageView audioIv) {
        mAudioIv = audioIv;
        mAudioIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudioButton.getVisibility() == View.VISIBLE) {
                    showTextInput();
                } else {
                    hideBottomLayout(false);
                    hideSoftInput();
                    mEditText.setVisibility(View.GONE);
                    mAudioButton.setVisibility(View.VISIBLE);
                }
            }
        });
        return this;
    }

    /** Fills the emoji panel: each emoji types its code, the last cell deletes one character. */
    public ChatUiHelper bindEmojiData() {
        final List<EmojiBean> emojiBeans = EmojiDao.getInstance().getEmojiBean();
        emojiBeans.add(new EmojiBean(0, "", ""));
        RecyclerView recyclerView = new RecyclerView(mActivity);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, EMOJI_COLUMNS));
        EmojiAdapter emojiAdapter = new EmojiAdapter(emojiBeans, 0, 0);
        emojiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EmojiBean emojiBean = emojiBeans.get(position);
                if (emojiBean.getId() == 0) {
                    mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    int start = Math.max(mEditText.getSelectionStart(), 0);
                    mEditText.getText().insert(start, emojiBean.getText());
                    EmojiUtils.replaceEmoticons(mEditText);
                }
            }
        });
        recyclerView.setAdapter(emojiAdapter);
        mEmojiLayout.addView(recyclerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /** Closes the emoji and "+" panels; with true, the keyboard opens for the text field. */
    public void hideBottomLayout(boolean showSoftInput) {
        if (mBottomLayout != null) mBottomLayout.setVisibility(View.GONE);
        if (showSoftInput) {
            mEditText.requestFocus();
            mInputManager.showSoftInput(mEditText, 0);
        }
    }

    public void hideSoftInput() {
        if (mEditText != null) mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /** Shows one panel of the bottom layout, or closes the bottom layout if it already shows. */
    private void showPanel(View panel, View otherPanel) {
        if (mBottomLayout.getVisibility() == View.VISIBLE && panel.getVisibility() == View.VISIBLE) {
            hideBottomLayout(true);
            return;
        }
        hideSoftInput();
        otherPanel.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    private void showTextInput() {
        if (mAudioButton != null) mAudioButton.setVisibility(View.GONE);
        mEditText.setVisibility(View.VISIBLE);
    }
}
