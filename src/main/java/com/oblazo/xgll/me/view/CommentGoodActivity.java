/*
 * Lets the user rate and comment on one ordered good. actionView stores the good in a static field
 * and starts the screen, and initView fills in the picture, name and model from it. On submit,
 * onClick checks the score and the text, then runs the "comment_good" action. The result comes
 * back as a GoodCommentEvent, handled on the main thread only while the screen is between onResume
 * and onPause.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.log.L;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.emoji.EmojiconEditText;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.good.model.entity.OrderGood;
import com.oblazo.xgll.good.view.GoodCommentEvent;
import com.oblazo.xgll.me.controller.CommentGoodAction;

public class CommentGoodActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTvGoodName;
	private TextView mTvGoodType;
	private EmojiconEditText mEtContent;
	private Button mBtnSub;
	private ImageView mIvGoodPic;
	private RatingBar mRbGoodScore;
	/**
	 * Static, so the good outlives this screen and is shared by every instance; initView
	 * dereferences it, so the screen has to be opened through actionView.
	 */
	private static OrderGood mOrderGood;
	protected EventBus mBus = EventBus.getDefault();
	private int mScore = 0;

	/**
	 * The intent carries no extras: the good reaches the new screen only through the static field
	 * set just before starting it.
	 */
	public static void actionView(Activity context, OrderGood orderGood) {
		mOrderGood = orderGood;
		Intent intent = new Intent(context, CommentGoodActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_commentgood);

		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.my_comment);

		mIvGoodPic = (ImageView) findViewById(R.id.iv_goodpic);
		mTvGoodName = (TextView) findViewById(R.id.tv_goodname);
		mTvGoodType = (TextView) findViewById(R.id.tv_goodtype);
		mRbGoodScore = (RatingBar) findViewById(R.id.rb_comment_score);
		mRbGoodScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				L.i("rating--------------" + rating);
				// Turns stars into the score that is sent, doubling them; for example 3.5 stars
				// gives 7. The cast truncates, and 0 means no rating yet, which onClick rejects.
				mScore = (int) (rating * 2);
			}
		});
		mEtContent = (EmojiconEditText) findViewById(R.id.et_commentgood);
		mBtnSub = (Button) findViewById(R.id.btn_subcomment);
		mBtnSub.setOnClickListener(this);

		// Pictures are comma-separated, and only the first is shown, prefixed with FILE_ROOT. An
		// empty string still splits into one empty element, so pics[0] exists.
		String[] pics = mOrderGood.getPictures().split(",");
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + pics[0], mIvGoodPic, R.drawable.splash);
		mTvGoodName.setText("" + mOrderGood.getGoodsName());
		mTvGoodType.setText("型号： " + mOrderGood.getStandard());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means a GoodCommentEvent that arrives
		// while the screen is paused is not delivered to it.
		mBus.register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mBus.unregister(this);
	}

	@Override
	protected void initAction() {
		// The key must match the one used by doAction and removeActions.
		addAction("comment_good", new CommentGoodAction(this, mBus));
	}

	@Override
	protected void removeActions() {
		removeAction("comment_good");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_back:
			this.finish();
			break;
		case R.id.btn_subcomment:
			String content = mEtContent.getText().toString();
			if (mScore == 0) {
				Toast.makeText(this, getResources().getString(R.string.please_input_score), Toast.LENGTH_SHORT).show();
				return;
			}
			// getText().toString() does not return null here in practice, so this rejects only an
			// empty comment; text of only spaces still passes.
			if (content == null || content.equals("")) {
				Toast.makeText(this, getResources().getString(R.string.please_input_comment), Toast.LENGTH_SHORT).show();
				return;
			}
			// Sends the order-good id, the doubled score and the encoded text. The outcome returns
			// asynchronously as a GoodCommentEvent.
			doAction("comment_good", mOrderGood.getOgoodsId(), mScore, Http.encode(content));

			break;
		}
	}

	public void onEventMainThread(GoodCommentEvent event) {
		switch (event.state) {
		case GoodCommentEvent.CommentOk:
			// Marks the good as reviewed on the shared object itself, so any holder of the same
			// OrderGood reference sees the change before this screen closes.
			mOrderGood.setIsReview(1);
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			this.finish();
			break;
		// On failure the screen stays open, so the user can edit and submit again.
		case GoodCommentEvent.CommentFail:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
