/*
 * Part of the backend stand-in (helper "buy"): the buyer's addresses and the areas the address
 * screens pick from (get_address_list, add_address, update_address, delete_address,
 * get_province_for_address, get_city_for_address, get_district_for_address). Tables "addresses"
 * and "areas", described in BuyCommands.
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

public class BuyAddressCommands implements CommandGroup {

    /** A buyer keeps at most this many addresses. */
    static final int MAX_ADDRESSES = 10;

    @Override
    public void register(Backend backend) {
        backend.on("get_address_list", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> address : state.where("addresses", "userId", user.get("id"))) {
                    if (Boolean.TRUE.equals(address.get("isDefault"))) {
                        views.add(0, addressView(state, address));
                    } else {
                        views.add(addressView(state, address));
                    }
                }
                Map<String, Object> answer = State.ok(request);
                answer.put("addressList", views);
                return answer;
            }
        });
        backend.on("add_address", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                List<Map<String, Object>> own = state.where("addresses", "userId", user.get("id"));
                if (own.size() >= MAX_ADDRESSES) {
                    return State.refuse(request, "最多只能保存" + MAX_ADDRESSES + "个收货地址");
                }
                Map<String, Object> address = new LinkedHashMap<String, Object>();
                address.put("userId", user.get("id"));
                String refusal = fill(request, state, address);
                if (refusal != null) {
                    return State.refuse(request, refusal);
                }
                state.insert("addresses", address);
                // the first address is the default one
                makeDefault(state, user, address, own.isEmpty() || "1".equals(request.str("default1")));
                Map<String, Object> answer = State.ok(request);
                answer.put("id", address.get("id"));
                return answer;
            }
        });
        backend.on("update_address", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                Map<String, Object> address = own(state, user, request.str("address_id"));
                if (address == null) {
                    return State.refuse(request, "地址不存在");
                }
                Map<String, Object> changed = new LinkedHashMap<String, Object>(address);
                String refusal = fill(request, state, changed);
                if (refusal != null) {
                    return State.refuse(request, refusal);
                }
                address.putAll(changed);
                // an address stops being the default only when another one is made default
                if ("1".equals(request.str("default1"))) {
                    makeDefault(state, user, address, true);
                }
                Map<String, Object> answer = State.ok(request);
                answer.put("id", address.get("id"));
                return answer;
            }
        });
        backend.on("delete_address", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                Map<String, Object> address = own(state, user, request.str("address_id"));
                if (address == null) {
                    return State.refuse(request, "地址不存在");
                }
                state.table("addresses").remove(address);
                List<Map<String, Object>> rest = state.where("addresses", "userId", user.get("id"));
                if (Boolean.TRUE.equals(address.get("isDefault")) && !rest.isEmpty()) {
                    rest.get(0).put("isDefault", true);
                }
                return State.ok(request);
            }
        });
        backend.on("get_province_for_address", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return areas(request, state, "1", null);
            }
        });
        backend.on("get_city_for_address", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return areas(request, state, "2", request.str("province_id"));
            }
        });
        backend.on("get_district_for_address", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return areas(request, state, "3", request.str("city_id"));
            }
        });
        // the profile's area picker asks by the parent's name
        backend.on("get_province", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return areas(request, state, "1", null);
            }
        });
        backend.on("get_city", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return areas(request, state, "2", idOf(state, "1", request.str("province_name")));
            }
        });
        backend.on("get_district", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return areas(request, state, "3", idOf(state, "2", request.str("city_name")));
            }
        });
    }

    /** The id of the area of a level with the name, or null. */
    private static String idOf(State state, String level, String name) {
        for (Map<String, Object> area : state.where("areas", "level", level)) {
            if (name != null && name.equals(State.str(area.get("name")))) {
                return State.str(area.get("id"));
            }
        }
        return null;
    }

    /** The areas of a level (under a parent); an unknown parent is refused. */
    private static Map<String, Object> areas(Request request, State state, String level, String parentId) {
        if (!"1".equals(level) && state.find("areas", parentId) == null) {
            return State.refuse(request, "地区不存在");
        }
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> area : state.where("areas", "level", level)) {
            if (parentId == null || parentId.equals(State.str(area.get("parentId")))) {
                views.add(areaView(state, area));
            }
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("areaList", views);
        return answer;
    }

    /**
     * Copies the form into an address row: name and phone are required, the phone has 11 digits,
     * the street is required, and the areas must be a province with its city and district.
     */
    private static String fill(Request request, State state, Map<String, Object> address) {
        String name = request.str("name", "").trim();
        String phone = request.str("phone_number", "").trim();
        String street = request.str("address", "").trim();
        if (name.isEmpty()) {
            return "请填写收货人姓名";
        }
        if (phone.isEmpty()) {
            return "请填写手机号码";
        }
        if (!phone.matches("1\\d{10}")) {
            return "手机号码格式不正确";
        }
        if (street.isEmpty()) {
            return "请填写详细地址";
        }
        String provinceId = request.has("province_id") ? request.str("province_id") : State.str(address.get("provinceId"));
        String cityId = request.has("city_id") ? request.str("city_id") : State.str(address.get("cityId"));
        String districtId = request.has("district_id") ? request.str("district_id") : State.str(address.get("districtId"));
        Map<String, Object> province = state.find("areas", provinceId);
        if (province == null || !"1".equals(State.str(province.get("level")))) {
            return "请选择所在地区";
        }
        if (!under(state, cityId, provinceId) || !under(state, districtId, cityId)) {
            return "所在地区不正确";
        }
        address.put("name", name);
        address.put("phoneNumber", phone);
        address.put("address", street);
        address.put("postcode", request.str("postcode", ""));
        address.put("provinceId", provinceId);
        address.put("cityId", cityId);
        address.put("districtId", districtId);
        if (!address.containsKey("isDefault")) {
            address.put("isDefault", false);
        }
        return null;
    }

    /** True when the area is absent or lies under the parent. */
    private static boolean under(State state, String areaId, String parentId) {
        if (areaId == null || areaId.isEmpty()) {
            return true;
        }
        Map<String, Object> area = state.find("areas", areaId);
        return area != null && parentId != null && parentId.equals(State.str(area.get("parentId")));
    }

    private static void makeDefault(State state, Map<String, Object> user, Map<String, Object> address, boolean isDefault) {
        if (!isDefault) {
            return;
        }
        for (Map<String, Object> other : state.where("addresses", "userId", user.get("id"))) {
            other.put("isDefault", other == address);
        }
    }

    private static Map<String, Object> own(State state, Map<String, Object> user, String id) {
        Map<String, Object> address = state.find("addresses", id);
        if (address == null || !State.str(address.get("userId")).equals(user.get("id"))) {
            return null;
        }
        return address;
    }

    /** An address row (or an order's snapshot of one) as the app's YMCtoCAddress reads it. */
    static Map<String, Object> addressView(State state, Map<String, Object> address) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", address.get("id"));
        view.put("name", address.get("name"));
        view.put("phoneNumber", address.get("phoneNumber"));
        view.put("address", address.get("address"));
        view.put("postcode", address.get("postcode"));
        view.put("province", area(state, address.get("provinceId")));
        view.put("city", area(state, address.get("cityId")));
        view.put("district", area(state, address.get("districtId")));
        view.put("isDefault", Boolean.TRUE.equals(address.get("isDefault")));
        return view;
    }

    private static Map<String, Object> area(State state, Object id) {
        Map<String, Object> area = id == null ? null : state.find("areas", State.str(id));
        return area == null ? null : areaView(state, area);
    }

    static Map<String, Object> areaView(State state, Map<String, Object> area) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", area.get("id"));
        view.put("name", area.get("name"));
        view.put("displayName", area.get("name"));
        Map<String, Object> parent = area.get("parentId") == null ? null
                : state.find("areas", State.str(area.get("parentId")));
        view.put("parentName", parent == null ? null : parent.get("name"));
        view.put("level", BuyCommands.intOf(area.get("level")));
        return view;
    }
}
