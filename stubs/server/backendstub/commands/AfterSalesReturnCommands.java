/*
 * Part of the backend stand-in (helper "aftersales"): the return's logistics. The courier
 * companies (logistic_company_list), the company a tracking number belongs to
 * (get_express_name_by_num) and the buyer's return sent back (send_refund_goods).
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
import backendstub.State;

public class AfterSalesReturnCommands implements CommandGroup {

    @Override
    public void register(Backend backend) {
        backend.on("logistic_company_list", (request, state) -> {
            List<Map<String, Object>> companies = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> company : state.table("logisticCompanies")) {
                companies.add(companyView(state, company));
            }
            Map<String, Object> answer = State.ok(request);
            answer.put("companyList", companies);
            return answer;
        });
        backend.on("get_express_name_by_num", (request, state) -> {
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
        });
        backend.on("send_refund_goods", (request, state) -> {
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
            refund.put("logistic", logistic);
            AfterSalesCommands.setState(state, refund, "WAIT_SELLER_TAKE");
            return State.ok(request);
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
