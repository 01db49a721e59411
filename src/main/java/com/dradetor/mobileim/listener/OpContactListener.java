/*
 * Callbacks, each keyed by contact id, for adding, removing, blocking and moving contacts; the
 * group-related calls also receive the group id.
 */
package com.dradetor.mobileim.listener;

public interface OpContactListener {

    void onContactAdded(String contactId);

    void onContactAddedToGroup(String contactId, String groupId);

    void onContactRemoved(String contactId);

    void onContactRemovedFromGroup(String contactId, String groupId);

    void onContactBlocked(String contactId);

    void onContactMoved(String contactId, String groupId);
}
