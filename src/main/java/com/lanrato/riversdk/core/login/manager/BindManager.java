/*
 * Declares an empty public class that has no declared fields or methods.
 */
package com.lanrato.riversdk.core.login.manager;

public class BindManager {

}
