/*
 * Runs Task with a callable that returns and with one that throws, and records the order in which
 * its success, error and complete listeners fire.
 */
package com.huantansheng.easyphotos.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskTest {
  private List<String> run(Callable<String> callable) throws InterruptedException {
    List<String> events = new ArrayList<>();
    Task.create(callable)
        .addSuccessListener(value -> events.add("success " + value))
        .addErrorListener(error -> events.add("error " + error.getMessage()))
        .addCompleteListener(() -> events.add("complete"));
    // Robolectric runs the main looper only when told, so it is idled every 10 ms until complete
    // is recorded, giving up after 500 rounds, about five seconds.
    for (int i = 0; i < 500 && !events.contains("complete"); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return events;
  }

  @Test
  public void successErrorAndCompleteListeners() throws InterruptedException {
    assertEquals(Arrays.asList("success done", "complete"), run(() -> "done"));
    assertEquals(Arrays.asList("error boom", "complete"), run(() -> {
      throw new IOException("boom");
    }));
  }
}
