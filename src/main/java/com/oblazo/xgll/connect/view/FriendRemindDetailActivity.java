/*
 * Screen for adding or editing one friend reminder: its date and time, repeat state and text,
 * saved through FriendRemindModel. initData reads the launch extras type, userId and remindId. It
 * either loads an existing reminder or builds a new one for the current time. initDate then splits
 * the reminder's timestamp into the working date fields and labels. The date/time dialog edits
 * those fields live and writes them back into the reminder only on OK, while the repeat dialog
 * writes the chosen index straight into the reminder's state. Saving requires content and picks
 * insert or update by mType.
 */
package com.oblazo.xgll.connect.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import com.oblazo.kernel.GBActivityManager;
import com.oblazo.kernel.util.Lunar;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.connect.model.FriendRemindModel;
import com.oblazo.xgll.connect.model.entity.FriendRemind;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.main.view.Splash;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class FriendRemindDetailActivity extends BaseActivity implements OnClickListener {

	private TextView mTitle;
	/**
	 * The reminder being edited; the text watcher and both dialogs write into it, so initData must
	 * have set it before any of them run.
	 */
	private FriendRemind mFriendRemind;
	private TextView mDate, mTime, mWeekTextView, mLunar, mState;
	private TextView mSave, mSet;
	private EditText mContent;

	private int mUserId, mType;
	private long mRemindId;
	// 设置日期时间
	private TextView mDateTextView, mTimeTextView;
	/**
	 * Working copy of the shown date and time as Calendar values, so mMonth is zero-based and
	 * mHour runs 0–23; the pickers change these before the reminder is touched.
	 */
	private int mYear, mMonth, mDay, mHour, mMinute;
	private int mWeek;
	// 设置重复状态
	private Dialog mRemindStateDialog;
	/**
	 * String ids indexed by the reminder's state value, so this order is the stored encoding (0 no
	 * repeat through 4 every year) and a state outside 0–4 would throw when displayed.
	 */
	private final Integer[] mRemindStateArray = { R.string.no_repeat, R.string.every_day, R.string.every_week, R.string.every_month,
			R.string.every_year };
	/**
	 * Indexed by DAY_OF_WEEK - 1, which lines up because Calendar numbers Sunday as 1 through
	 * Saturday as 7.
	 */
	private final int mWeekArray[] = { R.string.Sunday, R.string.Monday, R.string.Tuesday, R.string.Wednesday, R.string.Thursday,
			R.string.Friday, R.string.Saturday };

	/**
	 * Opens the screen for a given reminder; remindId is read only when type is non-zero.
	 */
	public static void actionView(Activity context, long remindId, int userId, int type) {
		Intent intent = new Intent(context, FriendRemindDetailActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("type", type);
		intent.putExtra("remindId", remindId);
		context.startActivity(intent);
	}

	/**
	 * Overload without remindId, meant for type 0 (add); with a non-zero type, initData would look
	 * up remindId 0.
	 */
	public static void actionView(Activity context, int userId, int type) {
		Intent intent = new Intent(context, FriendRemindDetailActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		// Registered with a permission, so only senders holding com.oblazo.xgll.PRIVATE reach this
		// receiver. It is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("com.oblazo.xgll.SHOW_NOTIFICATION");
		this.registerReceiver(mOnShowNotification, filter, "com.oblazo.xgll.PRIVATE", null);
		// 标题栏
		setContentView(R.layout.ac_friend_remind_detail);
		findViewById(R.id.ll_back).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mSave = (TextView) findViewById(R.id.textview);
		mSave.setText(R.string.save);
		mSave.setOnClickListener(this);
		// 日期显示
		mDate = (TextView) findViewById(R.id.tv_remind_date);
		mTime = (TextView) findViewById(R.id.tv_remind_time);
		mSet = (TextView) findViewById(R.id.tv_remind_set);
		mSet.setOnClickListener(this);
		mWeekTextView = (TextView) findViewById(R.id.tv_remind_week);
		mLunar = (TextView) findViewById(R.id.tv_remind_lunar);
		// 重复时间段
		mState = (TextView) findViewById(R.id.tv_remind_state);
		findViewById(R.id.ll_state).setOnClickListener(this);
		// 事件标题
		mContent = (EditText) findViewById(R.id.et_remind_content);

		Intent intent = this.getIntent();
		if (intent != null) {
			// initData writes into the views found above, so it must run after setContentView and
			// the lookups.
			initData();
		}

		// 监听事件的修改
		mContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString().trim();
				mFriendRemind.setContent(content);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			setIntent(intent);
			initData();
		}
	}

	private void initData() {
		// 初始化数据
		mType = getIntent().getIntExtra("type", 0);
		mUserId = getIntent().getIntExtra("userId", 0);
		if (mType == 0) {
			// 如果是添加
			mTitle.setText(R.string.remind_add);
			initFriendRemind();
		} else {
			// 如果是修改
			mTitle.setText(R.string.remind_edit);
			mRemindId = getIntent().getLongExtra("remindId", 0);
			// If no reminder exists for this id, a fresh one for the current time is used instead.
			mFriendRemind = FriendRemindModel.Instance(this).getFriendRemindByRemindId(mRemindId);
			if (mFriendRemind != null) {
				mState.setText(mRemindStateArray[mFriendRemind.getState()]);
				mContent.setText(mFriendRemind.getContent());
			} else {
				initFriendRemind();
			}
		}
		// Runs in both branches, so the working fields and labels always match the current
		// reminder's timestamp.
		initDate();
	}

	private void initFriendRemind() {
		mFriendRemind = new FriendRemind();
		// A new reminder starts at the current moment with the launching user's id; content and
		// state are left for the UI to fill.
		mFriendRemind.setDate(System.currentTimeMillis());
		mFriendRemind.setUserId(mUserId);
	}

	/**
	 * Splits the timestamp in the default time zone and refreshes the date, time, weekday and
	 * lunar labels. Example: a Monday gives DAY_OF_WEEK 2, shown through mWeekArray[1].
	 */
	private void initDate() {
		// 设置时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mFriendRemind.getDate());
		Lunar mLunarCalendar = new Lunar(calendar);
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		mWeek = calendar.get(Calendar.DAY_OF_WEEK);
		mDate.setText(getDate());
		mTime.setText(getTime());
		mWeekTextView.setText(mWeekArray[mWeek - 1]);
		mLunar.setText(new StringBuilder().append(getString(R.string.lunar_calendar)).append(mLunarCalendar.toString()).toString());
	}

	/**
	 * Same yyyy-MM-dd padding as the list rows, built from the working fields: mMonth 9 shows as
	 * "10" unpadded, and mMonth 2 shows as "03".
	 */
	private String getDate() {
		String tempMonth = new StringBuilder().append(mMonth + 1).toString();
		if (mMonth < 9) {
			tempMonth = "0" + (mMonth + 1);
		}
		String tempDay = new StringBuilder().append(mDay).toString();
		if (mDay < 10) {
			tempDay = "0" + mDay;
		}
		return new StringBuilder().append(mYear).append("-").append(tempMonth).append("-").append(tempDay).toString();
	}

	/**
	 * 24-hour HH:mm from the working fields, e.g. mHour 7 and mMinute 30 give "07:30".
	 */
	private String getTime() {
		String tempHour = new StringBuilder().append(mHour).toString();
		if (mHour < 10) {
			tempHour = "0" + mHour;
		}
		String tempMinute = new StringBuilder().append(mMinute).toString();
		if (mMinute < 10) {
			tempMinute = "0" + mMinute;
		}
		return new StringBuilder().append(tempHour).append(":").append(tempMinute).toString();
	}

	@Override
	protected void initAction() {

	}

	@Override
	protected void removeActions() {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.textview:
			// Checks the trimmed content kept by the text watcher; on failure a toast is shown and
			// the screen stays open.
			if (Strings.isEmpty(mFriendRemind.getContent())) {
				Toast.makeText(this, R.string.remind_content_cannot_be_empty, Toast.LENGTH_SHORT).show();
				break;
			}
			// 执行保存操作
			if (mType == 0) {
				FriendRemindModel.Instance(this).saveFriendRemind(mFriendRemind);
			} else {
				FriendRemindModel.Instance(this).updateFriendRemind(mFriendRemind);
			}
			// Leaving through onBackPressed means the Splash check below also applies after a
			// save.
			onBackPressed();
			break;
		case R.id.tv_remind_set:
			showDateTimeDialog();
			break;
		case R.id.ll_state:
			showRemindStateDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// After finishing, if GBActivityManager has no MainActivity recorded, Splash is started so
		// the app comes back through its entry screen.
		super.onBackPressed();
		if (GBActivityManager.getAppManager().findActivity(MainActivity.class.getName()) == null) {
			startActivity(new Intent(this, Splash.class));
		}
	}

	// 显示时间对话框
	public void showDateTimeDialog() {
		// The dialog view is inflated anew each time. The date and time labels are kept in fields
		// so the picker listeners in DateTimeAdapter can update them.
		View view = View.inflate(this, R.layout.dialog_date_time_picker, null);
		mDateTextView = (TextView) view.findViewById(R.id.tv_date);
		mDateTextView.setText(getDate());
		mTimeTextView = (TextView) view.findViewById(R.id.tv_time);
		mTimeTextView.setText(getTime());
		final View line1 = view.findViewById(R.id.line1);
		final View line2 = view.findViewById(R.id.line2);
		final ViewPager mPager = (ViewPager) view.findViewById(R.id.vp_main);
		DateTimeAdapter dateTimeAdapter = new DateTimeAdapter(this);
		mPager.setAdapter(dateTimeAdapter);

		// Page 0 shows line1 under the date tab; page 1 shows line2 under the time tab.
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.GONE);
					break;
				case 1:
					line2.setVisibility(View.VISIBLE);
					line1.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		mDateTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(0);
			}
		});

		mTimeTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(1);
			}
		});
		
		TextView ok = (TextView) view.findViewById(R.id.tv_ok);
		TextView cancle = (TextView) view.findViewById(R.id.tv_cancel);
		final Dialog dialog = new BottomDialog(this, view);
		
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built from the working fields with seconds at zero; GregorianCalendar takes the
				// same zero-based month, so mMonth passes straight through.
				GregorianCalendar gregorianCalendar = new GregorianCalendar(mYear, mMonth, mDay, mHour, mMinute);
				long date = gregorianCalendar.getTimeInMillis();
				mFriendRemind.setDate(date);
				// Re-derives every field and label, including weekday and lunar date, from the
				// timestamp just saved.
				initDate();
				dialog.dismiss();
			}
		});
		
		// Cancel only closes the dialog; the reminder's stored date is left as it was.
		cancle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		
		dialog.show();
	}

	// 显示状态选择对话框
	private void showRemindStateDialog() {
		// A new dialog is kept in mRemindStateDialog each time so that a row click in
		// RemindStateAdapter can close it.
		View view = LayoutInflater.from(this).inflate(R.layout.di_set_remind_state, null);
		ListView mStateListView = (ListView) view.findViewById(R.id.lv_state);
		RemindStateAdapter adapter = new RemindStateAdapter(mRemindStateArray);
		mStateListView.setAdapter(adapter);
		mRemindStateDialog = new Dialog(this, R.style.dialog);
		mRemindStateDialog.setContentView(view);
		mRemindStateDialog.show();
	}

	/**
	 * Lists the repeat options; each item is a string resource id, and its position is the state
	 * value written to the reminder.
	 */
	private class RemindStateAdapter extends ArrayAdapter<Integer> {

		public RemindStateAdapter(Integer[] arrays) {
			super(FriendRemindDetailActivity.this, 0, arrays);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(FriendRemindDetailActivity.this).inflate(R.layout.it_set_remind_state, null);
			}
			int state = getItem(position);
			TextView stateTextView = (TextView) convertView.findViewById(R.id.tv_state);
			stateTextView.setText(state);
			ImageView selected = (ImageView) convertView.findViewById(R.id.iv_selected);
			// A tick marks the row whose position equals the reminder's current state.
			if (position == mFriendRemind.getState()) {
				selected.setVisibility(View.VISIBLE);
			} else {
				selected.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the index, not the resource id, and updates the label at once; it is
					// persisted only when the save button is pressed.
					mFriendRemind.setState(position);
					mState.setText(mRemindStateArray[position]);
					mRemindStateDialog.cancel();
				}
			});
			return convertView;
		}
	}

	/**
	 * Two-page pager: page 0 is a DatePicker and page 1 a 24-hour TimePicker, both seeded from and
	 * writing back to the working fields.
	 */
	private class DateTimeAdapter extends PagerAdapter {

		private Context mContext;

		public DateTimeAdapter(Context context) {
			mContext = context;
		}

		/**
		 * Uses the View-based PagerAdapter callbacks, where the container passed in is the
		 * ViewPager.
		 */
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return 2;
		}

		/**
		 * Returns the picker itself as the page key, which isViewFromObject matches by identity.
		 */
		@SuppressLint("NewApi")
		public Object instantiateItem(View view, int position) {
			View layout;
			if (position == 0) {
				DatePicker picker = new DatePicker(mContext);
				layout = picker;
				picker.setCalendarViewShown(false);
				// The listener keeps the working date and the dialog's date label in step with
				// each change.
				picker.init(mYear, mMonth, mDay, new OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						mDateTextView.setText(getDate());
					}
				});

				((ViewPager) view).addView(picker);
			} else {
				TimePicker timePicker = new TimePicker(mContext);
				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(mHour);
				timePicker.setCurrentMinute(mMinute);
				// Starting hour and minute are set before this listener is attached.
				timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {

					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
						mHour = hourOfDay;
						mMinute = minute;
						mTimeTextView.setText(getTime());

					}
				});
				((ViewPager) view).addView(timePicker);
				layout = timePicker;
			}

			return layout;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE makes the pager rebuild both pages whenever the adapter reports a data
			// change.
			return POSITION_NONE;
		}

	}

	/**
	 * While registered, this answers SHOW_NOTIFICATION broadcasts with RESULT_CANCELED; for an
	 * ordered broadcast that result code is passed on to later receivers.
	 */
	private BroadcastReceiver mOnShowNotification = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			setResultCode(Activity.RESULT_CANCELED);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mOnShowNotification);
	}
}
