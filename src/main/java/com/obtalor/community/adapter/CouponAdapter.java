/*
 * Binds a list of coupon entries to recycled rows of a list view, using a view holder stored as
 * each row's tag so that lookups happen only once per inflated row. Entries with id 0 are drawn as
 * a plain line showing only their name in red. Other entries show their name, expiry, value,
 * minimum spend and a type label. Those entries are coloured by their canUse and isBest flags.
 * While binding, the adapter remembers the last row it drew for a selected entry, and callers read
 * that row with getLastView and reset it with setLastViewNull.
 */
package com.obtalor.community.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtalor.community.R;
import com.obtalor.community.entity.CouponItem;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    /**
     * Held by reference exactly as passed in; null is allowed and makes getCount report zero rows.
     */
    private List<CouponItem> data;
    private Context ctx;
    /**
     * Set by getView whenever it binds an entry whose isSelect is true; getView never clears it,
     * so only setLastViewNull resets it to null.
     */
    private View lastView;

    public CouponAdapter(List<CouponItem> data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list order is
        // unchanged.
        return position;
    }

    @Override
    public int getCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is created only when a new row is inflated, so a recycled row skips all the
        // findViewById calls below.
        MyViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.layout_coupon, parent, false);
            mHolder = new MyViewHolder();
            mHolder.viewCoupon = convertView.findViewById(R.id.view_coupon);
            mHolder.title = convertView.findViewById(R.id.title);
            mHolder.viewPriceAll = convertView.findViewById(R.id.view_price_all);
            mHolder.viewItem = convertView.findViewById(R.id.view_item);
            mHolder.thumbUp = convertView.findViewById(R.id.thumb_up_no);
            mHolder.name = convertView.findViewById(R.id.name);
            mHolder.limitTime = convertView.findViewById(R.id.limitTime);
            mHolder.price = convertView.findViewById(R.id.price);
            mHolder.fullPrice = convertView.findViewById(R.id.fullPrice);
            mHolder.bestText = convertView.findViewById(R.id.best_text);
            mHolder.type1 = convertView.findViewById(R.id.type1);
            mHolder.type2 = convertView.findViewById(R.id.type2);

            convertView.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) convertView.getTag();
        }
        // Rows are reused, so any visibility, text or background set below stays on a row for its
        // next entry unless that entry's branch sets it again.
        if (data != null) {
            // The whole row gets the orange drawable when its entry is selected, and transparency
            // otherwise, which also clears an orange border left on a recycled row.
            if (data.get(position).isSelect) {
                convertView.setBackground(ContextCompat.getDrawable(ctx, R.drawable.background_orange));
                lastView = convertView;
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

            // An id of 0 hides the coupon details block and shows only the entry's name, in red,
            // in the best-text line.
            if (data.get(position).id == 0) {
                mHolder.viewItem.setVisibility(View.GONE);
                mHolder.viewCoupon.setBackgroundColor(Color.TRANSPARENT);
                mHolder.title.setVisibility(View.VISIBLE);
                mHolder.thumbUp.setVisibility(View.GONE);
                mHolder.bestText.setVisibility(View.VISIBLE);
                mHolder.bestText.setText(data.get(position).name);
                mHolder.bestText.setTextColor(Color.RED);
            } else {
                mHolder.viewItem.setVisibility(View.VISIBLE);
                mHolder.name.setText(data.get(position).name);
                mHolder.limitTime.setText("过期时间：" + data.get(position).expireTime);
                // Type 1 shows discount scaled by ten with Java's default double-to-text form, so
                // a discount of 0.5 shows as 5.0; any other type shows deductionAmount unchanged.
                if (data.get(position).type == 1) {
                    mHolder.price.setText(data.get(position).discount * 10.0 + "");
                } else {
                    mHolder.price.setText(data.get(position).deductionAmount + "");
                }
                mHolder.fullPrice.setText("满" + data.get(position).minAmount + "元可用");
                // Exactly one of the two type labels stays visible: type2 for type 1, type1 for
                // every other type.
                if (data.get(position).type == 1) {
                    mHolder.type1.setVisibility(View.GONE);
                    mHolder.type2.setVisibility(View.VISIBLE);

                } else {
                    mHolder.type1.setVisibility(View.VISIBLE);
                    mHolder.type2.setVisibility(View.GONE);
                }

                boolean canUse = data.get(position).canUse;
                boolean isBest = data.get(position).isBest;
                // Usable and best gets an orange card with the recommendation header and white
                // text; usable but not best gets a white card with the header hidden; unusable
                // turns both the card and the price panel grey and hides the header, thumb and
                // best text.
                if (canUse) {
                    if (isBest) {
                        mHolder.viewCoupon.setBackground(ContextCompat.getDrawable(ctx, R.drawable.background_orange));
                        mHolder.title.setVisibility(View.VISIBLE);
                        mHolder.thumbUp.setVisibility(View.VISIBLE);
                        mHolder.bestText.setVisibility(View.VISIBLE);
                        mHolder.bestText.setText("为您推荐最佳优惠劵");
                        mHolder.bestText.setTextColor(Color.WHITE);
                    } else {
                        mHolder.viewCoupon.setBackground(ContextCompat.getDrawable(ctx, R.drawable.background_white));
                        mHolder.title.setVisibility(View.GONE);
                    }
                    mHolder.viewPriceAll.setBackground(ContextCompat.getDrawable(ctx, R.drawable.background_orange));

                } else {
                    mHolder.viewCoupon.setBackground(ContextCompat.getDrawable(ctx, R.drawable.background_gary));
                    mHolder.viewPriceAll.setBackground(ContextCompat.getDrawable(ctx, R.drawable.background_gary));
                    mHolder.title.setVisibility(View.GONE);
                    mHolder.thumbUp.setVisibility(View.GONE);
                    mHolder.bestText.setVisibility(View.GONE);
                }
            }

        } else {
            return null;
        }
        return convertView;
    }

    /**
     * Returns null until a selected entry has been bound, or after setLastViewNull.
     */
    public View getLastView() {
        return lastView;
    }

    public void setLastViewNull() {
        lastView = null;
    }

    static class MyViewHolder {
        public RelativeLayout title, viewPriceAll, viewCoupon;
        public ImageView thumbUp;
        public TextView name, limitTime, price, fullPrice, bestText, type1, type2;
        public LinearLayout viewItem;
    }
}
