// Stand-in backend: the weight-loss plan (backend-api.md §2 H).
package backend;

final class ReduceApi {
	static void register(final BackendServer s) {
	}
}
