// Stand-in for the Facebook SDK's Graph response: holds the JSON answer of a stand-in Graph
// request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
