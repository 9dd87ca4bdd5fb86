/*
 * Like FileReadException, a message-only checked exception on CCRException, here for a failed
 * write.
 */
package oracle.sysman.ccr.common;

import oracle.sysman.ccr.common.exception.CCRException;

/**
 * A configuration file could not be written.
 */
public class FileWriteException extends CCRException
{
    public FileWriteException(String mesg)
    {
        super(mesg);
    }
}
