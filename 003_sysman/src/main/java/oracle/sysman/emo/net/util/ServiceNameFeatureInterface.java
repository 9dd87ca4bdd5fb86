/*
 * The interface the network pages use to read and write one home's configuration files.
 */
package oracle.sysman.emo.net.util;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import oracle.net.config.Config;
import oracle.net.nl.NLException;

/**
 * Reads and writes the network configuration files of a home: the profile (sqlnet.ora), the
 * listeners (listener.ora), the local naming file (tnsnames.ora) and the directory naming
 * settings (ldap.ora). The naming files become the data store the service lists work on.
 */
public interface ServiceNameFeatureInterface
{
  /** Reads the profile into the configuration. */
  void initProfile(Config config, Reader reader) throws IOException, NLException;

  /** Reads the listeners into the configuration. */
  void initListener(Config config, Reader reader) throws IOException, NLException;

  /** Reads the directory naming settings; the directory becomes the data store. */
  void initLDAPDataSource(Config config, Reader reader) throws IOException, NLException;

  /** Reads the local naming file; it becomes the data store. */
  void initFileDataSource(Reader reader) throws IOException, NLException;

  /**
   * Writes the listener parameters held in the configuration.
   */
  void writeListenerToStream(Config config, Writer writer) throws IOException;

  /**
   * Writes the local naming file as read, with any changes made through the data store.
   */
  void writerTnsnamesToStream(Writer writer) throws IOException;

  /**
   * The data store the last init call set up: the local naming file's entries
   * (oracle.net.nl.NLParamParser) or the directory (oracle.net.common.dataStore.LDAPDataStore).
   */
  Object getDataStore();
}
