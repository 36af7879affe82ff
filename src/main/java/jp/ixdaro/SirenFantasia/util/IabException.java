/*
 * Checked billing failure whose message is the IabResult's own, so it carries the response code.
 */
package jp.ixdaro.SirenFantasia.util;

/**
 * Thrown by the synchronous billing calls; its message is that of the failed IabResult.
 */
public class IabException extends Exception {
	public IabException(IabResult result, Exception cause) {
		super(result.getMessage(), cause);
	}
}
