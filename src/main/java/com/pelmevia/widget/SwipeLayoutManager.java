/*
 * Keeps one shared record of the single open SwipeLayout. A layout may swipe only when none is
 * open or it is the open one, and closeOpenInstance closes that layout's delete menu and clears
 * the record.
 */
package com.pelmevia.widget;

public class SwipeLayoutManager {

    private SwipeLayout openInstance;

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance.
     */
    private static class LazyHolder {
        private static final SwipeLayoutManager INSTANCE = new SwipeLayoutManager();
    }

    private SwipeLayoutManager() {

    }

    public static SwipeLayoutManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void setOpenInstance(SwipeLayout openInstance) {
        this.openInstance = openInstance;
    }

    public boolean isCouldSwipe(SwipeLayout currentInstance) {
        return (isOpenInstance(currentInstance)) || (this.openInstance == null);
    }

    public boolean isOpenInstance(SwipeLayout currentInstance) {
        return currentInstance == this.openInstance;
    }

    public void closeOpenInstance() {
        if (this.openInstance != null) {
            this.openInstance.closeDeleteMenu();
            this.openInstance = null;
        }
    }
}
