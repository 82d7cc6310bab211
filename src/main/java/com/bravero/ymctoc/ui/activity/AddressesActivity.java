/*
 * Shows the user's saved addresses in a pull-to-refresh list, lets them add, edit, delete or pick
 * one, and hands the chosen address back to the caller. onCreate injects the views, initView reads
 * the intent extras and builds the adapter, and setListeners wires the buttons. onResume then
 * calls loadAddresses each time the screen comes back, so the list refreshes after the editor
 * closes. The adapter reports deletes and picks through two listener fields, which set
 * pendingDeleteAddress or selectedAddressId. finish is overridden so that leaving normally puts
 * the address from findSelectedAddress into a RESULT_OK intent.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.AddressApis;
import com.bravero.ymctoc.net.http.response.AddressesResult;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.YMCtoCAddress;
import com.bravero.ymctoc.ui.adapter.AddressAdapter;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.ArrayList;
import java.util.List;

public class AddressesActivity extends BaseActivity {

	@From(R.id.pull_refresh_list)
	private PullToRefreshListView addressListView;

	@From(R.id.address_add_new_btn)
	private Button addNewButton;
	@From(R.id.address_titlebar)
	private YmTitleBar titleBar;
	/**
	 * Id of the address to highlight and return. It starts from the address_id extra and is then
	 * updated by row taps, the adapter's pick callback and onActivityResult.
	 */
	private     String selectedAddressId;

	AddressesActivity parentActivity;

	/**
	 * Passed to the adapter when it is built and again through setAddress after each load.
	 * loadAddresses clears and refills this same instance in place rather than replacing it.
	 */
	private List<YMCtoCAddress>      addressList = new ArrayList<YMCtoCAddress>();

	private        AddressAdapter      addressAdapter;
	/**
	 * Inflated add-new row shown under the list when there are few addresses. Its button shares
	 * the add listener with addNewButton.
	 */
	private View footerView;
	/**
	 * Address the adapter asked to delete. It is held while the confirm dialog is open and is read
	 * by deleteAddress.
	 */
	private YMCtoCAddress      pendingDeleteAddress;
	/**
	 * While true, tapping a row outside the settings page does not pick it. It starts equal to the
	 * result_flag extra.
	 */
	private       boolean editMode;
	private         String fromPage;
	private   boolean resultFlag;




	/**
	 * Adapter callback for a row's delete control. It only stores the address and asks for
	 * confirmation; no request is sent until OK is pressed.
	 */
	AddressAdapter.DelAddressListener delAddressListener = new AddressAdapter.DelAddressListener(){

		@Override
		public void del(YMCtoCAddress address) {
			pendingDeleteAddress = address;
			showDeleteDialog();
		}
	};


	/**
	 * Adapter callback that picks an address directly. finish then returns that address, because
	 * findSelectedAddress matches on this id.
	 */
	AddressAdapter.SetAddressId setAddressIdListener = new AddressAdapter.SetAddressId(){

		@Override
		public void setId(YMCtoCAddress address) {
			selectedAddressId = address.id;
			finish();
		}
	};









	/**
	 * The caller must supply the fromPage extra, since it is compared with equals here and in
	 * later handlers. Any value not listed gets the address-management title.
	 */
	@SuppressLint("InflateParams")
	private void initView() {
		resultFlag = getIntent().getBooleanExtra("result_flag", false);
		fromPage = getIntent().getStringExtra("fromPage");
		editMode = resultFlag;
		selectedAddressId = getIntent().getStringExtra("address_id");

		if(fromPage.equals("settingActivity")){
			//设置页面
			titleBar.setTitle(R.string.setting_address_manage);
		}else if(fromPage.equals("orderDetail")){
			//订单详情页面
			titleBar.setTitle(R.string.select_address);
		}else if(fromPage.equals("refundDetail")){
			//退款页面
			titleBar.setTitle(R.string.select_address);
		}else{
			//不在详情页面，比如下单时候的标题。
			titleBar.setTitle(R.string.setting_address_manage);
		}

		titleBar.setBackgroundColor(Color.WHITE);

		addressAdapter = new AddressAdapter(this, addressList, resultFlag, parentActivity, delAddressListener, setAddressIdListener, fromPage);

		// The footer is added before setAdapter and removed straight after. Older Android versions
		// only allow footers to be added later if one existed when the adapter was set, which
		// updateFooterVisibility relies on.
		footerView = LayoutInflater.from(this).inflate(R.layout.addresses_footer, null);
		addressListView.getRefreshableView().addFooterView(footerView);
		addressListView.setAdapter(addressAdapter);
		addressListView.getRefreshableView().removeFooterView(footerView);
	}

	private void setListeners() {
		bindBackButton();
				
		// Caps the list at 10 addresses. With 10 or more loaded, a toast is shown instead of
		// opening the editor.
		NoDoubleClickListener addButtonDoubleListener = new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// 点击添加新地址时,如果地址条数已经达到10条,则弹Toast提示
				if (addressList != null && addressList.size() >= 10) {
					showToast(R.string.address_ten_address_can_add_msg);
				} else {
					// No result is awaited here; onResume reloads the list when the editor closes.
					UiNavigation.startAddressEdtorActivity(AddressesActivity.this);
				}
				
				
				
			}
		};

		
		
		
		footerView.findViewById(R.id.address_add_new_btn).setOnClickListener(addButtonDoubleListener);

		titleBar.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleEditMode();
			}
		});
		addNewButton.setOnClickListener(addButtonDoubleListener);
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The code treats list position 0 as a header row, so the index is position -
					// 1; for example, position 3 picks addressList.get(2). Taps past the last
					// address, such as on the footer, return early.
					if (position - 1 >= addressList.size()) {
						return;
					}
					addressAdapter.setSelectedPosition(position - 1);
					YMCtoCAddress address = addressList.get(position - 1);
					selectedAddressId = address.id;

					// From the settings page a tap opens the editor. Elsewhere a tap selects the
					// address and closes, but only when not in edit mode.
					if(fromPage.equals("settingActivity")) {
						// 当前为设置界面，点击进入编辑地址页
						UiNavigation.startAddressEdtorActivityWithAddress(AddressesActivity.this, addressList.get(position-1));
					} else {
						//非编辑状态下，点击即可选择使用此地址并带数据返回
						if(!editMode) {
							addressAdapter.setSelectedPosition(position-1);
							selectedAddressId = addressList.get(position-1).id;
							finish();
						}
					}
			}
		});
		
		
	}

	/**
	 * Flips edit mode, the adapter's modify flag and the right button text between the editor and
	 * save labels. With an empty list, editMode is left unchanged and only the label is reset. The
	 * rows are redrawn in every case.
	 */
	private void toggleEditMode() {
		if (addressList.size() > 0) {
			if (editMode) {
				titleBar.setRightText(R.string.editor);
				addressAdapter.setModifyFlag(false);
				editMode = false;
			} else {
				titleBar.setRightText(R.string.save);
				addressAdapter.setModifyFlag(true);
				editMode = true;
			}
		} else {
			titleBar.setRightText(R.string.editor);
		}

		addressAdapter.notifyDataSetChanged();
	}

	private void loadAddresses() {

		// The spinner appears only on the first load, so a refresh on resume does not cover a list
		// that is already shown.
		if(addressAdapter.getCount() == 0){
			showLoadingProgress();
		}
		AddressApis.requestAddresses(new ResponseCallbackImpl<AddressesResult>() {
			@Override
			public void onSuccess(AddressesResult result) {
				hideLoadingProgress();
				addressList.clear();
				// A null list from the server leaves the list empty. A failed request keeps the
				// previous contents.
				if(result.addressList == null) {
					updateFooterVisibility();
				}else {
					addressList.addAll(result.addressList);
					addressAdapter.setAddress(addressList);
					highlightSelectedAddress(result.addressList);
					updateFooterVisibility();
				}
			}

			@Override
			public Object getContextOrFragment() {
				return AddressesActivity.this;
			}

			@Override
			public void onFailed(Throwable e, int rescode) {
				hideLoadingProgress();
			}
		});
	}

	/**
	 * Selects and scrolls to the row whose id equals selectedAddressId, and is skipped entirely
	 * for refundDetail. With ids [a, b, c] and "b" selected, row 1 is chosen; with "x", i ends at
	 * 3, which equals the size, so row 0 is marked.
	 */
	private void highlightSelectedAddress(List<YMCtoCAddress> list) {
		if (!fromPage.equals("refundDetail")) {
			if (list == null || list.size() != 0) {
				int i = 0;
				for (YMCtoCAddress address : list) {
					if (address.id.equals(selectedAddressId)) {
						addressAdapter.setSelectedPosition(i);
						addressListView.getRefreshableView().setSelection(i);
						break;
					}
					i++;
				}
				if (i == list.size()) {
					addressAdapter.setSelectedPosition(0);
				}
			}
		}
	}

	/**
	 * Setting editMode to true and then toggling forces edit mode off and restores the editor
	 * label after every load. With fewer than 6 addresses the footer sits under the list;
	 * otherwise the fixed addNewButton is shown instead. For example, 3 addresses give the footer
	 * and 7 give the button.
	 */
	private void updateFooterVisibility() {
		editMode = true;
		toggleEditMode();
		// Removing first keeps the footer from being added twice on repeated loads.
		addressListView.getRefreshableView().removeFooterView(footerView);
		if (addressList.size() < 6 || addressList.size() == 0) {
			addressListView.getRefreshableView().addFooterView(footerView);
			addNewButton.setVisibility(View.GONE);
		} else {
			addressListView.getRefreshableView().removeFooterView(footerView);
			addNewButton.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * With an id set, returns the matching address, or the first one if none matches. Without an
	 * id, returns the first only when its displaySectedFlag is set, and otherwise null. An empty
	 * list gives null.
	 */
	private   YMCtoCAddress findSelectedAddress() {
		YMCtoCAddress addr = null;
		if (addressList != null && !addressList.isEmpty()) {
			if (selectedAddressId != null) {
				for (YMCtoCAddress address : addressList) {
					if (address.id.equals(selectedAddressId)) {
						addr = address;
						break;
					}
				}
				// 未找到对应id时默认取第一个地址
				if (addr == null) {
					addr = addressList.get(0);
				}
			} else {
				if (addressList.get(0).displaySectedFlag) {
					addr = addressList.get(0);
				}
			}
		}
		return addr;
	}

	// 绑定返回按钮监听
	private void bindBackButton() {
		View leftButton = titleBar.getLeftButton();
		if(leftButton != null) {
			// This calls the overridden finish, so going back still returns a selection.
			leftButton.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * OK runs deleteAddress. Cancel passes a null listener, so nothing happens.
	 */
	private void showDeleteDialog() {
		DialogUtils.showDialog(AddressesActivity.this, R.string.address_add_dialog_title,
				R.string.address_add_dialog_message, R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteAddress();
					}
				}, R.string.cancel, null);
	}

	private void deleteAddress() {
		showLoadingProgress();
		// On success the whole list is reloaded from the server rather than edited locally. A
		// failure or an unsuccessful response only hides the spinner.
		AddressApis.removeAddress(pendingDeleteAddress.id, new ResponseCallbackImpl<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse response) {
				hideLoadingProgress();
				if (response.isSucceeded()) {
					loadAddresses();
				}
			}

			@Override
			public Object getContextOrFragment() {
				return AddressesActivity.this;
			}

			@Override
			public void onFailed(Throwable e, int rescode) {
				hideLoadingProgress();
			}
		});
	}

	/**
	 * If no address qualifies and the first has displaySectedFlag false, the screen closes with no
	 * result set. Otherwise the launching intent is reused as the result, with RESULT_OK and the
	 * address extra, which is null when the list is empty.
	 */
	@Override
	public void finish() {
		YMCtoCAddress address = findSelectedAddress();
		if (address == null && addressList != null && addressList.size() > 0){
					address = addressList.get(0);
					if (address.displaySectedFlag == false) {
						super.finish();
					    return;
					}
		}
		Intent intent = getIntent();
		intent.putExtra("address", address);
		setResult(RESULT_OK, intent);
		super.finish();
	}
	
	

    /**
     * Request code 0 is handled as the editor's reply. Its address_id, or null when absent,
     * replaces the selection. Android calls this before onResume, so the reload that follows
     * highlights that address.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode == 0 && resultCode == RESULT_OK) {
    		String address_id = data.getStringExtra("address_id");
    		if (address_id != null) {
    			selectedAddressId = address_id;
    		} else {
    			selectedAddressId = null;
    		}
    	}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		// Must run after setContentView and before initView, which uses the injected title bar and
		// list.
		Injector.inject(this);
		initView();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAddresses();
	}

}
