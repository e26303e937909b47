package app.helper;

import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex strings.
 */
public class Md5Utils {

    /**
     * @return the MD5 of the string's UTF-8 bytes in lower-case hex, or "" if it cannot be made
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
