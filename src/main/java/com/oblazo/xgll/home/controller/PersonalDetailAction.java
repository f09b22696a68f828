/*
 * Sends a user's changed profile fields and, when the server accepts them, updates the locally
 * stored account. run compares each argument with the current UserBean and puts only non-empty,
 * differing values into a map. A Bitmap in args[0] becomes a "photo" stream. If nothing differs,
 * it posts MSG_ERROR with the no-change text and sends nothing. Otherwise it shows the loading
 * dialog and uploads through Http.aSyncStreamPostWithAccount. On success the reply becomes the new
 * UserBean, which keeps the stored password and token. It is saved with updateUserDb, and its
 * nickname is mirrored into the "user" preferences.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.StreamFileUpload;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.home.view.PersonalDetailEvent;
import com.oblazo.xgll.message.view.PushUtils;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PersonalDetailAction extends GBAction {

	private Context mContext;
	private EventBus mBus;
	/**
	 * Built once in the constructor with the loading text, shown before the upload and dismissed
	 * in both onUploadError and onUploadEnd.
	 */
	private LoadingDialog mPd;

	public PersonalDetailAction(Context context, EventBus bus) {
		mContext = context;
		mBus = bus;
		mPd = new LoadingDialog(context);
		mPd.setMsg(context.getString(R.string.reset_user_detail_loading));
	}

	@Override
	protected void run(Object... args) {
		// args is positional: [0] Bitmap or null, [1] sex, [2] birthday text, [3] address, [4]
		// blog, [5] qq, [6] nickname. Every slot after [0] goes through toString and so must be
		// non-null.
		HashMap<String, Object> userDetail = new HashMap<String, Object>();
		Map<String, InputStream> files = null;
		if(args[0] != null) {
			files = new HashMap<String, InputStream>();
			files.put("photo", PushUtils.getBpInput((Bitmap) args[0]));
		}
		// Sex is parsed from text, so a non-numeric value throws NumberFormatException before any
		// request is made.
		int sex = Integer.valueOf(args[1].toString());
		if(sex != Account.Instance(mContext).getmUserBean().getSex()) {
			userDetail.put("sex", sex);
		}
		if(!Strings.isEmpty(args[2].toString())) {
			// Dashes are stripped and the rest is read as an integer, so "12-34-56" becomes
			// 123456. That number is compared with the stored birthday and sent only if it
			// differs. An empty text leaves birthday out entirely.
			int birth = Integer.valueOf(args[2].toString().replace("-", ""));
			if(Account.Instance(mContext).getmUserBean().getBirthday() != birth) {
				userDetail.put("birthday", birth);
			}
		}
		
		String address = args[3].toString();
		String blog = args[4].toString();
		String qq = args[5].toString();
		String nickName = args[6].toString();
		
		// Empty values are skipped just like unchanged ones, so this form can never clear a field
		// on the server.
		if(!Strings.isEmpty(address) && !address.equals(Account.Instance(mContext).getmUserBean().getAddress())) {
			userDetail.put("address", address);
		}
		if(!Strings.isEmpty(blog) && !blog.equals(Account.Instance(mContext).getmUserBean().getSinablog())) {
			userDetail.put("blog", blog);
		}
		if(!Strings.isEmpty(qq) && !qq.equals(Account.Instance(mContext).getmUserBean().getQq())) {
			userDetail.put("qq", qq);
		}
		if(!Strings.isEmpty(nickName) && !nickName.equals(Account.Instance(mContext).getmUserBean().getNickname())) {
			userDetail.put("nickname", nickName);
		}
		// A request goes out only when there is a photo or at least one differing field.
		if(files == null && userDetail.size() == 0){
			mBus.post(new PersonalDetailEvent(PersonalDetailEvent.MSG_ERROR, mContext.getResources().getString(R.string.reset_user_detail_no_change)));
		} else {
			mPd.show();
			try {
				Http.aSyncStreamPostWithAccount(mContext, XGLLConfig.RESET_PERSONAL_DETAIL, userDetail, files, new StreamFileUpload.UploadListener() {
					@Override
					public void onUploadError(String error) {
						mPd.dismiss();
						if(!TextUtils.isEmpty(error)) {
							mBus.post(new PersonalDetailEvent(PersonalDetailEvent.MSG_ERROR, error));
						}
					}
					@Override
					public void onUploadEnd(boolean isSuccess, String response) {
						mPd.dismiss();
						if(isSuccess) {
							try {
								String dataJson = Http._analysData(response);
								
								Gson gson = new Gson();
								// The bean's fields come from the reply, but the password, token,
								// nickname and file path are then set from the stored account, the
								// input and the config.
								UserBean userBean = gson.fromJson(dataJson, UserBean.class);
								
								/*保存用户信息*/
								Account account = Account.Instance(mContext);
								userBean.setPass(account.getmUserBean().getPass());
								userBean.setToken(account.getmUserBean().getToken());
								// The nickname comes from the input argument, not the response;
								// when it was empty and so not sent, the stored one is kept.
								userBean.setNickname(Strings.isEmpty(nickName) ? account.getmUserBean().getNickname() : nickName);
								userBean.setFilePath(XGLLConfig.FILE_ROOT);
								account.updateUserDb(userBean);
								
								SharedPreferences sharedPreferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								// The nickname is read back from the account after updateUserDb,
								// so the preference holds whatever the account now reports.
								editor.putString("nickName", account.getmUserBean().getNickname());
								editor.commit();
								
								mBus.post(new PersonalDetailEvent(PersonalDetailEvent.OK, mContext.getResources().getString(R.string.reset_user_detail_success)));
								
							} catch (BaseException e) {
								// A BaseException with an empty message posts nothing. The dialog
								// is already dismissed, but no result event is sent.
								if(!TextUtils.isEmpty(e.getMessage())) {
									mBus.post(new PersonalDetailEvent(PersonalDetailEvent.MSG_ERROR, e.getMessage()));
									e.printStackTrace();
								}
							}
						}
					}
					@Override
					public void onUpFileStart(String path) {
						
					}
					@Override
					public void onUpFileEnd(String path) {
						
					}
				});
			} catch (BaseException e) {
				e.printStackTrace();
				// If the upload cannot be issued, a non-empty error message goes out as MSG_ERROR.
				if(!TextUtils.isEmpty(e.getMessage())) {
					mBus.post(new PersonalDetailEvent(PersonalDetailEvent.MSG_ERROR, e.getMessage()));
				}
			}
		}
	}

}
