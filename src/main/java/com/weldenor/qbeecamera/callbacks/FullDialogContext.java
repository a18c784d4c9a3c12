/*
 * Extends DialogContext and adds no methods, so the contract is the same.
 */
package com.weldenor.qbeecamera.callbacks;

public interface FullDialogContext extends DialogContext {

}
