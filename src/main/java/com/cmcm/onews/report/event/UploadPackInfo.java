/*
 * Holds the upack fields that addUserPack reads one by one and copies back out under the names
 * exp, global_channel, new_user, preload and session.
 */
package com.cmcm.onews.report.event;

import com.google.gson.annotations.SerializedName;

// Parsed with Gson from the stored upack string; fields are matched by these serialized names.
public class UploadPackInfo {

  @SerializedName("a")
  private String exp;
  /**
   * Kept as an int, so an absent "b" key leaves 0, whereas an absent string key leaves null.
   */
  @SerializedName("b")
  private int     globalChannel;
  @SerializedName("c")
  private String newUser;
  @SerializedName("d")
  private String preload;
  @SerializedName("e")
  private String session;

  public String getExp() {
    return exp;
  }

  public void setExp(String exp) {
    this.exp = exp;
  }

  public int getGlobalChannel() {
    return globalChannel;
  }

  public void setGlobalChannel(int globalChannel) {
    this.globalChannel = globalChannel;
  }

  public String getNewUser() {
    return newUser;
  }

  public void setNewUser(String newUser) {
    this.newUser = newUser;
  }

  public String getPreload() {
    return preload;
  }

  public void setPreload(String preload) {
    this.preload = preload;
  }

  public String getSession() {
    return session;
  }

  public void setSession(String session) {
    this.session = session;
  }
}
