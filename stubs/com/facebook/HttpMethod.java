// Stand-in for the Facebook SDK's Graph API request method.
package com.facebook;

public enum HttpMethod {
	GET
}
