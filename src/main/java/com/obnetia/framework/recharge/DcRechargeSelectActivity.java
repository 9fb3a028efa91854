/*
 * Shows a dialog with the purchase's name and price above the channels kept in DcPayChannelList.
 * Tapping a row opens that channel's pay address with an ACTION_VIEW intent and closes the dialog.
 * setDcPayParam has to be called before the dialog is shown, because onCreate reads the static
 * purchase.
 */
package com.obnetia.framework.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnetia.framework.bean.DcPayParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值渠道选择: shows the product, its price and the kept pay channels; choosing one opens its pay address.
 */
public class DcRechargeSelectActivity extends Dialog {
    /**
     * The field is static, so the last purchase set applies to every dialog, and it has to be
     * non-null when onCreate runs.
     */
    private static DcPayParam dcPayParam;
    private final Activity mActivity;

    public DcRechargeSelectActivity(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public static void setDcPayParam(DcPayParam param) {
        dcPayParam = param;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is captured once, and names is built in the same order, so a row position picks
        // the channel whose name it shows.
        final List<DcPayChannelInfo> channels = DcPayChannelList.serverPayList;
        List<String> names = new ArrayList<>();
        for (DcPayChannelInfo channel : channels) {
            names.add(channel.name);
        }
        TextView product = new TextView(mActivity);
        // The price uses float formatting, so a 6f purchase shows "60 gems  ¥6.0".
        product.setText(dcPayParam.getProductName() + "  ¥" + dcPayParam.getPrice());
        ListView list = new ListView(mActivity);
        list.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The click opens the pay address before dismiss closes the dialog.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(channels.get(position).pay)));
            dismiss();
        });
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(product);
        layout.addView(list);
        setContentView(layout);
    }
}
