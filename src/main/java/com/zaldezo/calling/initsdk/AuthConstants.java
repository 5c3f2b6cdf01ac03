/*
 * Constants shared by SDK setup; WEB_DOMAIN becomes the init domain.
 */
package com.zaldezo.calling.initsdk;

public interface AuthConstants {

  String appKey = "YOUR_APP_KEY";
  String appSecret = "YOUR_APP_SECRET";


  String WEB_DOMAIN = "zoom.us";

}
