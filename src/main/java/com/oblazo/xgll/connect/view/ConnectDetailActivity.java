/*
 * Shows one contact's details and lets the user act on them: edit a remark, open reminders, invite
 * by SMS, send a card, chat, or delete the contact. The ConnectBean comes either straight from the
 * launch intent or, when only an id is passed, from a fetch dispatched in onStart and rendered by
 * the GetConnectDetailEvent handler. Buttons either open another screen or dispatch a named action
 * registered in initAction. Each action's outcome comes back on mBus, and the onEventMainThread
 * handlers turn it into toasts, view updates, an SMS intent or finish(). mBus is registered in
 * initView and unregistered in onDestroy.
 */
package com.oblazo.xgll.connect.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.log.L;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.util.Timer;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.card.view.MadeCardActivity;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.common.widget.RoundImageView;
import com.oblazo.xgll.connect.controller.ConnectDetailAction;
import com.oblazo.xgll.connect.controller.ConnectDetailRemarkAction;
import com.oblazo.xgll.connect.controller.ConnectDetailSendAction;
import com.oblazo.xgll.connect.controller.GetConnectDetailAction;
import com.oblazo.xgll.connect.model.ConnectModel;
import com.oblazo.xgll.connect.model.FriendRemindModel;
import com.oblazo.xgll.connect.model.entity.ConnectBean;
import com.oblazo.xgll.home.view.CopyTimeActivity;
import com.oblazo.xgll.message.view.RongCloudListener;

import io.rong.imkit.RongIM;

public class ConnectDetailActivity extends BaseActivity implements OnClickListener
{
    private Context mContext = this;
    // 顶部
    private LinearLayout mTopBack;
    private TextView mTopMid;
    private TextView mTopRight;
    private LinearLayout mLLRemind;
    private EventBus mBus = EventBus.getDefault();
    private RoundImageView mHead;
    private TextView mUsername;
    private TextView mPhoneNum;
    private LinearLayout mLLTag;
    private TextView mTag;
    private TextView mSex;
    private TextView mBirth;
    private TextView mAddress;
    private TextView mWeiBo;
    private TextView mQQ;
    private TextView mRemindNum;
    private LinearLayout mRecomment;
    private Button mSendMsg;
    private Button mGiven;
    /**
     * Contact being shown; null until the intent supplies it or the fetch by id returns, so most
     * click paths check it first.
     */
    private ConnectBean mConnectBean;
    /**
     * Set by showTagDialog and later used by the remark handlers; each tap on the tag row replaces
     * it with a new dialog.
     */
    private Dialog mTagDialog;
    private EditText tagContent;
    /**
     * Key in the default SharedPreferences for a saved reminder contact id; -1 means none is
     * saved.
     */
    public static final String PREF_REGISTER_ID = "registerId";
    /**
     * Id passed under "from_made_postcard"; when set, the contact is fetched by id instead of read
     * from the intent.
     */
    private String registId;

    @SuppressLint("NewApi")
    @Override
    protected void initView()
    {
        // Registered before any action is dispatched so their result events reach the handlers
        // below; onDestroy unregisters it.
        mBus.register(this);
        setContentView(R.layout.ac_connect_detail);
        initTopTiltle();
        mRemindNum = (TextView) findViewById(R.id.tv_remind_num);
        mHead = (RoundImageView) findViewById(R.id.iv_connect_detail_head);
        mHead.setOnClickListener(this);

        mUsername = (TextView) findViewById(R.id.tv_connect_detail_username);
        
        
		
        mPhoneNum = (TextView) findViewById(R.id.tv_connect_detail_tel);
        mLLTag = (LinearLayout) findViewById(R.id.ll_connect_detail_tag);
        mTag = (TextView) findViewById(R.id.tv_connect_detail_tag);
        
        
        
        mSex = (TextView) findViewById(R.id.tv_connect_detail_sex);
        mBirth = (TextView) findViewById(R.id.tv_connect_detail_birth);
        mAddress = (TextView) findViewById(R.id.tv_connect_detail_address);
        mWeiBo = (TextView) findViewById(R.id.tv_connect_detail_sina_weibo);
        mQQ = (TextView) findViewById(R.id.tv_connect_detail_qq);
        mRecomment = (LinearLayout) findViewById(R.id.ll_connect_detail_recommand);
        mSendMsg = (Button) findViewById(R.id.bt_connect_detail_msg);
        mGiven = (Button) findViewById(R.id.bt_connect_detail_give);
        mLLRemind = (LinearLayout) findViewById(R.id.ll_connect_detail_remind);
        // Needs the views found above, so it must run after the findViewById calls.
        setListener();
        Intent intent = getIntent();
        if (intent != null)
        {
            // Keys are checked in this order and only the first one present is used; both bean
            // keys carry a serialized ConnectBean.
            if (intent.hasExtra("connect_bean"))
            {
                mConnectBean = (ConnectBean) intent.getSerializableExtra("connect_bean");
            }
            else if (intent.hasExtra("add_connect_bean"))
            {
                mConnectBean = (ConnectBean) intent.getSerializableExtra("add_connect_bean");
            }
            else if (intent.hasExtra("from_made_postcard"))
            {
                registId = intent.getStringExtra("from_made_postcard");
            }
        }
        // With only an id there is no bean for initData yet, so rendering waits for the fetch
        // started in onStart.
        if (registId == null)
        {
            initData();
        }
    }
    
    
    @Override
    protected void onStart()
    {
    	super.onStart();
    	
    	// Runs on every start, so the contact is fetched again each time the screen becomes
    	// visible.
    	if (registId != null)
        {
    		L.i("DD", registId);
            this.doAction("connect_detail_from_id", registId);
        }
    	
    	// Re-reads the reminder count on every start so it reflects changes made while the screen
    	// was hidden.
    	if(mConnectBean != null){
    		mRemindNum.setText(FriendRemindModel.Instance(this).getRemindCount(mConnectBean.getRegistId()) +"");
    	}
    	
    }

    /**
     * Starts the screen with a string extra; initView acts on a string only under the key
     * "from_made_postcard".
     */
    public static void actionView(Context context , String key , String value)
    {
        Intent intent = new Intent(context, ConnectDetailActivity.class);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with a serialized contact; initView reads it only under "connect_bean" or
     * "add_connect_bean".
     */
    public static void actionView(Context context, String key, ConnectBean connectBean)
    {
        Intent intent = new Intent(context, ConnectDetailActivity.class);
        intent.putExtra(key, connectBean);
        context.startActivity(intent);
    }
    
    @Override
    protected void onResume()
    {
        // 若保存的提醒联系人id是当前联系人,则清空
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int registerId = prefs.getInt(PREF_REGISTER_ID, -1);
        // Writing -1 back restores the "none saved" default once the saved contact's screen has
        // been opened.
        if (mConnectBean != null && mConnectBean.getRegistId() == registerId)
        {
            prefs.edit().putInt(PREF_REGISTER_ID, -1).commit();
        }
        
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mBus.unregister(this);
    }

    /**
     * Maps the sex code to a label: 0 secret, 1 male, 2 female; any other value yields an empty
     * string.
     */
    public String getSex(int state)
    {
        String str = "";
        switch (state)
        {
            case 0:
                str = getString(R.string.commom_sex_secret);
                break;
            case 1:
                str = getString(R.string.common_sex_male);
                break;
            case 2:
                str = getString(R.string.common_sex_female);
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Fills every field from mConnectBean, which must be non-null; called from initView for
     * intent-supplied contacts and from the fetch handler.
     */
    private void initData()
    {
    	//--设置头像
        ImageLoad.disPlay(XGLLConfig.FILE_ROOT + mConnectBean.getPhoto(), mHead, R.drawable.home_head);
        //--设置姓名
        mUsername.setText(Strings.isEmpty(mConnectBean.getContactName()) ? "" : mConnectBean.getContactName());
        //--设置手机号码
        mPhoneNum.setText(Strings.isEmpty(mConnectBean.getPhone().substring(0, 3) + "******"
                + (mConnectBean.getPhone().substring(9, mConnectBean.getPhone().length()))) ? "" : mConnectBean.getPhone().substring(0, 3) + "******"
                + (mConnectBean.getPhone().substring(9, mConnectBean.getPhone().length())));
        //--性别
        mSex.setText(getSex(mConnectBean.getSex()));
        //--出生日期
        mBirth.setText(Timer.number2Str(mConnectBean.getBirthday()));
        //--地址
        mAddress.setText(Strings.isEmpty(mConnectBean.getAddress()) ? "" : mConnectBean.getAddress());
        //--新浪微博
        mWeiBo.setText(Strings.isEmpty(mConnectBean.getSinablog()) ? "" : mConnectBean.getSinablog());
        //--QQ
        mQQ.setText(Strings.isEmpty(mConnectBean.getQq()) ? "" : mConnectBean.getQq());
        
        //--备注
        mTag.setText(Strings.isEmpty(mConnectBean.getRemark()) ? "" : mConnectBean.getRemark());
        
        

        // Registered contacts (isRegist 1) get the in-app message button; all others get the
        // recommend row, which sends an SMS invite instead.
        if (mConnectBean.getIsRegist() == 1)
        {
        	
            // 显示“发消息”按钮
            mSendMsg.setVisibility(View.VISIBLE);
            mRecomment.setVisibility(View.GONE);
        }
        else
        {
        	
            mRecomment.setVisibility(View.VISIBLE);
            mSendMsg.setVisibility(View.GONE);
        }
        mRemindNum.setText(FriendRemindModel.Instance(this).getRemindCount(mConnectBean.getRegistId()) +"");
        
    }

    /**
     * Builds a new bottom dialog on each call, so tagContent and mTagDialog always refer to the
     * latest one; its OK and cancel buttons route back into onClick.
     */
    private void showTagDialog()
    {
        View view = View.inflate(mContext, R.layout.di_connect_detail_tag, null);
        tagContent = (EditText) view.findViewById(R.id.et_di_connect_detail_content);
        Button ok = (Button) view.findViewById(R.id.bt_di_connect_detail_ok);
        ok.setOnClickListener(this);
        Button cancle = (Button) view.findViewById(R.id.bt_di_connect_detail_cancle);
        cancle.setOnClickListener(this);
        mTagDialog = new BottomDialog(this, view);
        mTagDialog.show();

    }

    private void setListener()
    {
        mRecomment.setOnClickListener(this);
        mSendMsg.setOnClickListener(this);
        mGiven.setOnClickListener(this);
        mLLTag.setOnClickListener(this);// tag点击
        mLLRemind.setOnClickListener(this);// remind点击

    }

    private void initTopTiltle()
    {
        mTopBack = (LinearLayout) findViewById(R.id.ll_back);
        mTopMid = (TextView) findViewById(R.id.tv_title);
        mTopMid.setText(R.string.personal_detail_title);
        mTopRight = (TextView) findViewById(R.id.textview);
        mTopRight.setVisibility(View.VISIBLE);
        mTopRight.setText(R.string.connect_detail_right);
        mTopRight.setOnClickListener(this);
        mTopBack.setOnClickListener(this);
    }

    /**
     * Keys here must match the strings passed to doAction and those removed in removeActions.
     */
    @Override
    protected void initAction()
    {
        this.addAction("connect_delete", new ConnectDetailAction(mContext, mBus));
        this.addAction("connect_detail_send", new ConnectDetailSendAction(mContext, mBus));
        this.addAction("connect_detail_reset_remark" , new ConnectDetailRemarkAction(mContext, mBus));
        this.addAction("connect_detail_from_id" , new GetConnectDetailAction(mContext, mBus));
    }

    @Override
    protected void removeActions()
    {
        this.removeAction("connect_delete");
        this.removeAction("connect_detail_send");
        this.removeAction("connect_detail_reset_remark");
        this.removeAction("connect_detail_from_id");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_connect_detail_head:  //头像点击跳转铜板
                // Only registered contacts open CopyTimeActivity; taps on other contacts' photos
                // do nothing.
                if (mConnectBean != null && mConnectBean.getIsRegist() == 1)
                {
                	
                    CopyTimeActivity.actionView(this, mConnectBean);
                }
                break;
            case R.id.ll_connect_detail_tag:
                showTagDialog();
                break;
            case R.id.ll_connect_detail_remind:
                if (mConnectBean != null)
                {
                    FriendRemindActivity.actionView(this , mConnectBean.getRegistId());
                }
                break;
            case R.id.ll_connect_detail_recommand:
                if (mConnectBean != null)
                {
                    // The result arrives as a ConnectDetailSendEvent, whose handler opens the SMS
                    // app.
                    this.doAction("connect_detail_send", mConnectBean.getContactId());
                }
                break;
            case R.id.bt_connect_detail_give://发名片
                if (mConnectBean != null)
                {
                    // The card's recipient name prefers the remark over the contact name, and the
                    // photo is set only when non-empty.
                    PostCard postcard = new PostCard();
                    if (!StringUtils.isEmpty(mConnectBean.getPhoto()))
                    {
                        postcard.setToPhoto(mConnectBean.getPhoto());
                    }
                    postcard.setToPhone(mConnectBean.getPhone());
                    postcard.setToName(StringUtils.isEmpty(mConnectBean.getRemark()) ? mConnectBean.getContactName() : mConnectBean.getRemark());
                    postcard.setToId(mConnectBean.getRegistId());
                    MadeCardActivity.actionView(this , postcard, false);
                }
                break;
            case R.id.bt_connect_detail_msg:
                // Without an active chat connection, only a no-network toast is shown.
                if(!RongCloudListener.getInstance(this).isConnect())
                {
                    Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mConnectBean != null && RongIM.getInstance() != null)
                {
                    // The chat target id is the contact's registId converted to a string.
                    RongIM.getInstance().startPrivateChat(this, mConnectBean.getRegistId() + "", mConnectBean.getContactName());
                }
                
                break;
            case R.id.ll_back:
                finish();
                break;
            // The top-right text deletes the contact; on DELETE_OK the handler clears its
            // reminders and closes the screen.
            case R.id.textview: 
                if (mConnectBean != null)
                {
                    this.doAction("connect_delete", mConnectBean.getContactId());
                }
                break;
            case R.id.bt_di_connect_detail_ok: //---tag
                // The trimmed text is sent as-is, so an empty field submits an empty remark.
                String remark = tagContent.getText().toString().trim();
                if (mConnectBean != null)
                {
                    this.doAction("connect_detail_reset_remark", remark, mConnectBean.getContactId());
                }
                break;
            case R.id.bt_di_connect_detail_cancle: //---tag
                // mTagDialog is set here because this button exists only inside the dialog built
                // by showTagDialog.
                mTagDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * On OK the fetched bean replaces mConnectBean, is saved locally through ConnectModel and then
     * rendered; a null bean leaves the views unfilled.
     */
    public void onEventMainThread(GetConnectDetailEvent evt)
    {
        switch (evt.state)
        {
            case GetConnectDetailEvent.ERROR_MSG: // 错误信息
                Toast.makeText(mContext, evt.msg, Toast.LENGTH_SHORT).show();
                break;
            case GetConnectDetailEvent.OK: // 获取到联系人详情
                mConnectBean = evt.cb;
                if (mConnectBean != null)
                {
                    ConnectModel.Instance(this).saveConnect(mConnectBean);
                    initData();
                }
                break;
        }
    }

    public void onEventMainThread(ConnectDetailRemarkEvent evt)
    {
    	
        switch (evt.state)
        {
            case ConnectDetailRemarkEvent.MSG_ERROR:
                Toast.makeText(mContext, evt.msg, Toast.LENGTH_SHORT).show();  
                break;
            case ConnectDetailRemarkEvent.OK:
                // msg holds toast text and the new remark joined by the first comma, e.g.
                // "Saved,Alice" gives toast "Saved" and remark "Alice"; the limit of 2 keeps any
                // later commas in the remark.
                String[] resultStrp = evt.msg.split(",", 2);
                mConnectBean.setRemark(resultStrp[1]);
                // Relies on the dialog and edit text created by showTagDialog.
                mTagDialog.dismiss();
                mTag.setText(resultStrp[1]);
                tagContent.setText("");
                Toast.makeText(mContext, resultStrp[0], Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public void onEventMainThread(ConnectDeleteEvent evt)
    {
        switch (evt.state)
        {
            case ConnectDeleteEvent.ERROR_MSG: // 错误信息
                Toast.makeText(mContext, evt.msg, Toast.LENGTH_SHORT).show();
                break;
            case ConnectDeleteEvent.DELETE_OK: // 删除成功
                // Deletes the local reminders for this contact before closing, so none are left
                // for a contact that no longer exists.
                FriendRemindModel.Instance(this).deleteFriendRemindByUserId(mConnectBean.getRegistId());
                finish();
                break;
        }
    }

    public void onEventMainThread(ConnectDetailSendEvent evt)
    {
        switch (evt.state)
        {
            case ConnectDetailSendEvent.ERROR_MSG:
                Toast.makeText(mContext, evt.msg, Toast.LENGTH_SHORT).show();
                break;
            case ConnectDetailSendEvent.OK:
                // ACTION_SENDTO with an smsto: URI addresses the contact's phone; the SMS app
                // opens only when the event carries invite text, which becomes the sms_body.
                Uri uri = Uri.parse("smsto:" + mConnectBean.getPhone());
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                if (!Strings.isEmpty(evt.msg)) // 短信，邀请语
                {
                    intent.putExtra("sms_body", evt.msg);
                    startActivity(intent);
                }
                break;
        }
    }
}
