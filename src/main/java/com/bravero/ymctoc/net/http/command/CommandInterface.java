/*
 * Gathers command keys as string constants on one interface. It also inherits every constant of
 * DeprecatedCommand, so callers reach current and retired keys through a single type. Interface
 * fields are implicitly public, static and final, and each here is set from a string literal. That
 * makes each one a compile-time constant that the Java compiler copies into any code that reads
 * it, so a changed value reaches a caller only after that caller is recompiled. A few names hide
 * inherited fields of the same name, and one value is shared by two names, as noted at those
 * lines.
 */
package com.bravero.ymctoc.net.http.command;

/**
 * Extending DeprecatedCommand instead of copying its fields means a reference such as
 * CommandInterface.GET_POLICY resolves to the inherited deprecated field, so the compiler still
 * reports the deprecation at that use.
 */
public interface CommandInterface extends DeprecatedCommand{

    /**
     * Values are lowercase words joined by underscores, and the constant name is mostly the
     * upper-case form of its value; where the two differ, as with GET_DISCOUNT_GOODS below, any
     * code comparing strings sees only the value.
     */
    String BLOCK_USER = "block_user";
    String GET_USER_INFO = "get_user_info";
    String PUBLISHED_GOODS = "published_goods";
    String PUBLISHED_TOPIC = "published_topic";
    String GET_COMMENT_LIST = "get_comment_list";
    String GET_GOODS_COMMENT_LIST = "get_goods_comment_list";
    String SEND_MESSAGE = "send_message";
    String GET_PRIVATE_MESSAGE_LIST = "get_private_message_list";
    String GET_OTHER_USER_INFO = "get_other_user_info";

    String GET_NEARBY_CITY = "get_nearby_city";

    String SUGGEST = "suggest";
    /**
     * SUGGEST, SUGGEST_NEARBY and the later SUGGEST_TWO are three different strings, so they never
     * compare equal and each is a key of its own.
     */
    String SUGGEST_NEARBY= "suggest_nearby";

    String SEND_MESSAGE_LQ = "send_message_lq";


    String PUBLIC_TOPIC = "public_topic";

    String SEND_SUGGESTION = "send_suggestion";

    String BIND_ALIPAY = "bind_alipay";
    String UN_BIND_ALIPAY = "un_bind_alipay";

    String EXCHANGE_COUPON = "exchange_coupon";

    /**
     * Redeclares GET_COUPON with the same value as the inherited field; a reference through this
     * interface resolves to this declaration, and since neither one is deprecated, the string
     * reached is identical either way.
     */
    String GET_COUPON = "get_coupon";
    String GET_COUPONS = "get_coupons";
    String RESELL_COUPONS ="resell_coupons";
    String GET_RESELL_COUPONS ="get_resell_coupons";
    String RECEIVE_PRODUCT_COUPONS ="receive_product_coupons";
    String RECEIVE_STORE_COUPONS ="receive_store_coupons";
    String GET_SEARCH_LABEL_LIST = "get_search_label_list";
    String REQUEST_SMS_VERIFY = "request_sms_verify";
    String GET_PROVINCE = "get_province";
    String GET_CITY = "get_city";
    String GET_DISTRICT = "get_district";
    /**
     * GET_CITYNAME and GET_CITY_NAME differ by one underscore in both name and value, so they are
     * two separate keys, not aliases of one another.
     */
    String GET_CITYNAME = "get_cityname";
    String GET_CITY_NAME = "get_city_name";


    String LOGISTIC_COMPANY_LIST = "logistic_company_list";


    String DELETE_MYPUB_PRODUCT ="delete_mypub_product";

    String DELETE_ADDRESS = "delete_address";
    /**
     * The keys ending in _FOR_ADDRESS are separate strings from GET_PROVINCE, GET_CITY and
     * GET_DISTRICT above, so moving a caller from one family to the other changes the key it
     * passes.
     */
    String GET_LINKED_PROVINCE = "get_linked_province";
    String GET_LINKED_PROVINCE_FOR_ADDRESS = "get_linked_province_for_address";
    String GET_PROVINCE_FOR_ADDRESS = "get_province_for_address";
    String GET_CITY_FOR_ADDRESS = "get_city_for_address";
    String GET_DISTRICT_FOR_ADDRESS = "get_district_for_address";
    String UPDATE_ADDRESS = "update_address";
    String ADD_ADDRESS = "add_address";
    String GET_BANK_LIST = "get_bank_list";
    /**
     * UN_BIND_BANK, BIND_BANK and MOBILE_BIND_BANK further down hold three different values, as do
     * BIND_ALIPAY and UN_BIND_ALIPAY.
     */
    String UN_BIND_BANK = "un_bind_bank";
    String BIND_BANK = "bind_bank";
    String GET_ORDER_PAY_INFO = "get_order_pay_info";
    String GET_PAY_SUCCESS_INFO = "get_pay_success_info";
    /**
     * The values use both the spelling "with_draw" (here, in WITH_DRAW_SET_PASSWORD and
     * CHECK_WITH_DRAW_MONEY) and "withdraw" (WITHDRAW_DETAIL), so a text search for one spelling
     * misses the other.
     */
    String WITH_DRAW = "with_draw";
    String WITH_DRAW_SET_PASSWORD = "with_draw_set_password";
    String GET_ACCOUNT = "get_account";
    String BANNER_PRODUCTS = "banner_products";
    String ADD_MYFAVORITE ="add_myfavorite";
    String CANCEL_MYFAVORITE ="cancel_myfavorite";
    String GET_MYFAVORITE ="get_myfavorite";
    String QUERY_COUPON_ORDER_INFO ="query_coupon_order_info";
    String QUERY_RELATE_ORDER_INFO ="query_relate_order_info";
    String BUY_PRODUCT = "buy_product";
    String BUY_BARGAIN_PRODUCT = "buy_bargain_product";

    String MODIFY_SHOPPINGCART_ITEMS = "modify_shoppingcart_items";
    String CHECKOUT_SHOPPINGCART_ITEMS = "checkout_shoppingcart_items";
    String CHECKOUT_SHOPPINGSELECT_ITEMS = "checkout_shoppingselect_items";


    String MODIFY_PRICE_ORDER="modify_price_order";
    String ACCEPT_PRODUCT_MODIFIED_PRICE="accept_product_modified_price";
    String BUY_PROLONG_ORDER="buy_prolong_order";
    String ACCEPT_CANCEL_ORDER="accept_cancel_order";

    String CANCEL_MYFAVORITE_TOPIC ="cancel_myfavorite_topic";
    /**
     * GET_MYFACORITETOPIC and ADD_MYFACORITETOPIC hold values spelled "myfavorite_topic", as
     * CANCEL_MYFAVORITE_TOPIC does, so a search by value finds all three while a search by name
     * finds only one.
     */
    String GET_MYFACORITETOPIC ="get_myfavorite_topic";
    String ADD_MYFACORITETOPIC ="add_myfavorite_topic";
    String  DELETE_MYPUB_TOPIC ="delete_mypub_topic";
    String  UPDATE_INFO = "update_info";
    String  GET_CATEGORY_INFO = "get_category_info";
    String  GET_CATEGORY_BY_TITLE = "get_category_by_title";
    /**
     * DEL_COMMENT holds the same string as DELETE_COMMENT further down, so the two compare equal,
     * and a switch cannot use both as case labels because duplicate case constants do not compile.
     */
    String  DEL_COMMENT = "delete_comment";

    String  ADD_SHOPPINGCART_ITEM = "add_shoppingcart_item";
    String  GET_TOPICS ="get_topics";
    String  GET_TOPICS_BY_TAG ="get_topics_by_tag";
    String  GET_TOPIC_DETAIL ="get_topic_detail";
    String  DELETE_ALL_TOPIC = "delete_all_topic";
    String  PRODUCT_REFRESH = "product_refresh";

    String SEARCH_TOPIC = "search_topic";

    String GET_TOPIC_COMMENT ="get_topic_comment";
    String SEND_TOPIC_COMMENT ="send_topic_comment";
    String DEL_TOPIC_COMMENT ="del_topic_comment";

    String SEND_PERMUTE_MESSAGE ="send_permute_message";

    String GET_REPORT_CONTENT ="get_report_content";
    String REPORT_PRODUCT = "report_product";
    String REPORT_USER = "report_user";

    String GET_IDLE_GOODS_LIST = "get_idle_goods_list";
    String GET_IDLE_HOT_GOODS_BANNER = "get_idle_hot_goods_banner";
    String GET_DISCOUNT_ACTIVITY = "get_discount_activity";
    /**
     * The value is "get_stage_goods", not a form of the constant name, so logs or payloads
     * carrying this key will not contain the word discount.
     */
    String GET_DISCOUNT_GOODS = "get_stage_goods";
    String ENROLL_DISCOUNT_ACTIVITY = "enroll_discount_activity";
    String CANCEL_ACTIVITY_ENROLL = "cancel_activity_enroll";
    String GET_ENROLL = "get_enroll";
    String GET_PRODUCT_ACTIVITY_ENROLL_INFO = "get_product_activity_enroll_info";
    String GET_ACTIVITY_GOODS = "get_activity_goods";
    String GET_TAGS = "get_tags";

    String DEL_ORDER = "del_order";
    String DEL_COMMENT_SESSION ="del_comment_session";


    String GET_USER_SALT ="get_user_salt";
    String GET_BUY_ORDER_LIST ="get_buy_order_list";

    String GET_SELL_ORDER_LIST ="get_sell_order_list";
    String UPDATE_ORDER_FREIGHT ="update_order_freight";

    String SEND_GOODS = "send_goods";
    String REMIND_DELIVERY = "remind_delivery";
    String CONFIRM_RECEIVED_GOODS = "confirm_received_goods";
    String WITHDRAW_DETAIL = "withdraw_detail";

    String CITY_SEARCH_TAG = "city_search_tag";
    String CITY_RESULT_FILTER = "city_result_filter";
    String GET_CITY_PRODUCT_RESULT = "get_city_product_result";

    String  WX_GET_HOME_LIST = "wx_get_home_list";
    String  WX_LOGIN = "wx_login";
    String  SCENE_TRADE_GOODS  = "scene_trade_goods";
    String  SCENE_TRADE_CONFIRM  = "scene_trade_confirm";

    String  GET_MY_CHANGE_ABLE_PRODUCTS  ="get_my_change_able_products";
    String  CHANGE_DETAIL_FROM_MY_CHANGE_ABLE_PRODUCTS  ="change_detail_from_my_change_able_products";
    String  CHANGE_DETAIL_FROM_TALK  ="change_detail_from_talk";

    String  GET_MY_PUB_TOPIC  ="get_my_pub_topic";
    String  GET_MY_PUB_TWO  ="get_my_pub_two";

    String GET_NOTIFICATION_LIST = "get_notification_list";
    String REMOVE_NOTIFICATION = "remove_notification";
    String SEARCH_PRODUCT = "search_product";
    /**
     * Hides the inherited SEARCH_PRODUCT, which has the same value, so
     * CommandInterface.SEARCH_PRODUCT and DeprecatedCommand.SEARCH_PRODUCT are equal strings.
     */
    String SEARCH_PRODUCT_TWO = "search_product_two";
    String NEARBY_FILTER_OPTIONS = "nearby_filter_options";
    /**
     * GET_MARKERS_BY_GESTURE and its _TWO form, like the by-distance and by-level keys, are all
     * distinct values, so choosing one selects a different key.
     */
    String GET_MARKERS_BY_GESTURE = "get_markers_by_gesture";
    String GET_MARKERS_BY_GESTURE_TWO = "get_markers_by_gesture_two";
    String GET_MARKERS_BY_DISTANCE = "get_markers_by_distance";
    String GET_MARKERS_BY_LEVEL = "get_markers_by_level";

    String GET_NEARBY_RESULT = "get_nearby_result";
    String GET_PRODUCTS_BY_MARKER = "get_products_by_marker";

    /**
     * The name is spelled UOLOAD while the value is "upload_contacts"; code must refer to the name
     * exactly as declared.
     */
    String UOLOAD_CONTACTS = "upload_contacts";
    String GET_FRIEND_SINA = "get_friend_sina";
    String QUERY_FREIGHT = "query_freight";

    /**
     * The value keeps mixed case, "move_SCItem_to_favorites", unlike the other values in these
     * interfaces, so a case-sensitive comparison matches only that exact form.
     */
    String MOVE_SCITEM_TO_FAVORITES = "move_SCItem_to_favorites";
    String LOG_OUT ="log_out";

    String DELETE_FRIEND = "delete_friend";
    String ADD_FRIEND = "add_friend";
    String BLOCKED_USER_LIST = "blocked_user_list";
    String DELETE_ORDER = "delete_order";
    String GET_CANCEL_ORDER_TIPS ="get_cancel_order_tips";
    String GET_CANCEL_ORDER_REASON_LIST ="get_cancel_order_reason_list";
    String CANCEL_ORDER = "cancel_order";
    /**
     * BARGAIN_TALK and BARGAIN_CHAT are different strings; the bargain offer and accept keys sit
     * in DeprecatedCommand and are marked deprecated there.
     */
    String BARGAIN_TALK ="bargain_talk";

    String BARGAIN_CHAT ="bargain_chat";
    String BARGAIN_SELLER_AGREE ="bargain_seller_agree";

    String BARGAIN_SELLER_REJECT ="bargain_seller_reject";

    /**
     * The name says MESSAGES but the value reads "get_private_message_talk", singular.
     */
    String GET_PRIVATE_MESSAGES_TALK = "get_private_message_talk";
    String GET_QINIU_UPLOAD_TOKEN = "get_qiniu_upload_token";
    String UPLOAD_VOICE = "upload_voice";
    String LOGIN_FROM_OTHER_PLATFORM = "login_from_other_platform";
    String REGISTER_SEND_VERIFICATION_CODE ="register_send_verification_code";
    String REGISTER_COMPLETE_INFORMATION ="register_complete_information";
    /**
     * Name and value share the spelling "regitster", so any string compared with this key has to
     * be spelled the same way.
     */
    String REGITSTER_MEMBER_AND_BIND_MOBILE ="regitster_member_and_bind_mobile";

    String GET_HOME_FLOAT_LAYER ="get_home_float_layer";
    String UPDATE_PUSH_ID ="update_push_id";
    String RATE_SELLER ="rate_seller";
    String REPLY_RATE ="reply_rate";
    String GET_EVALUATES ="get_evaluates";
    String GET_EVALUATES_BY_ORDER_ID ="get_evaluates_by_order_id";
    String GET_EVALUATES_BY_PRODUCT_ID ="get_evaluates_by_product_id";
    String ACCEPT_REFUND ="accept_refund";
    /**
     * ACCEPT_REFUND and ACCEPT_REFUND_V33 are separate values; the same pairing recurs for
     * REJECT_REFUND and the two refund-service keys below, and each member of a pair is its own
     * key.
     */
    String ACCEPT_REFUND_V33 ="accept_refund_v33";
    /**
     * PUBLIC_PRODUCT_THREE and PUBLIC_PRODUCT_FOUR sit beside PUBLIC_PRODUCT and
     * PUBLIC_PRODUCT_TWO inherited from DeprecatedCommand, where only PUBLIC_PRODUCT is marked
     * deprecated.
     */
    String PUBLIC_PRODUCT_THREE = "public_product_three";
    String PUBLIC_PRODUCT_FOUR = "public_product_four";

    String GET_ADDRESS_LIST = "get_address_list";
    String GET_RECOMMAND_PRICE = "get_recommand_price";
    String PUBLIC_PIC = "public_pic";
    String SEND_SMS_VERIFY = "send_sms_verify";
    String UPDATE_PWD = "update_pwd";
    String BUY_PERMUTE_PRODUCT = "buy_permute_product";
    String GET_POLICY_TWO = "get_policy_two";

    String BIND_MOBILE_CHECK_ACCOUNT = "bind_mobile_check_account";

    String RESET_PWD = "reset_pwd";

    String BIND_MOBILE ="bind_mobile";


    String MOBILE_BIND_BANK ="mobile_bind_bank";

    String GET_EXPRESS_NAME_BY_NUM ="get_express_name_by_num";

    String GET_INIT_REFUND_INFO ="get_init_refund_info";

    String CONFIRM_ORDER ="confirm_order";

    String CHECK_WITH_DRAW_MONEY = "check_with_draw_money";

    String SET_MESSAGES_READ = "set_messages_read";
    String UPDATE_CONFIRM_ORDER = "update_confirm_order";


    String    ADD_PRODUCT_TO_DISTRIBUTIONSHOP_BY_ID= "add_product_to_distributionshop_by_id";
    String    REMOVE_DISTRIBUTION_PRODUCT_BY_ID= "remove_distribution_product_by_id";
    /**
     * The forms of these two keys without _TWO are inherited from DeprecatedCommand and are marked
     * deprecated there.
     */
    String    GET_PRODUCT_BY_FILTER_TWO = "get_product_by_filter_two";
    String    GET_PRODUCT_BY_BRAND_ID_TWO = "get_product_by_brand_id_two";
    String    GET_PRODUCT_BY_ID= "get_product_by_id";
    String    GET_PRODUCT_SKU_INFO= "get_product_sku_info";
    String    ADD_FEEDBACK= "add_feedback";

    String REGISTER_ID_CERT_INFO = "register_id_cert_info";
    String REQUEST_CUSTOMER_SERVICE = "request_customer_service";
    String REQUEST_ID_CERT_INFO = "request_id_cert_info";

    String    GET_DISTRIBUTION_ORDERS= "get_distribution_orders";
    String    GET_MY_DISTRIBUTION_MEMBERS= "get_my_distribution_members";
    String    GET_EXERCISE_LIST= "get_exercise_list";

    String SET_PRODUCT_DISCOUNT_REMIND = "set_product_discount_remind";
    String    GET_RECOMMEND_GOODS= "get_recommend_goods";
    String    GET_ACTIVITY_SHARE_INFO= "get_activity_share_info";


    String GET_BANNER_INFO ="get_banner_info";
    String GET_DISTRIBUTION_SHAREINFO ="get_distribution_shareinfo";
    String GET_AREA_INFO = "get_area_info";

    String GET_NOTIFICATION_SET = "get_notification_set";
    String SMS_NOTIFY_SETTING = "sms_notify_setting";
    String NOTIFICATION_SETTING = "notification_setting";
    String GET_DISTRIBUTIONSHOP_INFO = "get_distributionshop_info";
    String GET_DISTRIBUTION_PRODUCTS = "get_distribution_products";
    String GET_DISTRIBUTION_VIP_PRODUCTS = "get_distribution_vip_products";
    String ALL_CATEGORY = "all_category";
    String GET_DEALRECORD = "get_dealrecord";
    String GET_TRANSACTION_REMIND_LIST = "get_transaction_remind_list";
    String REMOVE_TRANSACTION_REMIND = "remove_transaction_remind";
    String GET_SHOPPINGCART = "get_shoppingcart";
    String GET_SHOPPING_SELECT = "get_shopping_select";
    String REMOVE_SHOPPINGCART_ITEMS = "remove_shoppingcart_items";
    String FILTER_OPTIONS = "filter_options";

    String GET_SHARE_INFO = "get_share_info";
    String REMOVE_SESSION = "remove_session";
    String GET_MY_FRIEND = "get_my_friend";
    String GET_DETAIL_MORE = "get_detail_more";
    String GET_PRIVACY_SET = "get_privacy_set";
    String PRIVACY_SETTING = "privacy_setting";
    /**
     * Same value as DEL_COMMENT above; either name produces the string "delete_comment".
     */
    String DELETE_COMMENT = "delete_comment";
    String SM_DEVICE_ID = "sm_device_id";
    String SMS_LOG_IN = "sms_log_in";
    /**
     * Distinct from the deprecated UNREAD_MESSAGES inherited from DeprecatedCommand.
     */
    String GET_UNREAD_MSG   =   "get_unread_msg";
    String NEARBY_GET_PRODUCT_BY_FILTER = "nearby_get_product_by_filter";
    String NEARBY_FILTER_OPTIONS_TWO = "nearby_filter_options_two";
    String  SEARCH_BRAND    =   "search_brand";
    String  SEARCH_HOT      =   "search_hot";

    String  NEARBY_SEARCH_HOT      =   "nearby_search_hot";
    String SUGGEST_TWO = "suggest_two";
    String SUGGEST_BRAND_TWO = "suggest_brand_two";
    String GET_NEARBY_RESULT_WITHOUT_SELLER = "get_nearby_result_without_seller";
    /**
     * The value is spelled "delet_myfavorite_invalid_goods" while the name says DELETE, so a
     * string typed from the name would not equal it.
     */
    String DELETE_MYFAVORITE_INVALID_GOODS = "delet_myfavorite_invalid_goods";
    String GET_REMINDED_DISCOUNT_GOODS = "get_reminded_discount_goods";

    String APPLY_RECEIVE_GOODS = "apply_receive_goods";

    String CHECK_CASH_ACCOUNT = "check_cash_account";
    String CHECK_CASH_ACCOUNT_TWO = "check_cash_account_two";
    String CHECK_CASH_ACCOUNT_THREE = "check_cash_account_three";

    String UPDATE_MEMBERSHIP_SCORE = "update_membership_score";

    String GET_CONTACTS = "get_contacts";

    String SEND_GOODS_BY_BRAVERO = "send_goods_by_bravero";

    String GET_TRADE_BARGAIN ="get_trade_bargain";
    /**
     * The permute keys follow the bargain pattern (talk, seller agree, seller reject), each with
     * its own string.
     */
    String PERMUTE ="permute";

    String PERMUTE_TALK ="permute_talk";

    String PERMUTE_SELLER_AGREE ="permute_seller_agree";

    String PERMUTE_SELLER_REJECT ="permute_seller_reject";

    String PAY_ORDER ="pay_order";
    String CHECK_VERSION ="check_version";

    String GET_ORDER_SETTLEMENT_INFO = "get_order_settlement_info";

    String REFRESH_ORDER_PAYMENT = "refresh_order_payment";

    String GET_APPSTORE_REVIEW_STATUS = "get_appstore_review_status";

    String GET_CONFIG_BY_KEY = "get_config_by_key";

    String APPLY_REFUND = "apply_refund";

    String EDIT_REFUND = "edit_refund";

    String EDIT_REFUND_INSTANT = "edit_refund_instant";

    String GET_CHECK_SERVICE_OPTIONS = "get_check_service_options";

    String REFUND_NEED_SERVICE_BUYER_V33 = "refund_need_service_buyer_v33";
    String REFUND_NEED_SERVICE_BUYER = "refund_need_service_buyer";


    String REFUND_NEED_SERVICE_SELLER_V33 = "refund_need_service_seller_v33";
    String REFUND_NEED_SERVICE_SELLER = "refund_need_service_seller";

    String GET_BUYER_REFUND_LIST = "get_buyer_refund_list";

    String GET_SELLER_REFUND_LIST = "get_seller_refund_list";

    String GET_REFUND_DETAIL = "get_refund_detail";

    String REFUND_REASON = "refund_reason";

    String GET_LOGISTIC_INFO_REFUND = "get_logistic_info_refund";

    String GET_LOGISTIC_INFO = "get_logistic_info";

    String CANCEL_REFUND = "cancel_refund";

    String REJECT_REFUND = "reject_refund";

    String REJECT_REFUND_V33 = "reject_refund_v33";

    String SEND_REFUND_GOODS = "send_refund_goods";

    String CONFIRM_CHECK_SERVICE_REPORT = "confirm_check_service_report";

    String GET_SMS_NOTIFY_SET = "get_sms_notify_set";

    String GET_IDLE_HOT_GOODS_LIST = "get_idle_hot_goods_list";

    String GET_HOME_FLOOR = "get_home_floor";

    String LOG_IN = "log_in";

    String GET_ORDER_INFO = "get_order_info";

    String GET_INVITE_USER_INFO_AND_ACTIVITY = "get_invite_user_info_and_activity";

    String SET_REFEREE = "set_referee";

    String INVITE_USER = "invite_user";

    /**
     * The only constant here with a lower-case name; its name matches its value, and references
     * must use it exactly as written.
     */
    String get_sys_config = "get_sys_config";

}
