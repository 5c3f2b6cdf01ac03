// Stand-in for the app's server (stubs/server): the endpoints of one area of the app.
package standin.server;

/**
 * One area's endpoints (start-up, accounts, booking, pharmacy, ...), in its own file under
 * standin/server/areas, listed once in Areas.ALL. register() adds routes and may load the area's
 * own seed file (state.seed("/server/seed-&lt;area&gt;.json")).
 */
public interface Area {
    void register(Router router, State state);
}
