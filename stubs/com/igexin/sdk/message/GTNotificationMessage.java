package com.igexin.sdk.message;

/** Stand-in for Getui's message type (com.igexin, not on Maven Central): a notification the user tapped. */
public class GTNotificationMessage {
}
