/*
 * Uploads selected local contacts to the server, one request per contact, and reports when the
 * whole batch is done. run starts an asynchronous upload for each ConnectBean and shows a
 * LoadingDialog. Each upload callback sends SUCCESS_LOADED or ERROR_LOADED to mHandler, which
 * counts results and updates the dialog text. Once successes plus failures equal the list size,
 * mHandler posts a ConnectBookEvent, shows a summary toast, dismisses the dialog and clears
 * isRunning. The isRunning flag keeps a second batch from starting while one is in progress.
 */
package com.oblazo.xgll.connect.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.StreamFileUpload;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.connect.model.entity.ConnectBean;
import com.oblazo.xgll.connect.view.ConnectBookEvent;
import com.oblazo.xgll.message.view.PushUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * model层的action，用于将本地通讯录联系人添加到网络server通讯录
 */
public class ConnectBookAction extends GBAction {
    private Context mContext;
    private EventBus mBus;
    private List<ConnectBean> connectList;
    private LoadingDialog mDialog;

    /**
     * Set in run before the uploads start and cleared only by mHandler when the last result
     * arrives.
     */
    private volatile boolean isRunning;//当前还在运行
    private volatile int loadedCount, failedCount;
    private static final int SUCCESS_LOADED = 1, ERROR_LOADED = 2;


    public ConnectBookAction(Context context, EventBus bus) {
        mContext = context;
        mBus = bus;
        mDialog = new LoadingDialog(context);
        isRunning = false;
    }

    //加载完成监听器
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS_LOADED:
                    synchronized (this) {
                        loadedCount++;
                    }
                    mDialog.setMsg(String.format(mContext.getString(R.string.connect_loading_txt),
                            loadedCount, connectList.size()));
                    break;
                case ERROR_LOADED:
                    synchronized (this) {
                        failedCount++;
                    }
                    break;
            }
            // Checked after every message, so the batch ends on whichever result arrives last.
            // With 5 contacts, 4 successes and 1 failure finish it at 4 + 1 = 5 and show the
            // loaded/unloaded toast; 5 successes show the loaded-count toast instead.
            if (loadedCount + failedCount == connectList.size()) {
                mBus.post(new ConnectBookEvent(4, ""));
                if (failedCount == 0) {
                    Toast.makeText(mContext, String.format(mContext.getString(R.string.connect_loaded_count), loadedCount),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, String.format(mContext.getString(R.string.connect_result_loaded_unloaded), loadedCount, failedCount),
                            Toast.LENGTH_SHORT).show();
                }
                mDialog.dismiss();
                isRunning = false;
            }
        }
    };

    /**
     * 将选中的联系人添加到服务端通讯录，异步运行
     * @param args
     */
    @Override
    protected void run(Object... args) {
        //判断网络连接情况
        if (!ContextUtil.isNetHaving(mContext)) {
            mBus.post(new ConnectBookEvent(ConnectBookEvent.ERROR_MSG, mContext.getString(R.string.voucher_no_net)));
        } else {
            // args[0] must be a List<ConnectBean>; the cast is unchecked, so any other type fails
            // on use. The list is kept in a field because mHandler compares the result count with
            // its size.
            connectList = (List<ConnectBean>) args[0];
            if (connectList == null || connectList.isEmpty()) {
                mBus.post(new ConnectBookEvent(ConnectBookEvent.ERROR_MSG, mContext.getString(R.string.connect_please_select_error)));
            } else if (!isRunning) {
                loadedCount = 0;
                failedCount = 0;
                isRunning = true;
                mDialog.setMsg(String.format(mContext.getString(R.string.connect_loading_txt), 0, connectList.size()));
                mDialog.show();
                for (final ConnectBean connect : connectList) {
                    Map<String, Object> paramsMap = new HashMap<>();
                    // The contact name is passed through Http.encode, while the phone is sent as
                    // is.
                    paramsMap.put("contactName", Http.encode(connect.getContactName()));
                    paramsMap.put("userPhone", connect.getPhone());
                    //获取联系人头像流
                    Map<String, InputStream> fileMap = null;
                    if (connect.getBp() != null) {
                        fileMap = new HashMap<>();
                        // If the photo stream cannot be built, the error is printed and the upload
                        // goes ahead with an empty file map.
                        try {
                            fileMap.put("photoFile", PushUtils.getBpInput(connect.getBp()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //异步上传服务端
                    try {
                        Http.aSyncStreamPostWithAccount(mContext,
                                XGLLConfig.LOGIN_POST_LOCAL_CONNECT_TO_NET,
                                paramsMap,
                                fileMap,
                                new StreamFileUpload.UploadListener() {
                                    @Override
                                    public void onUpFileStart(String flag) {

                                    }

                                    @Override
                                    public void onUpFileEnd(String flag) {

                                    }

                                    @Override
                                    public void onUploadEnd(boolean isSuccess, String jsonString) {
                                        try {
                                            Http._analysData(jsonString);
                                            mHandler.sendEmptyMessage(SUCCESS_LOADED);
                                        } catch (BaseException e) {
                                            mHandler.sendEmptyMessage(ERROR_LOADED);
                                        }
                                    }

                                    @Override
                                    public void onUploadError(String error) {
                                        mHandler.sendEmptyMessage(ERROR_LOADED);
                                    }
                                }
                        );
                    } catch (BaseException e) {
                        // A request that cannot be started still counts as a failure, so the total
                        // is reached and the dialog closes.
                        mHandler.sendEmptyMessage(ERROR_LOADED);
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
