/*
 * Callbacks around a send; transform returns the payload string to use in place of the given one.
 */
package app.analytics2;

public interface SendHook {
    void onBeforeSend();

    String transform(String data);

    void onAfterSend();
}
