package com.fennera.scanner.eventbug;

/**
 * An action for HomeFragment and MainActivity on the EventBus: 1 toggle grid/list, 2 show the
 * bottom menu, 3 share, 4 delete, 5 save to gallery, 6 "created" toast, 7 filter by search text.
 */
public class MessageEvent {

    private int actionType;
    private String search;

    public MessageEvent(int actionType) {
        this.actionType = actionType;
    }

    public MessageEvent(int actionType, String search) {
        this.actionType = actionType;
        this.search = search;
    }

    public int getActionType() {
        return actionType;
    }

    public String getSearch() {
        return search;
    }
}
