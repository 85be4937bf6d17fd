/*
 * Kinds of action recorded in ActionState; DEFAULT is the starting value.
 */
package com.lorlevex;

/**
 * What the user is doing when an SDK activity pauses, resumes or stops
 */
public enum ActionType {
	DEFAULT, VIEW, SHARE, TEL, MAILTO, GEO, INBOX
}
