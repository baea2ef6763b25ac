/*
 * Checks a downloaded home page template and logs a warning with the template's URL when the file
 * is null or doesn't exist.
 */
package app.browser.handlers;

import app.model.ExtensionInfo;
import app.support.Helpers;
import app.log.Logger2;

import java.io.File;

import rx.functions.Action1;

public final class HomePageTemplateCheck implements Action1<File> {

    public final ExtensionInfo template;

    public HomePageTemplateCheck(final ExtensionInfo template) {
        this.template = template;
    }

    @Override
    public void call(final File file) {
        // This only logs: it throws nothing and changes no file.
        if (file == null || !file.exists()) {
            Logger2.warnWithDetails(Helpers.newBuilder("Error download home page template file not found url:")
                    .append(template.getUrl()).toString(), "HOME_PAGE");
        }
    }
}
