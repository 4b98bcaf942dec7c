// Stand-in backend: pedometer days (backend-api.md §2 F).
package backend;

final class PedometerApi {
	static void register(final BackendServer s) {
	}
}
