/*
 * Rx predicate that returns true for every list, including empty or null ones.
 */
package app.util;

import java.util.List;

import rx.functions.Func1;

public final class ListChecker implements Func1<List, Boolean> {
    public final static ListChecker INSTANCE = new ListChecker();
    public Boolean call (List list) {
        return true;
    }

}
