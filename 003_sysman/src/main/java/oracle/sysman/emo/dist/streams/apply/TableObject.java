package oracle.sysman.emo.dist.streams.apply;

public class TableObject
{
}
