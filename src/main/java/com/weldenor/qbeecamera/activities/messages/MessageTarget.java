/*
 * Adds no members to DialogContext; it serves only as a distinct type.
 */
package com.weldenor.qbeecamera.activities.messages;

import com.weldenor.qbeecamera.callbacks.DialogContext;

public interface MessageTarget extends DialogContext {
}
