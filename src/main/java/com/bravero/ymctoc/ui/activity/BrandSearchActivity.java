/*
 * Lets the user pick a brand within a category and returns it to the caller as the "brand" extra
 * with RESULT_OK. On start, one ListView shows recently picked brands read from a JSON string in
 * ConfigUtils. Typing calls SearchApis.suggestBrand and swaps the same list over to
 * SuggestAdapter; clearing the text swaps it back to history. searchState records which adapter is
 * showing, so item clicks know how to map positions. Row 0 in both adapters can be a non-brand row
 * (the history header, or the optional self-built row), so positions are shifted by one against
 * the brand lists.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.liequnet.api.SearchApis;
import com.bravero.ymctoc.net.http.response.SuggestBrandResult;
import com.bravero.ymctoc.net.model.Brand;
import com.bravero.ymctoc.net.model.Category;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.ConfigUtils;
import com.bravero.ymsdk.utility.Utils;
import com.bravero.ymsdk.utility.YmToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 品牌搜索
 */
public class BrandSearchActivity extends BaseActivity implements View.OnClickListener ,TextView.OnEditorActionListener
{
	
	private int pageSize=20;
	private int pageIndex=0;
	
	private int searchState=0;  //0:查询历史，1：显示联想
	
    private EditText keywordInput;  //搜索关键字输入
    private TextView cancelButton;
    private ImageView clearButton;
    private ListView historyList;
    private LinearLayout emptyLayout;
    private LinearLayout errorLayout;
    private TextView reloadButton;
    private TextView noHistoryText; //无搜索历史的文字提示
    private TextView clearHistoryButton; //清空历史按钮
    
    private Brand selectedBrand; //当前选中的品牌
	private HistoryAdapter historyAdapter;   
	private SuggestAdapter suggestAdapter;
	private ArrayList<Brand> brands;  //联想的品牌
	private ArrayList<Brand> historyBrands;  //历史品牌
	
	/**
	 * Config key of the brand search history
	 */
	public static final String HISTORYPREFERENCE = "com.bravero.ym.ui.activity.BrandSearchActivity.history";
	
	/**
	 * Static: startActivityForResult sets it before launch, and initData sets it again from the
	 * intent extra.
	 */
	private static Category currentCategory; //当前类目
	
	/**
	 * Mirrors the latest suggestion reply's isShowBrandBySelf; when true, suggestion row 0 is the
	 * self-built row and brand rows start at position 1.
	 */
	private boolean showBrandBySelf;   //是否显示自建品牌
	
	private String brandBySelfMsg;  //显示自建品牌提示信息
	
	private Dialog maskDialog;//首次进入品牌搜索时的引导
	
	/**
	 * Raised for each request and when the text is cleared; a callback whose captured number no
	 * longer matches is dropped, so a slow reply for "ab" cannot overwrite the list for "abc".
	 */
	private int suggestSeq;  //最近一次联想请求的序号
   
	/**
	 * A category of type BRAND is searched under its parent id, any other category under its own
	 * id.
	 */
	private String resolveCategoryId(Category category){
		if(category.getType() == Category.CategoryType.BRAND)
			return category.getParentId();
			
		return category.getId();
	}
	
	private void initData()
	{
		brands = new ArrayList<Brand>();
	
		// Reads the category extra, overwriting whatever the static launcher stored.
		currentCategory = (Category)getIntent().getSerializableExtra("category");
		
		suggestAdapter = new SuggestAdapter();
		historyAdapter = new HistoryAdapter();
		
	}
	
	/**
	 * Shows the full-screen guide once per app version by comparing the stored version with
	 * SysConstant.VERSION_NAME. The current version is written right after the dialog is shown,
	 * not on dismiss, so leaving early still counts as seen.
	 */
	private void showMaskIfFirstRun() {
    	String maskShownVersion = ConfigUtils.getString("pub_brand_version");
    	if (TextUtils.isEmpty(maskShownVersion) || !maskShownVersion.equals(SysConstant.VERSION_NAME)) {
    		maskDialog = new Dialog(this, R.style.myDialogTheme);
    		//点击对话框其它地方，不会给对话框解除掉，必须调用dismiss方法来解除
    		maskDialog.setCanceledOnTouchOutside(false);
    		Window dialogWindow = maskDialog.getWindow();
    		// Window features must be requested before content is added, so this precedes
    		// setContentView below.
    		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
    		//对话框窗口显示
    		maskDialog.show();
    		//获取状态栏的高度
    		int statusBarHeight=Utils.getStatusBarHeight(this);

    		//往对话框设置布局
    		maskDialog.setContentView(R.layout.brandmask);
    	
    		// Anchored top left and sized to the screen dimensions held in SysConstant, so the
    		// mask covers the whole screen.
    		dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
    		//使得dialogWindow对话框可以占屏幕的全部面积.
    		WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
    		//设置对话框窗口的宽度和高度
    		windowParams.width = SysConstant.SCREENWIDTH;
    		windowParams.height = SysConstant.SCREENHEIGHT;
    		dialogWindow.setAttributes(windowParams);
    		View mask=maskDialog.findViewById(R.id.imgMask);
	
    		mask.setOnClickListener(new NoDoubleClickListener() {

				@Override
				public void onNoDoubleClick(View v) {
					   maskDialog.dismiss();
				}
    			
    		});
    		
    		ConfigUtils.putString("pub_brand_version", SysConstant.VERSION_NAME);
    		
    	}
    	
    }

	
	/**
	 * Moves selectedBrand to the front of the history, first dropping an equal earlier entry as
	 * judged by Brand.equals, then persists the list as JSON.
	 */
	private void saveHistory()
	{
		
		if(historyBrands == null)
		{
			historyBrands = new ArrayList<Brand>();
		}
		
		historyBrands.remove(selectedBrand);
		historyBrands.add(0, selectedBrand);
		// Keeps at most five entries: with six after the insert, the loop removes index 5 once and
		// stops at size 5.
		for(int index = historyBrands.size(); index > 5; index --)
			historyBrands.remove(index-1);
		
		Gson gson = new Gson();
		String json = gson.toJson(historyBrands);
		
		ConfigUtils.putString(HISTORYPREFERENCE, json);
		
	}
	
	
	private void initViews()
	{
		clearButton = (ImageView)findViewById(R.id.button_search_clear);
		keywordInput = (EditText)findViewById(R.id.text_search_keyword);
		historyList = (ListView)findViewById(R.id.history_list);
		cancelButton = (TextView)findViewById(R.id.button_cancel);
		emptyLayout = (LinearLayout)findViewById(R.id.search_empty_layout);
		errorLayout = (LinearLayout)findViewById(R.id.search_error_layout);
		reloadButton = (TextView)findViewById(R.id.search_reload_button);
		noHistoryText = (TextView)findViewById(R.id.no_history_textview);
		clearHistoryButton = (TextView)findViewById(R.id.clear_history);
		clearHistoryButton.setClickable(true);
		
		// Focus starts in the keyword field so typing goes straight to the search.
		keywordInput.requestFocus();
		
	}
	
	private void initListeners()
	{
		clearButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		keywordInput.setOnEditorActionListener(this);
		reloadButton.setOnClickListener(this);
		clearHistoryButton.setOnClickListener(this);
		
		keywordInput.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length()>0)
				{
					// Keeps the cursor at the end, including after setText from a history tap.
					keywordInput.setSelection(s.length());
					// Without a category id no request is made and the list stays as it was.
					if(currentCategory != null && !TextUtils.isEmpty(currentCategory.id))
					{
						String categoryId = resolveCategoryId(currentCategory);
						// Captured per request and compared in both callbacks; see suggestSeq.
						final int seq = ++suggestSeq;
						SearchApis.suggestBrand(s.toString(), categoryId, new ResponseCallbackImpl<SuggestBrandResult>(){
							@Override
							public void onSuccess(SuggestBrandResult result) {
								if(seq == suggestSeq)
									suggestCallback.onSuccess(result);
							}

							@Override
							public Object getContextOrFragment() {
								return BrandSearchActivity.this;
							}

							@Override
							public void onFailed(Throwable e, int errorCode) {
								if(seq == suggestSeq)
									suggestCallback.onFailed(e, errorCode);
							}
						});
					}
				}
				else
				{
					// Invalidates any suggestion reply still in flight before going back to
					// history.
					suggestSeq++;
					brands.clear();
					suggestAdapter.setBrands(brands);
					suggestAdapter.notifyDataSetChanged();
					
					loadHistory();
				}
			}
			
		});
		
		// What a position means depends on searchState: history has a header at 0, while
		// suggestions have the self-built row at 0 only when showBrandBySelf is true.
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					final int index, long id) {
				
				if(searchState == 0)   //查询历史
				{
					// Row 0 is the header, so history item i sits at position i+1; with three
					// entries, tapping position 2 picks historyBrands.get(1).
					if(index >0 )
					{
						selectedBrand = historyBrands.get(index - 1);
						//取与查询历史条目一样的品牌，更新selectedBrand
						
						String categoryId = resolveCategoryId(currentCategory);						
						// Re-checks the history name against current suggestions. A reply without
						// self-built brands finishes at once with the stored name and id.
						// Otherwise the name goes back into the input, which fires onTextChanged
						// and shows suggestions for it.
						SearchApis.suggestBrand(historyBrands.get(index - 1).name, categoryId, new ResponseCallbackImpl<SuggestBrandResult>(){
							@Override
							public void onSuccess(SuggestBrandResult result) {
								// An unsucceeded reply does nothing, leaving the user on the
								// history list.
								if(result.isSucceeded())
								{
									if(result.brandList != null)
									{
										brandList = result.brandList;
										if(brandList!=null)
										{
											if(!result.isShowBrandBySelf)   //非自建品牌，选择后直接返回
											{
												// The returned Brand carries only the name and id of
												// the history entry.
												selectedBrand = new Brand();
												selectedBrand.name = historyBrands.get(index - 1).name;
												selectedBrand.id = historyBrands.get(index - 1).id;
												Intent intent = new Intent();
												intent.putExtra("brand", selectedBrand);
												BrandSearchActivity.this.setResult(Activity.RESULT_OK, intent);
												InputMethodManager imm = (InputMethodManager)BrandSearchActivity.this.getSystemService(
														Context.INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
												finish();
											
											}else   //自建品牌，调到该品牌对应的联想页面
											{
												keywordInput.setText(selectedBrand.name);
												
											}
											
										}
										
									}else   //无联想，为自建品牌
									{
										keywordInput.setText(selectedBrand.name);
									}
									
									
								}
								
							}

							@Override
							public Object getContextOrFragment() {
								return BrandSearchActivity.this;
							}

							@Override
							public void onFailed(Throwable e, int errorCode) {
								// On failure the name is still placed in the input so the user can
								// pick from suggestions.
								keywordInput.setText(selectedBrand.name);
								
							}
							
						});  //   为历史条目获取联想信息
					 }
				}else   //联想
				{
					// The self-built row returns a Brand holding only the trimmed typed name, with
					// no id, and it is not added to history.
					if(index == 0 && showBrandBySelf)   //自建品牌
					{
						selectedBrand = new Brand();
						selectedBrand.name = keywordInput.getText().toString().trim();
						
						Intent intent = new Intent();
						intent.putExtra("brand", selectedBrand);
						BrandSearchActivity.this.setResult(Activity.RESULT_OK, intent);
						InputMethodManager imm = (InputMethodManager)BrandSearchActivity.this.getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
						finish();
					}else   //其他联想条目
					{
						// Skips the self-built row: when it is shown, position 3 maps to
						// brands.get(2).
						int selectedBrandIndex =  index;
						if(showBrandBySelf)
						{
							selectedBrandIndex = index - 1;
						}
						
						selectedBrand = brands.get(selectedBrandIndex);
						keywordInput.setText(selectedBrand.name);
						// Saved before finishing so this pick heads the history next time.
						saveHistory();
						Intent intent = new Intent();
						intent.putExtra("brand", selectedBrand);
						BrandSearchActivity.this.setResult(Activity.RESULT_OK, intent);
						InputMethodManager imm = (InputMethodManager)BrandSearchActivity.this.getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
						finish();
						
						
					}
						
				}
				
			}
			
		});
	}
	
	
	/**
	 * Holds the brand list of the latest history re-check reply.
	 */
	private List<Brand> brandList;   //品牌搜索的结果列表
	
	/**
	 * Switches to history mode and rebuilds historyBrands from the stored JSON. Gson yields null
	 * for an empty string, which is handled like an empty list: the prompt text shows instead of
	 * the clear button.
	 */
	private void loadHistory()
	{
		searchState = 0;
		emptyLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		
	
		String json = ConfigUtils.getString(HISTORYPREFERENCE, "");
		Type listBrandType = new TypeToken<ArrayList<Brand>>() { }.getType();
		Gson gson = new Gson();
		historyBrands = gson.fromJson(json, listBrandType);
		
		if (historyBrands == null || historyBrands.isEmpty())
		{
			historyBrands = new ArrayList<Brand>();
			
			noHistoryText.setVisibility(View.VISIBLE);
			noHistoryText.setText("请输入品牌名称");
			clearHistoryButton.setVisibility(View.GONE);
			historyList.setVisibility(View.VISIBLE);
				
		} else
		{   
			noHistoryText.setVisibility(View.GONE);
			if(historyBrands.size() > 0)
			    clearHistoryButton.setVisibility(View.VISIBLE);
			historyAdapter.setBrands(historyBrands);
			historyList.setVisibility(View.VISIBLE);
			
			// Re-attached because the suggestion flow replaces the list's adapter.
			historyList.setAdapter(this.historyAdapter);
			historyAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Stores the category both statically and as a serializable extra, then launches for a result;
	 * the picked brand comes back under "brand".
	 */
	public static void startActivityForResult(Activity activity, Category category, int requestCode)
	{
		BrandSearchActivity.currentCategory = category;
		
		Intent intent = new Intent(activity, BrandSearchActivity.class);
		intent.putExtra("category", category);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Deletes the stored key and empties the in-memory list that loadHistory handed to
	 * historyAdapter, leaving only the header row.
	 */
	public void clearSearchHistory() {
		ConfigUtils.remove(HISTORYPREFERENCE);
		emptyLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		noHistoryText.setVisibility(View.GONE);
		
		historyBrands.clear();
		historyAdapter.notifyDataSetChanged();
		
		clearHistoryButton.setVisibility(View.GONE);
	
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			// Empties the query and returns to the history view.
			case R.id.button_search_clear:
				keywordInput.setText("");
				loadHistory();
				break;
			// Hides the keyboard and finishes without setting a result, so the caller gets
			// RESULT_CANCELED.
			case R.id.button_cancel:
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
				finish();
				break;
			case R.id.clear_history:
				clearSearchHistory();
			break;
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_search);		
		
		// Order matters: adapters and the category must exist before listeners fire, and views
		// must be bound before loadHistory touches them. The guide comes last so it sits over the
		// filled screen.
		initData();
		initViews();
		initListeners();
		loadHistory();
		showMaskIfFirstRun();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a still-open guide so its window does not outlive the activity.
		if(maskDialog != null && maskDialog.isShowing())
			maskDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Always one row longer than its list: position 0 inflates the header, and positions 1..n show
	 * brands.get(index-1), each tagged with its Brand. Rows are inflated on every call; the passed
	 * view is not reused.
	 */
	private class HistoryAdapter extends BaseAdapter{
		
		private ArrayList<Brand> brands;
		
		public void setBrands(ArrayList<Brand> brands)
		{
			this.brands = brands;
		}

		@Override
		public int getCount() {
			return brands.size()+1;
		}

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}
		
		@Override
		public View getView(int index, View view, ViewGroup parent)
		{
			if (index == 0)
			{
				view = LayoutInflater.from(BrandSearchActivity.this).inflate(R.layout.brand_history_item_header, parent,false);
				
			} else if (index < brands.size()+1)
			{
				view = LayoutInflater.from(BrandSearchActivity.this).inflate(R.layout.brand_history_item_keyword, parent,false);
			}
			
			if (index == 0)
			{
				TextView headerTitleView = (TextView)(((LinearLayout)view).getChildAt(0));
			}
			else
			{
				TextView keywordView = (TextView)(((LinearLayout)view).getChildAt(0));
				Brand brand = brands.get(index-1);
				if (brand != null)
				{
					keywordView.setText(brand.name);
					keywordView.setTag(brand);
				}
			}
			
			return view;
		}
		
	}
	
	class ViewHolder{
		TextView nameView;
	}
	
	/**
	 * With showBrandBySelf set, the count is the brands plus one, or one when there are none;
	 * without it, the count is just the brands, or zero when the list is null.
	 */
	class SuggestAdapter extends BaseAdapter{
		
		private ArrayList<Brand> brands;
		private boolean showBrandBySelf;
		
		public void setBrands(ArrayList<Brand> brands)
		{
			this.brands = brands;
		}
		
		public void setShowBrandBySelf(boolean showBrandBySelf)
		{
			this.showBrandBySelf = showBrandBySelf;
		}

		@Override
		public int getCount() {
			if(showBrandBySelf)
			{
				if(brands == null || brands.size()<=0)
					return 1;
				else
				    return brands.size()+1;
			}
			else
			{
				if(brands != null)
				    return brands.size();
				else
					return 0;
			}
			 
		}

		@Override
		public Object getItem(int index) {
			if(showBrandBySelf)
			{
				if(index ==0 )
					return null;
				else
					return brands.get(index-1);
			}
			else
				return brands.get(index);
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}
		
		/**
		 * Recycles rows through ViewHolder, so the icon and padding are set or cleared on every
		 * bind; otherwise a former self-built row would keep them.
		 */
		@Override
		public View getView(int index, View view, ViewGroup parent)
		{
			ViewHolder holder;
			if(view==null)
			{
				holder = new ViewHolder();
				view = LayoutInflater.from(BrandSearchActivity.this).inflate(R.layout.brand_item, null);
			
				holder.nameView = (TextView)(view.findViewById(R.id.brand_item_name));
				
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)(view.getTag());
			}
			if(showBrandBySelf)
			{
				if (index == 0)
				{
					
					String keyword = keywordInput.getText().toString().trim();
					holder.nameView.setText("自建品牌:"+keyword);
					holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_new_brand, 0, 0, 0);//在text的左侧添加小图标
					holder.nameView.setCompoundDrawablePadding(12);//设置图标和text之间的间距
					// Hidden while the keyword is empty, so a blank self-built brand is not shown.
					if(TextUtils.isEmpty(keyword))   //关键字为空无需显示自建品牌
					{
						holder.nameView.setVisibility(View.GONE);
					}else
					    holder.nameView.setVisibility(View.VISIBLE);
				}else
				{
					holder.nameView.setText(brands.get(index-1).name);	
					holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);//去掉text左侧的图标
					holder.nameView.setCompoundDrawablePadding(0);
				}
			}else
			{
				holder.nameView.setText(brands.get(index).name);
			}
			
			return view;
		}
		
	}
	
	/**
	 * Shared handler for typing-driven suggestions; both succeeded replies and failures set
	 * searchState to 1 and put SuggestAdapter on the list.
	 */
	ResponseCallbackImpl<SuggestBrandResult> suggestCallback = new ResponseCallbackImpl<SuggestBrandResult>(){

		@Override
		public void onSuccess(SuggestBrandResult result) {
			
			if(result.isSucceeded())
			{
				searchState = 1;
				
				noHistoryText.setVisibility(View.GONE);
				clearHistoryButton.setVisibility(View.GONE);
				historyList.setVisibility(View.VISIBLE);
				
				if(result.brandList != null)
				{
					emptyLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.GONE);
					brands = result.brandList;
					suggestAdapter.setBrands(result.brandList);
					suggestAdapter.setShowBrandBySelf(result.isShowBrandBySelf);
					showBrandBySelf = result.isShowBrandBySelf;
					brandBySelfMsg = result.showBrandBySelfMsg;
					historyList.setAdapter(suggestAdapter);
					suggestAdapter.notifyDataSetChanged();		
				}else
				{
					// A succeeded reply without a list gives an empty suggestion list, so at most
					// the self-built row can appear, and only if the reply allows it.
					brands = new ArrayList<Brand>();
					emptyLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.GONE);
					suggestAdapter.setBrands(brands);
					if(!TextUtils.isEmpty(result.showBrandBySelfMsg))
					{
						brandBySelfMsg = result.showBrandBySelfMsg;
					}else
					{
						// Fallback notice used when the reply carries no message.
						brandBySelfMsg = "自建品牌商品,需审核后上架";
					}
					
					showBrandBySelf = result.isShowBrandBySelf;
					suggestAdapter.setShowBrandBySelf(result.isShowBrandBySelf);
					historyList.setAdapter(suggestAdapter);
					suggestAdapter.notifyDataSetChanged();
					
				}
			}
			
		}

		@Override
		public Object getContextOrFragment() {
			return BrandSearchActivity.this;
		}

		// On a failed request the typed text is still offered as a self-built brand.
		@Override
		public void onFailed(Throwable e, int errorCode) {
			searchState = 1;
			brands = new ArrayList<Brand>();
			emptyLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			suggestAdapter.setBrands(brands);
			suggestAdapter.setShowBrandBySelf(true);
			showBrandBySelf = true;
			brandBySelfMsg = "自建品牌商品,需审核后上架";

			historyList.setAdapter(suggestAdapter);
			suggestAdapter.notifyDataSetChanged();
		}
		
	};
	
	/**
	 * The keyboard's action key never searches or finishes; it only tells the user to pick from
	 * the list and consumes the action.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		String keyword = v.getText().toString().trim();
		YmToastUtils.showToast(this, this.getString(R.string.toast_brand_search_require_select));

		return true;
	}
}
