/*
 * Both methods ignore their resource id and always throw a NullPointerException.
 */
package app.helper;

public class ActionStub {

    public void suspend(int resId) {
        throw null;
    }

    public void resume(int resId) {
        throw null;
    }
}
