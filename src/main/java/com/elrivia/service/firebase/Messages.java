package com.elrivia.service.firebase;

/**
 * One chat message as it is kept in the Firebase Database under the consultation. type is "text"
 * or "image" (a file whose extension, e.g. ".jpg" or ".pdf", is in extension); message holds the
 * text or the file's URL; time is in epoch milliseconds; from is the sender's id; isUpload 2
 * means the file's upload has finished.
 */
public class Messages {

    private String message;
    private String type;
    private long time;
    private String from;
    private String extension;
    private int isUpload;

    public Messages() {
    }

    public Messages(String message, String type, long time, String from, String extension, int isUpload) {
        this.message = message;
        this.type = type;
        this.time = time;
        this.from = from;
        this.extension = extension;
        this.isUpload = isUpload;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public String getFrom() {
        return from;
    }

    public String getExtension() {
        return extension;
    }

    public int getIsUpload() {
        return isUpload;
    }
}
