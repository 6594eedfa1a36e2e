// Stand-in for the Facebook SDK's Graph API response: its HTTP status, its JSON body or its error.
package com.facebook;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class GraphResponse {
	private final String graphPath;
	private final int responseCode;
	private final JSONObject jsonObject;
	private final FacebookRequestError error;

	GraphResponse(String graphPath, int responseCode, JSONObject jsonObject, FacebookRequestError error) {
		this.graphPath = graphPath;
		this.responseCode = responseCode;
		this.jsonObject = jsonObject;
		this.error = error;
	}

	/** the answered connection (its status only) */
	public HttpURLConnection getConnection() throws IOException {
		return new HttpURLConnection(new URL(GraphRequest.GRAPH_URL + graphPath)) {
			{
				responseCode = GraphResponse.this.responseCode;
			}

			@Override
			public void connect() {
			}

			@Override
			public void disconnect() {
			}

			@Override
			public boolean usingProxy() {
				return false;
			}
		};
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
