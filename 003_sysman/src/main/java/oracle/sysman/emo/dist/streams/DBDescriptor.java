package oracle.sysman.emo.dist.streams;

public class DBDescriptor
{
}
