/*
 * Checks the amount page: when its button is enabled, what the backend accepts or refuses, and
 * what the seller's balance becomes. The first test reaches the page through the real screens from
 * the shop. The others start it directly through moneyPageForAlipay, with a hand-built
 * WithdrawAccount and a maximum of 500, which equals the seller's balance. Results are read back
 * from the backend's users and withdrawals rows and, for the offline case, from the requests it
 * received.
 */
package com.bravero.ymctoc.shop;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.WithdrawAccount;
import com.bravero.ymctoc.ui.activity.MyShopActivity;
import com.bravero.ymctoc.ui.activity.WithDrawActivity;
import com.bravero.ymctoc.ui.activity.WithDrawAlipayInputActivity;
import com.bravero.ymctoc.ui.activity.WithDrawMoneyActivity;
import com.bravero.ymctoc.ui.activity.WithDrawSuccessActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Withdrawing from the shop's balance (提现): within the balance it is taken off at once; the
 * amount and password must be filled in, and the stand-in refuses more than the balance and a
 * wrong withdrawal password (the seed's is 135790).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WithdrawTest extends ShopTestCase {

    @Test
    public void aWithdrawalWithinTheBalanceSucceedsAndLowersIt() {
        loginAsSeller();
        MyShopActivity shop = launch(MyShopActivity.class);
        click(shop, R.id.rl_withdraw);
        WithDrawActivity withdraw = follow(WithDrawActivity.class);
        click(withdraw, R.id.ll_withdraw_alipay);
        WithDrawAlipayInputActivity alipay = follow(WithDrawAlipayInputActivity.class);
        type(alipay, R.id.et_name, "王好");
        type(alipay, R.id.et_input, "hao@example.com");
        type(alipay, R.id.et_input_again, "hao@example.com");
        click(alipay, R.id.tv_next);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ymdialog_right_button));
        WithDrawMoneyActivity money = follow(WithDrawMoneyActivity.class);
        // The cap shown is the seller's balance, 500.00, with two decimals.
        assertEquals("最多可提现¥500.00", text(money, R.id.tv_withdraw_max_money));
        type(money, R.id.et_input_withdraw_money, "120");
        type(money, R.id.et_input_password, "135790");
        screenshot(money, "shop-withdraw-money");
        click(money, R.id.tv_next);

        WithDrawSuccessActivity success = follow(WithDrawSuccessActivity.class);
        // The balance is 500.00 minus 120, which is 380.00, and it is lowered as soon as the
        // request succeeds.
        assertEquals(380.0, balanceOfSeller(), 0.001);
        List<Map<String, Object>> withdrawals = backend.state().where("withdrawals", "userId", "2");
        Map<String, Object> last = withdrawals.get(withdrawals.size() - 1);
        assertEquals("支付宝 hao@example.com", last.get("account"));
        // The new withdrawal row is stored with state 1.
        assertEquals(1, ((Number) last.get("state")).intValue());

        // done: the success page closes on the shop, which shows the lower balance
        click(success, R.id.tv_next);
        MyShopActivity again = follow(MyShopActivity.class);
        assertTrue(success.isFinishing());
        assertEquals("380.00", text(again, R.id.tv_withdraw));
    }

    @Test
    public void aWithdrawalNeedsAmountAndPasswordAndIsRefusedOverTheBalanceOrWithAWrongPassword() {
        loginAsSeller();
        WithDrawMoneyActivity money = moneyPageForAlipay("hao@example.com");

        type(money, R.id.et_input_password, "135790");
        // With the amount still empty, the button stays disabled even though the password is
        // filled in.
        assertFalse(money.findViewById(R.id.tv_next).isEnabled());
        type(money, R.id.et_input_withdraw_money, "50");
        // A password of a single space counts as empty, so the button stays disabled.
        type(money, R.id.et_input_password, " ");
        assertFalse(money.findViewById(R.id.tv_next).isEnabled());

        // The button enables for 500.01, one cent over 500.00, so the app sends it and the
        // backend's refusal comes back as a toast.
        type(money, R.id.et_input_withdraw_money, "500.01");
        type(money, R.id.et_input_password, "135790");
        assertTrue(money.findViewById(R.id.tv_next).isEnabled());
        click(money, R.id.tv_next);
        assertTrue(toastShown("提现金额不能超过可提现金额500.00元"));

        type(money, R.id.et_input_withdraw_money, "50");
        // 135791 differs from the seed's password only in its last digit.
        type(money, R.id.et_input_password, "135791");
        click(money, R.id.tv_next);
        assertTrue(toastShown("提现密码错误"));

        // After both refusals the balance is unchanged and user 2 still has a single withdrawal
        // row, the seed's own. No account was bound either.
        assertEquals(500.0, balanceOfSeller(), 0.001);
        assertEquals(1, backend.state().where("withdrawals", "userId", "2").size());
        assertTrue(backend.state().table("withdrawAccounts").isEmpty());
    }

    @Test
    public void aWithdrawalSubmittedOfflineIsNotSent() {
        loginAsSeller();
        WithDrawMoneyActivity money = moneyPageForAlipay("hao@example.com");
        type(money, R.id.et_input_withdraw_money, "50");
        type(money, R.id.et_input_password, "135790");
        // Clearing the active network makes the app see itself offline before the click.
        shadowOf((ConnectivityManager) money.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(money, R.id.tv_next);

        assertEquals(500.0, balanceOfSeller(), 0.001);
        // received() holds what the backend was sent, and no with_draw command is among it.
        assertFalse(backend.received().contains("with_draw"));
    }

    /** The amount page for a new Alipay account, as WithDrawAlipayInputActivity opens it. */
    private WithDrawMoneyActivity moneyPageForAlipay(String number) {
        // The account is built field by field, and the amount page is started with 500 as its
        // maximum.
        WithdrawAccount account = new WithdrawAccount();
        account.setType(WithdrawAccount.ACCOUNT_TYPE_ALIPAY);
        account.setAccountName("王好");
        account.setAccount(number);
        WithDrawMoneyActivity.startActivity(RuntimeEnvironment.getApplication(), account, 500);
        return follow(WithDrawMoneyActivity.class);
    }
}
