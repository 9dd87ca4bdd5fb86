package oracle.sysman.emo.dist.streams;

public class SubsetObject
{
}
