package oracle.sysman.emo.perf.bean.wait;
public class WaitDetails extends oracle.sysman.emo.adm.DBMonitoringObject implements WaitDetailsJspBean
{
}
