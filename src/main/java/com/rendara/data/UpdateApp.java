/*
 * Holds one app-update entry (package name, list position, tip text, download URL and integer
 * version code) as a mutable bean filled through setters. Equality depends only on the package
 * name, compared without regard to case, and toString prints every field for logging.
 */
package com.rendara.data;

import android.text.TextUtils;

public class UpdateApp {
  private String packageName;
  private int position;
  private String tips;
  private String url;
  private int verCode;

  /**
   * Two entries are equal only when both package names are non-empty and match ignoring case, so
   * "com.A" equals "COM.a". An entry whose name is null or empty never equals any UpdateApp,
   * itself included.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof UpdateApp) {
      UpdateApp updateApp = (UpdateApp) obj;
      String str = updateApp.getPackageName();
      if (!TextUtils.isEmpty(this.packageName) && !TextUtils.isEmpty(str) && this.packageName
          .equalsIgnoreCase(str)) {
        return true;
      }
      return false;
    }
    // Any object that is not an UpdateApp falls through to Object's identity check, which returns
    // false for a different object.
    return super.equals(obj);
  }

  public String getPackageName() {
    return this.packageName;
  }

  public int getPosition() {
    return this.position;
  }

  public String getTips() {
    return this.tips;
  }

  public String getUrl() {
    return this.url;
  }

  public int getVersion() {
    return this.verCode;
  }

  public void setPackageName(String str) {
    this.packageName = str;
  }

  public void setPosition(int i) {
    this.position = i;
  }

  public void setTips(String str) {
    this.tips = str;
  }

  public void setUrl(String str) {
    this.url = str;
  }

  public void setVersion(int i) {
    this.verCode = i;
  }

  @Override
  public String toString() {
    return String.format("[UpdateApp: position=%d url=%s tips=%s packageName=%s version=%d]",
        this.position, this.url, this.tips, this.packageName, this.verCode);
  }
}
