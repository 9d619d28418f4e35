/*
 * Immutable value object holding five strings for one list row; RecordingAdapter shows name, data
 * and date as text and treats icon as a drawable name.
 */
package com.norsadex.SaVaVoiceRecorder;

public class FileEntry {
    private final String name;
    private final String data;
    private final String date;
    private final String path;
    /**
     * Must be a drawable resource name in this package, because RecordingAdapter resolves it with
     * getIdentifier.
     */
    private final String icon;

    public FileEntry(String name, String data, String date, String path, String icon) {
        this.name = name;
        this.data = data;
        this.date = date;
        this.path = path;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }

    public String getIcon() {
        return icon;
    }
}
