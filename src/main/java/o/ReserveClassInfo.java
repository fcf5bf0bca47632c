package o;

import com.quavivik.hjclass.network.model.PeriodInfoBean;

import java.io.Serializable;
import java.util.List;

/** What the reservation calendar knows of a class: its bookable days, whether lessons are free (period class) and its periods. */
public class ReserveClassInfo implements Serializable {
    public String className;
    public boolean free;
    public List<PeriodInfoBean> periods;
    public List<ReserveDay> days;
}
