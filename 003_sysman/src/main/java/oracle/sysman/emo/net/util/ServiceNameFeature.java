/*
 * Reads the network configuration files with the network library's parameter parser and writes
 * them back. The profile, listener and directory settings go into the Config object. The local
 * naming file stays in this object, and the directory settings also build a directory store.
 * getDataStore gives whichever store the last LDAP or file init set up, and Services then edits
 * that store.
 */
package oracle.sysman.emo.net.util;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import oracle.net.common.dataStore.LDAPDataStore;
import oracle.net.config.Config;
import oracle.net.nl.NLException;
import oracle.net.nl.NLParamParser;

/**
 * The service name feature: parses the network configuration files with the network library's
 * parameter parser and writes them back in the same form.
 */
public class ServiceNameFeature implements ServiceNameFeatureInterface
{
  /**
   * Set by both initLDAPDataSource and initFileDataSource, so the later call decides which store
   * is used.
   */
  private Object m_dataStore;
  private NLParamParser m_tnsnames;

  public void initProfile(Config config, Reader reader) throws IOException, NLException
  {
    config.setNlpa(Config.PROFILE, new NLParamParser(reader));
  }

  public void initListener(Config config, Reader reader) throws IOException, NLException
  {
    config.setNlpa(Config.LISTENER, new NLParamParser(reader));
  }

  public void initLDAPDataSource(Config config, Reader reader) throws IOException, NLException
  {
    NLParamParser ldap = new NLParamParser(reader);
    config.setNlpa(Config.LDAP, ldap);
    // The directory store is built from the DIRECTORY_SERVERS and DEFAULT_ADMIN_CONTEXT parameters
    // of the file just read.
    m_dataStore = new LDAPDataStore(ldap.getParameter("DIRECTORY_SERVERS"),
                                    ldap.getParameter("DEFAULT_ADMIN_CONTEXT"));
  }

  public void initFileDataSource(Reader reader) throws IOException, NLException
  {
    m_tnsnames = new NLParamParser(reader);
    // The same parser is the data store, so entries Services adds or removes are in what
    // writerTnsnamesToStream writes.
    m_dataStore = m_tnsnames;
  }

  public void writeListenerToStream(Config config, Writer writer) throws IOException
  {
    NLParamParser listener = config.getNlpa(Config.LISTENER);
    // Nothing is written when no listener file was read into the configuration.
    if (listener != null)
      listener.writeToStream(writer, "listener.ora", config.getFilename(Config.LISTENER));
  }

  public void writerTnsnamesToStream(Writer writer) throws IOException
  {
    // Nothing is written unless the local naming file was read into this object.
    if (m_tnsnames != null)
      m_tnsnames.writeToStream(writer, "tnsnames.ora", "");
  }

  public Object getDataStore()
  {
    return m_dataStore;
  }
}
