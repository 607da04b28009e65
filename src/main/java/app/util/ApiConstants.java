/*
 * Holds the request strings the app sends to its server: parameter values built through
 * StringDecoder, the server host and API address, plain form-field names and action names. Every
 * field is static final and set once, in declaration order, when the class loads.
 * FileDownloader.sendRequest takes its post address from PARAM_LC_C and its field names from
 * PARAM_LC_D, PARAM_UC_E and PARAM_UC_F.
 */
package app.util;

public class ApiConstants {

    /**
     * Each of these runs StringDecoder.decode during class loading. An exception thrown there
     * surfaces as an initializer error on first use of any member of this class.
     */
    public static final String PARAM_LC_A = StringDecoder.decode("");
    public static final String PARAM_LC_B = StringDecoder.decode("");
    /**
     * Concatenation of PARAM_LC_A then PARAM_LC_B. Both must stay declared above it.
     * FileDownloader.sendRequest posts to this value as its URL.
     */
    public static final String PARAM_LC_C = "" + PARAM_LC_A + "" + PARAM_LC_B;
    /**
     * Used by sendRequest as a field name, with PARAM_LC_R as its value.
     */
    public static final String PARAM_LC_D = StringDecoder.decode("");
    public static final String PARAM_LC_E = StringDecoder.decode("");
    public static final String PARAM_LC_F = StringDecoder.decode("");
    public static final String PARAM_LC_G = StringDecoder.decode("");
    public static final String PARAM_LC_H = StringDecoder.decode("");
    public static final String PARAM_LC_I = StringDecoder.decode("");
    public static final String PARAM_LC_J = StringDecoder.decode("");
    public static final String PARAM_LC_K = StringDecoder.decode("");
    public static final String PARAM_LC_L = StringDecoder.decode("");
    public static final String PARAM_LC_M = StringDecoder.decode("");
    public static final String PARAM_LC_N = StringDecoder.decode("");
    public static final String PARAM_LC_O = StringDecoder.decode("");
    public static final String PARAM_LC_P = StringDecoder.decode("");
    public static final String PARAM_LC_Q = StringDecoder.decode("");
    /**
     * Sent by sendRequest as the value under PARAM_LC_D.
     */
    public static final String PARAM_LC_R = StringDecoder.decode("");
    public static final String PARAM_LC_S = StringDecoder.decode("");
    public static final String PARAM_LC_T = StringDecoder.decode("");
    public static final String PARAM_LC_U = StringDecoder.decode("");
    public static final String PARAM_LC_V = StringDecoder.decode("");
    public static final String PARAM_LC_W = StringDecoder.decode("");
    public static final String PARAM_LC_X = StringDecoder.decode("");
    public static final String PARAM_LC_Y = StringDecoder.decode("");
    public static final String PARAM_LC_Z = StringDecoder.decode("");



    public static final String PARAM_UC_A = StringDecoder.decode("");
    public static final String PARAM_UC_B = StringDecoder.decode("");
    public static final String PARAM_UC_C = StringDecoder.decode("");

    public static final String PARAM_UC_D = StringDecoder.decode("");

    /**
     * sendRequest sends the user id, as decimal text, under this name.
     */
    public static final String PARAM_UC_E = StringDecoder.decode("");

    /**
     * sendRequest sends the download id, as decimal text, under this name.
     */
    public static final String PARAM_UC_F = StringDecoder.decode("");

    public static final String PARAM_UC_G = StringDecoder.decode("");

    public static final String PARAM_UC_H = StringDecoder.decode("");

    public static final String PARAM_UC_I = StringDecoder.decode("");

    public static final String PARAM_UC_J = StringDecoder.decode("");

    public static final String PARAM_UC_K = StringDecoder.decode("");

    public static final String PARAM_UC_L = StringDecoder.decode("");

    public static final String PARAM_UC_M = StringDecoder.decode("");

    public static final String PARAM_UC_N = StringDecoder.decode("");

    public static final String PARAM_UC_O = StringDecoder.decode("");

    public static final String PARAM_UC_P = StringDecoder.decode("");

    public static final String PARAM_UC_Q = StringDecoder.decode("");

    public static final String PARAM_UC_R = StringDecoder.decode("");

    public static final String PARAM_UC_S = StringDecoder.decode("");

    public static final String PARAM_UC_T = StringDecoder.decode("");

    public static final String PARAM_UC_U = StringDecoder.decode("");

    public static final String PARAM_UC_V = StringDecoder.decode("");

    /**
     * Built from two separately decoded parts, joined in order.
     */
    public static final String PARAM_UC_W = "" + StringDecoder.decode("") + ""
            + StringDecoder.decode("")
            + "";

    // The API host; the system property "server.host" points it at another server.
    public static final String SERVER_HOST = System.getProperty("server.host", "api.service.example");
    /**
     * Same string as SERVER_HOST. It is read once at class load, so setting the property
     * afterwards changes neither field.
     */
    public static final String HOST = SERVER_HOST;
    /**
     * The host with the plain http scheme in front and /api after it. For server.host set to h,
     * the result is the scheme, then h, then /api. API_BASE_URL holds the same string.
     */
    public static final String API_URL = "http://" + SERVER_HOST + "/api";
    public static final String API_BASE_URL = API_URL;

    /**
     * Plain form-field names, sent exactly as written, unlike the decoded values above.
     */
    public static final String PARAM_ACTION = "action";
    public static final String PARAM_USER_ID = "user_id";
    public static final String PARAM_PRODUCT_ID = "product_id";
    public static final String PARAM_CATEGORY_ID = "category_id";
    public static final String PARAM_RATE = "rate";
    public static final String PARAM_COMMENT = "comment";
    public static final String PARAM_KEY = "key";
    public static final String PARAM_VALUE = "value";
    public static final String PARAM_SUBJECT = "subject";
    public static final String PARAM_CONTENT = "content";
    public static final String PARAM_USER_LOGIN = "user_login";
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_DISPLAY_NAME = "display_name";
    public static final String PARAM_DEVICE_INFO = "device_info";
    public static final String PARAM_SEARCH_KEY = "search_key";
    public static final String PARAM_DATA = "data";
    public static final String PARAM_ANDROID_ID = "android_id";
    public static final String PARAM_MANUFACTURER = "manufacturer";
    public static final String PARAM_MODEL = "model";
    public static final String PARAM_API_VERSION = "api_version";
    public static final String PARAM_APP_VERSION = "app_version";
    public static final String PARAM_DEVICE_USER_ID = "device_user_id";

    /**
     * Aliases holding the same strings as their PARAM_ counterparts, so either name sends the same
     * key. Only KEY_COMMENT_ID has its own text.
     */
    public static final String KEY_ACTION = PARAM_ACTION;
    public static final String KEY_USER_ID = PARAM_USER_ID;
    public static final String KEY_PRODUCT_ID = PARAM_PRODUCT_ID;
    public static final String KEY_RATE = PARAM_RATE;
    public static final String KEY_COMMENT_ID = "comment_id";

    /**
     * Plain action strings that are all distinct from one another, so a comparison by equals tells
     * each apart.
     */
    public static final String ACTION_REGISTER_DEVICE = "register_device";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_SIGN_UP = "sign_up";
    public static final String ACTION_FORGET_PASSWORD = "forget_password";
    public static final String ACTION_UPDATE_USER = "update_user";
    public static final String ACTION_GET_CATEGORIES = "get_categories";
    public static final String ACTION_GET_CATEGORY_PRODUCTS = "get_category_products";
    public static final String ACTION_GET_PRODUCT_DETAILS = "get_product_details";
    /**
     * Same text as ACTION_GET_PRODUCT_DETAILS, so comparing against either one matches.
     */
    public static final String ACTION_PRODUCT_DETAILS = ACTION_GET_PRODUCT_DETAILS;
    public static final String ACTION_GET_COMMENTS = "get_comments";
    public static final String ACTION_SET_COMMENT = "set_comment";
    public static final String ACTION_REPORT_COMMENT = "report_comment";
    public static final String ACTION_GET_RATING = "get_rating";
    public static final String ACTION_SET_RATING = "set_rating";
    public static final String ACTION_SEARCH = "search";
    public static final String ACTION_GET_MESSAGES = "get_messages";
    public static final String ACTION_SEND_MESSAGE = "send_message";
    public static final String ACTION_GET_NOTIFICATIONS = "get_notifications";
    public static final String ACTION_GET_PRINT_ATTRIBUTES = "get_print_attributes";
    public static final String ACTION_SEND_PRINT_REQUEST = "send_print_request";
    public static final String ACTION_PURCHASED_PRODUCTS = "purchased_products";
}
