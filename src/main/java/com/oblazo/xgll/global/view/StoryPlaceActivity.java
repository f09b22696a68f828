/*
 * A screen for picking a story place: it loads a paged list of nearby places through the
 * "global_story_place" action and gets the device location to refine the search. Results come back
 * as StoryPlaceEvent on the event bus, handled only while the screen is resumed, and drive the
 * list, the empty view and paging. Save returns an address to the caller in the "cityName" extra,
 * taken from the selected row or from the typed text.
 */
package com.oblazo.xgll.global.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLApp;
import com.oblazo.xgll.common.utils.ToastUtil;
import com.oblazo.xgll.global.adapter.StoryPlaceAdapter;
import com.oblazo.xgll.global.controller.StoryPlaceAction;
import com.oblazo.xgll.global.entity.StoryPlaceEntity;
import com.oblazo.xgll.global.event.StoryPlaceEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class StoryPlaceActivity extends BaseActivity implements View.OnClickListener {

	protected EventBus mBus = EventBus.getDefault();

	private TextView titleTextView;
	private TextView saveTextView;
	private LinearLayout searchLayout;
	private EditText inputEditText;

	private ProgressBar mPbNoresult;
	private LinearLayout mLlNoresult;
	private LinearLayout mLlLoading;
	private Button mOperate;
	private ImageView mIcon;
	private Button mBtTip;
	private TextView mTvTip;

	private View mLoadingView;
	private PullToRefreshListView lv;
	private StoryPlaceAdapter adapter;

	/**
	 * Default city used for requests until a location fix with a non-empty city replaces it;
	 * latitude and longitude stay 0 until then.
	 */
	private String cityString = "厦门";
	protected double latitude = 0;
	protected double longitude = 0;

	/**
	 * Passed unchanged with every list request.
	 */
	protected int scope = 10;

	public EditText getInputEditText() {
		return inputEditText;
	}

	/**
	 * The caller gets the chosen place back through onActivityResult with this request code.
	 */
	public static void actionView(Activity context, int requestCode) {
		Intent intent = new Intent(context, StoryPlaceActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means events posted while the screen is
		// paused are not handled by it.
		mBus.register(this);
	};

	public void onPause() {
		super.onPause();
		mBus.unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates even if no fix arrived, so the listener set up in initView cannot
		// keep running after the screen is gone.
		XGLLApp.Instance().mLocationClient.stop();
	}

	@Override
	protected void initAction() {
		addAction("global_story_place",
				new StoryPlaceAction(this, mBus));
		// The first request carries whatever city and coordinates are held at this moment; a later
		// location fix only affects requests made after it.
		doAction("global_story_place", cityString,
				latitude, longitude, scope, true);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_gl_story_place);

		mLoadingView = LayoutInflater.from(this).inflate(
				R.layout.progress_layout, null);
		mOperate = (Button) mLoadingView.findViewById(R.id.bt_operate);
		mOperate.setText(R.string.home_create_card);
		mOperate.setOnClickListener(this);
		mIcon = (ImageView) mLoadingView.findViewById(R.id.iv_icon);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);

		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView
				.findViewById(R.id.ll_noresult);

		// The loading state shows inside the empty view until an event switches it to the
		// no-result state.
		mLlLoading.setVisibility(View.VISIBLE);

		LinearLayout mBack = (LinearLayout) findViewById(R.id.ll_back);
		mBack.setOnClickListener(this);

		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText(R.string.story_place);

		saveTextView = (TextView) findViewById(R.id.textview);
		saveTextView.setText(R.string.save);
		saveTextView.setOnClickListener(this);
		saveTextView.setVisibility(View.VISIBLE);

		searchLayout = (LinearLayout) findViewById(R.id.search);
		inputEditText = (EditText) findViewById(R.id.input_position);

		// Puts the cursor at the end of any existing text in the input box.
		Selection.setSelection(inputEditText.getText(), inputEditText.getText()
				.length());
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		// While the adapter has no rows, this view (loading, no result or retry) is what the list
		// shows.
		lv.setEmptyView(mLoadingView);
		adapter = new StoryPlaceAdapter(this, this);
		lv.setAdapter(adapter);
		mLlLoading.setVisibility(View.VISIBLE);

		XGLLApp.Instance().startLocation(new XGLLApp.LocListener() {
			@Override
			public void onReviceLoaction(BDLocation location) {
				// A fix without a city is ignored and the location client keeps running; the first
				// fix with a city is stored and then updates are stopped.
				if (!TextUtils.isEmpty(location.getCity())) {
					StoryPlaceActivity.this.cityString = location.getCity();
					StoryPlaceActivity.this.latitude = location.getLatitude();
					StoryPlaceActivity.this.longitude = location.getLongitude();
					inputEditText.setText(location.getAddrStr());
					XGLLApp.Instance().mLocationClient.stop();
				}
			}

		});

		lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Asks for the next page (false), using the latest city and coordinates.
				doAction("global_story_place", cityString,
						latitude, longitude, scope, false);
			}
		});
	}

	@Override
	protected void removeActions() {
		removeAction("global_story_place");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		case R.id.textview:
			Intent it = getIntent();
			// -1 means no row is selected, so the typed text is used instead; if it is empty, a
			// toast is shown and the screen stays open.
			if (adapter.getSelectPosition() == -1) {
				if (TextUtils.isEmpty(inputEditText.getText().toString())) {
					ToastUtil.showToast(this, "请选择或者填写故事地点");
				} else {
					// The key says city, but the value is whatever address text the box holds.
					it.putExtra("cityName", inputEditText.getText().toString());
					setResult(Activity.RESULT_OK, it);
					finish();
				}
			} else {
				// Returns the selected entry's address, not its name or city.
				it.putExtra("cityName", ((StoryPlaceEntity) adapter.getItems().get(adapter.getSelectPosition())).getAddress());
				setResult(Activity.RESULT_OK, it);
				finish();
			}
			break;
		case R.id.btn_retry:
			// Without a network connection only a toast is shown and no request is made.
			if (!ContextUtil.isNetHaving(this)) {
				Toast.makeText(this, R.string.net_not_connect,
						Toast.LENGTH_SHORT).show();
				break;
			}
			mPbNoresult.setVisibility(View.VISIBLE);
			mBtTip.setText(R.string.is_progressing);
			// Retry restarts from the first page.
			doAction("global_story_place", cityString,
					latitude, longitude, scope, true);
			break;
		default:
			break;

		}
	}

	public void onEventMainThread(StoryPlaceEvent event) {
		switch (event.state) {
		case StoryPlaceEvent.NetError:
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		case StoryPlaceEvent.DataOk:
			// Ends any pending pull-up indicator before the new rows are handed to the adapter.
			lv.onRefreshComplete();
			adapter.addData(event.storyPlaceEntitys, event.isFirstPage);
			break;
		case StoryPlaceEvent.DataNull:
			// An empty later page changes nothing; only an empty first page replaces the loading
			// view with the no-result message and hides retry.
			if (event.isFirstPage) {
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_send_gift);
			}
			break;
		case StoryPlaceEvent.LastPage:
			Toast.makeText(StoryPlaceActivity.this, event.msg, Toast.LENGTH_SHORT).show();
			// Turns off pulling once the last page is reported.
			lv.setMode(PullToRefreshBase.Mode.DISABLED);
			break;
		case StoryPlaceEvent.Refreshing:
			lv.setRefreshing(false);
			break;
		// DataFail has no case of its own and lands here with no screen change.
		default:
			break;
		}

	}

	/**
	 * -1 clears the box and shows the manual-input hint; any other position fills the box with
	 * that row's address, so it must be a valid index into the adapter's items.
	 */
	public void setInputtext(int position) {
		if (position == -1) {
			inputEditText.setText("");
			inputEditText.setHint(getString(R.string.manual_input_your_position));
		}else{
			inputEditText.setText(((StoryPlaceEntity) adapter.getItems().get(position)).getAddress());
		}
	}

}
