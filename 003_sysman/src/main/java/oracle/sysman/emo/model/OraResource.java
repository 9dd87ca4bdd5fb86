package oracle.sysman.emo.model;

/**
 * Something of the database that sessions wait for (a segment, a data file).
 */
public interface OraResource
{
}
