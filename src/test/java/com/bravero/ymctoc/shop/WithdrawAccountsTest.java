/*
 * Walks the withdrawal flow through its input screens, then checks what the backend kept in its
 * withdrawAccounts and withdrawals tables. openWithdraw enters from the shop screen. openAlipay
 * and openBank go on to the two input screens. confirmAlipay fills and confirms the Alipay form.
 * withdraw completes the amount page that either input screen opens. Every helper begins with
 * follow, so calls must come in the order the screens open; withdraw must come right after an
 * input screen has moved on.
 */
package com.bravero.ymctoc.shop;

import android.app.Activity;
import android.widget.ListView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.http.response.DealRecordResult;
import com.bravero.ymctoc.net.model.WithdrawAccount;
import com.bravero.ymctoc.ui.activity.MyShopActivity;
import com.bravero.ymctoc.ui.activity.UnboundActivity;
import com.bravero.ymctoc.ui.activity.UnboundVerifyActivity;
import com.bravero.ymctoc.ui.activity.WithDrawActivity;
import com.bravero.ymctoc.ui.activity.WithDrawAlipayInputActivity;
import com.bravero.ymctoc.ui.activity.WithDrawBankInputActivity;
import com.bravero.ymctoc.ui.activity.WithDrawMoneyActivity;
import com.bravero.ymctoc.ui.activity.WithDrawSuccessActivity;
import com.bravero.ymctoc.ui.activity.WithdrawBankListActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Withdrawal accounts: the first withdrawal to an Alipay account and to a bank card binds them;
 * the withdraw screens then offer them; the bank card is unbound with an SMS code on its detail
 * screen (UnboundActivity, which no screen of the app opens: started here as its caller would).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WithdrawAccountsTest extends ShopTestCase {

    @Test
    public void aBankCardAndAnAlipayAccountAreBoundListedAndOneIsUnbound() {
        loginAsSeller();
        // bound by withdrawing to them
        WithDrawAlipayInputActivity alipay = openAlipay();
        type(alipay, R.id.et_name, "王好");
        confirmAlipay(alipay, "hao@example.com");
        withdraw("10");

        WithDrawBankInputActivity bank = openBank();
        // On this screen the holder's name goes into et_input_withdraw_money. The bound account
        // shown later begins with that name.
        type(bank, R.id.et_input_withdraw_money, "王好");
        click(bank, R.id.view_selected_bank);
        WithdrawBankListActivity banks = follow(WithdrawBankListActivity.class);
        ListView bankList = (ListView) banks.findViewById(R.id.listview);
        click(rows(bankList).get(1));
        // The bank list answers with an activity result, so the result is handed back to the input
        // screen before the card number is typed.
        deliverResult(bank, banks);
        assertEquals("招商银行", text(bank, R.id.tv_selected_bank));
        type(bank, R.id.et_input_bank_number, "6225880012345678");
        click(bank, R.id.tv_next);
        // Both withdrawals are 10, well within the 500.00 balance, so each succeeds and binds its
        // account.
        withdraw("10");

        // listed: the withdraw screens offer the bound accounts
        alipay = openAlipay();
        assertEquals(Arrays.asList("支付宝", "王好hao@example.com"),
                Arrays.asList(text(alipay, R.id.tv_account_type), text(alipay, R.id.tv_account)));
        bank = openBank();
        screenshot(bank, "shop-withdraw-bank-account");
        // tv_account joins the holder's name and the full card number with no separator.
        assertEquals(Arrays.asList("招商银行", "王好6225880012345678"),
                Arrays.asList(text(bank, R.id.tv_account_type), text(bank, R.id.tv_account)));

        // the bank card unbound after verifying the phone
        WithdrawAccount card = ((DealRecordResult) bank.getIntent().getSerializableExtra("common_obj"))
                .getBankAccounts().get(0);
        // The bank screen is passed as the caller, so UnboundActivity's result is addressed to it.
        UnboundActivity.startActivityForResult(bank, card, UnboundActivity.UNBOUND_TYPE_BANK);
        UnboundActivity detail = follow(UnboundActivity.class);
        assertTrue(texts(detail).containsAll(Arrays.asList("银行卡详情", "招商银行", "王好", "尾号  5678")));
        click(detail, R.id.unbound_btn);
        UnboundVerifyActivity verify = follow(UnboundVerifyActivity.class);
        // The shown phone is SELLER, 13800000002, with only its first three and last four digits
        // kept.
        assertEquals("请输入手机138****0002收到的验证码", text(verify, R.id.verify_info_tv));
        click(verify, R.id.get_verify_code);
        // The backend stores the code under "sms:" plus the seller's phone when get_verify_code is
        // clicked, so that click must come first.
        type(verify, R.id.put_verify_code_edit, (String) backend.state().values.get("sms:" + SELLER));
        click(verify, R.id.sure_btn);
        assertTrue(verify.isFinishing());
        // The verify screen's result code is handed to the detail screen by hand, with the verify
        // intent as its data. The detail screen then finishes with RESULT_OK.
        shadowOf(detail).receiveResult(verify.getIntent(), shadowOf(verify).getResultCode(), null);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Only the Alipay account stays bound to user 2, because the card's row is gone.
        List<Map<String, Object>> accounts = backend.state().where("withdrawAccounts", "userId", "2");
        assertEquals(1, accounts.size());
        assertEquals("hao@example.com", accounts.get(0).get("account"));
    }

    @Test
    public void anAlipayAccountCorrectedAfterGoingBackIsTheOneWithdrawnTo() {
        loginAsSeller();
        WithDrawAlipayInputActivity alipay = openAlipay();
        type(alipay, R.id.et_name, "王好");
        confirmAlipay(alipay, "hao@example.com");
        // Closing the amount page unpaid returns to the same input screen object, whose name field
        // still holds what was typed.
        follow(WithDrawMoneyActivity.class).finish();

        confirmAlipay(alipay, "hao2@example.com");
        withdraw("10");

        List<Map<String, Object>> withdrawals = backend.state().where("withdrawals", "userId", "2");
        // The last withdrawal row is the one just made. Its account text is the type label and the
        // second address, joined by one space.
        assertEquals("支付宝 hao2@example.com", withdrawals.get(withdrawals.size() - 1).get("account"));
    }

    @Test
    public void aBankCardNumberCorrectedAfterGoingBackIsTheOneWithdrawnTo() {
        loginAsSeller();
        WithDrawBankInputActivity bank = openBank();
        type(bank, R.id.et_input_withdraw_money, "王好");
        click(bank, R.id.view_selected_bank);
        WithdrawBankListActivity banks = follow(WithdrawBankListActivity.class);
        click(rows((ListView) banks.findViewById(R.id.listview)).get(1));
        deliverResult(bank, banks);
        type(bank, R.id.et_input_bank_number, "6225880012345678");
        click(bank, R.id.tv_next);
        follow(WithDrawMoneyActivity.class).finish();

        type(bank, R.id.et_input_bank_number, "6225880087654321");
        click(bank, R.id.tv_next);
        withdraw("10");

        List<Map<String, Object>> withdrawals = backend.state().where("withdrawals", "userId", "2");
        // For a card, the withdrawal's account text keeps the bank name and only the last four
        // digits of the new number.
        assertEquals("招商银行 尾号4321", withdrawals.get(withdrawals.size() - 1).get("account"));
    }

    private WithDrawActivity openWithdraw() {
        MyShopActivity shop = launch(MyShopActivity.class);
        click(shop, R.id.rl_withdraw);
        return follow(WithDrawActivity.class);
    }

    private WithDrawAlipayInputActivity openAlipay() {
        WithDrawActivity withdraw = openWithdraw();
        click(withdraw, R.id.ll_withdraw_alipay);
        return follow(WithDrawAlipayInputActivity.class);
    }

    private WithDrawBankInputActivity openBank() {
        WithDrawActivity withdraw = openWithdraw();
        click(withdraw, R.id.ll_withdraw_bank);
        return follow(WithDrawBankInputActivity.class);
    }

    /**
     * 135790 is the seed's withdrawal password. Following WithDrawSuccessActivity fails the test
     * here if the withdrawal was refused.
     */
    private void withdraw(String amount) {
        WithDrawMoneyActivity money = follow(WithDrawMoneyActivity.class);
        type(money, R.id.et_input_withdraw_money, amount);
        type(money, R.id.et_input_password, "135790");
        click(money, R.id.tv_next);
        follow(WithDrawSuccessActivity.class);
    }

    /** Types the Alipay account twice, goes on and confirms it in the dialog. */
    private void confirmAlipay(WithDrawAlipayInputActivity alipay, String account) {
        type(alipay, R.id.et_input, account);
        type(alipay, R.id.et_input_again, account);
        click(alipay, R.id.tv_next);
        // The dialog's right button is the confirm button that leads on to the amount page.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ymdialog_right_button));
    }
}
