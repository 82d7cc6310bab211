/*
 * Lists the banks available for withdrawal and hands the one the user taps back to the activity
 * that started this page. After initView inflates the layout and Injector fills the @From views,
 * processLogic attaches BankListAdapter over the shared accounts list and requests the list. The
 * response replaces accounts and redraws the rows. A row tap stores its account in selectedAccount
 * and calls finish(), which is also where the back button ends, so finish() is the single place
 * the result is built.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.AccountApis;
import com.bravero.ymctoc.net.http.response.BankListResult;
import com.bravero.ymctoc.net.model.WithdrawAccount;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

public class WithdrawBankListActivity extends BaseNewActivity {
    @From(R.id.titlebar)
    private YmTitleBar titleBar;

    @From(R.id.listview)
    private ListView listView;

    private ArrayList<WithdrawAccount> accounts = new ArrayList<WithdrawAccount>();

    private WithdrawAccount selectedAccount;

    private BankListAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bank_list);
        Injector.inject(this);
    }

    @Override
    protected void setListener() {
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {
        // selectedAccount is assigned only by a row tap, so on first load this always hides the
        // right title button.
        if (selectedAccount != null) {
            titleBar.setRightVisible(View.VISIBLE);
        } else {
            titleBar.setRightVisible(View.GONE);
        }
        adapter = new BankListAdapter();
        listView.setAdapter(adapter);
        loadBankList();
    }

    private void loadBankList() {
        showLoadingProgress();
        AccountApis.getBankList(new ResponseCallbackImpl() {
            public void onBankList(BankListResult result) {
                hideLoadingProgress();
                // Clears before adding so a repeated load replaces the rows instead of appending
                // duplicates; onFailed leaves the previous rows in place.
                accounts.clear();
                accounts.addAll(result.bankList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public Object getContextOrFragment() {
                return WithdrawBankListActivity.this;
            }

            @Override
            public void onFailed(Throwable throwable, int i) {
                hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object o) {
                onBankList((BankListResult) o);
            }
        });
    }

    public static void startBankListActivity(BaseNewActivity activity) {
        Intent intent = new Intent(activity, WithdrawBankListActivity.class);
        // The caller's onActivityResult sees request code 888 and reads the pick from the
        // "common_obj" extra.
        activity.startActivityForResult(intent, 888);
    }


    @Override
    public void finish() {
        // Leaving by the back button also lands here, so the caller gets RESULT_OK with a null
        // "common_obj" extra when no row was tapped.
        Intent intent = new Intent();
        intent.putExtra("common_obj", selectedAccount);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    private class BankListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final WithdrawAccount account = accounts.get(position);
            // Reuses a recycled row when one is given; a new row is inflated without a parent.
            if (convertView == null) {
                convertView = LayoutInflater.from(WithdrawBankListActivity.this).inflate(R.layout.activity_bank_list_item, null);
            }
            WebImageView icon = (WebImageView) convertView.findViewById(R.id.bank_item_icon);
            TextView textView = (TextView) convertView.findViewById(R.id.bank_item_name);
            // The listener is set on every bind, so a recycled row selects the account now at this
            // position, not the one it first showed.
            convertView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    selectedAccount = account;
                    finish();
                }
            });
            // Passes a null URL when the account has no image.
            icon.setImageUrl(account.getImage() != null ? account.getImage().getImageUrl() : null);
            textView.setText(account.bankName);
            return convertView;
        }
    }

}
