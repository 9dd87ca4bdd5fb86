/*
 * Runs checks on a target host for a conversion job and moves files between the EM host and that
 * host. Each check method builds a Perl script as text, passes user inputs as script arguments,
 * and hands both to the inherited runPerlScript together with a delimiter for the printed output.
 * Callers read the returned list by position, so the field order each script prints is the
 * contract between Java and Perl. File arrays are joined into one "name:::name:::" string before
 * being passed. The two transfer methods validate the repository connection and target, then
 * create a remote EMDClient for each call.
 */
package oracle.sysman.emo.util.convert;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Locale;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emo.util.DBVerify;

import org.apache.log4j.Category;

public class ConvertVerify extends DBVerify
{
	/**
	 * Uses the same log4j category as ConvertUtil, so messages from both classes go to one logger.
	 */
	private final static Category m_logger = Category.getInstance("em.jobs.convert");
	/**
	 * Perl require line placed at the head of scripts that call findNearestExistingParentDir,
	 * getFreeSpace and the other db_common helpers; $ENV{EMDROOT} is resolved by Perl on the
	 * target host, not by Java.
	 */
	private static final String DB_COMMON_PL = "require \"$ENV{EMDROOT}/sysman/admin/scripts/db/db_common.pl\";\n";
	/**
	 * Perl require line placed at the head of scripts that call the convert.pl helpers, such as
	 * filesExist, filesChecking and dirsPermission.
	 */
	private static final String CONVERT_PL = "require \"$ENV{EMDROOT}/sysman/admin/scripts/db/convert/convert.pl\";\n";

	/************************************************************************
	 * Verify the datafile source screen and the ASM source screen.
	 * @return ArrayList
	  ************************************************************************/
	public static ArrayList verifySrcOptionsForNewBS(Connection repConn, 
												     String targetName,
					  				    		     String targetType,
					   	  							 String username, 
					  								 String password, 
					  								 String location, 
													 String subDirPath, 
					  				   			     Locale locale, 
					  								 String oracleHome,
													 String[] externalFiles)
	{
		// Stays empty when externalFiles is null, so the fifth script argument still exists and
		// getFilesSize receives an empty string.
		String fileNames = "";
		if (externalFiles != null)
		{
			// Each name is trimmed and followed by ":::", the last one included; for example {"
			// a.dbf", "b.dbf "} becomes "a.dbf:::b.dbf:::". A null element throws
			// NullPointerException at trim().
			StringBuffer tmpBuffer = new StringBuffer();
			for (int i = 0; i < externalFiles.length; i ++)
			{
				tmpBuffer.append(externalFiles[i].trim());
				tmpBuffer.append(":::");
			}
			fileNames = tmpBuffer.toString();
		}

		// On success the script prints seven fields separated by "###": parent dir, write
		// permission, free space, unique dir name, DBA membership, executable ownership and files
		// size. When no existing parent directory is found, it prints only "###", so fields 1 to 6
		// are absent from the output.
		String script  = DB_COMMON_PL +
						 "$fileNames = $ARGV[4];\n" +
						 "$location = $ARGV[0];\n" +
						 "$subDirPath = $ARGV[1];\n" +
						 "$user = $ARGV[2];\n" +
						 "$oracleHome = $ARGV[3];\n" +
						 "$existingDir = findNearestExistingParentDir($location);\n" +
						 "$retVal = \"$existingDir\";\n" +  	  // index = 0
					 	 "$retVal .= \"###\";\n" + 
						 // If no existing parent directory is found, return only the delimiter
						 "if(($existingDir eq \"\") || ($existingDir eq \".\")){\n" +
						 "  $retVal = \"###\";\n" +
						 "  print \"$retVal\";\n" +
						 "  exit 0;\n" +
						 "}\n" +
						 "$retVal .= dirWritePermission($existingDir);\n" + // index = 1
	   					 "$retVal .= \"###\";\n" +
					     "$retVal .= getFreeSpace($existingDir);\n" + // index = 2
						 "$retVal .= \"###\";\n" +
					     "$retVal .= getUniqueDirName($subDirPath);\n" + // index = 3
						 "$retVal .= \"###\";\n" +
					     "$retVal .= isDBAMember($user);\n" + // index = 4
						 "$retVal .= \"###\";\n" +
					     "$retVal .= isOwnerOfOracleExecutable($user, $oracleHome);\n" + // index = 5
						 "$retVal .= \"###\";\n" +
						 "$retVal .= getFilesSize($fileNames);\n" + // index = 6
					     "print \"$retVal\";\n" +
						 "exit 0;\n";
			
	    // The order here must match the $ARGV indices in the script: location 0, subDirPath 1,
	    // username 2, oracleHome 3, fileNames 4. fileNames is read first in the script, but its
	    // index is still 4.
	    String[] arguments  = new String[]{ location, subDirPath, username, oracleHome, fileNames };

		String outputDelimeter = "###";

		// username is used twice: as the host login passed to runPerlScript, and as $user, which
		// is checked for DBA membership and ownership of the Oracle executable.
		ArrayList tmpList = runPerlScript(repConn, targetName, targetType, username, password, script, arguments, outputDelimeter, locale);
		
		return tmpList;
	}

	/************************************************************************
	 * Verify the file, location and directory inputs on the target host.
	 * @return ArrayList
	 ************************************************************************/
	public static ArrayList verifyMigrationPage(Connection repConn,  // Connection to the repository
												String targetName,
			   									String targetType,
		   										String username, 
		   										String password, 
			   									String location, 
				   								String uniqueDir, 
					   							String filePath, 
						   						Locale locale)
	{
		// Field 0 is "OK" only when filesExist returns exactly "OK:", and "NOK" otherwise; field 1
		// is the permission of the file's directory. If location has no existing parent, an empty
		// field is added and the script stops, giving for example "OK###<perm>######". Otherwise
		// it appends the parent dir, its write permission, the unique dir name and the free space
		// divided by 1024.
		String script  = 
						CONVERT_PL +
						"$filePath = $ARGV[0];\n" +
						"$location = $ARGV[1];\n" + 
						"$uniqueDir = $ARGV[2];\n" +
						"$retVal = \"\";\n" +
						"$fileExist = filesExist($filePath);\n" +
						"if($fileExist eq \"OK:\"){\n" +
						"  $retVal .= \"OK###\";\n" +
						"}\n" +
						"else{\n" +
						"  $retVal .= \"NOK###\";\n" +
						"}\n" +
						"$fileDir = getDirname($filePath);\n" +
						"$retVal .= dirPermission($fileDir);\n" +
						"$retVal .= \"###\";\n" +
						"$location = findNearestExistingParentDir($location);\n" +
						"if(($location eq \"\") || ($location eq \".\")){\n" +
						"  $retVal .= \"###\";\n" +
						"  print \"$retVal\";\n" +
						"  exit 0;\n" +
						"}\n" +
						"$retVal .= \"$location\";\n" +
						"$retVal .= \"###\";\n" +
						"$retVal .= dirWritePermission($location);\n" +
						"$retVal .= \"###\";\n" +
						"$uniqueDir = getUniqueDirName($uniqueDir);\n" +
						"$retVal .= \"$uniqueDir\";\n" +
						"$retVal .= \"###\";\n" +
						"$retVal .= (getFreeSpace($location)/1024);\n" +
						"$retVal .= \"###\";\n" +
						"print \"$retVal\";\n" +
						"exit 0;\n";
			
		// Must match $ARGV[0..2]: filePath, location, uniqueDir.
		String[] arguments  = new String[]{ filePath, location, uniqueDir };
		
		String outputDelimeter = "###";

	    ArrayList tmpList = runPerlScript(repConn, targetName, targetType, username, password, script, arguments, outputDelimeter, locale);
		
		return tmpList;
	}

	/************************************************************************
	 * Verify a bunch of files already existing on the source host.
	 * @return ArrayList  the script output split at ":"
	 *********************************************************************/
	public static ArrayList filesValidated(Connection repConn, // Connection to the repository
		   								   String targetName,
		   								   String targetType,
										   String username, 
		   								   String password, 
		   								   String fileNames[],
		   								   Locale locale)
	{
		// fileNames converted to sth. like 
		//    file1:::file2:::file3:::
		StringBuffer tmpBuffer = new StringBuffer();
		// fileNames and every element must be non-null, because there is no null check here and
		// trim() is called on each element.
		for (int i = 0; i < fileNames.length; i ++)
		{
			tmpBuffer.append(fileNames[i].trim());
			tmpBuffer.append(":::");
		}
		String fileName = tmpBuffer.toString();

		String script  = 
						CONVERT_PL +
						"my $fileName = $ARGV[0];\n" +
						"my $retVal = filesChecking($fileName);\n" +
						"print \"$retVal\";\n" +
						"exit 0;\n";

		// The whole list goes in as one argument joined with ":::", while the output is split on
		// the single ":" given below.
		String[] arguments = new String[]{ fileName };

		String outputDelimeter = ":";

		ArrayList tmpList = runPerlScript(repConn, 
												   targetName, 
												   targetType, 
												   username, 
												   password, 
												   script, 
												   arguments, 
												   outputDelimeter,
												   locale);
		return tmpList;
	}

	/************************************************************************
	 * Verify a bunch of files against their size.
	 * @return ArrayList  the script output split at "###"
	 *********************************************************************/
	public static ArrayList filesSizeChecking(Connection repConn, // Connection to the repository
		   		  							  String targetName,
		   				  					  String targetType,
				   		  					  String username, 
		   				  					  String password, 
		   				  					  String fileNames[],
		   				  					  String fileSizes[],
		   				  					  Locale locale)
	{
		// fileNames converted to sth. like 
		//    file1:::file2:::file3:::
		StringBuffer tmpBuffer = new StringBuffer();
		// Joined like the names, for example {"1036290 ", "3010"} becomes "1036290:::3010:::". The
		// lengths of fileNames and fileSizes are not compared here.
		for (int i = 0; i < fileNames.length; i ++)
		{
			tmpBuffer.append(fileNames[i].trim());
			tmpBuffer.append(":::");
		}
		String fileName = tmpBuffer.toString();

		// fileSizes converted to sth. like 
		//    1036290:::3010:::
		tmpBuffer = new StringBuffer();
		for (int i = 0; i < fileSizes.length; i ++)
		{
			tmpBuffer.append(fileSizes[i].trim());
			tmpBuffer.append(":::");
		}
		String fileSize = tmpBuffer.toString();
		
		String script  = 
						CONVERT_PL +
						"my $fileName = $ARGV[0];\n" +
						"my $fileSize = $ARGV[1];\n" +
						"my $retVal = filesSizeChecking($fileName, $fileSize);\n" +
						"print \"$retVal\";\n" +
						"exit 0;\n";

		// Names go to $ARGV[0] and sizes to $ARGV[1], in the same order as the script reads them.
		String[] arguments = new String[]{ fileName, fileSize };

		String outputDelimeter = "###";

		ArrayList tmpList = runPerlScript(repConn, 
										  targetName, 
										  targetType, 
										  username, 
										  password, 
										  script, 
										  arguments, 
									   	  outputDelimeter,
									   	  locale);
		return tmpList;
	}

	/**
	 * Retrieves a file from the EM agent
	 * @param EMDFilePath Full path of the file to be retrieved on the Destination
	 * @return String       Absolute path of the local temporary file on the EM host
	 */ 
	public
	static
	String
	getFileFromEMD (final Connection repConn, // Connection to the repository
					final String targetName,
					final String targetType,
					final String hostUsername,
					final String hostPassword,
					final String EMDFilePath,  // Full path to the file
					final String EMFileName, final String EMFileType, final Locale locale)
	   throws Exception
	{
		// Both checks run before any remote work, so a missing connection or target fails fast
		// with a localized message from getMessage.
		if (repConn == null)
		{
			m_logger.error("ConvertVerify.getFileFromEMD(): No repository connection!");
			throw new Exception (getMessage(locale, "ERR_NOREPCON"));
		}

		if (targetName == null || targetType == null)
		{
			m_logger.error("ConvertVerify.getFileFromEMD(): No target specified!");
			throw new Exception (getMessage(locale, "ERR_NOTARGET"));
		}

		InputStream input = null;
		FileWriter fWriter = null;
		InputStreamReader iReader = null;
		File convertFile = null;
		String fileName = null;

		try
		{
			if (m_logger.isDebugEnabled())
				m_logger.debug("ConvertVerify.getFileFromEMD(): EMDFilePath on Destination: " + EMDFilePath);
	
			// A new client is built from the repository connection and target for each call; a
			// null result is reported as ERR_NOCLIENT.
			EMDClient client = createRemoteEMDClient(repConn, targetName, targetType);
			if (client == null)
			{
				m_logger.error("ConvertVerify.getFileFromEMD(): Null EMDClient!");
				throw new Exception(getMessage(locale, "ERR_NOCLIENT"));
			}

			// The returned stream carries the remote file's content and is read to the end below.
			input = client.remoteGet(hostUsername, hostPassword, EMDFilePath);
			// EMFileName is the prefix and EMFileType the suffix of File.createTempFile, which
			// rejects prefixes shorter than three characters and uses ".tmp" when the suffix is
			// null. The file is not deleted here, so the caller owns it.
			convertFile = File.createTempFile(EMFileName, EMFileType);
			fileName = convertFile.getAbsolutePath();

			if (m_logger.isDebugEnabled())
				m_logger.debug("ConvertVerify.getFileFromEMD(): " + fileName + " created.");

			// FileWriter and InputStreamReader both use the platform default charset, so the
			// content is decoded and re-encoded as characters rather than copied byte for byte.
			fWriter = new FileWriter(convertFile);
			iReader = new InputStreamReader(input);
			char[] data = new char[ConvertUtil.READ_FILE_BUFFERSIZE];
			int availableBytes;

			// Read all the data from input stream buffer
			while ((availableBytes = iReader.read(data, 0, ConvertUtil.READ_FILE_BUFFERSIZE)) >= 0)
			{
				// Write data into local file buffer
				fWriter.write(data, 0, availableBytes);
				fWriter.flush();
			}
		}
		catch (final Exception e)
		{
			// Every failure, including the localized ERR_NOCLIENT one, is rethrown as a new
			// Exception whose message starts with the remote path. The original exception is not
			// attached as the cause.
			m_logger.error("ConvertVerify.getFileFromEMD(): Exception: " + EMDFilePath + ": " + e.toString());
			throw new Exception(EMDFilePath + ": " + e.toString());
		}
		finally
		{
			try
			{
				// The writer is closed before the input stream. Closing input also releases the
				// stream that iReader wraps.
				if (fWriter != null)
					fWriter.close();
				if (input != null)
					input.close();
			}
			catch (final Exception e2)
			{
				m_logger.error("ConvertVerify.getFileFromEMD(): Finally Exception: " + e2.toString());
			}
	   	}
		// Path of the local temporary file
		return fileName;
	}

	/************************************************************************
	 * Put a file from the EM host to the target host
	 * @return none
	 ************************************************************************/
	public static void putFileToEMD(Connection repConn, // Connection to the repository
			  					    String targetName,
			  					    String targetType,
			  					    String hostUsername,
			  					    String hostPassword,
			  					    String file,
			  					    String EMDFilePath,
			  					    Locale locale)
	  throws Exception
	{
		if (repConn == null)
		{
			m_logger.error("ConvertVerify.putFileToEMD(): No repository connection!");
			throw new Exception (getMessage(locale, "ERR_NOREPCON"));
		}

		if (targetName == null || targetType == null)
		{
			m_logger.error("ConvertVerify.putFileToEMD(): No target specified!");
			throw new Exception (getMessage(locale, "ERR_NOTARGET"));
		}

		InputStream input = null;
		BufferedReader iReader = null;

		try
		{
			if (m_logger.isDebugEnabled())
				m_logger.debug("ConvertVerify.putFileToEMD(): EMDFilePath on Destination: " + EMDFilePath);
	
			EMDClient client = createRemoteEMDClient(repConn, targetName, targetType);
			if (client == null)
			{
				m_logger.error("ConvertVerify.putFileToEMD(): Null EMDClient!");
				throw new Exception(getMessage(locale, "ERR_NOCLIENT"));
			}

			// Sends the local file to EMDFilePath on the target host and returns a response
			// stream.
			input = client.remotePut(hostUsername, hostPassword, file, EMDFilePath);
			iReader = new BufferedReader(new InputStreamReader(input));
			String content;
			// Drain the response
			while ((content = iReader.readLine()) != null)
			{
				;
			}
		}
		catch (final Exception e)
		{
			m_logger.error("ConvertVerify.putFileToEMD(): Exception: " + e.toString());
			// Rethrows the original exception unchanged, unlike getFileFromEMD, which wraps it
			// with the path.
			throw e;
		}
		finally
		{
			try
			{
				if (input != null)
					input.close();
			}
			catch (final Exception e2)
			{
				m_logger.error("ConvertVerify.putFileToEMD(): Finally Exception: " + e2.toString());
			}
	   	}
	}

	/************************************************************************
	 * Verify datafiles' and directories(if exist) read permission
	 * @return ArrayList  the script output split at ":"
	 ************************************************************************/
	public static ArrayList filesPermissonCheck(Connection repConn, // Connection to the repository
					  						    String targetName,
					  						    String targetType,
					   						    String username, 
					   						    String password, 
												String[] fileNames1, // datafiles
					  						    String[] fileNames2, // existing directories
					  						    Locale locale)
	{
		// fileNames1 converted to sth. like 
		//    file1:::file2:::file3:::
		StringBuffer tmpBuffer = new StringBuffer();
		// Both arrays and all their elements must be non-null; each list is joined into its own
		// ":::" string.
		for (int i = 0; i < fileNames1.length; i ++)
		{
			tmpBuffer.append(fileNames1[i].trim());
			tmpBuffer.append(":::");
		}
		String fileName1 = tmpBuffer.toString();

		tmpBuffer = new StringBuffer();
		for (int i = 0; i < fileNames2.length; i ++)
		{
			tmpBuffer.append(fileNames2[i].trim());
			tmpBuffer.append(":::");
		}
		String fileName2 = tmpBuffer.toString();

		// Check the read permission of the files and the permission of the directories
		String script  = CONVERT_PL +
						 "my $fileName1 = $ARGV[0];\n" +
						 "my $fileName2 = $ARGV[1];\n" +
						 "my $retVal = filesReadPermission($fileName1);\n" +
						 "$retVal .= dirsPermission($fileName2);\n" +
						 "$retVal .= \":\";\n" +
						 "print \"$retVal\";\n" +
						 "exit 0;\n";

		// Datafiles go to $ARGV[0] and directories to $ARGV[1].
		String[] arguments = new String[]{ fileName1, fileName2 };

		String outputDelimeter = ":";

		ArrayList tmpList = runPerlScript(repConn, 
												   targetName, 
												   targetType, 
												   username, 
												   password, 
												   script, 
												   arguments, 
												   outputDelimeter,
												   locale);
		return tmpList;
	}
}
