/*
 * Feeds a city list that is sorted by pinyin and grouped by first letter, with a side index.
 * addData converts each name to toneless lowercase pinyin once, sorts by group letter (with #
 * last) and then by full pinyin, and rebuilds mLetters (one letter per row) and mSections
 * (distinct letters in display order). getView and the SectionIndexer methods read only those two
 * lists. A row click returns cityName and cityId as the activity result and finishes, which
 * assumes the context is an Activity.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.oblazo.kernel.util.StringUtils;
import com.oblazo.xgll.R;
import com.oblazo.xgll.recomm.model.entity.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Description: 城市列表适配器。城市按名称拼音排序，以拼音首字母分组（A–Z，其余归入 #），
 * 每组第一行显示字母；当前城市标出；点击一行把所选城市名（cityName）与 id（cityId）交回打开本界面的界面。
 */
public class CityListAdapter extends BaseAdapter implements SectionIndexer {

	/** 城市名里常见的多音字首字，取城市名中的读音 */
	private static final Map<Character, String> CITY_FIRST_PINYIN = new HashMap<Character, String>();
	static {
		// Applied only to a name's first character. "重庆" becomes "chong"+"qing", so it sorts under
		// C even if the library lists another reading first.
		CITY_FIRST_PINYIN.put('重', "chong");
		CITY_FIRST_PINYIN.put('长', "chang");
		CITY_FIRST_PINYIN.put('厦', "xia");
		CITY_FIRST_PINYIN.put('蚌', "beng");
		CITY_FIRST_PINYIN.put('六', "lu");
		CITY_FIRST_PINYIN.put('乐', "le");
	}

	private Context mContext;
	/** 当前城市名 */
	private String mCityName;
	private List<City> mList = new ArrayList<City>();
	/** 每一行的首字母，与 mList 同序 */
	private List<String> mLetters = new ArrayList<String>();
	/** 出现过的首字母，按显示顺序 */
	private List<String> mSections = new ArrayList<String>();

	public CityListAdapter(Context context, String cityName) {
		this.mContext = context;
		this.mCityName = cityName;
	}

	/**
	 * 换成这批城市（不改动传入的列表），按拼音排好并分组
	 */
	public void addData(List<City> list) {
		// City has no equals or hashCode, so keys are by identity and two objects with the same
		// name each get their own entry.
		final Map<City, String> pinyin = new HashMap<City, String>();
		List<City> sorted = new ArrayList<City>();
		if (list != null) {
			for (City city : list) {
				pinyin.put(city, toPinyin(city.getCityName()));
				sorted.add(city);
			}
		}
		Collections.sort(sorted, new Comparator<City>() {
			@Override
			public int compare(City c1, City c2) {
				String l1 = letterOf(pinyin.get(c1));
				String l2 = letterOf(pinyin.get(c2));
				// # 排在 Z 之后
				if (!l1.equals(l2)) {
					// A plain string compare would put "1abc" before "a…"; comparing letters first
					// sends every # name after Z.
					if (l1.equals("#")) return 1;
					if (l2.equals("#")) return -1;
					return l1.compareTo(l2);
				}
				// Inside one letter the full pinyin decides: "beijing" comes before "bengbu".
				// Collections.sort is stable, so identical pinyin keeps input order.
				return pinyin.get(c1).compareTo(pinyin.get(c2));
			}
		});
		// A fresh list replaces the old one, so the caller's list is never reordered.
		mList = sorted;
		mLetters.clear();
		mSections.clear();
		for (City city : mList) {
			String letter = letterOf(pinyin.get(city));
			mLetters.add(letter);
			// Because rows are already sorted, first-seen order is A–Z followed by #.
			if (!mSections.contains(letter)) {
				mSections.add(letter);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.it_citylist, null);
			holder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			holder.tv_cityname = (TextView) convertView.findViewById(R.id.tv_cityname);
			holder.tv_current = (TextView) convertView.findViewById(R.id.tv_current);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final City city = mList.get(position);
		// 每组第一行显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.tv_letter.setVisibility(View.VISIBLE);
			holder.tv_letter.setText(mLetters.get(position));
		} else {
			holder.tv_letter.setVisibility(View.GONE);
		}
		holder.tv_cityname.setText(city.getCityName());
		// Only an exact name match is marked; an empty current name marks nothing.
		boolean current = !StringUtils.isEmpty(mCityName) && mCityName.equals(city.getCityName());
		holder.tv_current.setVisibility(current ? View.VISIBLE : View.GONE);
		// The listener is set again on each bind, so a recycled row returns its current city.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = (Activity) mContext;
				Intent data = new Intent();
				data.putExtra("cityName", city.getCityName());
				data.putExtra("cityId", city.getCityId());
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			}
		});
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return mSections.toArray();
	}

	/**
	 * 某组（字母）第一个城市的位置；越界时取最近的一组
	 */
	@Override
	public int getPositionForSection(int section) {
		// With no cities, 0 is returned instead of indexing an empty list.
		if (mSections.isEmpty()) {
			return 0;
		}
		if (section < 0) section = 0;
		// Out-of-range sections are clamped: with sections [A,C,#], section 5 becomes 2 and
		// returns the first # row.
		if (section >= mSections.size()) section = mSections.size() - 1;
		return mLetters.indexOf(mSections.get(section));
	}

	/**
	 * 某一行所在的组（字母）
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (mLetters.isEmpty()) {
			return 0;
		}
		if (position < 0) position = 0;
		if (position >= mLetters.size()) position = mLetters.size() - 1;
		// Clamping mirrors getPositionForSection, so every position maps to a valid section.
		return mSections.indexOf(mLetters.get(position));
	}

	/**
	 * 名称的拼音（小写、不带声调），非汉字原样（小写）保留
	 */
	static String toPinyin(String name) {
		if (StringUtils.isEmpty(name)) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so "吕" becomes "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (i == 0 && CITY_FIRST_PINYIN.containsKey(c)) {
				sb.append(CITY_FIRST_PINYIN.get(c));
				continue;
			}
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// Characters the library has no reading for, such as Latin letters or digits, are kept
			// as lowercase; after a format error the same fallback is used.
			if (py != null && py.length > 0) {
				sb.append(py[0]);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}

	/**
	 * 名称的分组字母：拼音首字母大写，不是 A–Z 的为 #
	 */
	static String getSortLetter(String name) {
		return letterOf(toPinyin(name));
	}

	private static String letterOf(String pinyin) {
		if (pinyin == null || pinyin.length() == 0) {
			return "#";
		}
		// Upper-casing in Locale.ENGLISH keeps a Turkish default locale from turning i into İ,
		// which would fall outside A–Z.
		char c = pinyin.toUpperCase(Locale.ENGLISH).charAt(0);
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	class ViewHolder {
		TextView tv_letter;
		TextView tv_cityname;
		TextView tv_current;
	}
}
