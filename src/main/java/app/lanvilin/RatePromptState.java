/*
 * Mutable, Gson-serialized record of a rating prompt's progress: its current PromptStage, a show
 * counter, an attempt counter, the last display time and a page counter. Callers advance it
 * through the increment, reset and setter methods.
 */
package app.lanvilin;

import com.google.gson.annotations.SerializedName;

public class RatePromptState {

    /**
     * Gson stores these by constant name, so after a rename, JSON holding the old name reads back
     * as a null state.
     */
    public enum PromptStage {
        FIRST, LATER, NEVER, LATER_WITHOUT_RATE
    }

    @SerializedName("showCounter")
    private int showCounter;

    @SerializedName("attemptCnt")
    private int attemptCnt;

    @SerializedName("lastDisplayTime")
    private long lastDisplayTime;

    @SerializedName("state")
    private PromptStage state;

    @SerializedName("pageCount")
    private int pageCount;

    public int getShowCounter() {
        return showCounter;
    }

    public int getAttemptCnt() {
        return attemptCnt;
    }

    public long getLastDisplayTime() {
        return lastDisplayTime;
    }

    public PromptStage getState() {
        return state;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setAttemptCnt(int attemptCnt) {
        this.attemptCnt = attemptCnt;
    }

    public void setLastDisplayTime(long lastDisplayTime) {
        this.lastDisplayTime = lastDisplayTime;
    }

    /**
     * Only the stage is set; every counter and lastDisplayTime start at 0.
     */
    public RatePromptState(PromptStage state) {
        this.state = state;
    }

    public void setState(PromptStage state) {
        this.state = state;
    }

    public void incrementPageCount() {
        this.pageCount++;
    }

    public void resetPageCount() {
        this.pageCount = 0;
    }

    public void incrementShowCounter() {
        this.showCounter++;
    }
}
