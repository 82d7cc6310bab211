/*
 * Shows how one order was settled: totals, a remark and one row per product, each row optionally
 * linking to its refund. onCreate takes the order id from the "order" extra, or from the
 * DealRecord in the "data" extra when one is present, then injects the @From-annotated views and
 * calls loadSettlement. The request's handleResult stores the response in settlementResult and
 * calls bindSettlement, which fills the header and inflates a row for every ProductSettlement into
 * the container. Tapping the order number opens the order detail, and tapping a refund number
 * opens the refund detail.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.OrderApis;
import com.bravero.ymctoc.net.http.response.SettlementResult;
import com.bravero.ymctoc.net.model.DealRecord;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.ProductSettlement;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.richtext.YmRichText;

/**
 * 订单结算信息
 */
public class SettlementDetailActivity extends BaseActivity {

	// 订单号
	@From(R.id.order_number_value)
	private TextView orderNumberView;
	// 订单总额
	@From(R.id.order_sum_value)
	private TextView orderSumView;
	// 实际结算
	@From(R.id.order_settlement_value)
	private TextView settlementSumView;

	//结算额外信息
	@From(R.id.order_settlement_remark)
	private TextView settlementRemarkView;
	
	// 每笔交易的信息
	@From(R.id.settlements)
	private LinearLayout settlementsContainer;

	// 标题栏
	@From(R.id.settlement_detail_title_bar)
	private YmTitleBar titleBar;

	// 订单
	private String orderId;
	// 结算
	private SettlementResult settlementResult = new SettlementResult();
	// 流水订单
	private DealRecord dealRecord;

	/**
	 * 展示结算数据
	 */
	@SuppressLint("InflateParams")
	private void bindSettlement() {
		// A null response skips all binding and leaves the views as laid out.
		if (settlementResult != null) {
			// 订单号
			orderNumberView.setText(settlementResult.ordId);
			orderNumberView.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					// The order detail screen receives an Order that carries only the id.
					Order order = new Order();
					order.id = settlementResult.ordId;
					OrderDetailActivity.startActivity(SettlementDetailActivity.this, order);
				}
			});

			// 订单总价
			orderSumView.setText(CTOCUtils.formatPrice(settlementResult.orderSum));

			// 结算总金额
			settlementSumView.setText(CTOCUtils.formatPrice(settlementResult.settlementSum));

			settlementRemarkView.setText(settlementResult.settementInfo);
			
			// 结算条目
			if (settlementResult.productSettlements.size() > 0) {
				// Rows are appended in list order, after whatever the container already holds.
				for (int i = 0; i < settlementResult.productSettlements.size(); i++) {
					final ProductSettlement productSettlement = settlementResult.productSettlements.get(i);

					// Inflating with a null parent means the row's root layout attributes are not
					// applied; addView below gives it the container's default layout params, and
					// the lint warning about this is suppressed on the method.
					View settlementItemView = LayoutInflater.from(this)
							.inflate(R.layout.item_order_settlement, null);

					// 结算商品图片
					WebImageView productImageView = (WebImageView) settlementItemView
							.findViewById(R.id.settlement_product_icon);
					// 产品标题
					TextView productTitleView = (TextView) settlementItemView.findViewById(R.id.settlement_product_title);

					// 产品价格
					YmRichText priceView = (YmRichText) settlementItemView.findViewById(R.id.settlement_product_price);

					// 结算价格
					TextView settlementPriceView = (TextView) settlementItemView.findViewById(R.id.settlement_price);

					// 退款单布局
					RelativeLayout refundLayout = (RelativeLayout) settlementItemView.findViewById(R.id.refund_layout);
					// 退款金额
					TextView refundPriceView = (TextView) settlementItemView.findViewById(R.id.refund_price_tv);
					// 退款单号
					TextView refundNoView = (TextView) settlementItemView.findViewById(R.id.refund_no_tv);

					// A product without a main image gets a null URL, with head_default_150 passed
					// as the default image.
					productImageView.setImageUrl(
							productSettlement.baseProduct.getMainImage() != null
									? productSettlement.baseProduct.getMainImage().getImageUrl() : null,
							R.drawable.head_default_150);

					productTitleView.setText(productSettlement.baseProduct.getName());
					// The price text is rebuilt from empty: first the product price at size 17,
					// then, only for a positive commission, the rate as a percentage at size 15.
					priceView.reset();
					priceView.addText(
							CTOCUtils.formatPrice(productSettlement.getProductPrice()),
							17,
							getResources().getColor(R.color.c_19));
					
					if (productSettlement.getCommission() > 0) {
						// The commission is a fraction turned into a percentage rounded to two
						// decimals, e.g. 0.05256 gives round(525.6) = 526, then 526 / 100.0 =
						// 5.26%.
						double commission = productSettlement.getCommission();
						priceView.addText("（" + (Math.round(commission * 10000) / 100.0) + "%佣金）",
								15,
								getResources().getColor(R.color.c_5c));
					}

					settlementPriceView.setText(CTOCUtils.formatPrice(productSettlement.settlementPrice));

					// The refund block is shown only when both the refund number and the refund
					// amount are non-empty; otherwise GONE removes it from the layout.
					if (TextUtils.isEmpty(productSettlement.refundNo) || TextUtils.isEmpty(productSettlement.refundPrice)) {
						refundLayout.setVisibility(View.GONE);
					} else {
						refundLayout.setVisibility(View.VISIBLE);
						refundPriceView.setText(CTOCUtils.formatPrice(productSettlement.refundPrice));
						refundNoView.setText(productSettlement.refundNo);
						refundNoView.setOnClickListener(new NoDoubleClickListener() {
							@Override
							public void onNoDoubleClick(View v) {
								RefundDetailActivity.startRefundDetailActivity(SettlementDetailActivity.this,
										productSettlement.refundNo);
							}
						});
					}

					settlementsContainer.addView(settlementItemView);
				}
			}
		}
	}

	/**
	 * 加载结算信息数据
	 */
	private void loadSettlement(final boolean showProgress) {
		showLoadingProgress();
		OrderApis.getOrderSettlement(orderId, new ResponseCallbackImpl() {
			@Override
			public void onSuccess(Object object) {
				handleResult((SettlementResult) object);
			}

			@Override
			public Object getContextOrFragment() {
				return SettlementDetailActivity.this;
			}

			@Override
			public void onFailed(Throwable error, int status) {
				hideLoadingProgress();
			}

			public void handleResult(SettlementResult result) {
				hideLoadingProgress();
				settlementResult = result;
				bindSettlement();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_settlement_detail);
		// A DealRecord in the "data" extra overrides any "order" string extra.
		dealRecord = (DealRecord) this.getIntent().getSerializableExtra("data");
		orderId = this.getIntent().getStringExtra("order");
		if (dealRecord != null) {
			orderId = dealRecord.getOrder();
		}
		// Fields are injected only here, so titleBar and the other views are null before this
		// line, and loadSettlement must run after it.
		Injector.inject(this);
		titleBar.setBackgroundColor(getResources().getColor(R.color.white));
		titleBar.setLeftBtnListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				finish();
			}
		});
		loadSettlement(true);
	}
}
