/*
 * Value holder for one recorded call. The id, caller, time stamps, call type and audio path are
 * fixed when it is made. Remarks and the saved, starred and uploaded flags can change afterwards,
 * but their setters only change this object; the callers shown persist changes with
 * RecordingStore.updateRecord.
 */
package com.torlavio.callrecorderforandroid;

/**
 * One recorded call as RecordingStore holds it. Call type 0 is incoming, anything else outgoing.
 */
public class CallRecord {
    /**
     * CallRecorderService passes 0 when it creates a new record.
     */
    private final int id;
    private final String name;
    private final String number;
    /**
     * Written by CallRecorderService as yyyy-MM-dd in the default locale.
     */
    private final String date;
    /**
     * Written by CallRecorderService as HH:mm:ss, taken from the moment the phone went off-hook.
     */
    private final String time;
    private String remarks;
    /**
     * CallRecorderService stores 0 when the phone rang before going off-hook, and 1 otherwise.
     */
    private final int callType;
    /**
     * Absolute path of the .3gp file that CallRecorderService made in the recording folder.
     */
    private final String filePath;
    private boolean saved;
    private boolean starred;
    private boolean uploaded;

    public CallRecord(int id, String name, String number, String date, String time, String remarks,
                      int callType, String filePath, boolean saved, boolean starred, boolean uploaded) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.date = date;
        this.time = time;
        this.remarks = remarks;
        this.callType = callType;
        this.filePath = filePath;
        this.saved = saved;
        this.starred = starred;
        this.uploaded = uploaded;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getCallType() {
        return callType;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
