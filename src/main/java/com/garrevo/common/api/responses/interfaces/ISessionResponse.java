/*
 * Contract for replies that can hand back a session id string.
 */
package com.garrevo.common.api.responses.interfaces;

public interface ISessionResponse {

    String getSessionId();
}
