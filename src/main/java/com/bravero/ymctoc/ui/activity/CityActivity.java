/*
 * Lets the user pick one city of a province and returns it to the caller as an activity result. A
 * caller launches it through startActivityForResult, which puts the province id in the intent.
 * onCreate builds the title bar and list, then loadCities asks AreaApis for that province's
 * cities. A successful, non-empty reply installs an AreaAdapter over the cities, and the areas
 * field keeps the same list, so a row's position indexes both. Tapping a row returns the chosen
 * YMCtoCArea under the "area" extra with RESULT_OK and closes the screen.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.AreaApis;
import com.bravero.ymctoc.net.http.response.AreaResult;
import com.bravero.ymctoc.net.model.YMCtoCArea;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.ArrayList;

/**
 * 城市选择界面
 */
public class CityActivity extends BaseActivity {
	private ListView areaListView;
	private AreaAdapter areaAdapter;
	private static int requestCode;
	private static String provinceId;
	/**
	 * The same list the adapter shows. It stays null until a successful, non-empty reply arrives,
	 * and there are no rows before then, so item clicks only read it once it is set.
	 */
	private ArrayList<YMCtoCArea> areas;

	private void initTitleBar() {
		YmTitleBar titleBar = (YmTitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("选择城市");
		titleBar.setLeftVisiable(View.VISIBLE);
		titleBar.setBackgroundResource(R.color.white);
		titleBar.setLeftDrawable(R.drawable.back_icon);
		titleBar.setLeftBtnListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// Finishing without setResult leaves the caller with Android's default
				// RESULT_CANCELED.
				finish();
			}
		});
	}

	private void initListView() {
		areaListView = (ListView) findViewById(R.id.area_list);
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes straight into areas because the adapter was given this same
				// list.
				YMCtoCArea area = areas.get(position);
				Intent intent = new Intent();
				intent.putExtra("area", area);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * The province comes from the "provinceId" intent extra set by startActivityForResult, so it
	 * survives the activity being recreated.
	 */
	private void loadCities() {
		AreaApis.requestCity(getIntent().getStringExtra("provinceId"), new ResponseCallbackImpl() {

			@Override
			public Object getContextOrFragment() {
				return CityActivity.this;
			}

			public void showAreas(AreaResult result) {
				// A failed, null or empty reply sets no adapter, so the list stays blank.
				if (result.isSucceeded() && result.areaList != null && result.areaList.size() != 0) {
					areaAdapter = new AreaAdapter();
					areas = result.areaList;
					areaAdapter.setCities(result.areaList);
					areaListView.setAdapter(areaAdapter);
				}
			}

			@Override
			public void onFailed(Throwable ex, int statusCode) {
				// An adapter with no cities reports zero rows, so a failed request shows an empty
				// list rather than stale data.
				areaAdapter = new AreaAdapter();
				areaListView.setAdapter(areaAdapter);
			}

			@Override
			public void onSuccess(Object object) {
				showAreas((AreaResult) object);
			}
		});
	}

	public static void startActivityForResult(Activity activity, String provinceId, int requestCode) {
		// These static fields are written here, but the launched screen reads the province only
		// from the intent extra.
		CityActivity.requestCode = requestCode;
		CityActivity.provinceId = provinceId;
		Intent intent = new Intent(activity, CityActivity.class);
		intent.putExtra("provinceId", CityActivity.provinceId);
		activity.startActivityForResult(intent, CityActivity.requestCode);
	}

	/**
	 * Rows are inflated from R.layout.area_item and recycled through convertView; each shows its
	 * city's name. No cities yet means no rows.
	 */
	class AreaAdapter extends BaseAdapter {
		private ArrayList<YMCtoCArea> cities;

		public void setCities(ArrayList<YMCtoCArea> cities) {
			this.cities = cities;
		}

		@Override
		public int getCount() {
			return cities == null ? 0 : cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler works by position, not id.
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CityActivity.this).inflate(R.layout.area_item, null, false);
			}
			((TextView) convertView.findViewById(R.id.area_title)).setText(cities.get(position).name);
			return convertView;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the title_bar and area_list views that the init methods look up.
		setContentView(R.layout.activity_province);
		initTitleBar();
		initListView();
		// This runs after initListView so the callback already has a list view to set its adapter
		// on.
		loadCities();
	}

}
