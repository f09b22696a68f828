/*
 * Builds list row views and dialogs from layout resources. Each create method inflates a layout
 * without a parent and looks up its child views once into a holder. It stores that holder as the
 * view's tag, so an adapter can reuse the row and read the holder back with getTag instead of
 * searching again. getCustomDialog inflates a caller-chosen layout into a new Dialog, sizes and
 * shows it, and lets the caller wire listeners through a callback.
 */
package com.oblazo.xgll.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.xgll.R;
import com.oblazo.xgll.common.emoji.EmojiconTextView;
import com.oblazo.xgll.common.widget.RoundImageView;

@SuppressLint("InflateParams")
public class ViewUtil {

    /**
     * Inner, non-static class, so holders can only be created through a ViewUtil instance, as
     * createCommentView does.
     */
    public class ViewHolderComment {
        public RoundImageView mPhoto;
        public TextView mNickName;
        public EmojiconTextView mComment;
        public TextView mTime;
    }

    public View createCommentView(Context mContext) {
        ViewHolderComment holder = new ViewHolderComment();
        // Inflated with a null parent, so the root takes no layout params from the XML and the
        // list that attaches it assigns its own.
        View convertView = LayoutInflater.from(mContext).inflate(
                R.layout.it_themecomment, null);
        holder.mPhoto = (RoundImageView) convertView.findViewById(R.id.iv_account);
        holder.mNickName = (TextView) convertView.findViewById(R.id.tv_nickname);
        holder.mComment = (EmojiconTextView) convertView.findViewById(R.id.tv_comment);
        holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
        convertView.setTag(holder);
        return convertView;
    }

    public class ViewHolderGood {
        public ImageView mPhoto;
        public TextView mGoodName, mPrice, mMonthSale;
    }

    public View createGoodView(Context mContext) {
        ViewHolderGood holder = new ViewHolderGood();
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.it_goodlist, null);
        holder.mPhoto = (ImageView) convertView.findViewById(R.id.iv_goodpic);
        holder.mGoodName = (TextView) convertView.findViewById(R.id.tv_goodname);
        holder.mPrice = (TextView) convertView.findViewById(R.id.tv_goodprice);
        holder.mMonthSale = (TextView) convertView.findViewById(R.id.tv_monthsale);

        convertView.setTag(holder);
        return convertView;
    }

    public interface BindEventView {
        void bindEventView(View view);
    }

    public static Dialog getCustomDialog(Activity context, int layout, BindEventView bindEventView) {
        View view = context.getLayoutInflater().inflate(
                layout, null);
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Display dis = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 90% of the display width, e.g. 1080 px gives 972 px; the height keeps the
        // window's default.
        lp.width = (int)(dis.getWidth() * 0.90);
        window.setAttributes(lp);
        window.setContentView(view);
        // Listeners are bound before show(), so the dialog is wired by the time it becomes
        // visible; a null callback is allowed.
        if (bindEventView != null) {
            bindEventView.bindEventView(view);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}
