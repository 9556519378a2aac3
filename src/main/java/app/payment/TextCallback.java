/*
 * Callback interface that receives a selected text string.
 */
package app.payment;

public interface TextCallback {

    void onSelected(String text);
}
