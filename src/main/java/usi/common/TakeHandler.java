/*
 * Callback for carrying out a take and clearing any takes still pending.
 */
package usi.common;

public interface TakeHandler {

	public void handleTake();
	public void clearPendingTakes();
}
