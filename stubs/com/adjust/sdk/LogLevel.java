package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK, which no registry here serves: how much it logs of its own.
 */
public enum LogLevel {
    VERBOSE, SUPRESS
}
