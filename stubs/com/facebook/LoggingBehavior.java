package com.facebook;

/**
 * Stand-in for the Facebook SDK, which no registry here serves: what it logs of its own.
 */
public enum LoggingBehavior {
    APP_EVENTS
}
