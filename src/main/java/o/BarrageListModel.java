package o;

import java.util.List;

/** A lesson's barrages as read from the barrage service's list. */
public class BarrageListModel {
    public List<Barrage> barrages;
}
