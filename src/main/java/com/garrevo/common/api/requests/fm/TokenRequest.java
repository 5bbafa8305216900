/*
 * Sends a token, its platform and a user identity, each under its same-named JSON key.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class TokenRequest {
  @SerializedName("token")
  public String token;

  @SerializedName("platform")
  public String platform;

  @SerializedName("userIdentity")
  public String userIdentity;
}
