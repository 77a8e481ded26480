/*
 * Holds the server, page and socket addresses as mutable static strings; getBaseUrl returns the
 * current value of api.
 */
package com.torleto.pt.net.api;

public class Api {

    public static String api = "http://api.service.example/";

  public static String agreement = "http://www.service.example/#/agreement";
  public static String policy = "http://www.service.example/#/policy";
    public static String socketApi = "http://api.service.example/";
    public static String getBaseUrl() {
        return api;
    }
}
