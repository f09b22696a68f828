/*
 * Shows the shipping details of one order: shop and consignee text, the ordered goods and a
 * tracking timeline. A caller goes through actionView, which stores the order id, goods list and
 * status in static fields that the new instance reads. initView builds both list adapters, and
 * initAction dispatches get_postdetail with the stored id. The answer arrives as a PostDetailEvent
 * through the event bus, which is registered only between onResume and onPause. A DataOk event
 * fills the fields and starts GetExpressAsyncTask, whose result becomes timeline rows in
 * PostDetailAdapter.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.log.L;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.GetExpress;
import com.oblazo.xgll.common.widget.CustomListView;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.good.model.entity.OrderGood;
import com.oblazo.xgll.me.controller.GetPostDetailAction;
import com.oblazo.xgll.me.model.entity.PostDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PostDetailActivity extends BaseActivity implements View.OnClickListener{

	protected EventBus mBus = EventBus.getDefault();
	private TextView mShopName;
	private TextView mShopPhone;
	private TextView mPerson;
	private TextView mPhone;
	private TextView mAddress;
	private CustomListView mLvGood;
	private static List<OrderGood> mGoodList;
	private static int mOrderStatus = 0;
	private PostGoodAdapter mGoodAdapter;
	private TextView mInfoFrom;
	private TextView mOrderNum;
	private CustomListView mLvPost;
	private PostDetailAdapter mDetailAdapter;
	private Order mOrder;
	private static int mOrderId;

	/**
	 * Writes the static fields before starting the activity, because the new instance reads
	 * mOrderStatus in initView and mOrderId in initAction instead of taking them from the Intent.
	 */
	public static void actionView(Activity context, int orderId, List<OrderGood> orderGood,int status) {
		mOrderId = orderId;
		mGoodList = orderGood;
		mOrderStatus = status;
		Intent intent = new Intent(context, PostDetailActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_postdetail);
		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.post_detail);
		mShopName = (TextView) findViewById(R.id.tv_shopname);
		mShopPhone = (TextView) findViewById(R.id.tv_shopphone);
		mPerson = (TextView) findViewById(R.id.tv_receive_person);
		mPhone = (TextView) findViewById(R.id.tv_receive_phone);
		mAddress = (TextView) findViewById(R.id.tv_address);
		mLvGood = (CustomListView) findViewById(R.id.lv_postgood);
		mInfoFrom = (TextView) findViewById(R.id.tv_infofrom);
		mOrderNum = (TextView) findViewById(R.id.tv_ordernum);
		mLvPost = (CustomListView) findViewById(R.id.lv_postdetail);

		// The status is fixed at construction, so it must already hold the value written by
		// actionView.
		mGoodAdapter = new PostGoodAdapter(this, mOrderStatus);
		mLvGood.setAdapter(mGoodAdapter);

		mDetailAdapter = new PostDetailAdapter(this);
		mLvPost.setAdapter(mDetailAdapter);
	}

	private void initData() {
		// Concatenating with "" turns each getter result into text, so a null value is shown as
		// the word null; the two fields below map null to an empty string instead.
		mShopName.setText("" + mOrder.getBusiName());
		mShopPhone.setText("" + mOrder.getTel());
		mPerson.setText("" + mOrder.getConsignee());
		mPhone.setText("" + mOrder.getPhone());
		mAddress.setText("" + mOrder.getAddress());
		mInfoFrom.setText(mOrder.getCompanyName()==null?"":mOrder.getCompanyName());
		mOrderNum.setText(mOrder.getSendNo()==null?"":mOrder.getSendNo());
		
		// addData appends, so every DataOk event adds the goods list again after the rows already
		// shown.
		mGoodAdapter.addData(mGoodList);
		// 初始化物流信息
		new GetExpressAsyncTask().execute();
		
	}

	@Override
	protected void initAction() {
		addAction("get_postdetail", new GetPostDetailAction(this, mBus));
		// Passes the id stored by actionView; the answer comes back as a PostDetailEvent handled
		// in onEventMainThread.
		doAction("get_postdetail", mOrderId);
	}

	@Override
	protected void removeActions() {
		this.removeAction("get_postdetail");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBus.register(this);
		mGoodAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mBus.unregister(this);
	}

	/**
	 * Called by the event bus on the main thread while registered; only DataOk and DataNull are
	 * handled, and any other state is ignored.
	 */
	public void onEventMainThread(PostDetailEvent event) {
		switch (event.state) {
		case PostDetailEvent.DataOk:
			mOrder = event.mOrder;
			initData();
			break;
		case PostDetailEvent.DataNull:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private class GetExpressAsyncTask extends AsyncTask<String, String, Object> {

		@Override
		protected Object doInBackground(String... params) {
			Map<String, Object> expressMap = null;
			try {
				// Runs off the main thread with the company code and send number of mOrder, which
				// is set before initData starts this task; an exception is printed and leaves the
				// map null, which onPostExecute treats like an empty result.
				expressMap = GetExpress.getInstance().getExpressMap(
						mOrder.getCompanySn(), mOrder.getSendNo());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return expressMap;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			if (object != null) {
				Map<String, Object> expressMap = (Map<String, Object>) object;
				Object dataList2 = expressMap.get("data");
				if (dataList2 != null) {
					List<Map<String, String>> dataList = (List<Map<String, String>>) dataList2;
					List<PostDetail> postList = new ArrayList<PostDetail>();
					// Walks the data list from its end to its start, so entries a, b, c become
					// rows c, b, a, and row 0 is the one the adapter highlights.
					for (int i = dataList.size() - 1; i >= 0; i--) {
						Map<String, String> data = dataList.get(i);
						PostDetail post = new PostDetail();
						L.i("-----context------"+data.get("context"));
						L.i("-----time------"+data.get("time"));
						post.setPostName(data.get("context"));
						post.setPostTime(data.get("time"));
						postList.add(post);
					}
					mDetailAdapter.addData(postList);
				}else
				{
					// With no data entry, a single placeholder row carries the no-result text and
					// the current time in the pattern below.
					PostDetail post = new PostDetail();
					// "HH" is the 24-hour field, so 14:05 is printed as
					// 14:05.
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date = new Date(System.currentTimeMillis());
					post.setPostName(getString(R.string.express_no_result));
					post.setPostTime(format.format(date));
					mDetailAdapter.addData(post);
				}
			}else
			{
				// A null result, whether from a caught exception or from the lookup itself, gets
				// the same placeholder row as a missing data entry.
				PostDetail post = new PostDetail();
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = new Date(System.currentTimeMillis());
				post.setPostName(getString(R.string.express_no_result));
				post.setPostTime(format.format(date));
				mDetailAdapter.addData(post);
			}
		}
	}
}
