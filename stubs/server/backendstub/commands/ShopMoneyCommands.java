/*
 * Part of the backend stand-in: the shop's money (helper "shop"). Deal records and the withdrawal
 * accounts (get_dealrecord), an order's settlement (get_order_settlement_info), the banks
 * (get_bank_list), the pay password (with_draw_set_password), withdrawing (with_draw) and
 * unbinding a withdrawal account (un_bind_alipay, un_bind_bank). Seed: seed-shop.json.
 *
 * Tables:
 *   banks            {id, bankName, color}
 *   withdrawAccounts {id, userId, type (0 Alipay, 1 bank card), account, accountName, bankId}:
 *                    an account is bound by the first withdrawal to it.
 *   withdrawals      {id, userId, accountId, money, account (as the record shows it), time (ms),
 *                    state (1 processing, 2 done, 3 failed)}
 *   payPasswords     {id (the user's id), password}: the withdrawal password, kept as typed.
 * The balance is the user's "account" (users table); a withdrawal takes its money off at once.
 * Settlements are not stored: a complete order of the seller (ShopCommands.orderLines) is settled
 * when it was received, for what its items earn. SMS codes are those request_sms_verify keeps
 * (AccountCommands) under "sms:<phone>".
 */
package backendstub.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backendstub.Backend;
import backendstub.CommandGroup;
import backendstub.Request;
import backendstub.State;

public class ShopMoneyCommands implements CommandGroup {

    static final int ALIPAY = 0;
    static final int BANK = 1;

    @Override
    public void register(Backend backend) {
        backend.on("get_dealrecord", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return dealRecords(request, state);
            }
        });
        backend.on("get_order_settlement_info", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return settlement(request, state);
            }
        });
        backend.on("get_bank_list", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return banks(request, state);
            }
        });
        backend.on("with_draw_set_password", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return setPayPassword(request, state);
            }
        });
        backend.on("with_draw", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return withdraw(request, state);
            }
        });
        backend.on("un_bind_alipay", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return unbind(request, state, ALIPAY);
            }
        });
        backend.on("un_bind_bank", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return unbind(request, state, BANK);
            }
        });
    }

    // ---- deal records

    /**
     * DealRecordResult: settlements and withdrawals newest first (paged by offset), the sum
     * settled (money) and the user's Alipay and bank accounts.
     */
    private Map<String, Object> dealRecords(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        List<Map<String, Object>> deals = new ArrayList<Map<String, Object>>();
        double settled = 0;
        for (Map<String, Object> settlement : settlements(state, user)) {
            settled += ((Number) settlement.get("money")).doubleValue();
            deals.add(settlement);
        }
        for (Map<String, Object> withdrawal : state.where("withdrawals", "userId", user.get("id"))) {
            Map<String, Object> deal = new LinkedHashMap<String, Object>();
            deal.put("id", withdrawal.get("id"));
            deal.put("money", withdrawal.get("money"));
            deal.put("account", withdrawal.get("account"));
            deal.put("time", withdrawal.get("time"));
            deal.put("state", withdrawal.get("state"));
            deals.add(deal);
        }
        Collections.sort(deals, ShopCommands.newestFirst("time"));
        Map<String, Object> answer = State.ok(request);
        answer.put("sumDeals", ShopCommands.page(deals, request));
        answer.put("money", ShopCommands.round(settled));
        answer.put("alipayAccounts", accounts(state, user, ALIPAY));
        answer.put("bankAccounts", accounts(state, user, BANK));
        return answer;
    }

    /** One DealRecord per settled order that earned something. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> settlements(State state, Map<String, Object> user) {
        List<Map<String, Object>> deals = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> order : state.where("orders", "sellerId", user.get("id"))) {
            if (!"ORDER_COMPLETE".equals(order.get("state"))) {
                continue;
            }
            double earned = 0;
            for (Map<String, Object> item : (List<Map<String, Object>>) order.get("items")) {
                earned += earned(state, user, order, item);
            }
            if (earned <= 0) {
                continue;
            }
            Map<String, Object> first = ((List<Map<String, Object>>) order.get("items")).get(0);
            Map<String, Object> product = state.find("products", State.str(first.get("productId")));
            Map<String, Object> deal = new LinkedHashMap<String, Object>();
            deal.put("id", "s" + order.get("id"));
            deal.put("order", order.get("id"));
            deal.put("money", ShopCommands.round(earned));
            deal.put("time", order.get("receivedAt"));
            deal.put("state", 2);
            deal.put("productName", product == null ? null : product.get("name"));
            deal.put("productIcon", product == null ? null : state.image(product.get("color")));
            deals.add(deal);
        }
        return deals;
    }

    /** What an order item earns the seller's shop: nothing once refunded. */
    private static double earned(State state, Map<String, Object> user, Map<String, Object> order,
                                 Map<String, Object> item) {
        if (ShopCommands.lineType(order, item) == ShopCommands.RETURNED) {
            return 0;
        }
        return ShopCommands.round(((Number) item.get("price")).doubleValue() * ((Number) item.get("count")).intValue()
                * ShopCommands.commissionRate(state, user));
    }

    // ---- settlement of an order

    @SuppressWarnings("unchecked")
    private Map<String, Object> settlement(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Map<String, Object> order = state.find("orders", request.str("order_id"));
        if (order == null || !State.str(order.get("sellerId")).equals(user.get("id"))) {
            return State.refuse(request, "订单不存在");
        }
        double rate = ShopCommands.commissionRate(state, user);
        double orderSum = ((Number) order.get("freight")).doubleValue();
        double settlementSum = 0;
        List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : (List<Map<String, Object>>) order.get("items")) {
            double price = ((Number) item.get("price")).doubleValue();
            int count = ((Number) item.get("count")).intValue();
            orderSum += price * count;
            double earned = earned(state, user, order, item);
            settlementSum += earned;
            Map<String, Object> product = state.find("products", State.str(item.get("productId")));
            Map<String, Object> line = new LinkedHashMap<String, Object>();
            line.put("id", item.get("id"));
            line.put("baseProduct", product == null ? null : Catalog.product(state, product));
            line.put("productPrice", ShopCommands.round(price * count));
            line.put("commission", rate);
            line.put("settlementPrice", earned);
            if ("SUCCESS".equals(item.get("refundState"))) {
                line.put("refundNo", item.get("refundId"));
                line.put("refundPrice", ShopCommands.money(price * count));
            }
            lines.add(line);
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("ordId", order.get("id"));
        answer.put("orderSum", ShopCommands.round(orderSum));
        answer.put("settlementSum", ShopCommands.round(settlementSum));
        answer.put("settementInfo", "ORDER_COMPLETE".equals(order.get("state"))
                ? "已于" + ShopCommands.date(order.get("receivedAt")) + "结算"
                : "订单完成后结算");
        answer.put("productSettlements", lines);
        return answer;
    }

    // ---- banks and accounts

    private Map<String, Object> banks(Request request, State state) {
        List<Map<String, Object>> banks = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> bank : state.table("banks")) {
            Map<String, Object> view = new LinkedHashMap<String, Object>();
            view.put("id", bank.get("id"));
            view.put("type", BANK);
            view.put("bankName", bank.get("bankName"));
            view.put("image", state.image(bank.get("color")));
            banks.add(view);
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("bankList", banks);
        return answer;
    }

    /** The user's bound accounts of a type, as WithdrawAccount reads them. */
    static List<Map<String, Object>> accounts(State state, Map<String, Object> user, int type) {
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : state.where("withdrawAccounts", "userId", user.get("id"))) {
            if (((Number) row.get("type")).intValue() == type) {
                views.add(accountView(state, row));
            }
        }
        return views;
    }

    private static Map<String, Object> accountView(State state, Map<String, Object> row) {
        Map<String, Object> bank = state.find("banks", State.str(row.get("bankId")));
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", row.get("id"));
        view.put("type", row.get("type"));
        view.put("account", row.get("account"));
        view.put("accountName", row.get("accountName"));
        view.put("bankId", row.get("bankId"));
        view.put("bankName", bank == null ? "支付宝" : bank.get("bankName"));
        view.put("image", state.image(bank == null ? "1e88e5" : bank.get("color")));
        return view;
    }

    // ---- pay password

    private Map<String, Object> setPayPassword(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        String phone = request.str("phone");
        if (phone == null || !phone.equals(user.get("mobile"))) {
            return State.refuse(request, "手机号与当前账号不符");
        }
        if (!smsCodeMatches(state, phone, request.str("verify_code"))) {
            return State.refuse(request, "验证码错误");
        }
        if (!request.has("password")) {
            return State.refuse(request, "请输入提现密码");
        }
        state.values.remove("sms:" + phone);
        Map<String, Object> row = state.find("payPasswords", State.str(user.get("id")));
        if (row == null) {
            row = new LinkedHashMap<String, Object>();
            row.put("id", user.get("id"));
            state.insert("payPasswords", row);
        }
        row.put("password", request.str("password"));
        return State.ok(request);
    }

    // ---- withdraw

    /**
     * Takes money off the balance for the account named by account_id, or for the account given
     * by type, account, account_user_name (and bank_id), which is bound then.
     */
    private Map<String, Object> withdraw(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Map<String, Object> payPassword = state.find("payPasswords", State.str(user.get("id")));
        if (payPassword == null) {
            return State.refuse(request, "请先设置提现密码");
        }
        if (!String.valueOf(payPassword.get("password")).equals(request.str("account_password"))) {
            return State.refuse(request, "提现密码错误");
        }
        double money = request.doubleValue("money", -1);
        if (money <= 0 || ShopCommands.round(money) != money) {
            return State.refuse(request, "请输入正确的提现金额");
        }
        double balance = ((Number) user.get("account")).doubleValue();
        if (money > balance) {
            return State.refuse(request, "提现金额不能超过可提现金额" + ShopCommands.money(balance) + "元");
        }
        Map<String, Object> account;
        if (request.has("account_id")) {
            account = state.find("withdrawAccounts", request.str("account_id"));
            if (account == null || !State.str(account.get("userId")).equals(user.get("id"))) {
                return State.refuse(request, "提现账户不存在");
            }
        } else {
            int type = request.intValue("type", -1);
            if (type != ALIPAY && type != BANK) {
                return State.refuse(request, "请选择提现账户");
            }
            if (!request.has("account") || !request.has("account_user_name")) {
                return State.refuse(request, "请填写完整的收款账户");
            }
            if (type == BANK && state.find("banks", request.str("bank_id")) == null) {
                return State.refuse(request, "请选择开户银行");
            }
            account = bound(state, user, type, request.str("account"));
            if (account == null) {
                account = new LinkedHashMap<String, Object>();
                account.put("userId", user.get("id"));
                account.put("type", type);
                account.put("account", request.str("account"));
                account.put("accountName", request.str("account_user_name"));
                account.put("bankId", type == BANK ? request.str("bank_id") : null);
                state.insert("withdrawAccounts", account);
            }
        }
        user.put("account", ShopCommands.round(balance - money));
        Map<String, Object> withdrawal = new LinkedHashMap<String, Object>();
        withdrawal.put("userId", user.get("id"));
        withdrawal.put("accountId", account.get("id"));
        withdrawal.put("money", money);
        withdrawal.put("account", describe(state, account));
        withdrawal.put("time", System.currentTimeMillis());
        withdrawal.put("state", 1);
        state.insert("withdrawals", withdrawal);
        Map<String, Object> answer = State.ok(request);
        answer.put("serverMsg", "提现申请已提交");
        return answer;
    }

    private static Map<String, Object> bound(State state, Map<String, Object> user, int type, String number) {
        for (Map<String, Object> row : state.where("withdrawAccounts", "userId", user.get("id"))) {
            if (((Number) row.get("type")).intValue() == type && number.equals(row.get("account"))) {
                return row;
            }
        }
        return null;
    }

    /** How a withdrawal record names its account: "支付宝 a@b.com", "招商银行 尾号5678". */
    private static String describe(State state, Map<String, Object> account) {
        String number = State.str(account.get("account"));
        if (((Number) account.get("type")).intValue() == ALIPAY) {
            return "支付宝 " + number;
        }
        Map<String, Object> bank = state.find("banks", State.str(account.get("bankId")));
        return (bank == null ? "银行卡" : bank.get("bankName")) + " 尾号" + number.substring(Math.max(0, number.length() - 4));
    }

    // ---- unbind

    /** un_bind_alipay (name, account) and un_bind_bank (bank_id, user_name, account) with an SMS code. */
    private Map<String, Object> unbind(Request request, State state, int type) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        String phone = State.str(user.get("mobile"));
        if (!smsCodeMatches(state, phone, request.str("sms_verify"))) {
            return State.refuse(request, "验证码错误");
        }
        Map<String, Object> account = bound(state, user, type, request.str("account", ""));
        if (account == null || (type == BANK && !String.valueOf(account.get("bankId")).equals(request.str("bank_id")))) {
            return State.refuse(request, "该账户未绑定");
        }
        state.values.remove("sms:" + phone);
        state.table("withdrawAccounts").remove(account);
        return State.ok(request);
    }

    /** Whether code is the last one request_sms_verify sent to phone. */
    private static boolean smsCodeMatches(State state, String phone, String code) {
        Object sent = state.values.get("sms:" + phone);
        return sent != null && code != null && sent.equals(code.trim());
    }
}
