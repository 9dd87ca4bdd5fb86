/*
 * Declares the file operations on a host that configuration loading and saving use. Each call
 * names the host and the path and passes the credentials along. Failure shows either as an
 * IOException or as a false or null result, depending on the method.
 */
package oracle.sysman.emo.net.common;

import java.io.IOException;
import java.io.InputStream;

/**
 * Access to the files of a host. Paths are the host's own paths; each call carries the host
 * credentials (user name, password) it runs with.
 */
public interface IOHandler
{
  /** The file's contents, or null when the host has no such file. */
  InputStream getFileStream(String hostName, String remotePath, String[] credentials)
    throws IOException;

  /**
   * Reports only a boolean and declares no checked exception, so a failed access cannot be told
   * apart from a missing file.
   */
  boolean fileExists(String hostName, String remotePath, String[] credentials);

  /** Size of the file in bytes, 0 when it does not exist. */
  int getFileSize(String hostName, String remotePath, String[] credentials)
    throws IOException;

  /** Copies the host's file to a local file. */
  boolean getFile(String hostName, String remotePath, String localFileName, String[] credentials)
    throws IOException;

  /** Writes length bytes of the stream as the host's file. */
  boolean saveFile(String hostName, String remotePath, InputStream stream, long length,
                   String[] credentials)
    throws IOException;

  /** Writes a local file as the host's file. */
  boolean saveFile(String hostName, String remotePath, String localFileName, String[] credentials)
    throws IOException;

  /** Sets the file's permissions (octal mode, e.g. 0640). */
  boolean changePermissions(String hostName, String remotePath, int permission, String[] credentials);
}
