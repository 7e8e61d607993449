// Stands in for Fast Android Networking's com.androidnetworking.common.Priority (library not served).
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
