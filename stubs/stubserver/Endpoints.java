/*
 * Part of the web API's stand-in (see StubServer): the list of each part's endpoint classes.
 * A part adds one line here for its own class stubserver.<Part>Endpoints with a static register(StubServer).
 */
package stubserver;

final class Endpoints {
    private Endpoints() {
    }

    static void registerAll(StubServer server) {
        HomeEndpoints.register(server);
        HjdataEndpoints.register(server);
        LessonEndpoints.register(server);
        LessonV4Endpoints.register(server);
        LessonHomeEndpoints.register(server);
        OcsEndpoints.register(server);
        ModulesEndpoints.register(server);
        TasksEndpoints.register(server);
        ClasshomeEndpoints.register(server);
        NoteEndpoints.register(server);
        KidsspokenEndpoints.register(server);
        OralEndpoints.register(server);
        OrdersEndpoints.register(server);
        DiscountEndpoints.register(server);
        PayEndpoints.register(server);
        RalnotorEndpoints.register(server);
        ChatEndpoints.register(server);
        GroupliveEndpoints.register(server);
    }
}
