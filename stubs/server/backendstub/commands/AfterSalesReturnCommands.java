/*
 * Part of the backend stand-in (helper "aftersales"): the return's logistics. The courier
 * companies (logistic_company_list), the company a tracking number belongs to
 * (get_express_name_by_num), the buyer's return sent back (send_refund_goods) and the return
 * parcel's steps (get_logistic_info_refund).
 *
 * Table logisticCompanies {id, name, tel, color (its icon), numberPrefix (the tracking numbers of
 * the company start with it)} in seed-aftersales.json; refunds are described in
 * AfterSalesCommands.
 */
package backendstub.commands;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backendstub.Backend;
import backendstub.CommandGroup;
import backendstub.Request;
import backendstub.State;

public class AfterSalesReturnCommands implements CommandGroup {

    @Override
    public void register(Backend backend) {
        backend.on("logistic_company_list", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                List<Map<String, Object>> companies = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> company : state.table("logisticCompanies")) {
                    companies.add(companyView(state, company));
                }
                Map<String, Object> answer = State.ok(request);
                answer.put("companyList", companies);
                return answer;
            }
        });
        backend.on("get_express_name_by_num", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                String number = request.str("num", "").trim().toUpperCase();
                List<Map<String, Object>> companies = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> company : state.table("logisticCompanies")) {
                    String prefix = State.str(company.get("numberPrefix"));
                    if (number.length() > prefix.length() && number.startsWith(prefix)) {
                        companies.add(companyView(state, company));
                    }
                }
                Map<String, Object> answer = State.ok(request);
                answer.put("companyList", companies);
                return answer;
            }
        });
        backend.on("send_refund_goods", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> refund = AfterSalesCommands.buyersRefund(request, state);
                if (refund == null) {
                    return AfterSalesCommands.answerFor(request, state);
                }
                if (!"WAIT_BUYER_RETRUN".equals(refund.get("state"))) {
                    return State.refuse(request, "卖家同意退货后才能填写退货物流");
                }
                String company = request.str("company_name", "").trim();
                String number = request.str("courier_id", "").trim();
                if (company.isEmpty()) {
                    return State.refuse(request, "请选择物流公司");
                }
                if (number.isEmpty()) {
                    return State.refuse(request, "请填写运单号");
                }
                Map<String, Object> logistic = new LinkedHashMap<String, Object>();
                logistic.put("companyName", company);
                logistic.put("courierId", number);
                logistic.put("sentAt", System.currentTimeMillis());
                // the parcel's first step: the courier has taken it from the buyer
                List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();
                Map<String, Object> step = new LinkedHashMap<String, Object>();
                step.put("content", company + "已收取快件");
                step.put("time", logistic.get("sentAt"));
                steps.add(step);
                logistic.put("steps", steps);
                refund.put("logistic", logistic);
                AfterSalesCommands.setState(state, refund, "WAIT_SELLER_TAKE");
                return State.ok(request);
            }
        });
        backend.on("get_logistic_info_refund", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                Map<String, Object> refund = AfterSalesCommands.visibleRefund(state, user, request.str("refund_id"));
                if (refund == null) {
                    return State.refuse(request, "退款单不存在");
                }
                return BuyOrderCommands.logisticSteps(request, BuyCommands.mapOf(refund.get("logistic")));
            }
        });
    }

    /** A company as the app's LogisticCompany reads it. */
    private static Map<String, Object> companyView(State state, Map<String, Object> company) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", company.get("id"));
        view.put("companyName", company.get("name"));
        view.put("companyTel", company.get("tel"));
        view.put("companyIcon", state.image(company.get("color")));
        view.put("companyNameSelected", false);
        return view;
    }
}
