/*
 * Builds the two inputs for a SQL*Loader run from the LoadBean, its LoadAttributes and the
 * LoadFieldAttributesDS table. generateParameterCommand builds the command-line string as
 * KEY=value tokens, each followed by a space. It puts a file name in single quotes when it
 * contains a space and the bean reports 8.0 or higher. generateControlFileContents writes the LOAD
 * DATA statement, with one field line per table row, using mapColumnTypes for the field types.
 * Both methods are static and keep no state of their own. The control-file method parses start and
 * length with Integer.parseInt, so it expects the table to have passed
 * LoadFieldAttributesDS.validate.
 */
package oracle.sysman.emo.util.data;

import java.util.Hashtable;
import java.util.ResourceBundle;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class LoadParameterGenerator implements LoadConstants
{
    /**
     * Shared logger; both methods log only when INFO is enabled.
     */
    private static final Category m_logger =
    Category.getInstance("em.jobs.datapump");

    /**
     * Appends tokens in a fixed order: CONTROL, LOG, DATA, load type, SKIP, LOAD, ERRORS,
     * DISCARDMAX, index options, ROWS, BINDSIZE, READSIZE, BAD, DISCARD, FILE, PARFILE, then the
     * free-text options. A typical result is "CONTROL=a.ctl LOG=a.log DIRECT=TRUE ". A
     * LoadValidateException discards everything appended so far.
     */
    public static String generateParameterCommand(LoadBean loadBean, 
                                                  LoadAttributes loadAttributes,
                                                  Hashtable userParams,
                                                  ResourceBundle resourceBundle)
        throws LoadValidateException
    {
        if (m_logger.isEnabledFor(Priority.INFO))
            m_logger.info("LoadParameterGenerator: Generating the command line parameters:\n"); 
        
        StringBuffer parameters = new StringBuffer();

        String controlFile  = loadBean.getControlFile();
        // A missing control file stops generation before any token is written.
        if(controlFile == null || controlFile.equals(""))
        {
          String errMsg = 
                  resourceBundle.getString("INVALID_LOAD_CONTROL_FILE_PARAMETERFILE_ERR");
          throw new LoadValidateException(errMsg);
        }
      
        controlFile.trim();
        // The space test uses the bean's control file name, while the value written comes from
        // loadAttributes.controlFile.
        if(loadBean.isDB80orHigher() && 
            controlFile.indexOf(" ") != -1)
          parameters.append(new StringBuffer().append("CONTROL=").
                            append("'").
                            append(loadAttributes.controlFile).
                            append("'").append(" ")
                              .toString());
        else
          parameters.append(new StringBuffer().append("CONTROL=").append(loadAttributes.controlFile)
                              .append(" ").toString());


        // LOG is written only when generateLog is set and the bean has a log name; the written
        // name comes from loadAttributes.logFileName.
        if (loadAttributes.generateLog)
        {
          String logFileName = loadBean.getLogFileName(); 
          if(logFileName != null && !logFileName.equals(""))
          {
            logFileName.trim();
            if(loadBean.isDB80orHigher() && 
               logFileName.indexOf(" ") != -1)
              parameters.append(new StringBuffer().append("LOG=").
                                append("'").append(loadAttributes.logFileName).
                                append("'").append(" ").toString());
            else
              parameters.append(new StringBuffer().append("LOG=").append(loadAttributes.logFileName).
                                append(" ").toString());
          }
        }

        String dataFile  = loadBean.getDataFile();
        // DATA is written only when specifyDataFile is "YES". generateControlFileContents writes
        // INFILE when the bean's setting is "NO".
        if(loadAttributes.specifyDataFile.equals("YES") &&
          (dataFile != null && !dataFile.equals("")))
        {
          dataFile.trim();
          if(loadBean.isDB80orHigher() && 
             dataFile.indexOf(" ") != -1)
            parameters.append(new StringBuffer().append("DATA=").
                            append("'").append(loadBean.getDataFile()).
                            append("'").append(" ")
                         .toString());
          else
            parameters.append(new StringBuffer().append("DATA=").append(loadBean.getDataFile())
                            .append(" ").toString());
        }

        // A null, empty or CONVENTIONAL load type adds nothing. DIRECT adds DIRECT=TRUE,
        // PARALLEL_DIRECT adds DIRECT=TRUE PARALLEL=TRUE, and any other value throws.
        String loadType  = (String) userParams.get("LOAD_TYPE");
        if(loadType != null && 
          (!loadType.equals("")) && 
          (!loadType.equalsIgnoreCase("CONVENTIONAL")))
          
        {
             if (loadType.equalsIgnoreCase("DIRECT"))
                 parameters.append("DIRECT=TRUE ");
             else if (loadType.equalsIgnoreCase("PARALLEL_DIRECT"))
                 parameters.append("DIRECT=TRUE PARALLEL=TRUE ");
             else
             {
               String errMsg = 
                 resourceBundle.getString("INVALID_LOAD_LOAD_TYPE_ERR");
               throw new LoadValidateException(errMsg);
             }
        }

        // SKIP needs both the flag and a positive count, so a flag with a count of 0 writes
        // nothing; LOAD and DISCARDMAX below follow the same rule.
        if (loadAttributes.skipRecords && loadAttributes.skip > 0
                                         &&  loadAttributes.skip != 0)
          parameters.append(new StringBuffer().append("SKIP=").append(loadAttributes.skip).append(" ")
                                                                     .toString());
        if (loadAttributes.limitRecords && loadAttributes.maxLoadRecords >  0
                                         && loadAttributes.maxLoadRecords !=  0)
          parameters.append(new StringBuffer().append("LOAD=").append(loadAttributes.maxLoadRecords).
            append(" ").toString());

        // ERRORS has no flag: it is written for any positive value except 50, so 50 or 0 writes
        // nothing and 100 writes "ERRORS=100 ".
        if (loadAttributes.maxErrorsSize >  0 && loadAttributes.maxErrorsSize != 50)
          parameters.append(new StringBuffer().append("ERRORS=").append(loadAttributes.maxErrorsSize).append(" ")
                                                                       .toString());
        if (loadAttributes.limitDiscardRecords && loadAttributes.discardMax >  0
                                                && loadAttributes.discardMax !=  0)
          parameters.append(new StringBuffer().append("DISCARDMAX=").append(loadAttributes.discardMax).
            append(" ").toString());

        // Appended only when the flag is true, always as SKIP_UNUSABLE_INDEXES=TRUE;
        // SKIP_INDEX_MAINTENANCE below behaves the same way.
        if (loadAttributes.skipUnusableIndexes)
            if (loadAttributes.skipUnusableIndexes)
               parameters.append("SKIP_UNUSABLE_INDEXES=TRUE ");
            else
                parameters.append("SKIP_UNUSABLE_INDEXES=FALSE ");

        if (loadAttributes.skipIndexMaintenance)
            if (loadAttributes.skipIndexMaintenance)
               parameters.append("SKIP_INDEX_MAINTENANCE=TRUE ");
            else
                parameters.append("SKIP_INDEX_MAINTENANCE=FALSE ");

        // ROWS is left out for 64 and for non-positive values; BINDSIZE and READSIZE are likewise
        // left out for 65535.
        if (loadAttributes.rows >  0 && loadAttributes.rows != 64)
          parameters.append(new StringBuffer().append("ROWS=").append(loadAttributes.rows).append(" ")
                              .toString());
        if (loadAttributes.bindSize >  0 && loadAttributes.bindSize != 65535)
          parameters.append(new StringBuffer().append("BINDSIZE=").append(loadAttributes.bindSize)
                              .append(" ").toString());
        if (loadAttributes.readSize > 0 && loadAttributes.readSize != 65535)
        {
          parameters.append(new StringBuffer().append("READSIZE=").append(loadAttributes.readSize)
                         .append(" ").toString());
        }

        // BAD and DISCARD each need their generate flag and a non-empty name, and are quoted by
        // the same space rule as CONTROL.
        if (loadAttributes.generateBadFile && 
            ((loadAttributes.badFile != null) &&
             (!loadAttributes.badFile.equals(""))))
        {
          String badFile = loadAttributes.badFile;
          badFile.trim();
          if(loadBean.isDB80orHigher() && 
             badFile.indexOf(" ") != -1)
            parameters.append(new StringBuffer().append("BAD=").
                              append("'").append(badFile).
                              append("'").append(" ")
                               .toString());
          else
            parameters.append(new StringBuffer().append("BAD=").append(badFile).
                         append(" ").toString());
        }
        if (loadAttributes.generateDiscardFile && 
            ((loadAttributes.discardFile != null) &&
            (!loadAttributes.discardFile.equals(""))))
        {
          String discardFile = loadAttributes.discardFile;
          discardFile.trim();
          if(loadBean.isDB80orHigher() && 
             discardFile.indexOf(" ") != -1)
            parameters.append(new StringBuffer().append("DISCARD=").
                              append("'").
                              append(discardFile).append("'").append(" ")
                            .toString());
          else
            parameters.append(new StringBuffer().append("DISCARD=").
                              append(discardFile).append(" ").toString());
        }

        // FILE needs all of: overwriteDataFile set, a LOAD_FILE key in userParams, and a load type
        // of PARALLEL_DIRECT. Calling equalsIgnoreCase on the literal keeps a null loadType from
        // throwing.
        if (loadAttributes.overwriteDataFile &&  
          userParams.containsKey("LOAD_FILE") &&
          ("PARALLEL_DIRECT".equalsIgnoreCase(loadType)) && 
          (loadAttributes.file != null) &&
          (!loadAttributes.file.equals("")))
        {
          String file  = loadAttributes.file; 
          file.trim();
          if(loadBean.isDB80orHigher() && 
             file.indexOf(" ") != -1)
            parameters.append(new StringBuffer().append("FILE=").
                              append("'").append(file).append("'").
                              append(" ").toString());
          else
            parameters.append(new StringBuffer().append("FILE=").
                              append(file).append(" ").toString());
        }

        // Only the presence of the LOAD_PARFILE key matters; the name written comes from
        // loadAttributes.parfile.
        if (userParams.containsKey("LOAD_PARFILE") && 
           (loadAttributes.parfile != null) &&
           (!loadAttributes.parfile.equals("")))
        {
          String parfile = loadAttributes.parfile;
          parfile.trim();
          if(loadBean.isDB80orHigher() && 
             parfile.indexOf(" ") != -1)
            parameters.append(new StringBuffer().append("PARFILE=").
                              append("'").append(parfile).append("'").
                              append(" ").toString());
          else
            parameters.append(new StringBuffer().append("PARFILE=").
                              append(parfile).append(" ").toString());
        }
        
        String otherParams = loadAttributes.other;

        if((loadAttributes.other != null) && 
           (!loadAttributes.other.equals("")))
        {
          otherParams.trim();
          // Free-text options come last, upper-cased with the bean's locale and with no trailing
          // space, so "silent=header" becomes "SILENT=HEADER". Any file names inside them are
          // upper-cased too.
          parameters.append(otherParams.toUpperCase(loadBean.getLocale()));
        }
        return parameters.toString();
      
    }

    /**
     * Reads table cells by literal index: 0 name, 1 type, 2 start, 3 length, 4 NULLIF, 5
     * DEFAULTIF, matching the column constants in LoadFieldAttributesDS.
     */
    public static String generateControlFileContents(LoadBean loadBean, ResourceBundle resourceBundle)
      throws LoadValidateException
    {
       if (m_logger.isEnabledFor(Priority.INFO)) 
            m_logger.info("LoadParameterGenerator: Generating the control file:\n"); 

       String par  = "";

       LoadFieldAttributesDS fieldAttributes =
                     (LoadFieldAttributesDS)
                      loadBean.getFieldAttributesTable();

       int rowCount = fieldAttributes.getRowCount();

       //
       // Write out the 'LOAD DATA' and optionally the infile
       //

       par +="LOAD DATA\n";
       // INFILE appears only when the data file is not passed on the command line. A fixed-length
       // file using USE_RECORD_LENGTH with a record length of 80 produces INFILE 'a.dat' "FIX 80".
       if(loadBean.getSpecifyDataFile().equals("NO"))
       {
         par +="INFILE '" + loadBean.getDataFile() + "'";
         if(!loadBean.isCharacterDelimited() &&
            loadBean.getFixedLengthDelimiter().equals("USE_RECORD_LENGTH"))
         {
           String recordLength = loadBean.getRecordLength();
           if(recordLength != null && !recordLength.equals(""))
             par +=" \"FIX " + recordLength + "\"";
         }
         par+="\n";
       }

       // Write out the 'append into table' portion

       par +="APPEND\n";
       // APPEND is always written, so loading adds to the table's existing rows.
       par +="INTO TABLE " + loadBean.getLoadTable() + "\n";

       // Write out the field delimiters stuff in case of a character-delimited file

       if(loadBean.isCharacterDelimited()) 
       {
         // Delimiter and enclosure are inserted between single quotes exactly as the bean returns
         // them.
         par +="FIELDS TERMINATED BY '" +
               loadBean.getFieldDelimiter() + "' ";
         par +="OPTIONALLY ENCLOSED BY '" +
               loadBean.getFieldEnclosure() + "'\n";
       }

       // Iterate through the rows of the data source table
       // and print out the field specification lines

       par +="(\n";

       // Writes one field line per table row; rows are separated by commas and the last one is
       // not.
       for(int i = 0; i < rowCount; i++)
       {
         // Get field name of the column 
         String colName = (String)fieldAttributes.getDataAt(i, 0);
         par +="  " + colName;
   
         // Get start and length of field from data source, if needed
         if(loadBean.getDataFileFormat().equals("FIXED_LENGTH"))
         {
           // POSITION is written only when the format is exactly FIXED_LENGTH. parseInt throws an
           // unchecked NumberFormatException on text that did not pass validation.
           String val = (String)fieldAttributes.getDataAt(i, 2);
           par +="  POSITION(" + val + ":";
           
           int p1 = Integer.parseInt(val);
           val = (String)fieldAttributes.getDataAt(i, 3);
           // Converts length to an inclusive end: start 11 and length 5 give 11 + 5 - 1 = 15,
           // written as POSITION(11:15).
           int p2 = p1 + Integer.parseInt(val);

           // SQL*Loader needs end position, not length
           p2--;
           par += p2 + ")";
         }

         // Get the column type SQL*Loader expects
         // This is a mapping that needs to be done
         String val = (String)fieldAttributes.getDataAt(i, 1);
         val = mapColumnTypes(val);
         par +=" "  + val;

         //Handle the NULLIF clause
         val = (String)fieldAttributes.getDataAt(i, 4);
         // The clause stored by validate is appended directly after the column name, e.g. AMOUNT
         // with "=BLANKS" gives " NULLIF AMOUNT=BLANKS".
         if(val != null && !val.equals(""))
           par +=" NULLIF " + colName + val;        

         //Handle the DEFAULTIF clause
         val = (String)fieldAttributes.getDataAt(i, 5);
         if(val != null && !val.equals(""))
           par +=" DEFAULTIF " + colName + val;        

         // The last row gets no comma, so a table with no rows yields an empty "(" ")" list.
         par += (i == (rowCount - 1)? "\n" : ",\n");
       }

       par +=")\n";

       return par;
    }

    /**
     * Matches the type name exactly and case-sensitively, so lower-case names and unlisted types
     * such as BLOB fall through to CHAR.
     */
    private static String mapColumnTypes(String type)
    {
       //Check for certain categories of column types
	if (type.equals("VARCHAR2")||
	    type.equals("CHAR")||
	    type.equals("NCHAR")||
	    type.equals("VARCHAR")||
	    type.equals("NVARCHAR2")||
	    type.equals("CLOB")||
	    type.equals("NCLOB")||
	    type.equals("LONG"))
	  return "CHAR";

	// Date, timestamp and interval types all map to DATE.
	if((type.equals("DATE"))||
	   (type.equals("INTERVAL DAY TO SECOND"))||
	   (type.equals("INTERVAL YEAR TO MONTH"))||
	   (type.equals("TIMESTAMP"))||
	   (type.equals("TIMESTAMP WITH TIME ZONE"))||
	   (type.equals("TIMESTAMP WITH LOCAL TIME ZONE")))
	  return "DATE";

	// check individually for the rest of the column types
	if((type.equals("NUMBER")))
	  return "INTEGER EXTERNAL";

	// FLOAT maps to FLOAT EXTERNAL, while NUMBER above maps to INTEGER EXTERNAL.
	if(type.equals("FLOAT"))
	  return "FLOAT EXTERNAL";

	// BINARY_DOUBLE maps to DECIMAL EXTERNAL.
	if(type.equals("BINARY_DOUBLE"))
	  return "DECIMAL EXTERNAL";

	if(type.equals("RAW")||
	   type.equals("LONG RAW"))
	  return "RAW";
       
        // Any type not listed above is loaded as CHAR.
        return "CHAR";
    }
}
