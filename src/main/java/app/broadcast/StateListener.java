/*
 * Callback that receives each new state a broadcaster publishes.
 */
package app.broadcast;

public interface StateListener<StateT> {
    void onStateChanged(StateT state);
}
