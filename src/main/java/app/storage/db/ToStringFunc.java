package app.storage.db;

import app.download.model.DownloadData;

public final class ToStringFunc implements m.r.g_2 {
    public static final ToStringFunc INSTANCE = new ToStringFunc();

    @Override
    public final Object call(Object value) {
        DownloadData item = (DownloadData) value;
        return String.valueOf(item.id);
    }
}
