/*
 * Takes the set of file names to keep and emits, as one list, every file in the app's files dir
 * whose name starts with "browser.webview." and is not in that set.
 */
package app.browser.handlers;

import com.web.browser.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Func1;

/**
 * Lists the WebView state files ("browser.webview.ID") in the files dir that belong to no stored
 * tab.
 */
public final class TabFilesLoader implements Func1<Set<String>, Observable<List<File>>> {
    public final TabSessionManager manager;

    public TabFilesLoader(TabSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public Observable<List<File>> call(Set<String> keptKeys) {
        List<File> unused = new ArrayList<>();
        // listFiles gives null when the dir can't be listed; the emitted list is then empty.
        File[] files = App.instance.getFilesDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith("browser.webview.") && !keptKeys.contains(file.getName())) {
                    unused.add(file);
                }
            }
        }
        return Observable.just(unused);
    }
}
