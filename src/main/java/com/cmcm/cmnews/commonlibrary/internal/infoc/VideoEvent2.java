/*
 * Event for the cmnewscn_video table. The setters are private, so report is the only way to build
 * and send it, and each call sends a fresh event with both fields.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class VideoEvent2 extends InfocEvent {

    /**
     * The PAGE_TYPE constants go to the pageType argument of report and the ACTION constants to
     * its action argument.
     */
    public static final int PAGE_TYPE_1 = 1;
    public static final int PAGE_TYPE_2 = 2;

    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;

    public VideoEvent2() {
        super("cmnewscn_video");
    }

    private VideoEvent2 setPageType(int pageType) {
        this.putInt("pagetype", pageType);
        return this;
    }

    private VideoEvent2 setAction(int action) {
        this.putInt("action", action);
        return this;
    }

    public static void report(int pageType, int action) {
        new VideoEvent2().setPageType(pageType).setAction(action).send();
    }
}
