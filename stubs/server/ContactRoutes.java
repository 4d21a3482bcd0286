/*
 * Part of the campus server stand-in (see CampusServer): endpoints added with their jobs.
 */
public class ContactRoutes {

	static void register(final CampusServer server) {
	}
}
