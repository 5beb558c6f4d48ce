/*
 * Receives page results by integer function ID, as text or boolean.
 */
package net.sytador.qlibrary.web;

public interface QooJsReturnBridgeListener {
	public void returnResult(int functionID, String result);
	public void returnResultForBool(int functionID, boolean result);
}
