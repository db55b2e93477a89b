// Stand-in for the RongCloud IM contact notification message type.
package io.rong.message;

/**
 * This is empty, without the kit's fields such as the operation and source user id.
 */
public class ContactNotificationMessage {
}
