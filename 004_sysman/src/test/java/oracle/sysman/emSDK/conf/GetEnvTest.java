/*
 * Checks GetEnv's lookups. A variable read through getEnvironmentVariable must equal
 * System.getenv. getProperty, given NAME=value lines from an in-memory reader, must take the first
 * match of the exact name, keep everything after the first '=', and return an empty string for an
 * empty value.
 */
package oracle.sysman.emSDK.conf;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;

public class GetEnvTest
{
  // the value comes from running the system's env command
  @Test public void readsVariableFromEnvCommand()
  {
    assertEquals(System.getenv("PATH"), GetEnv.getEnvironmentVariable("PATH"));
    assertNull(GetEnv.getEnvironmentVariable("NO_SUCH_VARIABLE_4711"));
  }

  @Test public void nameMatchingRules()
  {
    assertNull(GetEnv.getEnvironmentVariable(""));
    assertNull(GetEnv.getEnvironmentVariable(null));
    // PATHEXT begins with PATH but must not match, and the first PATH line wins over the later
    // one.
    assertEquals("b=c", GetEnv.getProperty(lines("PATHEXT=a\nPATH=b=c\nPATH=d"), "PATH"));
    assertEquals("", GetEnv.getProperty(lines("EMPTY=\n"), "EMPTY"));
    assertNull(GetEnv.getProperty(lines("path=x"), "PATH"));
    // With true as the third argument case is ignored, so 'path' finds the Path line and not
    // PathExt.
    assertEquals("C:\\Win", GetEnv.getProperty(lines("PathExt=.COM\nPath=C:\\Win"), "path", true));
  }

  private static BufferedReader lines(String s)
  {
    return new BufferedReader(new StringReader(s));
  }
}
