package app.common;

/**
 * The deep link the app was last launched with.
 */
public class DeepLinkState {

    public static String lastUri;
}
