/*
 * Holds two process-wide static values that the listeners and tasks read and set: the action type,
 * which starts at DEFAULT, and the SDK status, which starts at ENABLED.
 */
package com.lorlevex;

/**
 * The current action type and SDK status, one of each for the whole process
 * 
 */
public final class ActionState {

	private static ActionType actionType = ActionType.DEFAULT;

	private static SdkStatus status = SdkStatus.ENABLED;

	private ActionState() {
	}

	public static ActionType getActionType() {
		return actionType;
	}

	public static void setActionType(ActionType type) {
		actionType = type;
	}

	public static SdkStatus getStatus() {
		return status;
	}

	public static void setStatus(SdkStatus sdkStatus) {
		status = sdkStatus;
	}

}
