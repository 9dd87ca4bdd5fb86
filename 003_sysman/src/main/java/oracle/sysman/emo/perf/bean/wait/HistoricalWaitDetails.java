package oracle.sysman.emo.perf.bean.wait;
public class HistoricalWaitDetails extends oracle.sysman.emo.adm.DBHistoricalObject implements WaitDetailsJspBean, oracle.sysman.emo.adm.MasterDetail
{
}
