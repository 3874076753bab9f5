/*
 * The server's reply to a token upload. errorCode "0" or "1" makes the service save the token.
 */
package com.cylatra.docbao24h.model;

public class SendTokenResult {
    public String errorCode;
    public String message;
}
