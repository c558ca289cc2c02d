/*
 * Checks HttpResponseException's message text and that it keeps its own copy of the request
 * headers. Later changes to the map or its lists don't reach it, and null response headers read
 * back as an empty map.
 */
package net.jalvovia;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class HttpResponseExceptionTest {
  @Test
  public void messageAndCopiedHeaders() {
    Map<String, List<String>> request = new HashMap<>();
    request.put("Range", new ArrayList<>(Arrays.asList("bytes=0-")));
    HttpResponseException e = new HttpResponseException(416, request, null);

    assertEquals("response code error: 416, \n request headers: {Range=[bytes=0-]} \n"
        + " response headers: null", e.getMessage());
    request.get("Range").add("changed");
    request.put("Other", new ArrayList<>());
    assertEquals(Arrays.asList("bytes=0-"), e.getRequestHeaders().get("Range"));
    assertEquals(1, e.getRequestHeaders().size());
    assertTrue(e.getResponseHeaders().isEmpty());
    assertEquals(416, e.getResponseCode());
  }
}
