/*
 * Called when a request ends; the implementer compares success with 0 to tell acceptance from
 * failure.
 */
package com.pritalio.hstat.interfacee;

/**
 * Receives the end of an asynchronous request: owner is the request, data its parsed reply, and
 * success is 0 or more when the server took the request, negative otherwise.
 */
public interface Pipe {
	void complete(Object owner, Object data, int success);
}
