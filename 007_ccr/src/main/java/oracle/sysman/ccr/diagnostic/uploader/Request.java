/*
 * Abstract base for upload requests; the only member a subclass must supply is close.
 */
package oracle.sysman.ccr.diagnostic.uploader;

/**
 * A request of a diagnostic upload: its text (toString) is the body sent to the server; close
 * clears it once sent.
 */
public abstract class Request
{
    public abstract void close();
}
