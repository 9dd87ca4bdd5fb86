package oracle.sysman.db.rac.util;

import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import oracle.sysman.emSDK.emd.comm.RemoteOperationResult;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.DBVerify;

import org.apache.log4j.Category;

/**
 * This utility class provides the functionality to perform a variety of
 * srvctl operations for the database service discovery and management
 * pages in DB Control. PERL code is generated to execute multiple commands
 * in a single remote operation. The operations first call createCommonScripts
 * to create common PERL code (e.g. reading the services PERL file, setting
 * ORACLE_HOME, changing the CWD if necessary, etc...). After that the public
 * method uses the append*Scripts methods to create the complete PERL string
 * prior to running the operation.
 */
@SuppressWarnings("all")
public class RacSrvctlUtil
{
  // private data members

  private static Category s_log =
    Category.getInstance("db.rac");

  // constants
  public static final String PERL_CMD       = "%perlbin%/perl";
  /**
   * Joined to the OMS Perl path in createCommonScripts to find the file whose content heads every
   * generated script.
   */
  public static final String SERVICES_PL    = "rac_services_o.pl";

  /***************************************************************************
   *
   * public static methods for accessing service layer
   *
   ***************************************************************************/

  /*-------------------------------------------------------------------------*
   *
   * get the status of all or specific services of a specific database
   *
   *-------------------------------------------------------------------------*/
  public static SrvctlServiceInfo getServiceStatus(String srvctlVers,
                                                   String oracleHome,
                                                   String dbName,
                                                   String emdUrl,
                                                   String osUserName,
                                                   String osUserPass,
                                                   Vector servList,
                                                   String omsPerlPath,
                                                   Locale locale)

  {
    int exitCode = 0;

    // commonScripts is reused for both the config and the status script below. The append methods
    // copy it into a new buffer and never change it.
    String commonScripts =
      createCommonScripts(oracleHome, srvctlVers, omsPerlPath);

    if (srvctlVers.indexOf("10.2") >= 0) {// append scripts for 10.2 services
      String updateScripts =
        appendServiceStatusScripts(commonScripts, dbName, servList);

      updateScripts = appendGlobalFooterScripts(updateScripts);

      // op type 1: status
      SrvctlServiceInfo statusResult =
        runServiceScripts(updateScripts, emdUrl, osUserName, osUserPass,
                          1, locale);

      statusResult.doParse(srvctlVers);

      return statusResult;
    } else {// append scripts for non-10.2 services
      // build commands for both config and status ops
      String configScripts =
        appendServiceConfigScripts(commonScripts, dbName, servList);

      configScripts = appendGlobalFooterScripts(configScripts);

      // op type 0: config
      SrvctlServiceInfo parsedInfo =
        runServiceScripts(configScripts, emdUrl, osUserName, osUserPass,
                          0, locale);

      parsedInfo.doParse(srvctlVers);

      // check for error condition
      if (parsedInfo.hasError()) {
        // On a config error the result keeps op type 0 and no status command is run.
        return parsedInfo;
      } else {
        // process the status of each service from the list of services generated
        // from the config op if servlist is not passed in else use
        // passed in service names
        String statusScripts;

        // A null list means all services, and the names come from the config output. A non-null
        // but empty list is passed on as is, and appendServiceStatusScripts then omits the name
        // argument.
        if (servList == null) {
          Vector allServList = parsedInfo.getServiceNames();
          statusScripts =
            appendServiceStatusScripts(commonScripts, dbName, allServList);
        } else {
          statusScripts =
            appendServiceStatusScripts(commonScripts, dbName, servList);
        }

        statusScripts = appendGlobalFooterScripts(statusScripts);

        SrvctlServiceInfo statusResult =
          runServiceScripts(statusScripts, emdUrl, osUserName, osUserPass,
                            1, locale);

        // parsedInfo is now updated with the status data and error code for
        // status op
        parsedInfo.setOutputStr(statusResult.getResultStr());
        parsedInfo.setExitCode(statusResult.getExitCode());
        // The config result object is reused. Its output and exit code were just replaced with
        // those of the status run, and the op type is switched to 1 to match before parsing again.
        parsedInfo.setOpType(1);

        // parse the output again
        parsedInfo.doParse(srvctlVers);

        return parsedInfo;
      }
    }
  }

  /*-------------------------------------------------------------------------*
   *
   * add a specific service to a specific database
   *
   *-------------------------------------------------------------------------*/
  public static SrvctlServiceInfo doServiceAdd(String srvctlVers,
                                               String serviceName,
                                               Vector prefList,
                                               Vector availList,
                                               String tafPolicy,
                                               boolean startServiceAfterAdd,
                                               String oracleHome,
                                               String dbName,
                                               String emdUrl,
                                               String osUserName,
                                               String osUserPass,
                                               String omsPerlPath,
                                               Locale locale)
  {
    int exitCode = 0;

    String commonScripts =
      createCommonScripts(oracleHome, srvctlVers, omsPerlPath);

    // The result carries op type 7 even when a start is appended after the add.
    String updateScripts =
      appendServiceAddScripts(commonScripts, dbName, serviceName, prefList,
                              availList, tafPolicy, startServiceAfterAdd);

    updateScripts = appendGlobalFooterScripts(updateScripts);

    // op type 7: service add
    SrvctlServiceInfo parsedInfo =
      runServiceScripts(updateScripts, emdUrl, osUserName, osUserPass,
                        7, locale);

    parsedInfo.doParse(srvctlVers);

    return parsedInfo;

  }

  /*-------------------------------------------------------------------------*
   *
   * modify a specific service to a specific database
   *
   *-------------------------------------------------------------------------*/
  public static SrvctlServiceInfo doServiceModify(String srvctlVers,
                                                  String serviceName,
                                                  Vector prefList,
                                                  Vector availList,
                                                  String tafPolicy,
                                                  String oracleHome,
                                                  String dbName, String emdUrl,
                                                  String osUserName,
                                                  String osUserPass,
                                                  String omsPerlPath,
                                                  Locale locale)
  {
    int exitCode = 0;

    String commonScripts =
      createCommonScripts(oracleHome, srvctlVers, omsPerlPath);

    String updateScripts =
      appendServiceModifyScripts(commonScripts, dbName, serviceName, prefList,
                                 availList, tafPolicy);

    updateScripts = appendGlobalFooterScripts(updateScripts);

    // op type 8: service modify
    SrvctlServiceInfo parsedInfo =
      runServiceScripts(updateScripts, emdUrl, osUserName, osUserPass,
                        8, locale);

    parsedInfo.doParse(srvctlVers);

    return parsedInfo;
  }

  /*-------------------------------------------------------------------------*
   *
   * remove a specific service from a specific database
   *
   *-------------------------------------------------------------------------*/
  public static SrvctlServiceInfo doServiceRemove(String srvctlVers,
                                                  String serviceName,
                                                  boolean doDisconnect,
                                                  String oracleHome,
                                                  String dbName, String emdUrl,
                                                  String osUserName,
                                                  String osUserPass,
                                                  String omsPerlPath,
                                                  Locale locale)
  {
    int exitCode = 0;

    String commonScripts =
      createCommonScripts(oracleHome, srvctlVers, omsPerlPath);

    // doDisconnect reaches only the all-instances stop that is generated ahead of the remove.
    String updateScripts =
      appendServiceRemoveScripts(commonScripts, dbName, serviceName,
                                 doDisconnect);

    updateScripts = appendGlobalFooterScripts(updateScripts);

    // op type 9: service remove
    SrvctlServiceInfo parsedInfo =
      runServiceScripts(updateScripts, emdUrl, osUserName, osUserPass,
                        9, locale);

    parsedInfo.doParse(srvctlVers);

    return parsedInfo;
  }

  /*-------------------------------------------------------------------------*
   *
   * enable a specific service or instance to a specific database
   *
   *-------------------------------------------------------------------------*/
  public static SrvctlServiceInfo doServiceEnable(String srvctlVers,
                                                  String serviceName,
                                                  Vector instanceList,
                                                  String oracleHome,
                                                  String dbName, String emdUrl,
                                                  String osUserName,
                                                  String osUserPass,
                                                  boolean isServiceOp,
                                                  String omsPerlPath,
                                                  Locale locale)
  {
    int exitCode = 0;

    String commonScripts =
      createCommonScripts(oracleHome, srvctlVers, omsPerlPath);

    String updateScripts =
      appendServiceEnableScripts(commonScripts, dbName, serviceName,
                                 instanceList, isServiceOp);

    updateScripts = appendGlobalFooterScripts(updateScripts);

    // op type 4: enable
    SrvctlServiceInfo parsedInfo =
      runServiceScripts(updateScripts, emdUrl, osUserName, osUserPass,
                        4, locale);

    parsedInfo.doParse(srvctlVers);

    return parsedInfo;
  }

  /*-------------------------------------------------------------------------*
   *
   * disable a specific service or instance to a specific database
   *
   *-------------------------------------------------------------------------*/
  public static SrvctlServiceInfo doServiceDisable(String srvctlVers,
                                                   String serviceName,
                                                   Vector instanceList,
                                                   String oracleHome,
                                                   String dbName,
                                                   String emdUrl,
                                                   String osUserName,
                                                   String osUserPass,
                                                   boolean isServiceOp,
                                                   String omsPerlPath,
                                                   Locale locale)
  {
    int exitCode = 0;

    String commonScripts =
      createCommonScripts(oracleHome, srvctlVers, omsPerlPath);

    String updateScripts =
      appendServiceDisableScripts(commonScripts, dbName, serviceName,
                                  instanceList, isServiceOp);

    updateScripts = appendGlobalFooterScripts(updateScripts);

    // op type 5: disable
    SrvctlServiceInfo parsedInfo =
      runServiceScripts(updateScripts, emdUrl, osUserName, osUserPass,
                        5, locale);

    parsedInfo.doParse(srvctlVers);

    return parsedInfo;
  }


  /*-------------------------------------------------------------------------*
   *
   * start a service or instance to a specific database
   *
   *-------------------------------------------------------------------------*/
  public static SrvctlServiceInfo doServiceStart(String srvctlVers,
                                                 String serviceName,
                                                 Vector instanceList,
                                                 String oracleHome,
                                                 String dbName, String emdUrl,
                                                 String osUserName,
                                                 String osUserPass,
                                                 boolean isServiceOp,
                                                 String omsPerlPath,
                                                 Locale locale)
  {
    int exitCode = 0;

    String commonScripts =
      createCommonScripts(oracleHome, srvctlVers, omsPerlPath);

    String updateScripts =
      appendServiceStartScripts(commonScripts, dbName, serviceName,
                                instanceList, isServiceOp);

    updateScripts = appendGlobalFooterScripts(updateScripts);

    // op type 2: start
    SrvctlServiceInfo parsedInfo =
      runServiceScripts(updateScripts, emdUrl, osUserName, osUserPass,
                        2, locale);

    parsedInfo.doParse(srvctlVers);

    return parsedInfo;
  }

  /*-------------------------------------------------------------------------*
   *
   * stop a service or instance to a specific database
   *
   *-------------------------------------------------------------------------*/
  public static SrvctlServiceInfo doServiceStop(String srvctlVers,
                                                String serviceName,
                                                Vector instanceList,
                                                String oracleHome,
                                                String dbName, String emdUrl,
                                                String osUserName,
                                                String osUserPass,
                                                boolean isServiceOp,
                                                String omsPerlPath,
                                                Locale locale)
  {
    int exitCode = 0;

    String commonScripts =
      createCommonScripts(oracleHome, srvctlVers, omsPerlPath);

    // Disconnect is always false here, so the stop call keeps its two-argument form.
    String updateScripts =
      appendServiceStopScripts(commonScripts, dbName, serviceName,
                               instanceList, isServiceOp, false);

    updateScripts = appendGlobalFooterScripts(updateScripts);

    // op type 3: stop
    SrvctlServiceInfo parsedInfo =
      runServiceScripts(updateScripts, emdUrl, osUserName, osUserPass,
                        3, locale);

    parsedInfo.doParse(srvctlVers);

    return parsedInfo;
  }

  /*-------------------------------------------------------------------------*
   *
   * relocate a service from one instance to another of a specific database
   *
   *-------------------------------------------------------------------------*/
  public static SrvctlServiceInfo doServiceRelocate(String srvctlVers,
                                                    String serviceName,
                                                    String fromInstName,
                                                    String toInstName,
                                                    String oracleHome,
                                                    String dbName,
                                                    String emdUrl,
                                                    String osUserName,
                                                    String osUserPass,
                                                    String omsPerlPath,
                                                    Locale locale)
  {
    int exitCode = 0;

    String commonScripts =
      createCommonScripts(oracleHome, srvctlVers, omsPerlPath);

    String updateScripts =
      appendServiceRelocateScripts(commonScripts, dbName, serviceName,
                                   fromInstName, toInstName);

    updateScripts = appendGlobalFooterScripts(updateScripts);

    // op type 6: relocate
    SrvctlServiceInfo parsedInfo =
      runServiceScripts(updateScripts, emdUrl, osUserName, osUserPass,
                        6, locale);

    parsedInfo.doParse(srvctlVers);

    return parsedInfo;

  }

  /***************************************************************************
   *
   * append methods where actual operations are wired together for processing
   * using remote PL invocation
   *
   ***************************************************************************/

  /**************************************************************************
   *
   * gets the status of the given services in the DB, or of all services
   * if no service names are given.
   *
   *************************************************************************/
  public static String appendServiceStatusScripts(String inScript,
                                                  String dbName,
                                                  Vector serviceNames)
  {
    StringBuffer outScript = new StringBuffer(inScript);

    StringBuffer service_list = new StringBuffer();

    // append the PERL that would be executed by RemotePL calling
    // get_service_status
    outScript.append("$errCode=get_service_status(" + dq(dbName));

    // create string with multiple services if necessary
    if (serviceNames != null && serviceNames.size() > 0) {

      // Names are joined with commas and passed as one argument, e.g. [s1,s2] yields
      // get_service_status("db","\"s1,s2\""). A null or empty list leaves only the database
      // argument.
      service_list.append((String)serviceNames.elementAt(0));

      for (int i = 1; i < serviceNames.size(); i++) {
        service_list
        .append("," + (String)serviceNames.elementAt(i));
      }

      outScript.append("," + dqescdq(new String(service_list)));
    }

    outScript.append(");\n");

    return outScript.toString();
  }

  /**************************************************************************
   *
   * used when retrieving service config for non-10gR2 databases as status
   * does not return service status only HA config parameters for the service.
   *
   *************************************************************************/
  public static String appendServiceConfigScripts(String inScript,
                                                  String dbName,
                                                  Vector serviceNames)
  {
    StringBuffer outScript = new StringBuffer(inScript);

    StringBuffer service_list = new StringBuffer();

    // append the PERL that would be executed by RemotePL calling
    // get_service_config
    if (serviceNames == null) {
      outScript.append("$errCode=get_service_config(" +
                       dq(dbName) +
                       ");\n");
    } else {
      // An empty list produces the same call as a null list: config for the whole database with no
      // service argument.
      if (serviceNames.size() > 0) {

        // Names are joined with commas, with no delimiter before the first name, and sent as one
        // quoted argument.
        service_list.append((String)serviceNames.elementAt(0));

        for (int i = 1; i < serviceNames.size(); i++) {
          service_list
          .append("," + (String)serviceNames.elementAt(i));
        }

        outScript.append("$errCode=get_service_config(" +
                         dq(dbName) + "," +
                         dqescdq(new String(service_list)) + ");\n");

      } else {
        outScript.append("$errCode=get_service_config(" +
                         dq(dbName) +
                         ");\n");
      }
    }

    return outScript.toString();
  }

  /***************************************************************************
   *
   * accepts PREF and AVAIL lists and a SERV_NAME to append the
   * service add PERL statements to an existing block of configuration scripts
   * set up by createCommonScripts.  A TAF policy is also a required parameter.
   *
   ***************************************************************************/
  public static String appendServiceAddScripts(String inScript, String dbName,
                                               String serviceName,
                                               Vector prefList,
                                               Vector availList,
                                               String tafPolicy,
                                               boolean startServiceAfterAdd)
  {

    StringBuffer outScript = new StringBuffer(inScript);

    // append the PERL that would be executed by RemotePL for do_service_add
    outScript.append("$errCode=do_service_add(" +
                     dq(dbName) + "," +
                     dq(serviceName) + "," +
                     dqescdq(createFlatList(prefList, ",")) +
                     "," + "");

    // availList is dereferenced here, so callers must pass a non-null Vector. prefList may be null
    // because createFlatList returns an empty string for it.
    if (availList.size() > 0) {
      outScript.append(dqescdq(createFlatList(availList, ",")) + ",");
    } else {
      // An empty avail list is sent as a truly empty argument instead of going through dqescdq,
      // which would give a value of two quote characters. The argument still has to be present so
      // the TAF policy keeps its position.
      outScript.append("\"\",");
    }

    outScript.append(dq(tafPolicy) + ");\n");

    // make sure service is started after the add op.
    if (startServiceAfterAdd) {
      // The start is appended to the same script, so it runs after the add and reassigns $errCode.
      // The exit value then reflects the start, not the add. Passing null with isServiceOp true
      // starts the service on all instances.
      outScript = new StringBuffer(appendServiceStartScripts(outScript.toString(), dbName, serviceName,
                                                             null, true));
    }

    return outScript.toString();

  }

  /***************************************************************************
   *
   * accepts PREF and AVAIL lists and a SERV_NAME to append the
   * service modify PERL statements to an existing block of configuration scripts
   * set up by createCommonScripts.  A TAF policy is also a required parameter.
   *
   ***************************************************************************/
  public static String appendServiceModifyScripts(String inScript,
                                                  String dbName,
                                                  String serviceName,
                                                  Vector prefList,
                                                  Vector availList,
                                                  String tafPolicy)
  {

    StringBuffer outScript = new StringBuffer(inScript);

    // append the PERL that would be executed by RemotePL for do_service_modify
    outScript.append("$errCode=do_service_modify(" +
                     dq(dbName) + "," +
                     dq(serviceName) + "," +
                     dqescdq(createFlatList(prefList, ",")) +
                     "," + "");

    // availList must be non-null here as well, while a null prefList becomes an empty string. An
    // empty avail list gives a bare "" so the TAF policy stays the last argument.
    if (availList.size() > 0) {
      outScript.append(dqescdq(createFlatList(availList, ",")) + ",");
    } else {
      outScript.append("\"\",");
    }

    outScript.append(dq(tafPolicy) + ");\n");

    return outScript.toString();

  }

  /***************************************************************************
   *
   * used to stop and remove a service from a database (since stop is
   * required).
   *
   ***************************************************************************/
  public static String appendServiceRemoveScripts(String inScript,
                                                  String dbName,
                                                  String serviceName,
                                                  boolean doDisconnect)
  {

    // The stop is generated first so the service is stopped before do_service_remove runs in the
    // same script. The final exit value comes from the remove statement.
    String stopScripts =
      appendServiceStopScripts(inScript, dbName, serviceName, null, true,
                               doDisconnect);

    StringBuffer outScript = new StringBuffer(stopScripts);

    // append the PERL that would be executed by RemotePL for remove op
    outScript.append("$errCode=do_service_remove(" +
                     dq(dbName) + "," +
                     dq(serviceName) + ");\n");

    return outScript.toString();
  }

  /***************************************************************************
   *
   * used to generate a list of enable statements to update config file
   * supports enabling service on all instances
   *
   ***************************************************************************/
  public static String appendServiceEnableScripts(String inScript,
                                                  String dbName,
                                                  String serviceName,
                                                  Vector instanceList,
                                                  boolean isServiceOp)
  {

    // isServiceOp true ignores the instance list, and a null or empty list also means all
    // instances. Otherwise one enable statement is emitted per instance.
    StringBuffer outScript = new StringBuffer(inScript);
    StringBuffer instStatusStr = new StringBuffer();

    // generate PERL
    if (isServiceOp || (instanceList == null) || (instanceList.size() <= 0)) {
      // append the PERL that would be executed by RemotePL for enable
      // on all instances
      outScript.append("$errCode=do_service_enable(" +
                       dq(dbName) + "," +
                       dq(serviceName) + ");\n");
    } else {

      // Each statement reassigns $errCode, so only the last instance's result reaches the exit
      // value.
      for (int i = 0; i < instanceList.size(); i++) {
        // append the PERL that would be executed by RemotePL for enable
        // on the instances
        outScript.append("$errCode=do_service_enable(" +
                         dq(dbName) + "," +
                         dq(serviceName) + "," +
                         dqescdq((String)instanceList.elementAt(i)) +
                         ");\n");
      }
    }

    return outScript.toString();
  }

  /***************************************************************************
   *
   * used to generate a list of disable statements to update config file
   * supports disabling service on all instances
   *
   ***************************************************************************/
  public static String appendServiceDisableScripts(String inScript,
                                                   String dbName,
                                                   String serviceName,
                                                   Vector instanceList,
                                                   boolean isServiceOp)
  {

    // isServiceOp true or a null or empty list gives one disable for all instances. Otherwise one
    // call is made per listed instance.
    StringBuffer outScript = new StringBuffer(inScript);
    StringBuffer instStatusStr = new StringBuffer();

    // generate PERL
    if (isServiceOp || (instanceList == null) || (instanceList.size() <= 0)) {
      // append the PERL that would be executed by RemotePL for disable
      // on all instances
      outScript.append("$errCode=do_service_disable(" +
                       dq(dbName) + "," +
                       dq(serviceName) + ");\n");
    } else {

      // Each call overwrites $errCode, so the exit value reflects only the last instance.
      for (int i = 0; i < instanceList.size(); i++) {
        // append the PERL that would be executed by RemotePL for disable
        // on the instances
        outScript.append("$errCode=do_service_disable(" +
                         dq(dbName) + "," +
                         dq(serviceName) + "," +
                         dqescdq((String)instanceList.elementAt(i)) +
                         ");\n");
      }

    }

    return outScript.toString();
  }

  /***************************************************************************
   *
   * used to generate a list of start statements to update config file
   * support starting on all instances
   *
   ***************************************************************************/
  public static String appendServiceStartScripts(String inScript,
                                                 String dbName,
                                                 String serviceName,
                                                 Vector instanceList,
                                                 boolean isServiceOp)
  {

    // isServiceOp true or a null or empty list gives one start for all instances. Otherwise one
    // call is made per listed instance.
    StringBuffer outScript = new StringBuffer(inScript);
    StringBuffer instStatusStr = new StringBuffer();

    // generate PERL
    if (isServiceOp || (instanceList == null) || (instanceList.size() <= 0)) {
      // append the PERL that would be executed by RemotePL for start
      // on all instances
      outScript.append("$errCode=do_service_start(" +
                       dq(dbName) + "," +
                       dq(serviceName) + ");\n");
    } else {

      // Each call overwrites $errCode, so the exit value reflects only the last instance.
      for (int i = 0; i < instanceList.size(); i++) {
        // append the PERL that would be executed by RemotePL for start
        // on the instances
        outScript.append("$errCode=do_service_start(" +
                         dq(dbName) + "," +
                         dq(serviceName) + "," +
                         dqescdq((String)instanceList.elementAt(i)) +
                         ");\n");
      }

    }

    return outScript.toString();

  }

  /***************************************************************************
   *
   * used to generate a list of stop statements to update config file
   * support stopping on all instances
   *
   ***************************************************************************/
  public static String appendServiceStopScripts(String inScript,
                                                String dbName,
                                                String serviceName,
                                                Vector instanceList,
                                                boolean isServiceOp,
                                                boolean doDisconnect)
  {

    // isServiceOp true makes the instance list irrelevant, and a null or empty list also means all
    // instances. Otherwise one statement is emitted per instance.
    StringBuffer outScript = new StringBuffer(inScript);
    StringBuffer instStatusStr = new StringBuffer();

    // generate PERL
    if (isServiceOp || (instanceList == null) || (instanceList.size() <= 0)) {
      // append the PERL that would be executed by RemotePL for stop
      // on all instances
      outScript.append("$errCode=do_service_stop(" +
                       dq(dbName) + "," + dq(serviceName));
      // When a disconnect is requested, an empty instance argument is inserted so the flag lands
      // in fourth position, e.g. do_service_stop("db","svc","",1). Without it the call keeps two
      // arguments.
      if (doDisconnect) {
        outScript.append(",\"\"," + convBool(doDisconnect) + ");\n");
      } else
        outScript.append(");\n");
    } else {

      // doDisconnect is not emitted in the per-instance branch, so it takes effect only when
      // stopping on all instances.
      for (int i = 0; i < instanceList.size(); i++) {
        // append the PERL that would be executed by RemotePL for stop
        // on the instances
        outScript.append("$errCode=do_service_stop(" +
                         dq(dbName) + "," +
                         dq(serviceName) + "," +
                         dqescdq((String)instanceList.elementAt(i)) +
                         ");\n");
      }

    }

    return outScript.toString();

  }

  /***************************************************************************
   *
   * accepts the dbName, serviceName and the from and to instance names to
   * append the service relocate PERL statements to an existing block of
   * configuration scripts set up by createCommonScripts.
   *
   ***************************************************************************/
  public static String appendServiceRelocateScripts(String inScript,
                                                    String dbName,
                                                    String serviceName,
                                                    String fromInstName,
                                                    String toInstName)
  {

    // Both instance names are plain dq values. Instance names in the per-instance enable, disable,
    // start and stop calls go through dqescdq and so carry literal quotes.
    StringBuffer outScript = new StringBuffer(inScript);

    // append the PERL for the relocate operation
    outScript.append("$errCode=do_service_relocate(" +
                     dq(dbName) + "," +
                     dq(serviceName) + "," +
                     dq(fromInstName) + "," +
                     dq(toInstName) + ");\n");

    return outScript.toString();

  }



  /***************************************************************************
   *
   * accepts an existing PERL block of statements and appends the footer
   * necessary for the PERL to function.  This must always be appended if
   * there will be statements involving the return code.
   * *footer differs from global in that global needs regardless.
   *
   ***************************************************************************/
  public static String appendLocalFooterScripts(String inScript)
  {
    StringBuffer outScript = new StringBuffer(inScript);
    // Exits at once on a nonzero code, before any later statement and before the global footer
    // changes the directory back. It must follow a statement that sets $errCode.
    outScript.append("if ($errCode != 0) {exit $errCode;}");
    return outScript.toString();
  }

  /***************************************************************************
   *
   * accepts an existing PERL block of statements and appends the footer
   * necessary for the PERL to function.  This must always be appended.
   *
   ***************************************************************************/
  public static String appendGlobalFooterScripts(String inScript)
  {

    // This footer must come last. Its exit ends the script, and the $errCode of the last statement
    // becomes the remote exit value that runServiceScripts reads.
    StringBuffer outScript = new StringBuffer(inScript);

    // footer changes back to the previous CWD if needed
    outScript.append("if ($orgCWD ne \"\")\n" +
                     "{\n" +
                     "    chdir($orgCWD);\n" +
                     "}\n");

    // exit with the error code so the remote op gets it as exit value
    outScript.append("exit ($errCode);");

    return outScript.toString();
  }

  /***************************************************************************
   *
   * generate common Perl header lines that need to be executed to set up
   * the Perl exec environment.
   *
   ***************************************************************************/
  public static String createCommonScripts(String oracleHome,
                                           String srvctlVers,
                                           String omsPerlPath)
  {

    // ORACLE_HOME is written in single quotes through perlSqEscape, while every other value uses
    // double quotes through perlDqEscape.
    StringBuffer script = new StringBuffer();

    // The separator is that of the JVM running this code, since the file is read locally.
    String services_pl_path = omsPerlPath + System.getProperty("file.separator") +
    RacSrvctlUtil.SERVICES_PL;

    if (s_log.isDebugEnabled()) {
      s_log.debug("In RacSrvctlUtil.createCommonScripts: services_pl_path = " + services_pl_path);
    }

    // first open the services Perl file and read in its content
    try {
      // The services Perl file is read on this host and its text goes at the head of the script,
      // so whatever it defines is available to the statements appended later.
      script.append(DBVerify.getFileContent(services_pl_path));
    } catch (IOException e) {
      // A read failure is only logged. The script is still built and returned without that
      // content.
      s_log.error("Could not locate services perl file");
    }

    // next write out the ORACLE_HOME as an environment variable
    script.append("$ENV{ORACLE_HOME} = '"+ perlSqEscape(oracleHome) +"';\n");

    // delete environment variables JAVA_HOME and LD_LIBRARY_PATH, which will interfere with srvctl execution.
    script.append("delete $ENV{JAVA_HOME};\n");
    script.append("delete $ENV{LD_LIBRARY_PATH};\n");
    // set the srvctl version and change the CWD if necessary
    script.append("$version="+ dq(srvctlVers) +";\n");
    // This needs $ENV{ORACLE_HOME} and $version set above, so these lines must keep this order.
    // The value stored in $orgCWD is what the global footer uses to change back; only a non-empty
    // value triggers the chdir.
    script.append("$orgCWD = changeCWDForSrvctlIfNecessary($ENV{ORACLE_HOME}, $version);\n");

    return script.toString();
  }

  /***************************************************************************
   *
   * execute remote PLs and process the results for service configuration
   *
   ***************************************************************************/
  public static SrvctlServiceInfo runServiceScripts(String scripts,
                                                    String emdUrl,
                                                    String osUserName,
                                                    String osUserPass,
                                                    int opType,
                                                    Locale locale)
  {
    /*-----------------------------------------------------------------------*
     * run the remote op using DBVerify routine
     *-----------------------------------------------------------------------*/
    RemoteOperationResult result =
      DBVerify.remoteOp(emdUrl, osUserName, osUserPass, PERL_CMD, null,
                        scripts, locale, true);

    // The remote Perl output and exit value become the info object. opType records which operation
    // produced them: 0 config, 1 status, 2 start, 3 stop, 4 enable, 5 disable, 6 relocate, 7 add,
    // 8 modify, 9 remove.
    return new SrvctlServiceInfo(result.getOutput(), result.getExitVal(),
                                 opType);

  }

  /***************************************************************************
   *
   * Convenience method for getting OMS Perl path.
   *
   ***************************************************************************/
  public static String getServicesPerlPath(PageInfo pageInfo)
  {
    String[] comps =
    { "db", "rac" };

    return DBVerify.getOMSPerlPath(pageInfo, comps);
  }

  /**
   * Make sure EM properties that identify the database are
   * valid values and return a SrvctlServiceInfo object with either a return code
   * of 0 if valid or -1 with an error message if invalid.
   *
   * @param  emdURL the EMD URL used to issue OS commands
   * @param  oracleHome the ORACLE_HOME of the target database.
   * @param  dbName the name of the target database.
   * @param  locale the locale to use for user messages.
   * @return SrvctlServiceInfo object that has the srvctl attributes for this object.
   *
   */
  public static SrvctlServiceInfo verifyDBProperties(String emdURL,
                                                     String oracleHome,
                                                     String dbName,
                                                     Locale locale)
  {

    // verify that the EMD URL is not null or empty
    if (emdURL == null || emdURL.trim().equals("")) {
      s_log.error("RacSrvctlUtil.verifyDBProperties: EMD URL was null or empty.");
      // Checks run in the order URL, ORACLE_HOME, database name, and the first failure is
      // returned. Whitespace-only values count as empty. Each failure has exit code -1, error type
      // 5 and op type 0, and success has exit code 0 with empty output.
      SrvctlServiceInfo si = new SrvctlServiceInfo("", -1, 0);
      si.setErrorType(5);
      si.setErrorMsg(DBVerify.getMessage(locale, "ERR_NOURL"));
      return si;
    }

    // verify That ORACLE_HOME is not null or empty
    if (oracleHome == null || oracleHome.trim().equals("")) {
      s_log.error("RacSrvctlUtil.verifyDBProperties: ORACLE_HOME was null or empty.");
      SrvctlServiceInfo si = new SrvctlServiceInfo("", -1, 0);
      si.setErrorType(5);
      si.setErrorMsg(DBVerify.getMessage(locale, "ERR_NO_OH"));
      return si;
    }

    // verify that the DB name is not null or empty
    if (dbName == null || dbName.trim().equals("")) {
      s_log.error("RacSrvctlUtil.verifyDBProperties: dbName was null or empty.");
      SrvctlServiceInfo si = new SrvctlServiceInfo("", -1, 0);
      si.setErrorType(5);
      si.setErrorMsg(DBVerify.getMessage(locale, "ERR_NO_DBNAME"));
      return si;
    }

    // at this point return no errors
    return new SrvctlServiceInfo("", 0, 0);
  }

  /***************************************************************************
   *
   * escape the dq in a string.
   * x => \"x\"
   *
   ***************************************************************************/
  public static String escdq(String iString)
  {
    // The outer quotes are written as \" so that, once dqescdq places this inside another
    // double-quoted literal, Perl reads them as quote characters that belong to the value.
    return new StringBuffer("\\\"" + perlDqEscape(iString) + "\\\"").toString();
  }

  /***************************************************************************
   *
   * used to double quote a string or variable
   *
   ***************************************************************************/
  public static String dq(String iString)
  {
    return new StringBuffer("\"" + perlDqEscape(iString) + "\"").toString();
  }

  /***************************************************************************
   *
   * escapes the characters that are special inside a Perl double quoted
   * string literal
   *
   ***************************************************************************/
  private static String perlDqEscape(String iString)
  {
    // String.valueOf turns a null argument into the four letters null. A null value therefore
    // reaches the Perl code as that text instead of failing here.
    String s = String.valueOf(iString);
    StringBuffer buf = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Backslash and double quote would end or change the literal, and $ and @ would make Perl
      // interpolate a variable. A backslash is put before each so the value stays literal, e.g.
      // a$b"c becomes a\$b\"c.
      if (c == '\\' || c == '"' || c == '$' || c == '@') {
        buf.append('\\');
      }
      buf.append(c);
    }
    return buf.toString();
  }

  /***************************************************************************
   *
   * escapes the characters that are special inside a Perl single quoted
   * string literal
   *
   ***************************************************************************/
  private static String perlSqEscape(String iString)
  {
    String s = String.valueOf(iString);
    StringBuffer buf = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Inside single quotes Perl treats only backslash and the quote itself as special, so only
      // these two are escaped, e.g. /u01/o'h becomes /u01/o\'h.
      if (c == '\\' || c == '\'') {
        buf.append('\\');
      }
      buf.append(c);
    }
    return buf.toString();
  }

  /***************************************************************************
   *
   * used to escape and double quote a string or variable
   *
   ***************************************************************************/
  public static String dqescdq(String iString)
  {
    // The resulting Perl string carries its own quotes. dqescdq("s1,s2") emits "\"s1,s2\"", whose
    // value is "s1,s2" with the quotes included. The content is escaped only once, in escdq.
    return new StringBuffer("\"" + escdq(iString) + "\"").toString();
  }

  /***************************************************************************
   *
   * used to convert a boolean into 1 or 0
   *
   ***************************************************************************/
  public static int convBool(boolean myBool)
  {
    // Gives 1 for true and 0 for false, the form written into the stop call's disconnect argument.
    return (myBool ? 1 : 0);
  }

  /***************************************************************************
   *
   * used to convert a vector of names into a delimited string
   *
   ***************************************************************************/
  public static String createFlatList(Vector inputList, String delimiter)
  {

    StringBuffer formatList = new StringBuffer();

    // A null or empty list yields an empty string. Otherwise the delimiter goes only between
    // items, e.g. [a,b,c] with "," gives a,b,c.
    if (inputList != null && inputList.size() > 0) {

      for (int i = 0; i < inputList.size() - 1; i++) {
        formatList.append((String)inputList.elementAt(i) + delimiter);
      }
      formatList.append((String)inputList.elementAt(inputList.size() - 1));

    }

    return formatList.toString();
  }
}
