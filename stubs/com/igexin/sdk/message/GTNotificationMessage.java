package com.igexin.sdk.message;

/** Stand-in for Getui's message type (com.igexin, not on Maven Central); the stand-in has no push server, so none arrive. */
public class GTNotificationMessage {
}
