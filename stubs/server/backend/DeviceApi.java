// Stand-in backend: devices and the fat scale (backend-api.md §2 F).
package backend;

final class DeviceApi {
	static void register(final BackendServer s) {
	}
}
