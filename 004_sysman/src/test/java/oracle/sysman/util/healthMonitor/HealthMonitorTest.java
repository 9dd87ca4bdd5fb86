/*
 * Tests HealthMonitor's watchdog and restart paths. The first test runs the monitor in this JVM
 * with short deadlines and counts callbacks. The restart and out-of-memory paths end the process,
 * so those tests run RestartMain in a child JVM through TestHost under a temporary ORACLE_HOME.
 * They check the exit code, the dump commands set in emoms.properties, and the lines added to
 * bin/emctl.msg. The profiling test stays in this JVM and restores the system properties it sets.
 */
package oracle.sysman.util.healthMonitor;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import oracle.sysman.TestHost;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HealthMonitorTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  // an overdue task is called back; its answer drops or reschedules it; pinged tasks are left alone
  @Test public void overdueTasksAreCalledBack() throws Exception
  {
    HealthMonitor.start();
    AtomicInteger late = new AtomicInteger(), again = new AtomicInteger(), pinged = new AtomicInteger(), once = new AtomicInteger();
    // Counted down once by the task that drops itself and once by the task on its second call, so
    // await returns only after both have happened.
    CountDownLatch done = new CountDownLatch(2);
    // Returning -1 drops the task after its first callback, which is why late must end at exactly
    // 1.
    HealthMonitor.registerTask(50, true, () -> { late.incrementAndGet(); done.countDown(); return -1; });
    HealthMonitor.registerTask(50, true, () -> {
      // Returning 50 reschedules the task for another 50 ms; the second call returns -1, so again
      // ends at 2.
      if (again.incrementAndGet() < 2) return 50;
      done.countDown();
      return -1;
    });
    // Pinged every 50 ms, well inside its 300 ms, so it must never be called back.
    TaskRegistration alive = HealthMonitor.registerTask(300, true, () -> pinged.incrementAndGet());
    // Registered with false and pinged once; the assertions require that it is never called back
    // during the run.
    TaskRegistration single = HealthMonitor.registerTask(100, false, () -> once.incrementAndGet());
    HealthMonitor.taskPing(single);

    // 12 pings 50 ms apart keep the loop going for about 600 ms, long past the 50 ms tasks'
    // deadlines.
    for (int i = 0; i < 12; i++)
    {
      Thread.sleep(50);
      HealthMonitor.taskPing(alive);
    }
    // Deregistered before the wait so it cannot become overdue while the test waits on the latch.
    HealthMonitor.deregisterTask(alive);
    assertTrue(done.await(5, TimeUnit.SECONDS));
    HealthMonitor.stop();

    assertEquals(1, late.get());
    assertEquals(2, again.get());
    assertEquals(0, pinged.get());
    assertEquals(0, once.get());
  }

  // restart logs, appends to the message file, runs the dump commands and exits with 3
  @Test public void restartRunsDumpsAndExits() throws Exception
  {
    // The dump commands are shell commands (mkdir, sleep), so the test is skipped on Windows.
    Assume.assumeFalse(System.getProperty("os.name").startsWith("Windows"));
    // Two modules are listed but only diag has a command; the 'dumped' folder appearing proves
    // that command ran.
    File home = home("em.oms.dumpModules", "diag,repos",
      "em.oms.dumpModules.diag.command", "mkdir " + new File(tmp.getRoot(), "dumped"));

    // Runs RestartMain in a new JVM with ORACLE_HOME and EMSTATE both pointing at the temporary
    // home.
    TestHost.Run r = TestHost.java("", props(home), RestartMain.class, "restart");

    assertEquals(r.out, HealthMonitor.RESTART_CODE, r.exit);
    // restart must end the JVM before RestartMain reaches its final println.
    assertFalse(r.out.contains("still running"));
    assertTrue(new File(tmp.getRoot(), "dumped").isDirectory());
    assertTrue(msgFile(home).contains(" loader error: stuck\n"));
  }

  // out of memory exits with 56; a dump that overruns its timeout is killed; the omsThread dump is announced on stderr
  @Test public void outOfMemoryExitsAfterTimedDumps() throws Exception
  {
    Assume.assumeFalse(System.getProperty("os.name").startsWith("Windows"));
    // The slow module's command would sleep 60 s but its timeout is 1, so it must be killed.
    // omsThread has no command set here, yet it must still be announced.
    File home = home("em.oms.dumpModules", "slow,omsThread",
      "em.oms.dumpModules.slow.command", "sleep 60", "em.oms.dumpModules.slow.timeout", "1");

    long start = System.currentTimeMillis();
    TestHost.Run r = TestHost.java("", props(home), RestartMain.class, "oom");

    assertEquals(r.out, HealthMonitor.OUT_OF_MEMORY_CODE, r.exit);
    // The run must end within 30 s, which holds only if the 60 s sleep was cut short.
    assertTrue(System.currentTimeMillis() - start < 30000);
    assertTrue(r.out, r.out.contains("Executing diagnostic command for module omsThread"));
    assertTrue(msgFile(home).contains("jobs error: Exiting app due to out of memory condition"));
  }

  // in profiling mode restart only logs and returns; messages accumulate, and a missing bin folder is not fatal
  @Test public void profilingModeDoesNotExit() throws Exception
  {
    File home = tmp.newFolder("oh");
    new File(home, "bin").mkdirs();
    // In profiling mode restart only logs, so it can be called inside the test's own JVM.
    System.setProperty("oracle.sysman.profiling", "true");
    // setProperty returns the earlier value, which the finally block puts back.
    String oh = System.setProperty("ORACLE_HOME", home.getPath());
    try
    {
      HealthMonitor.restart("loader", "stuck");
      HealthMonitor.restart("init", "no repository", HealthMonitor.INITIALIZATION_FAILURE);
      // Each restart appends one line that starts with HealthMonitor, so the file holds both lines
      // in call order.
      assertTrue(msgFile(home).matches("(?s)HealthMonitor .* loader error: stuck\nHealthMonitor .* init error: no repository\n"));

      // Points ORACLE_HOME at a folder that does not exist; restartOnOutOfMemory must still return
      // without throwing.
      System.setProperty("ORACLE_HOME", new File(home, "gone").getPath());
      HealthMonitor.restartOnOutOfMemory("jobs");
    }
    finally
    {
      System.clearProperty("oracle.sysman.profiling");
      if (oh == null) System.clearProperty("ORACLE_HOME"); else System.setProperty("ORACLE_HOME", oh);
    }
  }

  /**
   * Builds a temporary home: an empty bin folder for emctl.msg, emoms.properties holding the
   * config key and value pairs, and a minimal emomsintg.xml.
   */
  private File home(String... config) throws Exception
  {
    File home = tmp.newFolder("oh");
    new File(home, "bin").mkdirs();
    TestHost.writeProps(new File(home, "sysman/config/emoms.properties"), config);
    Files.write(new File(home, "sysman/config/emomsintg.xml").toPath(), "<integration/>".getBytes());
    return home;
  }

  private static java.util.List<String> props(File home)
  {
    return Arrays.asList("-DORACLE_HOME=" + home, "-DEMSTATE=" + home);
  }

  private static String msgFile(File home) throws Exception
  {
    return new String(Files.readAllBytes(new File(home, "bin/emctl.msg").toPath()));
  }
}
