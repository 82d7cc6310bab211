/*
 * Lets the user pick a logistic company and returns it to the caller. The list is loaded from the
 * server, and a local entry named by the other_logistic_company string is added at the end. The
 * caller can pass a company name in "selectLogisticCompanyName", and the first row drawn with that
 * name shows as checked. Tapping a row or its checkbox puts that company under the "company"
 * extra, sets RESULT_OK and finishes. The companies list is shared by the adapter, the click
 * handlers and the loader callback.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.LogisticCompanyApis;
import com.bravero.ymctoc.net.http.response.LogisticCompanyResult;
import com.bravero.ymctoc.net.model.LogisticCompany;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

public class LogisticCompanyListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Filled by Injector.inject in onCreate, which runs after setContentView and before initViews
     * uses these views.
     */
    @From(R.id.title_bar)
    private YmTitleBar titleBar;
    @From(R.id.list_view)
    private ListView listView;

    private CompanyAdapter adapter;
    /**
     * Cleared once it matches a row, so it checks a row only the first time that row is bound.
     */
    private String selectedCompanyName;

    /**
     * The loader callback only appends to this list. Positions in the adapter and the click
     * handlers index straight into it.
     */
    private ArrayList<LogisticCompany> companies = new ArrayList<>();


    private class CompanyViewHolder {
        WebImageView icon;
        TextView nameView;
        CheckBox checkBox;

        void bindViews(View view) {
            icon = (WebImageView) view.findViewById(R.id.logistic_company_icon);
            nameView = (TextView) view.findViewById(R.id.logistic_company_name);
            checkBox = (CheckBox) view.findViewById(R.id.logistic_company_radio);
        }

        void bindData(LogisticCompany company) {
            // The icon comes from the server image when there is one, from a local drawable for
            // the entry whose name matches other_logistic_company, and is cleared otherwise.
            if (company.companyIcon != null) {
                icon.setImageUrl(company.companyIcon.getImageUrl());
            } else if (getString(R.string.other_logistic_company).equals(company.companyName)) {
                icon.setImageResource(R.drawable.icon_other_logistic);
            } else {
                // ImageView可能被复用，需要每次都更新
                icon.setImageUrl(null);
            }
            nameView.setText(company.companyName);

            // Every bind sets the checkbox from the flag, so a recycled row never keeps the
            // previous row's check state.
            if (company.companyNameSelected) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // This overrides the flag once. For example, with "X" passed in, the first bind of X
            // checks it and empties the field, and later binds of X follow companyNameSelected
            // only.
            if (!TextUtils.isEmpty(selectedCompanyName) && selectedCompanyName.equals(company.companyName)) {
                checkBox.setChecked(true);

                selectedCompanyName = "";
            }
        }
    }

    class CompanyAdapter extends BaseAdapter {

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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            CompanyViewHolder holder;
            // New rows are inflated and given a holder through the tag; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                view = LayoutInflater.from(LogisticCompanyListActivity.this).inflate(R.layout.item_logistic_company, null);
                holder = new CompanyViewHolder();
                holder.bindViews(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (CompanyViewHolder) view.getTag();
            }
            LogisticCompany logisticCompany = companies.get(position);
            holder.bindData(logisticCompany);
            // A new listener is attached on every bind so it captures the current position of the
            // recycled row.
            holder.checkBox.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Clears every flag and then sets only the chosen one, so exactly one company
                    // is marked before the screen returns it.
                    for (LogisticCompany company : companies) {
                        company.companyNameSelected = false;
                    }
                    companies.get(position).companyNameSelected = true;
                    notifyDataSetChanged();

                    Intent intent = new Intent();
                    intent.putExtra("company", companies.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return view;
        }
    }

    private void initViews() {
        titleBar.setBackgroundColor(Color.WHITE);

        // May be null if the caller passed no name; bindData treats null and empty alike.
        selectedCompanyName = getIntent().getStringExtra("selectLogisticCompanyName");

        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        adapter = new CompanyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void loadCompanyList() {
        showLoadingProgress();
        // The progress indicator shown before this call is hidden in the success path and the
        // failure path alike.
        LogisticCompanyApis.getLogisticCompanyList(0, new ResponseCallbackImpl() {
            public void handleResult(LogisticCompanyResult data) {
                hideLoadingProgress();
                // A null or unsuccessful result returns before the other entry is added, so the
                // list stays empty. A toast shows only when a result with a server message came
                // back.
                if (data == null || !data.isSucceeded()) {
                    if (data != null) {
                        showToast(data.serverMsg);
                    }
                    return;
                }
                // A successful result with no company list still gets the other entry, so the list
                // has at least one row.
                if (data.companyList != null) {
                    companies.addAll(data.companyList);
                }
                addOtherCompany();
                adapter.notifyDataSetChanged();
            }

            @Override
            public Object getContextOrFragment() {
                return LogisticCompanyListActivity.this;
            }

            @Override
            public void onFailed(Throwable e, int httpCode) {
                hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object data) {
                handleResult((LogisticCompanyResult) data);
            }
        });
    }

    /**
     * The added entry has no icon, so bindData picks the local drawable for it by comparing names.
     */
    private void addOtherCompany() {
        LogisticCompany logisticCompany = new LogisticCompany();
        logisticCompany.companyName = getString(R.string.other_logistic_company);
        companies.add(logisticCompany);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistic_company_list);
        Injector.inject(this);
        initViews();
        loadCompanyList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header rows, so position indexes companies directly; this path returns
        // the company just like the checkbox does.
        LogisticCompany company = companies.get(position);
        Intent intent = new Intent();
        intent.putExtra("company", company);
        setResult(RESULT_OK, intent);
        finish();
    }
}
