package com.tencent.qqgame.core.jbrowser.net;

/**
 * Receives the events of an HttpMsg sent through HttpCommunicator.
 */
public interface IProcessor {

	/**
	 * The response arrived; its body is response.getData().
	 */
	public void decode(HttpMsg request, HttpMsg response);

	/**
	 * The request failed; response carries the error string and code.
	 */
	public void handleError(HttpMsg request, HttpMsg response);

	/**
	 * newStatus is one of HttpCommunicator.STATUS_*. At STATUS_GOT_HEAD, false skips reading the
	 * body.
	 */
	public boolean statusChanged(HttpMsg request, HttpMsg response, int newStatus);
}
