/*
 * Activity shell that builds a BLE SDK object on construction and declares fields for an adapter
 * and device address; onCreate only calls the base class.
 */
package com.brinoto.manage.me;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;

import cn.senssun.ble.sdk.fat.BleSDK;

import com.brinoto.manage.base.BaseActivity;

public class DeviceControlFatActivity extends BaseActivity {

    BluetoothAdapter mAdapter;
    String mDeviceAddress;

    BleSDK bleSDK = new BleSDK();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
