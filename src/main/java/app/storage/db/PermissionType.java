/*
 * Permission kinds, each carrying a fixed numeric id from 1 to 10.
 */
package app.storage.db;

public enum PermissionType {
    LOCATION(1),
    CAMERA(2),
    MICROPHONE(3),
    NOTIFICATIONS(4),
    BAD_CERTIFICATE_EXCEPTION(5),
    PROTECTED_MEDIA_ID(6),
    MIDI_SYSEX(7),
    POPUP_WINDOW(8),
    DESKTOP_MODE(9),
    LARGE_FONT_SIZE(10);

    private int id;

    PermissionType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Scans all values in order; an id with no match, such as 0 or 11, returns null.
     */
    public static PermissionType getPermissionById(int id) {
        for (PermissionType p : PermissionType.values()) {
            if (p.getId() == id)
                return p;
        }
        return null;
    }
}
