/*
 * A message-only checked exception on CCRException; no constructor keeps a cause.
 */
package oracle.sysman.ccr.common;

import oracle.sysman.ccr.common.exception.CCRException;

/**
 * A configuration file could not be read.
 */
public class FileReadException extends CCRException
{
    public FileReadException(String mesg)
    {
        super(mesg);
    }
}
