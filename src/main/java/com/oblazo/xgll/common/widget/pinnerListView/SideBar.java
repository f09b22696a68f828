/*
 * Maps a vertical touch position to an index into LETTERS and draws the letters stacked from top
 * to bottom, with the one under the finger highlighted. dispatchTouchEvent converts y to a row
 * through getLetterIndex and stores it in mChoose. It notifies the listener and updates the
 * optional TextView only when the row changes. onDraw reads mChoose to pick each letter's color.
 * Lifting or cancelling resets mChoose to -1, clears the tinted background and hides the TextView.
 */
package com.oblazo.xgll.common.widget.pinnerListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 联系人 A–Z 索引条：按住或滑过时把触点处字母的序号（0 为 A，26 为 #）交给监听器，
 * 并在 setTextView 给定的 TextView 中显示该字母
 */
public class SideBar extends View {

	/**
	 * Screen order is array order, and the listener receives positions in this array, so
	 * reordering or adding entries changes the meaning of every index.
	 */
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	/**
	 * Row currently under the finger, or -1 when no touch is active; comparing against it
	 * suppresses repeat callbacks within one row.
	 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (height <= 0) {
			return;
		}
		// Each letter gets an equal integer slice: a height of 540 with 27 letters gives 20 px
		// rows, and any remainder is left blank at the bottom.
		int singleHeight = height / LETTERS.length;
		// Text is 80% of the smaller of row height and view width, so it fits its row; 20 px rows
		// in a 40 px wide bar give 16 px text.
		mPaint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			float x = width / 2f - mPaint.measureText(LETTERS[i]) / 2f;
			// y is the text baseline, placed at the bottom edge of row i.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	/**
	 * 纵坐标 y 处的字母序号，超出范围时取首尾
	 */
	public int getLetterIndex(float y) {
		// Scales y to the row count, so on a 540 px bar y = 100 gives 100/540*27 = 5, which is F;
		// dragging above or below the view gives out-of-range values that are clamped to the first
		// or last entry.
		int index = (int) (y / getHeight() * LETTERS.length);
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		return index;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mChoose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// Before layout the height is 0, and getLetterIndex divides by it, so mapping waits until
		// the view has a size.
		if (getHeight() <= 0) {
			return true;
		}
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
		int index = getLetterIndex(event.getY());
		// Moves within the same row do nothing; only a change of row notifies the listener and
		// redraws.
		if (index != mChoose) {
			mChoose = index;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(index);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		/**
		 * @param s 字母序号，0 为 A，25 为 Z，26 为 #
		 */
		void onTouchingLetterChanged(int s);
	}
}
