/*
 * Backs the photo grid on the post screen. The list's last entry is always an empty placeholder,
 * drawn as the add tile. New entries go in at index 0, so the placeholder stays last. Photos are
 * loaded from XGLLConfig.FILE_ROOT plus the stored string. Tapping the add tile opens the
 * activity's photo sheet unless nine photos are already there.
 */
package com.oblazo.xgll.home.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖子时显示选中的图片
 */
public class PostSelectedPhotoAdapter extends BaseAdapter {
    /**
     * Side of a square cell: screen width minus 28dp for each of four columns, divided by four.
     * Example: 1080px at density 3 gives (1080 - 336) / 4 = 186px.
     */
    private static final int sWidth = (int) ((XGLLConfig.DM.widthPixels - 28 * 4 * XGLLConfig.DM.density) / 4);
    private PostActivity mActivity;
    private LayoutInflater mInflater;
    private List<String> mList;

    public PostSelectedPhotoAdapter(PostActivity activity) {
        this.mInflater = LayoutInflater.from(activity);
        this.mActivity = activity;
        mList = new ArrayList<String>();
        // The add-tile placeholder. PostActivity relies on it when counting photos and building
        // the photo string.
        mList.add(0, "");
    }

    public void addData(List<String> list) {
        mList.addAll(0, list);
        notifyDataSetChanged();
    }

    public void addData(String path) {
        mList.add(0, path);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, placeholder included.
     */
    public List<String> getData() {
        return mList;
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
        ViewHolder holder = null;
        if(convertView == null){
            convertView = this.mInflater.inflate(R.layout.it_post_selected_photo, parent, false);
            holder = new ViewHolder();
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);

            ViewGroup.LayoutParams layoutParams = holder.iv_photo.getLayoutParams();
            layoutParams.width = sWidth;
            layoutParams.height = sWidth;
            holder.iv_photo.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The last position is the add tile, and its index equals the number of photos. At index 9
        // the limit is reached, so a tap only shows the limit message.
        if(mList.size() - 1 == position){
            ImageLoad.disPlay("", holder.iv_photo, R.drawable.ic_add);
            holder.iv_delete.setVisibility(View.GONE);

            if(position != PostActivity.MAX_PHOTO_COUNT){
                holder.iv_photo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mActivity.showBottomDialog();
                    }
                });
            }
            else{
                holder.iv_photo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Toast.makeText(mActivity, mActivity.getString(R.string.max_select_pic, PostActivity.MAX_PHOTO_COUNT), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        else{
            ImageLoad.disPlay(XGLLConfig.FILE_ROOT + mList.get(position), holder.iv_photo, R.drawable.ic_empty_photo);
            // Clears any add-tile listener left on a recycled view.
            holder.iv_photo.setOnClickListener(null);
        }

        return convertView;
    }

    class ViewHolder {

        ImageView iv_photo;
        ImageView iv_delete;
    }

}
