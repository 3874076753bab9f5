/*
 * The push payload parsed in sendNotification. A notification is shown only when both fields are
 * non-null.
 */
package com.cylatra.docbao24h.model;

public class NotifyData {
    public String articleId;
    public String message;
}
