// Stand-in for the app's server (stubs/server): one endpoint's work.
package standin.server;

/** Does an endpoint's work and returns its JSON answer (a JsonElement or an object Gson writes). */
@FunctionalInterface
public interface Handler {
    Object handle(Call call) throws Exception;
}
