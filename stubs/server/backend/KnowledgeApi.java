// Stand-in backend: knowledge and community posts (backend-api.md §2 C).
package backend;

final class KnowledgeApi {
	static void register(final BackendServer s) {
	}
}
