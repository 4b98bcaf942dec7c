// Stand-in backend: courses (backend-api.md §2 D).
package backend;

final class CourseApi {
	static void register(final BackendServer s) {
	}
}
