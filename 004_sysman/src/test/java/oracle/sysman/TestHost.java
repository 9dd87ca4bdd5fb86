/*
 * Test helpers that stand in for the web container and the command line. They provide a servlet
 * context that holds attributes, writing and reading of property files, and a way to run a class's
 * main in a separate JVM with given stdin and system properties, returning its exit code and
 * merged output.
 */
package oracle.sysman;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;

/** What the tests stand in for: the web container's context, a JVM run. */
public final class TestHost
{
  /** A servlet context that keeps attributes (all the code under test asks of it). */
  public static ServletContext servletContext()
  {
    Map<String, Object> attrs = new HashMap<>();
    return (ServletContext) Proxy.newProxyInstance(TestHost.class.getClassLoader(),
      new Class[] {ServletContext.class}, (p, m, a) -> {
        switch (m.getName())
        {
          case "getAttribute": return attrs.get(a[0]);
          case "setAttribute": attrs.put((String) a[0], a[1]); return null;
          // Every other method throws, including toString, equals and hashCode, which a proxy also
          // routes here, so code under test that needs more of the context fails at once. Each
          // context has its own attribute map.
          default: throw new UnsupportedOperationException(m.getName());
        }
      });
  }

  public static void writeProps(File f, String... keyValues) throws IOException
  {
    Properties p = new Properties();
    // keyValues alternate between key and value; an odd count throws
    // ArrayIndexOutOfBoundsException on the last key.
    for (int i = 0; i < keyValues.length; i += 2)
      p.setProperty(keyValues[i], keyValues[i + 1]);
    // The parent folders are created so that a test can name a file deep inside a fresh temporary
    // folder.
    f.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(f))
    {
      p.store(out, null);
    }
  }

  public static Properties readProps(File f) throws IOException
  {
    Properties p = new Properties();
    try (InputStream in = Files.newInputStream(f.toPath()))
    {
      p.load(in);
    }
    return p;
  }

  /** Exit code and output of a run of main in a new JVM on this classpath. */
  public static class Run
  {
    public int exit;
    public String out;
  }

  public static Run java(String stdin, List<String> sysProps, Class<?> main, String... args)
    throws IOException, InterruptedException
  {
    List<String> cmd = new ArrayList<>();
    cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
    cmd.add("-cp");
    cmd.add(System.getProperty("java.class.path"));
    // System properties go before the class name so that they reach the child JVM rather than its
    // main.
    cmd.addAll(sysProps);
    cmd.add(main.getName());
    for (String a : args)
      cmd.add(a);
    Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // Closing stdin after the write gives the child an end of input, even when stdin is empty.
    try (OutputStream in = proc.getOutputStream())
    {
      in.write(stdin.getBytes(StandardCharsets.UTF_8));
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Output is drained to the end before waitFor, so a child that writes more than the pipe holds
    // cannot stall. Stderr arrives in the same stream.
    proc.getInputStream().transferTo(out);
    Run r = new Run();
    r.exit = proc.waitFor();
    // The output is decoded with the platform's default charset.
    r.out = out.toString();
    return r;
  }
}
