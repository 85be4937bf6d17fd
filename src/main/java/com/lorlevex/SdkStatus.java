/*
 * Values of the status held in ActionState; ENABLED is the starting one.
 */
package com.lorlevex;

/**
 * Whether the SDK may start a new app key check
 */
public enum SdkStatus {
	ENABLED, DISABLED
}
