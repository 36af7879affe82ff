/*
 * Pairs a billing response code with a message that already includes the code: IabResult(1, "User
 * canceled.") gives "User canceled. (response: 1)". isSuccess holds only for 0 and isCancel only
 * for 1.
 */
package jp.ixdaro.SirenFantasia.util;

/**
 * The outcome of an in-app billing call: the response code and a message.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public String getMessage() { return mMessage; }
	public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }
	public boolean isCancel() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED; }
	public String toString() { return "IabResult: " + getMessage(); }
}
