package oracle.sysman.emo.dist.streams.schedule;

public class Schedule
{
}
