/*
 * Supplies the thumbnails for the template strip: asset templates first, then SD-card templates,
 * then a fixed "+" tile. addData must be called before the strip is drawn, because getCount and
 * getView read mFileNames. Thumbnail paths use the folder names from ModelFragment and the photo
 * count given to addData.
 */
package com.oblazo.xgll.card.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;

public class ModelHorizontalScrollViewAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mFileNames;
    private String[] mSDCardFileNames;
    private int mSelectItem;
    private int mPhotoCount;

    public ModelHorizontalScrollViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the arrays rather than adding to them; the SD-card array may be null when no
     * downloaded templates qualify.
     */
    public void addData(String[] fileNames, String[] SDCardFileNames, int photoCount) {
        mFileNames = fileNames;
        mSDCardFileNames = SDCardFileNames;
        mPhotoCount = photoCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Assets plus SD-card entries plus one "+" tile, e.g. 4 assets and 2 SD-card templates
        // give 7 items.
        return mSDCardFileNames == null ? mFileNames.length + 1 : mFileNames.length + mSDCardFileNames.length + 1;
    }

    @Override
    public Object getItem(int position) {
        return mSDCardFileNames == null ? (position == mFileNames.length ? "+" : mFileNames[position]) : (position == (mFileNames.length + mSDCardFileNames.length) ? "+" : (position < mFileNames.length ? mFileNames[position] : mSDCardFileNames[position - mFileNames.length]));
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.it_model, parent, false);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last position always shows the add-more image, matching the "+" click check in
        // ModelFragment.
        if (position == getCount() - 1) {
            holder.iv_photo.setImageResource(R.drawable.fr_model_add_more_model);
        } else if (position < mFileNames.length) {
            // This literal prefix matches ModelFragment.rootPath and modelType; both use the photo
            // count as the folder name.
            ImageLoad.disPlay("assets://material/VerticalTmp/" + mPhotoCount + "/" + mFileNames[position] + "/" + ModelFragment.bitmapName, holder.iv_photo, 0);
        } else {
            ImageLoad.disPlay("file://" + XGLLConfig.PATH + ModelFragment.rootPath + "/" + ModelFragment.modelType + "/" + mPhotoCount + "/" + mSDCardFileNames[position - mFileNames.length] + "/" + ModelFragment.bitmapName, holder.iv_photo, 0);
        }

        return convertView;
    }

    public void setSelection(int position) {
        this.mSelectItem = position;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public ImageView iv_photo;
    }
}
