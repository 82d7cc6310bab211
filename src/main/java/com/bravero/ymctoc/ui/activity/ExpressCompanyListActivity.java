/*
 * Fetches the logistics companies from the server once, on creation, and lists each one with its
 * logo, name and phone number. Tapping a row opens the phone dialer with that company's number. A
 * successful load also sets the static flag OrderDetailActivity.isResult.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.LogisticCompanyApis;
import com.bravero.ymctoc.net.http.response.LogisticCompanyResult;
import com.bravero.ymctoc.net.model.LogisticCompany;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.ViewHolderUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

/**
 * 物流公司列表
 */
public class ExpressCompanyListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private YmTitleBar titleBar;
    private ListView listView;

    private CompanyAdapter adapter;
    /**
     * Backing list for CompanyAdapter; rows are read from it by position.
     */
    private ArrayList<LogisticCompany> companies = new ArrayList<LogisticCompany>();

    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ExpressCompanyListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_company_list);
        initViews();
        initListeners();
        loadCompanies();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        titleBar = (YmTitleBar) getView(R.id.title_bar);
        listView = (ListView) getView(R.id.list_view);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setRightDrawable(R.drawable.title_bar_more_black);
        showRightMore(titleBar);
        adapter = new CompanyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void initListeners() {
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    private void loadCompanies() {
        showLoadingProgress();
        // Requests the list with the argument 2. Success appends the entries and refreshes the
        // list, while failure only hides the progress.
        LogisticCompanyApis.getLogisticCompanyList(2, new ResponseCallbackImpl<LogisticCompanyResult>() {
            @Override
            public void onSuccess(LogisticCompanyResult rsp) {
                hideLoadingProgress();
                if (rsp == null || !rsp.isSucceeded()) {
                    showToast(rsp.serverMsg);
                    return;
                } else {
                    if (rsp.companyList != null) {
                        // addAll appends rather than replaces; it runs only once here, because
                        // loadCompanies is called only from onCreate.
                        companies.addAll(rsp.companyList);
                    }
                    adapter.notifyDataSetChanged();
                    OrderDetailActivity.isResult=true;
                }

            }

            @Override
            public void onFailed(Throwable err, int statusCode) {
                hideLoadingProgress();
            }

            @Override
            public Object getContextOrFragment() {
                return ExpressCompanyListActivity.this;
            }
        });

    }

    private class CompanyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return companies.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view and caches its child views in a
            // tag, so reused rows skip the lookups.
            CompanyViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.item_express_company, null);
                viewHolder = new CompanyViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CompanyViewHolder) convertView.getTag();
            }
            bindView(companies.get(position), viewHolder);
            return convertView;
        }
    }

    private void bindView(LogisticCompany item, CompanyViewHolder viewHolder) {
        // A company without an icon gets an empty URL.
        viewHolder.logoView.setImageUrl(item.companyIcon != null ? item.companyIcon.getThumb_url() : "");
        viewHolder.nameView.setText(item.companyName);
        viewHolder.telView.setText(item.companyTel);
    }

    private class CompanyViewHolder {
        WebImageView logoView;
        TextView nameView;
        TextView telView;

        public CompanyViewHolder(View convertView) {
            logoView = ViewHolderUtils.get(convertView, R.id.express_company_logo);
            nameView = ViewHolderUtils.get(convertView, R.id.express_company_name);
            telView = ViewHolderUtils.get(convertView, R.id.express_company_tel);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogisticCompany item = companies.get(position);
        // ACTION_DIAL fills in the number in the dialer but does not place the call itself.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getCompanyTel())));

    }
}
