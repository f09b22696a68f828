/*
 * Edits the card's title and message and selects its postmark, writing each accepted change
 * straight into the PostCard shared through MadeCardActivity. On creation, existing non-empty
 * values fill the fields. TextWatchers enforce the title and message limits before storing text,
 * and the postmark picker's result updates both the preview image and the card's postmark fields.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.common.MyAndroidBug;
import com.oblazo.xgll.common.XGLLConfig;
import com.umeng.analytics.MobclickAgent;

public class WordFragment extends Fragment implements View.OnClickListener {
	private static final int SELECT_POSTMARK_REQUEST_CODE = 3450;
	private View mView;
	private EditText mTitle;
	private EditText mWord;
	private TextView mSearch;
	private ImageView mPostmark;
	private PostCard mPostCard;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fr_word, container, false);
		MyAndroidBug.assistActivity(getActivity(), mView);
		initView();
		return mView;
	}

	private void initView() {
		mPostCard = ((MadeCardActivity) getActivity()).getPostCard();
		mTitle = (EditText) mView.findViewById(R.id.et_title);
		mWord = (EditText) mView.findViewById(R.id.et_say);
		mPostmark = (ImageView) mView.findViewById(R.id.iv_mark);
		mSearch = (TextView) mView.findViewById(R.id.tv_search);
		mSearch.setOnClickListener(this);
		// Null or empty card values leave the fields as the layout defines them.
		if (mPostCard.getTupTiltle() != null
				&& !"".equals(mPostCard.getTupTiltle()))
			mTitle.setText(mPostCard.getTupTiltle());
		if (mPostCard.getTupContent() != null
				&& !"".equals(mPostCard.getTupContent()))
			mWord.setText(mPostCard.getTupContent());
		if (mPostCard.getTpmPhoto() != null
				&& !"".equals(mPostCard.getTpmPhoto()))
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT
					+ mPostCard.getTpmPhoto(), mPostmark, R.drawable.postmark);
		mTitle.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {	}
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {	}
			// The limit is 15 characters after trimming. Typing a 16th character calls setText
			// with the first 15, which fires this watcher again with 15 characters, so the
			// shortened title is stored on that second pass. Because of the trim, leading and
			// trailing spaces are never stored on the card.
			public void afterTextChanged(Editable s) {
				String title = s.toString().trim();
				if (title.length() > 15) {
					mTitle.setText(title.substring(0, 15));
					mTitle.setSelection(15);
					Toast.makeText(getActivity(),
							R.string.card_title_morer,Toast.LENGTH_SHORT).show();
				} else mPostCard.setTupTiltle(title);
			}
		});
		mWord.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,	int count) {	}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}
			public void afterTextChanged(Editable s) {
				// The line limit is checked first: above 9 lines only a toast appears, and the
				// card keeps its last accepted text. Otherwise, text longer than 140 trimmed
				// characters is cut, and the watcher fires again to store the 140-character
				// version.
				String content = s.toString().trim();
				int lineCount = mWord.getLineCount();
				if (lineCount > 9) Toast.makeText(getActivity(),	
						R.string.write_to_him_more_lines,Toast.LENGTH_SHORT).show();
				else if (content.length() > 140) {
					mWord.setText(content.substring(0, 140));
					mWord.setSelection(140);
					Toast.makeText(getActivity(),	
							R.string.write_to_him_morer,Toast.LENGTH_SHORT).show();
				} else mPostCard.setTupContent(content);
			}
		});
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(getActivity());
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(getActivity());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			PostMarkActivity.actionView(this, SELECT_POSTMARK_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Missing int extras become 0.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SELECT_POSTMARK_REQUEST_CODE:
				// These extra keys must match what PostMarkActivity returns; a missing photo or
				// name extra comes back as null.
				int postmarkId = data.getIntExtra("postmarkId", 0);
				int postmarkType = data.getIntExtra("postmarkType", 0);
				int companyId = data.getIntExtra("companyId", 0);
				String photos = data.getStringExtra("photos");
				String name = data.getStringExtra("postmarkName");
				// The preview image and all five postmark fields are updated together, so the card
				// matches what is shown.
				ImageLoad.disPlay(XGLLConfig.FILE_ROOT
						+ photos, mPostmark, R.drawable.postmark);
				mPostCard.setTpmId(postmarkId);
				mPostCard.setTpmPhoto(photos);
				mPostCard.setPostmarkName(name);
				mPostCard.setPostmarkType(postmarkType);
				mPostCard.setCompanyId(companyId);
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
