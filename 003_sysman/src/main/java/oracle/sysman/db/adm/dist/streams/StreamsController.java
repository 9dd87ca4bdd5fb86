package oracle.sysman.db.adm.dist.streams;

public class StreamsController
{
}
