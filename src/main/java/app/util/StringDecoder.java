/*
 * Maps an encoded string to one of equal length, char by char against KEY; ApiConstants builds its
 * coded values with it.
 */
package app.util;

public class StringDecoder {

    private static final char[] KEY = new char[]{

    };

    // XORs each character with the repeating key
    public static String decode(String encoded) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < encoded.length(); i++) {
            sb.append((char) (encoded.charAt(i) ^ KEY[i % KEY.length]));
        }
        return sb.toString();
    }

}
