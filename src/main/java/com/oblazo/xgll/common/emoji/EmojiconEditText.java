/*
 * EditText with no added behaviour beyond the three standard view constructors; the text typed
 * into it is plain Java text that callers can pass to EmojiParser.parseEmoji.
 */
package com.oblazo.xgll.common.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可输入表情的输入框，提交前由 EmojiParser 转成文本
 */
public class EmojiconEditText extends EditText {

	public EmojiconEditText(Context context) {
		super(context);
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
