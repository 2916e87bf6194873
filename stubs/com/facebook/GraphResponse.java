// Stand-in for Facebook's SDK (a sign-in service): the answer to a request, which FbLogin reads
// only through the JSON object handed beside it.
package com.facebook;

public class GraphResponse {
}
