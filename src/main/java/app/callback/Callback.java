/*
 * Callback interface that receives an integer result code with a result object, then completion.
 */
package app.callback;

public interface Callback {

    void onResult(int resultCode, Object result);

    void onDone();
}
