/*
 * Runs the class home's BusinessLoader synchronously against the shared stub server to check the
 * task, ignore, submit and bulletin loads. Each test seeds the stub's endpoint maps first, builds
 * params with LoaderParamBuilder, and calls run, which hands back the TaskLoadResult. The task
 * load also writes its bean to SpokenCacheStore and the bulletin load writes its notice there, so
 * both are read back. The stub server is one shared instance, so state from one call, such as the
 * ignored task, carries into the later calls of the same test.
 */
package com.quavivik.hjclass.spoken.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.quavivik.hjclass.model.ClassPublicNoticeResponseModel;
import com.quavivik.hjclass.model.SpokenClassBaseInfoAndTaskBean;
import com.quavivik.hjclass.model.SpokenTaskResponseModel;
import com.quavivik.hjclass.model.SpokenTaskSubmitResponseModel;
import com.quavivik.hjclass.task.BusinessLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import o.LoaderParamBuilder;
import o.SpokenCacheStore;
import o.TaskLoadResult;
import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** The adult spoken class home's loaders: tasks with base info (kept for the next start), ignore, submit, bulletin. */
@RunWith(RobolectricTestRunner.class)
public class SpokenClassLoadersTest {

    /**
     * Registers a listener that does nothing under the given id, then calls loadInBackground on
     * the test thread, so the result comes back as the return value instead of through a callback.
     */
    private static TaskLoadResult run(int id, HashMap<String, Object> params) {
        BusinessLoader loader = new BusinessLoader(RuntimeEnvironment.getApplication(), params);
        loader.registerListener(id, (l, data) -> { });
        return loader.loadInBackground();
    }

    /**
     * Builds one task entry in the shape the stub server returns; lessonId is repeated inside the
     * nested liveLesson map, which is where the test later reads it from the parsed task.
     */
    private static Map<String, Object> task(String taskId, String lessonId, int sourceTaskId) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("taskId", taskId);
        t.put("lessonId", lessonId);
        t.put("taskName", "点餐");
        t.put("sourceTaskId", sourceTaskId);
        t.put("liveLesson", Map.of("lessonId", lessonId, "lessonName", "点餐英语"));
        return t;
    }

    @Test
    public void tasksAreShownKeptIgnoredAndSubmitted() {
        StubServer server = StubServer.shared();
        // Class info for hc1 carries level 3, which the parsed base info must keep.
        KidsspokenEndpoints.spokenClassInfo(server).put("hc1", new LinkedHashMap<>(Map.of("classId", "hc1", "hasLevel", true, "level", 3)));
        List<Map<String, Object>> tasks = KidsspokenEndpoints.spokenTasks(server, "hc1");
        tasks.add(task("t1", "l1", 0));
        tasks.add(task("t2", "l2", 7));

        // A result code of 1 marks success here, and the first argument to buildTaskParams comes
        // back in the extras as load_mode.
        TaskLoadResult result = run(90, LoaderParamBuilder.buildTaskParams(3, "hc1", false));
        assertEquals(1, result.resultCode);
        assertEquals(3, result.extras.get("load_mode"));
        SpokenClassBaseInfoAndTaskBean bean = (SpokenClassBaseInfoAndTaskBean) result.data;
        assertEquals(3, bean.baseInfo.level);
        assertTrue(bean.hasNormalTask);
        assertEquals(2, bean.taskUIBeanList.size());
        SpokenTaskResponseModel.SpokenTask first = (SpokenTaskResponseModel.SpokenTask) bean.taskUIBeanList.get(0).data;
        assertEquals("l1", first.liveLesson.lessonId);
        assertEquals(1, first.spokenReservedTaskItems.size());

        // The same load saved the bean under the class id, so the cache already holds both tasks
        // and the level.
        SpokenClassBaseInfoAndTaskBean cached = SpokenCacheStore.loadBaseInfoAndTask("hc1");
        assertEquals(2, cached.taskUIBeanList.size());
        assertEquals(3, cached.baseInfo.level);

        // Ignoring t2 succeeds once; a second ignore of the same task returns code 0.
        assertEquals(1, run(78, LoaderParamBuilder.buildIgnoreParams("t2", "hc1")).resultCode);
        assertEquals(0, run(78, LoaderParamBuilder.buildIgnoreParams("t2", "hc1")).resultCode);

        // Submitting t1 returns a tree info object and adds the task id to the stub's submitted
        // list.
        TaskLoadResult submitted = run(81, LoaderParamBuilder.buildSubmitParams("t1", false));
        assertEquals(1, submitted.resultCode);
        assertTrue(submitted.data instanceof SpokenTaskSubmitResponseModel.SpokenTreeInfo);
        assertTrue(KidsspokenEndpoints.spokenSubmitted(server).contains("t1"));

        // After t2 was ignored and t1 submitted, a task load with a different mode argument
        // returns no task rows and hasNormalTask is false.
        bean = (SpokenClassBaseInfoAndTaskBean) run(90, LoaderParamBuilder.buildTaskParams(4, "hc1", false)).data;
        assertEquals(0, bean.taskUIBeanList.size());
        assertFalse(bean.hasNormalTask);
    }

    @Test
    public void anUnknownClassHasNoBaseInfoAndTheBulletinIsKept() {
        StubServer server = StubServer.shared();
        // A class id the stub has no info for still yields a bean, with baseInfo left null.
        SpokenClassBaseInfoAndTaskBean bean = (SpokenClassBaseInfoAndTaskBean) run(90, LoaderParamBuilder.buildTaskParams(3, "hc-none", false)).data;
        assertNull(bean.baseInfo);

        // Seeds one bulletin for hc2; the notice load takes its class id from a plain params map
        // rather than from a builder.
        KidsspokenEndpoints.classNotices(server).put("hc2", List.of(Map.of("bulletin", "本周六停课", "bulletinLink", "https://example.org/n")));
        HashMap<String, Object> params = new HashMap<>();
        params.put("classId", "hc2");
        TaskLoadResult notice = run(76, params);
        assertEquals("本周六停课", ((ClassPublicNoticeResponseModel.ClassPublicNotice) notice.data).bulletin);
        // The bulletin text is also stored in SpokenCacheStore under the class id.
        assertEquals("本周六停课", SpokenCacheStore.loadNotice("hc2").bulletin);
    }
}
