package oracle.sysman.emo.dist.streams.qtable;

public class QueueTableSQLCommandUtil
{
}
