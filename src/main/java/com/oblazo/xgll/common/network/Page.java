/*
 * Fetches a server-side list one page at a time and hands each page to a subclass as typed
 * objects. A caller sets the extra parameters and the account flag, then calls an init overload to
 * reset to page 1 and request, and calls nextPage to advance and request again. Each request posts
 * the page number and page size plus the extra params. The reply's data array is parsed with Gson
 * into entityClass, and the totals are read only from the first page's reply. Results and errors
 * arrive asynchronously through onRequestOk and onRequestError.
 */
package com.oblazo.xgll.common.network;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.exception.HttpDataErrorException;
import com.oblazo.kernel.log.LogUtils;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.xgll.account.model.Account;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Page<T> {
	
	/**
	 * Sent as onePageCount on every request; changing it between pages does not reset mCurrentPage
	 * or the totals.
	 */
	public int mPageSize = 10;
	
	private int mCurrentPage = 1;
	
	/**
	 * Zero means unknown: it stays 0 until a first-page reply carries a page field, and until then
	 * nextPage increments without any bound.
	 */
	private int mTotalPage = 0;
	
	private int mTotalCount = 0;
	
	private Context mContext;
	
	private String mUrl = null;
	
	private boolean isRequestSuccess;
	
	Class<T> entityClass;
	
	private boolean isWithAccount = false;
	
	/**
	 * Parallel arrays: request pairs values[i] with keys[i] for each index of values, so keys must
	 * be at least as long as values.
	 */
	private String[] keys = null;
	private Object[] values = null;
	public void setIsWithAccount(boolean isWithAccount) {
		this.isWithAccount = isWithAccount;
	}
	
	public void setParams(String[] keys, Object[] values){
		this.keys = keys;
		this.values = values;
	}
	
	/**
	 * @param context
	 * @param url 请求地址
	 * @param clazz 列表元素类型
	 */
	public Page(Context context, String url, Class<T> clazz) {
		this.mContext = context;
		this.mUrl = url;
		this.entityClass = clazz;
	}

	/**
	 * 从第一页开始加载
	 * @param isWithAccount 是否携带账号信息
	 */
	public void init(boolean isWithAccount){
		this.isWithAccount = isWithAccount;
		this.init();
	}
	
	public void init(boolean isWithAccount, String[] keys, Object[] values){
		this.isWithAccount = isWithAccount;
		this.keys = keys;
		this.values = values;
		this.init();
	}
	
	public void init(){
		mCurrentPage = 1;
		mTotalCount = 0;
		mTotalPage = 0;
		request();
	}
	
	/**
	 * Splits the map into keys and values during one pass over its key set, so each key keeps the
	 * same index as its value; an empty map yields empty arrays, which request then skips.
	 */
	public void init(boolean isWithAccount, Map<String, Object> param){
		this.isWithAccount = isWithAccount;
		List<String> keyList = new ArrayList<String>();
		List<Object> valueList = new ArrayList<Object>();
        for(Iterator iter = param.keySet().iterator(); iter.hasNext();){
            String key = iter.next().toString();
            keyList.add(key);
            valueList.add(param.get(key));
        }
        String[] keyAry = new String[keyList.size()];
        this.keys = keyList.toArray(keyAry);
        this.values = valueList.toArray();
        init();
	}
	
	
	/**
	 * 获得下一页数据
	 */
	public void nextPage(){
		// With a known total, the page stops advancing once it passes the total: with 3 pages,
		// page 3 becomes 4 and stays 4 on later calls, while each call still sends a request.
		if(mTotalPage > 0 && mTotalPage > 0){ //当前页面小于总页数
			if(mCurrentPage <= mTotalPage) 
				mCurrentPage++;
		}else{
			mCurrentPage++;
		}
		request();
	}
	
	public boolean isFirstPage(){
		return mCurrentPage == 1;
	}
	
	/**
	 * Compares against mTotalPage, so while the total is still 0 any page counts as the last.
	 */
	public boolean isLastPage(){
		return mCurrentPage >= mTotalPage;
	}

	public void setPageSize(int pageSize){
		mPageSize = pageSize;
	}
	
	public int getTotalCount(){
		return mTotalCount;
	}
	
	public int getTotalPage(){
		return mTotalPage;
	}
	
	/**
	 * Reflects only the transport outcome of the latest reply; a reply that then fails parsing
	 * still leaves it true.
	 */
	public boolean getIsRequestSuccess(){
		return this.isRequestSuccess;
	}
	
	/**
	 * 根据url、page  获得数据
	 */
	protected void request(){
		Map<String,Object> params = new HashMap<String,Object>();
		// Built fresh on each call, so the paging fields always carry current values; extra params
		// and account fields are put afterwards and would replace these two if they used the same
		// names.
		params.put("onePageCount", mPageSize);
		params.put("nowPage", mCurrentPage);
		if(keys != null && values != null && keys.length != 0 && values.length != 0){
			for(int i=0;i<values.length;i++)
				params.put(keys[i], values[i]);
		}
		// Credentials are read from Account at request time rather than cached, so they follow
		// whichever user is currently stored.
		if(isWithAccount){
			params.put("phone", Account.Instance(mContext).getmUserBean().getPhone());
			params.put("password", Account.Instance(mContext).getmUserBean().getPass());
			params.put("userName", Account.Instance(mContext).getmUserBean().getUserName());
		}
		Http.aSyncPost(mContext, null, mUrl, params, new NetRequest.NetRequestListener(){
			@Override
			public void onAccessComplete(boolean isSuccess, String response,VolleyError error, String url) {
				isRequestSuccess = isSuccess;
				if (!isSuccess){
					onRequestError(VolleyErrorMsg.getMessage(error));
				}else{
					if (response == null || "".equals(response)){
						onRequestError(VolleyErrorMsg.getMessage(error));
					}else{
						String data = "";
						try {
							data = Http._analysData(response);
							LogUtils.e("data====" + data);
						} catch (BaseException e) {
							onRequestError(e.getMessage());
							return ;
						}
						try {
							final JSONObject json = new JSONObject(data);
							// Totals come only from the first page's reply; later pages keep what
							// page 1 set, or 0 if that reply had no page or total field.
							if (mCurrentPage <= 1){
								if (!json.isNull("page")){
									mTotalPage = json.getInt("page");
									LogUtils.e("mTotalPage====" + mTotalPage);
								}
								if (!json.isNull("total")){
									mTotalCount = json.getInt("total");
									LogUtils.e("mTotalCount====" + mTotalCount);
								}
							}
							Gson gson = new Gson();
							ArrayList<T> myList = new ArrayList<T>();
							// Each array element is turned back into a JSON string and
							// deserialized into entityClass; a missing data field delivers an
							// empty list to onRequestOk rather than an error.
							if (!json.isNull("data")) {
								
								JSONArray dataArray = json.getJSONArray("data");
								for (int i = 0; i < dataArray.length(); i++) {
									T entity = gson.fromJson(dataArray.getString(i),entityClass);
									myList.add(entity);
								}
								
							}
							onRequestOk(myList);
						} catch (Exception e) {
							e.printStackTrace();
							onRequestError(new HttpDataErrorException().getMessage());
						}
						
					}
				}
			}
		});
	}
	
	public abstract void onRequestOk(List<T> data);
	
	public abstract void onRequestError(String e);
	
	
}
