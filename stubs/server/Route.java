/*
 * Part of the campus server stand-in (see CampusServer): one endpoint. Returns the response
 * body, or null for "not found".
 */
public interface Route {
	String handle(Req req) throws Exception;
}
