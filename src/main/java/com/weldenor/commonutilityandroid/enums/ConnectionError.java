package com.weldenor.commonutilityandroid.enums;

/**
 * Error kinds for udpConnectionError; the base manager raises INIT_REMOTE_GW_TIMEOUT, and
 * DISCOVER_GW_FAILED when an attempt fails.
 */
public enum ConnectionError {

	ANOTHER_USER_GW_ERROR,
	DISCOVER_GW_FAILED,
	INIT_REMOTE_GW_TIMEOUT,
    GW_OFFLINE
}
