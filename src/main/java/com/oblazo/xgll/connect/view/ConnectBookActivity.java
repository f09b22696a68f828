/*
 * Loads the phone's contacts into ConnectBean objects and shows them in a pinned-header list,
 * grouped by initial letter, where the user can check contacts and submit them. initView builds
 * the views, fills mList once through initModeDate and getPhoneContacts, and then hands that list
 * to ConnectBookAdapter. Typing in the search box filters mList again by substring or pinyin
 * prefix and resets the adapter's data. The top-right text shows the checked count, which the
 * adapter reports through getChkCount, and tapping it passes the adapter's checked list to the
 * "connect_upload_from_local" action. Results come back as ConnectBookEvent on the EventBus, which
 * is registered only between onResume and onPause.
 */
package com.oblazo.xgll.connect.view;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.log.L;
import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.widget.pinnerListView.PinnedHeaderListView;
import com.oblazo.xgll.common.widget.pinnerListView.SideBar;
import com.oblazo.xgll.connect.controller.ConnectBookAction;
import com.oblazo.xgll.connect.model.entity.ConnectBean;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Listens for three things: clicks on the top bar, letter touches on the side bar, and
 * checked-count reports from the adapter.
 */
@SuppressLint("NewApi")
public class ConnectBookActivity extends BaseActivity implements
        View.OnClickListener, SideBar.OnTouchingLetterChangedListener,
        ConnectBookAdapter.OnChkCountListener {

    private Context mContext = this;
    private PinnedHeaderListView mListView;
    /**
     * Holds the full, unfiltered contact list; filterData always searches this list, never the
     * adapter's grouped copy.
     */
    private ArrayList<ConnectBean> mList;
    private ConnectBookAdapter mAdapter;
    private SideBar mSideBar;
    private TextView mDialog;
    private LinearLayout mTopBack;
    private EventBus mBus = EventBus.getDefault();
    private TextView mTopMid;
    private TextView mTopRight;
    private EditText mSearchEt;

    /**
     * The column order here fixes the index constants below, and getSimContacts reads columns 0
     * and 1 by hard-coded index, so reordering this array means updating both.
     */
    private final String[] PHONE_PROJECTION = new String[]{
            Phone.DISPLAY_NAME,// 联系人名字
            Phone.NUMBER,// 电话号码
            Phone.PHOTO_ID,// 照片
            Phone.CONTACT_ID, // 联系人ID
    };

    /**
     * Cursor column indexes that match the positions in PHONE_PROJECTION: name 0, number 1, photo
     * id 2, contact id 3.
     */
    private final int PHONE_CONTACT_ID = 3;
    private final int PHONE_DISPLAY_NAME = 0;
    private final int PHONE_PHOTO_ID = 2;
    private final int PHONE_NUMBER_INDEX = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_add_connect_book);
        initTopTitle();
        mSearchEt = (EditText) findViewById(R.id.et_connect_book_search);
        mListView = (PinnedHeaderListView) findViewById(R.id.phl_connect_book_listview);
        mSideBar = (SideBar) findViewById(R.id.sb_connect_book_bar);
        mDialog = (TextView) findViewById(R.id.tv_connect_book_dialog);
        mSideBar.setOnTouchingLetterChangedListener(this);
        mSideBar.setTextView(mDialog);
        // mList must be filled before the adapter is built, because the constructor groups the
        // list at once through setData. setListener must run after the adapter exists, because it
        // registers the count listener on it.
        mList = new ArrayList<ConnectBean>();
        initModeDate();
        mAdapter = new ConnectBookAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        setListener();
    }

    private void setListener() {
        mListView
                .setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

                    @Override
                    public void onSectionClick(AdapterView<?> adapterView,
                            View view, int section, long id) {
                    }

                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                            View view, int section, int position, long id) {
                        if (mAdapter != null) {
                            // section and position are the adapter's grouped coordinates; getItem
                            // returns null when position is out of range for that section.
                            ConnectBean bean = (ConnectBean) mAdapter.getItem(
                                    section, position);
                            L.i("DD", "========" + bean.toString());
                        }
                    }

                });

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Filtering runs on every text change, so each keystroke rebuilds the adapter's
                // groups.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Without this, checking a box would not update the top-right label.
        mAdapter.setmCountListener(this);
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * 
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<ConnectBean> filterDateList = new ArrayList<ConnectBean>();
        // An empty filter shows the whole list again. Passing mList itself is fine because setData
        // copies the beans into the adapter's own lists and does not modify its argument.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = mList;
        } else {
            filterDateList.clear();
            for (ConnectBean sortModel : mList) {
                String name = sortModel.getContactName().toLowerCase();
                // A contact matches if its lowercased name contains the lowercased filter, or if
                // toPinYin finds a character whose pinyin reading starts with the filter.
                if (name.indexOf(filterStr.toLowerCase()) != -1
                        || toPinYin(name, filterStr.toLowerCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        mAdapter.setData(filterDateList);
        mAdapter.notifyDataSetChanged();
        // setData resets every check flag to false through initMap, so the label goes back to the
        // plain text with no count.
        mTopRight.setText(R.string.connect_book_right);
    }

    /**
     * Scans the name one character at a time and sets the result once any pinyin reading of a
     * character starts with searchStr. For example, with name "张三" and searchStr "zh", '张' gives
     * "zhang1" (the default format keeps tone numbers) and the result is true. The whole search
     * string must be the prefix of a single syllable, so "zs" does not match that name.
     */
    private boolean toPinYin(String name, String searchStr) {
        boolean isOk = false;
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        try {
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                String[] strs = PinyinHelper.toHanyuPinyinStringArray(c, format);
                // pinyin4j returns null for a character with no Chinese reading, such as a Latin
                // letter; that ends the scan and returns whatever was found in the characters
                // before it.
                if (strs == null) {
                    return isOk;
                }
                for (int j = 0; j < strs.length; j++) {
                    if (Strings.isEmpty(strs[j])) {
                        continue;
                    }
                    if (strs[j].startsWith(searchStr)) {
                        isOk = true;
                        break;
                    }
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * Called once from initView; it appends the phone contacts to mList.
     */
    private void initModeDate() {
        if (mList != null && mList.isEmpty()) {
            mList.clear();
        }
        mList.addAll(getPhoneContacts());
    }

    @Override
    public void onTouchingLetterChanged(int section) {
        // getPositionOfSection converts the side-bar letter index into a flat list row, counting
        // one header row for each letter group that comes before it. For example, with A holding 2
        // contacts, no B group and C holding 3, touching C (index 2) gives 2+1 = 3, which is C's
        // header row.
        int position = mAdapter.getPositionOfSection(section);
        if (position != -1) {
            mListView.setSelection(position);
        }
    }

    private void initTopTitle() {
        mTopBack = (LinearLayout) findViewById(R.id.ll_back);
        mTopMid = (TextView) findViewById(R.id.tv_title);
        mTopMid.setText(R.string.connect_book_title);
        // The title bar's right-hand TextView doubles as the submit button and as the
        // checked-count display.
        mTopRight = (TextView) findViewById(R.id.textview);
        mTopRight.setVisibility(View.VISIBLE);
        mTopRight.setText(R.string.connect_book_right);
        mTopRight.setOnClickListener(this);
        mTopBack.setOnClickListener(this);
    }

    @Override
    protected void initAction() {
        // The same key string is used here, in removeActions and in doAction, so all three must
        // match.
        addAction("connect_upload_from_local", new ConnectBookAction(
                mContext, mBus));
    }

    @Override
    protected void removeActions() {
        removeAction("connect_upload_from_local");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.textview:
                // Sends the currently checked beans. The outcome comes back later as a
                // ConnectBookEvent, not as a return value.
                doAction("connect_upload_from_local",
                        mAdapter.getChkList());
                L.i("DD", "===checked list" + mAdapter.getChkList().toString());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bus is registered only while the screen is in the foreground, so events posted while
        // it is paused are not handled here.
        mBus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    /**
     * ERROR_MSG shows the event's message and state 4 (OK) closes the screen; other states are
     * ignored.
     */
    public void onEventMainThread(ConnectBookEvent event) {
        switch (event.state) {
            case ConnectBookEvent.ERROR_MSG:
                Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
                break;
            case ConnectBookEvent.OK:
                finish();
                break;
        }
    }

    @Override
    public void getChkCount(int list) {
        // The argument is the number of checked contacts. Zero shows the plain label; otherwise
        // the count is formatted into connect_book_right_count, for example 3.
        if (list == 0) {
            mTopRight.setText(R.string.connect_book_right);
        } else {
            mTopRight.setText(String.format(
                    getString(R.string.connect_book_right_count), list));
        }
    }

    /**
     * 得到手机通讯录联系人信息
     **/
    private List<ConnectBean> getPhoneContacts() {
        // Phone.CONTENT_URI has one row per phone number, so a contact with two valid numbers
        // becomes two beans that share the same name.
        List<ConnectBean> list = new ArrayList<ConnectBean>();
        ContentResolver resolver = mContext.getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
                PHONE_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String srcPhone = phoneCursor
                        .getString(PHONE_NUMBER_INDEX);
                // Dashes and spaces are removed before validation, so "123-456 789" is checked and
                // stored as "123456789".
                String realPhone = srcPhone.replace("-", "").replaceAll(" ", "");
                if (StringUtils.isPhone(realPhone)) {
                    ConnectBean bean = new ConnectBean();
                    bean.setPhone(realPhone);
                    String contactName = phoneCursor
                            .getString(PHONE_DISPLAY_NAME);
                    // An empty display name, or one that equals the raw number, is replaced with
                    // the connect_unkonw_name string.
                    if (Strings.isEmpty(contactName)
                            || contactName.equals(srcPhone)) {
                        contactName = mContext
                                .getString(R.string.connect_unkonw_name);
                    }
                    bean.setContactName(contactName);
                    
                    // 得到联系人ID
                    Long contactId = phoneCursor.getLong(PHONE_CONTACT_ID);
                    // 得到联系人头像ID
                    Long photoId = phoneCursor.getLong(PHONE_PHOTO_ID);
                    // 光是get有可能得不到图片，指定开是一个Stream 来获取想要的图片
                    if (photoId > 0) {
                        Uri uri = ContentUris.withAppendedId(
                                ContactsContract.Contacts.CONTENT_URI,
                                contactId);
                        // The photo stream is opened twice because saveConnectPhoto reads the
                        // first one to the end and closes it; the second stream is decoded into
                        // the bitmap.
                        InputStream input = ContactsContract.Contacts
                                .openContactPhotoInputStream(resolver, uri, true);
                        try {
                            // The cache file name uses the cleaned number, so two rows with the
                            // same number write to the same file.
                            String srcFilePath = saveConnectPhoto(input, realPhone);
                            InputStream bpInput = ContactsContract.Contacts
                                    .openContactPhotoInputStream(resolver, uri, true);
                            Bitmap contactBp = BitmapFactory.decodeStream(bpInput);
                            if (bpInput != null) {
                                bpInput.close();
                            }
                            bean.setBp(contactBp);
                            bean.setPhotoPath(srcFilePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 联系人没有头像时解码默认头像
                        BitmapFactory.decodeResource(
                                mContext.getResources(),
                                R.drawable.ic_launcher);
                    }
                    list.add(bean);
                }
            }
            phoneCursor.close();
        }
        return list;
    }

    /**
     * 将通讯录联系人头像转换为一个本地jpg缓存图片
     * 
     * @param in
     * @return 保存之后的绝对路径
     * @throws IOException
     */
    public String saveConnectPhoto(InputStream in, String fileNameSplit) throws IOException {
        // The path is formed by plain concatenation, so XGLLConfig.CACHE has to end with a path
        // separator for the file to land inside that directory.
        String dirPath = XGLLConfig.CACHE;
        String fileName = "connectphoto" + fileNameSplit + ".jpg";
        String srcPath = dirPath + fileName;

        File rootFile = new File(dirPath);
        File srcFile = new File(srcPath);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        // Any existing file is deleted and recreated, so each load writes a fresh copy of the
        // photo.
        if (srcFile.exists()) {
            srcFile.delete();
        }
        srcFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(srcFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        byte[] buffer = new byte[1024 * 10];
        int len;
        // Copies the stream in 10 KB chunks until read returns -1.
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.flush();
        bos.close();
        // Closes the caller's stream too, so the caller must not read from it again.
        in.close();
        return srcFile.getAbsolutePath();
    }

    /*
     * 得到联系人详细的信息
     */
    public List<ConnectBean> getConnectDetailData() {
        // Walks every Data row of every contact. Mobile-number rows create a new bean, and the
        // name, photo and QQ rows that follow fill in the latest bean. Each row appends the
        // current bean to the list, so one bean can appear several times.
        List<ConnectBean> list = new ArrayList<ConnectBean>();
        ConnectBean connBean = null;
        String realPhone = null;
        ContentResolver contactResolver = getContentResolver();
        // 查询所有联系人数据
        Cursor contactCursor = contactResolver.query(Data.CONTENT_URI, null,
                null, null, null);
        int oldId = -1;
        while (contactCursor.moveToNext()) {
            int newId = contactCursor.getInt(contactCursor
                    .getColumnIndex(Data.RAW_CONTACT_ID));
            if (oldId != newId) {
                oldId = newId;
            }
            String mimeType = contactCursor.getString(contactCursor
                    .getColumnIndex(Data.MIMETYPE));
            //电话类型
            //得到联系人的数字
            if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                int phoneType = contactCursor.getInt(contactCursor
                        .getColumnIndex(Phone.TYPE));

                // Only numbers of type TYPE_MOBILE create a bean; other phone types leave the
                // current bean in place.
                switch (phoneType) {
                    case Phone.TYPE_MOBILE:// 移动电话
                        String srcPhone = contactCursor.getString(contactCursor
                                .getColumnIndex(Phone.NUMBER));
                        realPhone = srcPhone.replace("-", "").replaceAll(" ", "");
                        if(!StringUtils.isPhone(realPhone)){
                            // An invalid number skips the rest of this row, including the append
                            // at the end of the loop.
                            continue;
                        }
                        L.i("DD", "========phone num==========" + realPhone);
                        connBean = new ConnectBean();
                        connBean.setPhone(realPhone);
                        break;
                    default:
                        break;
                }
            }
            //给联系人起名字
            if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                String displayName = contactCursor.getString(contactCursor
                        .getColumnIndex(StructuredName.DISPLAY_NAME));
                connBean.setContactName(displayName);
                // 得到联系人ID
                Long contactId = contactCursor.getLong(contactCursor
                        .getColumnIndex(Data.CONTACT_ID));
                // 得到联系人头像ID
                Long photoId = contactCursor.getLong(contactCursor
                        .getColumnIndex(Photo.PHOTO_ID));
                // 光是get有可能得不到图片，指定开是一个Stream 来获取想要的图片
                if (photoId > 0) {
                    Uri uri = ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI, contactId);
                    InputStream inputBp = ContactsContract.Contacts
                            .openContactPhotoInputStream(contactResolver, uri, true);
                    connBean.setBp(BitmapFactory.decodeStream(inputBp));
                    InputStream inputPath = ContactsContract.Contacts
                            .openContactPhotoInputStream(contactResolver, uri, true);
                    try {
                        connBean.setPhotoPath(saveConnectPhoto(inputPath, realPhone));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            //得到QQ
            if (Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
                int imType = contactCursor.getInt(contactCursor
                        .getColumnIndex(Im.PROTOCOL));
                // Only the QQ protocol is read; a QQ value that is empty or null is not stored.
                switch (imType) {
                    case Im.PROTOCOL_QQ:// QQ
                        String qq = contactCursor.getString(contactCursor.getColumnIndex(Im.DATA));
                        if (!StringUtils.isEmpty(qq)) {
                            connBean.setQq(qq);
                            L.i("DD", "======qq=====" + qq);
                        }
                        break;
                }
            }
            list.add(connBean);
        }
        return list;
    }

    private List<ConnectBean> getSimContacts() {

        // 读取SIM卡联系人
        List<ConnectBean> list = new ArrayList<ConnectBean>();
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = Uri.parse("content://icc/adn");
        Cursor phoneCursor = resolver.query(uri, PHONE_PROJECTION, null,
                null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                // 得到手机号码
                String contactNumber = phoneCursor.getString(1);
                // 判断手机号码是否为空
                if (Strings.isEmpty(contactNumber)) {
                    continue;
                }
                // 判断手机号码是否合法
                if (!StringUtils.isPhone(contactNumber)) {
                    continue;
                }
                ConnectBean bean = new ConnectBean();
                bean.setPhone(contactNumber);
                String contactName = phoneCursor.getString(0);
                if (Strings.isEmpty(contactName)) {
                    contactName = "未知";
                }
                BitmapFactory.decodeResource(
                        mContext.getResources(),
                        R.drawable.ic_launcher);
                bean.setContactName(contactName);
                list.add(bean);
            }
            return list;
        }
        return list;
    }
}
