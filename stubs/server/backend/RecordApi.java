// Stand-in backend: blood-sugar and blood-pressure record sync (backend-api.md §2 G).
package backend;

final class RecordApi {
	static void register(final BackendServer s) {
	}
}
