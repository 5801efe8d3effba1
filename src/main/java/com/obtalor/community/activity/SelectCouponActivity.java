/*
 * Lists the unexpired coupons for a top-up price, marks which can be used and which saves the
 * most, and returns the id of the tapped row. The list starts empty and is filled when
 * Operate.getNotExpiredCoupons answers. showList then rebuilds couponItemList, which the adapter
 * and the click handler share, so row positions match list indexes, with "no coupon" at 0.
 */
package com.obtalor.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obtalor.community.R;
import com.obtalor.community.adapter.CouponAdapter;
import com.obtalor.community.entity.CouponItem;
import com.obtalor.community.utils.Operate;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon picker of the top-up screen. Extras: "price" (the amount to pay) and "currentId" (the
 * coupon in use, 0 for none). Returns RESULT_OK with "id", the chosen coupon, 0 for "no coupon";
 * back returns nothing.
 */
public class SelectCouponActivity extends Activity {
    RelativeLayout back;
    ListView listView;
    int price = 0;
    int currentId = 0;
    List<CouponItem> couponItemList = new ArrayList<>();
    CouponAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        price = getIntent().getIntExtra("price", 0);
        currentId = getIntent().getIntExtra("currentId", 0);

        back = findViewById(R.id.back);
        listView = findViewById(R.id.coupon_list);
        adapter = new CouponAdapter(couponItemList, this);
        listView.setAdapter(adapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CouponItem item = couponItemList.get(position);
                // The "no coupon" row (id 0) can always be picked; any other row needs the canUse
                // that showList worked out.
                if (item.id != 0 && !item.canUse) {
                    Toast.makeText(SelectCouponActivity.this, "该优惠劵当前不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("id", item.id);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // runOnUiThread makes showList, which changes the adapter's list and notifies it, run on
        // the main thread, whatever thread the answer comes on.
        Operate.getNotExpiredCoupons(this, list -> runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showList(list);
            }
        }));
    }

    /**
     * The first row (id 0) is "no coupon". A coupon can be used when it has not expired and price
     * reaches its minAmount; the usable one that saves the most is marked best.
     */
    private void showList(List<CouponItem> list) {
        couponItemList.clear();
        CouponItem none = new CouponItem();
        none.id = 0;
        none.name = "不使用优惠劵";
        // When currentId is not 0 and matches no coupon in the list, no row ends up selected.
        none.isSelect = currentId == 0;
        couponItemList.add(none);

        double maxDiscount = 0;
        CouponItem best = null;
        for (CouponItem item : list) {
            // A coupon stays usable only if it arrived marked usable and its minAmount is within
            // price; for example, minAmount 50 at price 30 turns it off.
            item.canUse = item.canUse && item.minAmount <= price;
            item.isSelect = item.id == currentId;
            if (item.canUse) {
                double discount;
                // Type 1 is a rate on the price: at price 100, a discount of 0.8 saves 20. Any
                // other type saves its fixed deductionAmount, so a deduction of 15 loses to it.
                if (item.type == 1) {
                    discount = price * (1.0 - item.discount);
                } else {
                    discount = item.deductionAmount;
                }
                // Because the test is strictly greater, the first of equal savings stays best, and
                // a coupon that saves 0 is never marked.
                if (discount > maxDiscount) {
                    maxDiscount = discount;
                    best = item;
                }
            }
            couponItemList.add(item);
        }
        if (best != null) {
            best.isBest = true;
        }
        adapter.notifyDataSetChanged();
    }
}
