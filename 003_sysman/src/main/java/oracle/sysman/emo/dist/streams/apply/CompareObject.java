package oracle.sysman.emo.dist.streams.apply;

public class CompareObject
{
}
