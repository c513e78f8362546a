package oracle.communications.inventory.api.framework.policy.impl;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.policy.RequestPolicy;

/**
 * Reports failure by returning false instead of throwing, so the caller decides what happens next.
 */
public class LegacyRequestPolicy extends RequestPolicy{

	private static final long serialVersionUID = 1L;

	/**
	 * Determines whether to continue processing a request based on the current
	 * number of messages and the policy state (suspended messages).
	 * 
	 * @return true the policy decides this message should continue to process
	 */
	public boolean checkPolicyIntermediate() throws ValidationException {
		boolean proceed = true;

		// A tolerance of 25 stops at the 25th error; a tolerance of 0 always returns false.
		if (getCurrentErrorCount() >= getMessageTolerance()) {
			proceed = false;
		}

		return proceed;
	}

	/**
	 * Determines whether to continue processing a request based on the current
	 * number of message and suspended messages.
	 * 
	 * @return true this message should continue to process
	 */
	public boolean checkPolicy() throws ValidationException {
		boolean proceed = true;

		// Any error since the baseline fails the final check, whatever the tolerance.
		if (getCurrentErrorCount() > 0) {
			proceed = false;
		}

		return proceed;
	}

}
