/*
 * Opens a search home screen from the fragment_search layout. onCreate sets the content and runs
 * setupTopBar, which hides the TopSearchView filter button and line and sets its event label, then
 * resets LogonActivity.from to 0. startActivity launches it with a plain intent.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.widget.TopSearchView;

public class SearchHomeActivity extends BaseActivity {

    private void setupTopBar() {
        TopSearchView topSearchView = (TopSearchView) this.findViewById(R.id.view_top_search);
        topSearchView.hideFilterButton();
        topSearchView.hideLine();
        topSearchView.setEventLabelName("类目首页搜索");
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search);
        setupTopBar();
        LogonActivity.from = 0;
    }
}
