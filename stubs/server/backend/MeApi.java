// Stand-in backend: the me tab's account counters and settings (backend-api.md §2 A, B).
package backend;

final class MeApi {
	static void register(final BackendServer s) {
	}
}
