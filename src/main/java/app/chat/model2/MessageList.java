/*
 * Keeps PublishEventRequest items in the order they were added; getItems returns the list itself,
 * so a change a caller makes to it changes this object.
 */
package app.chat.model2;

import java.util.ArrayList;

import app.messaging.requests2.PublishEventRequest;

public class MessageList {
    private ArrayList<PublishEventRequest> items;

    public MessageList() {
        items = new ArrayList<>();
    }

    public void addItem(PublishEventRequest request) {
        items.add(request);
    }

    @Override
    public String  toString() {
        return items.toString();
    }

    public ArrayList<PublishEventRequest> getItems() {
        return items;
    }
}
