/*
 * Sends a client identity together with two string lists, attribute identities and attribute
 * values, under same-named JSON keys.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetKmRequest {
  @SerializedName("clientIdentity")
  public String clientIdentity;

  @SerializedName("attributeIdentities")
  public List<String> attributeIdentities;

  @SerializedName("attributeValues")
  public List<String> attributeValues;
}
