/*
 * Callback that receives the result of a successful task.
 */
package app.tasks;

public interface SuccessListener<ResultT> {

    void onSuccess(ResultT result);
}
