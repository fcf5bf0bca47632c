package o;

import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleClassTaskModel;

import java.util.List;

/** One day's task list as the day page shows it: its rows, whether all are done, its schedule card and the task id to submit. */
public class TaskUIBean {
    public List<Object> taskList;
    public boolean allDone;
    public TaskModuleClassTaskModel.ScheduleCardBean card;
    public String submitId;
}
