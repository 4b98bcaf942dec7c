// Stand-in for the Senssun fat-scale SDK. Scanning reports the devices Android's BluetoothAdapter knows
// (bonded devices); a scale connects if the adapter knows its address and reports only the readings
// handed to it with measure(address, reading). Callbacks come on the main looper.
package cn.senssun.ble.sdk.fat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.senssun.ble.sdk.BleDevice;
import cn.senssun.ble.sdk.FatMeasure;

public class BleSDK {

	public interface OnScanListening {
		void OnScanListening(List<BleDevice> deviceList);
	}

	public interface OnInitService {
		void OnInitService();
	}

	public interface OnConnectState {
		void OnConnectState(boolean State);
	}

	public interface OnMeasure {
		void OnMeasure(FatMeasure fatMeasure);
	}

	public interface OnSendFatTestListener {
		void OnListener();
	}

	public interface OnSendDataCommunListener {
		void OnListener();
	}

	/** The scale connected last at each address. */
	private static final Map<String, BleSDK> connected = new HashMap<String, BleSDK>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private BluetoothAdapter adapter;
	private boolean connectState;
	private int[] profile;
	private OnScanListening onScan;
	private OnInitService onInit;
	private OnConnectState onConnect;
	private OnMeasure onMeasure;
	private OnSendFatTestListener onSendFatTest;
	private OnSendDataCommunListener onSendData;

	/**
	 * Hands a reading to the scale connected at this address, as the scale itself would send it.
	 * @return false if no scale is connected there
	 */
	public static boolean measure(String address, FatMeasure reading) {
		BleSDK sdk;
		synchronized (connected) {
			sdk = connected.get(address);
		}
		if (sdk == null || !sdk.connectState) {
			return false;
		}
		if (sdk.onMeasure != null) {
			sdk.onMeasure.OnMeasure(reading);
		}
		return true;
	}

	/** The profile {height, age, sex, userNo} last sent to the scale connected at this address, or null. */
	public static int[] profile(String address) {
		synchronized (connected) {
			BleSDK sdk = connected.get(address);
			return sdk == null ? null : sdk.profile;
		}
	}

	public void Create(Context context) {
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	public void InitSDK(Context context) {
		if (adapter == null) {
			adapter = BluetoothAdapter.getDefaultAdapter();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onInit != null) {
					onInit.OnInitService();
				}
			}
		});
	}

	/** Reports the known devices once the scan period is over. */
	public void ScanLeStartDevice(int periodMillis) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				List<BleDevice> list = new ArrayList<BleDevice>();
				if (adapter != null && adapter.isEnabled()) {
					for (BluetoothDevice d : adapter.getBondedDevices()) {
						list.add(new BleDevice(d));
					}
				}
				if (onScan != null) {
					onScan.OnScanListening(list);
				}
			}
		}, periodMillis);
	}

	public void Connect(final String address) {
		boolean known = false;
		if (adapter != null && adapter.isEnabled()) {
			for (BluetoothDevice d : adapter.getBondedDevices()) {
				known |= d.getAddress().equalsIgnoreCase(address);
			}
		}
		final boolean state = known;
		handler.post(new Runnable() {
			@Override
			public void run() {
				connectState = state;
				if (state) {
					synchronized (connected) {
						connected.put(address, BleSDK.this);
					}
				}
				if (onConnect != null) {
					onConnect.OnConnectState(state);
				}
			}
		});
	}

	public boolean ConnectStatus() {
		return connectState;
	}

	/** Sends the user's profile to the scale. */
	public void SendTestFatInfo(int height, int age, int sex, int userNo) {
		profile = new int[] { height, age, sex, userNo };
		if (onSendData != null) {
			onSendData.OnListener();
		}
		if (onSendFatTest != null) {
			onSendFatTest.OnListener();
		}
	}

	public void setOnScanListening(OnScanListening l) {
		onScan = l;
	}

	public void setOnInitService(OnInitService l) {
		onInit = l;
	}

	public void setOnConnectState(OnConnectState l) {
		onConnect = l;
	}

	public void setOnMeasure(OnMeasure l) {
		onMeasure = l;
	}

	public void setOnSendFatTestListener(OnSendFatTestListener l) {
		onSendFatTest = l;
	}

	public void setOnSendDataCommunListener(OnSendDataCommunListener l) {
		onSendData = l;
	}
}
