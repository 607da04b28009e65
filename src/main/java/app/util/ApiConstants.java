package app.util;

public class ApiConstants {

    public static final String PARAM_LC_A = StringDecoder.decode("");
    public static final String PARAM_LC_B = StringDecoder.decode("");
    public static final String PARAM_LC_C = "" + PARAM_LC_A + "" + PARAM_LC_B;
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

    public static final String PARAM_UC_E = StringDecoder.decode("");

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

    public static final String PARAM_UC_W = "" + StringDecoder.decode("") + ""
            + StringDecoder.decode("")
            + "";
}
