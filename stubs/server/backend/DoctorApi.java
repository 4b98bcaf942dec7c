// Stand-in backend: doctors, chat, friends and the medical service (backend-api.md §2 E).
package backend;

final class DoctorApi {
	static void register(final BackendServer s) {
	}
}
