/*
 * Holds, per class id, the new class homepage's latest class tab, schedule, operation data and the
 * set of units the user unfolded, in ConcurrentHashMaps. The put methods fill the maps, clear
 * empties one class, and every getter reads them and falls back to false, 0, null or an empty list
 * when a class has nothing stored yet. getUnits combines the tab's pre-test with the schedule's
 * units and stage tests into the pager's page list, and the title methods walk that same list so
 * titles and pages stay aligned.
 */
package o;

import com.quavivik.hjclass.adapter.model.ClassHomePageOperationInfo;
import com.quavivik.hjclass.adapter.model.ClassHomepageClassTabModel;
import com.quavivik.hjclass.network.model.HomePageScheduleBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the new class homepage last received for each class: its class tab (header) and its
 * schedule, from which the unit pager's pages are laid out (the pre-test first, each stage test
 * before the first unit it covers, then the units), and which units the user unfolded.
 */
public final class ClassHomepageCache {

    private static final ClassHomepageCache INSTANCE = new ClassHomepageCache();

    /**
     * ConcurrentHashMap rejects null keys and values, which is why every method checks classId,
     * and every put checks its model, before touching a map.
     */
    private final Map<String, ClassHomepageClassTabModel> tabs = new ConcurrentHashMap<>();
    private final Map<String, HomePageScheduleBean> schedules = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> expandedUnits = new ConcurrentHashMap<>();
    private final Map<String, ClassHomePageOperationInfo> operations = new ConcurrentHashMap<>();

    private ClassHomepageCache() {
    }

    public static ClassHomepageCache getInstance() {
        return INSTANCE;
    }

    /**
     * A null class id or model is ignored rather than stored, so an earlier value stays in place.
     */
    public void putTabModel(String classId, ClassHomepageClassTabModel model) {
        if (classId != null && model != null) {
            tabs.put(classId, model);
        }
    }

    public void putSchedule(String classId, HomePageScheduleBean schedule) {
        if (classId != null && schedule != null) {
            schedules.put(classId, schedule);
        }
    }

    /** The class's operation data (header activities, tips, recommendations). */
    public void put(String classId, ClassHomePageOperationInfo info) {
        // Both getOpenClassInfo and getRecommendInfo return this same stored object.
        if (classId != null && info != null) {
            operations.put(classId, info);
        }
    }

    /** The operation data whose open-class activities the header shows. */
    public ClassHomePageOperationInfo getOpenClassInfo(String classId) {
        return classId == null ? null : operations.get(classId);
    }

    /** The operation data whose recommendations follow a unit's lessons. */
    public ClassHomePageOperationInfo getRecommendInfo(String classId) {
        return classId == null ? null : operations.get(classId);
    }

    /** Forgets the class (the homepage is left). */
    public void clear(String classId) {
        // Each of the four maps is emptied for the class, so a later visit starts without stale
        // tab, schedule, operation data or unfolded units.
        if (classId == null) {
            return;
        }
        tabs.remove(classId);
        schedules.remove(classId);
        expandedUnits.remove(classId);
        operations.remove(classId);
    }

    public boolean isClassOpen(String classId) {
        // These flags read false until a tab for the class has been stored.
        ClassHomepageClassTabModel tab = tab(classId);
        return tab != null && tab.isOpen;
    }

    public boolean hasLearnAuth(String classId) {
        ClassHomepageClassTabModel tab = tab(classId);
        return tab != null && tab.hasLearnAuth;
    }

    public boolean isReserveWaived(String classId) {
        ClassHomepageClassTabModel tab = tab(classId);
        return tab != null && tab.isReserveWaived;
    }

    public boolean hasPretest(String classId) {
        return getPretestBean(classId) != null;
    }

    public ClassHomepageClassTabModel.PretestBean getPretestBean(String classId) {
        ClassHomepageClassTabModel tab = tab(classId);
        return tab == null ? null : tab.pretest;
    }

    public int getPretestMode(String classId) {
        ClassHomepageClassTabModel.PretestBean pretest = getPretestBean(classId);
        return pretest == null ? 0 : pretest.pretestMode;
    }

    /**
     * Writes into the cached PretestBean object itself, so any holder of that same bean, including
     * the page list from getUnits, sees the new status; without a pre-test nothing happens.
     */
    public void setPretestStatus(String classId, int status) {
        ClassHomepageClassTabModel.PretestBean pretest = getPretestBean(classId);
        if (pretest != null) {
            pretest.pretestStatus = status;
        }
    }

    public HomePageScheduleBean.ScheduleLocateInfo getLocateInfo(String classId) {
        HomePageScheduleBean schedule = schedule(classId);
        return schedule == null ? null : schedule.locateInfo;
    }

    /** The pager's pages: the pre-test, then each unit with the stage tests starting at it before it. */
    public List<Object> getUnits(String classId) {
        List<Object> pages = new ArrayList<>();
        ClassHomepageClassTabModel.PretestBean pretest = getPretestBean(classId);
        if (pretest != null) {
            // The pre-test, when present, is always the first page, even when the schedule is
            // missing.
            pages.add(pretest);
        }
        HomePageScheduleBean schedule = schedule(classId);
        if (schedule == null || schedule.scheduleList == null) {
            return pages;
        }
        // Null units are skipped, so every page is a PretestBean, a ScheduleStageTest or a
        // ScheduleUnit; getUnitTitles casts on that basis.
        for (HomePageScheduleBean.ScheduleUnit unit : schedule.scheduleList) {
            if (unit == null) {
                continue;
            }
            if (schedule.stageTestList != null) {
                for (HomePageScheduleBean.ScheduleStageTest test : schedule.stageTestList) {
                    // A stage test is placed right before the unit its firstUnitId names. Pretest
                    // P, units U1 U2 U3, tests T1 (first U1) and T2 (first U3) give [P, T1, U1,
                    // U2, T2, U3]. A test whose firstUnitId matches no unit gets no page, and
                    // tests sharing a first unit keep their list order.
                    if (test != null && test.firstUnitId != null && test.firstUnitId.equals(unit.unitId)) {
                        pages.add(test);
                    }
                }
            }
            pages.add(unit);
        }
        return pages;
    }

    /** The pager's tab titles, one per page of getUnits. */
    public List<String> getTabTitles(String classId) {
        // Same list as getUnitTitles, so tab n is titled after page n of getUnits.
        return getUnitTitles(classId);
    }

    /** The titles of the unit picker, one per page of getUnits. */
    public ArrayList<String> getUnitTitles(String classId) {
        ArrayList<String> titles = new ArrayList<>();
        for (Object page : getUnits(classId)) {
            if (page instanceof ClassHomepageClassTabModel.PretestBean) {
                titles.add(((ClassHomepageClassTabModel.PretestBean) page).title);
            } else if (page instanceof HomePageScheduleBean.ScheduleStageTest) {
                titles.add(((HomePageScheduleBean.ScheduleStageTest) page).testName);
            } else {
                titles.add(((HomePageScheduleBean.ScheduleUnit) page).unitName);
            }
        }
        return titles;
    }

    /** The unit's number (1 for the first unit), or 0 when the class has no such unit. */
    public int getUnitIndex(String classId, String unitId) {
        HomePageScheduleBean schedule = schedule(classId);
        if (schedule == null || schedule.scheduleList == null || unitId == null) {
            return 0;
        }
        // The number is the position in scheduleList plus one, counting null entries too; for [U1,
        // null, U3], U3 gives 3, which can differ from its page position in getUnits.
        for (int i = 0; i < schedule.scheduleList.size(); i++) {
            HomePageScheduleBean.ScheduleUnit unit = schedule.scheduleList.get(i);
            if (unit != null && unitId.equals(unit.unitId)) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The stage test that covers the unit, if any. */
    public HomePageScheduleBean.ScheduleStageTest getStageTest(String classId, String unitId) {
        HomePageScheduleBean schedule = schedule(classId);
        if (schedule == null || schedule.stageTestList == null || unitId == null) {
            return null;
        }
        // The first test in stageTestList whose unitList contains the unit wins, even if a later
        // test covers it as well.
        for (HomePageScheduleBean.ScheduleStageTest test : schedule.stageTestList) {
            if (test == null || test.unitList == null) {
                continue;
            }
            for (HomePageScheduleBean.ScheduleStageTestUnit unit : test.unitList) {
                if (unit != null && unitId.equals(unit.unitId)) {
                    return test;
                }
            }
        }
        return null;
    }

    /** The user unfolded the unit's lessons. */
    public void expandUnit(String classId, String unitId) {
        if (classId == null || unitId == null) {
            return;
        }
        Set<String> units = expandedUnits.get(classId);
        if (units == null) {
            // The per-class set is backed by a ConcurrentHashMap so adds and contains checks can
            // run from different threads.
            units = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
            expandedUnits.put(classId, units);
        }
        units.add(unitId);
    }

    public boolean isUnitExpanded(String classId, String unitId) {
        Set<String> units = classId == null ? null : expandedUnits.get(classId);
        return units != null && unitId != null && units.contains(unitId);
    }

    private ClassHomepageClassTabModel tab(String classId) {
        return classId == null ? null : tabs.get(classId);
    }

    private HomePageScheduleBean schedule(String classId) {
        return classId == null ? null : schedules.get(classId);
    }
}
