package com.galbevia.android.models;

/**
 * One chat line prepared for display, either sent or received.
 */
public class DisplayableMessage {
    public String message;
    public String name;
    public String createdAt;

    public boolean hasFailedToSend;
    public boolean isOther; // whether this message was received or sent by user, true means received
    public boolean sent; // Set when sending a message

    // timestamp of sent local message
    public long timestamp;

}
