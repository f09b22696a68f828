/*
 * TextView that turns [e]hex[/e] tokens back into emoji whenever text is set.
 */
package com.oblazo.xgll.common.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示带表情的文本：服务端返回的 [e]码点[/e] 文本显示为表情
 */
public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context) {
		super(context);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Only String values are converted; spans and other CharSequence types pass through
		// unchanged, and parseUnicode returns the text unchanged when it holds no token.
		if (text instanceof String) {
			text = EmojiParser.getInstance(getContext()).parseUnicode((String) text);
		}
		super.setText(text, type);
	}
}
