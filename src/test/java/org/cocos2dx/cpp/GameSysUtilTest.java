/*
 * Tests GameSysUtilJniHelper's file, nickname, device and network calls against Robolectric, using
 * the activity's files directory as scratch space and shadowed system services for the network.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

public class GameSysUtilTest extends ActivityTestBase {

	@Test
	public void copiesCreatesAndDeletes() throws Exception {
		File dir = activity.getFilesDir();
		File src = new File(dir, "src.bin");
		// 3000 bytes with a nonzero last byte check that the copy is complete right to the end.
		byte[] data = new byte[3000];
		data[2999] = 7;
		Files.write(src.toPath(), data);
		String dst = new File(dir, "dst.bin").getPath();
		assertTrue(GameSysUtilJniHelper.copyFile(src.getPath(), dst));
		assertArrayEquals(data, Files.readAllBytes(new File(dst).toPath()));
		// A missing source gives false, not an exception.
		assertFalse(GameSysUtilJniHelper.copyFile(new File(dir, "missing").getPath(), dst));

		File folder = new File(dir, "saves");
		assertTrue(GameSysUtilJniHelper.createFolder(folder.getPath()));
		assertTrue(folder.isDirectory());
		// A folder whose parent does not exist is not created, so nested paths need each level
		// made first.
		assertFalse(GameSysUtilJniHelper.createFolder(new File(dir, "no/parent").getPath()));

		assertTrue(GameSysUtilJniHelper.deleteFile2(dst));
		assertFalse(new File(dst).exists());
	}

	@Test
	public void checksNickNameCharactersAndLength() {
		// Only 0 counts as a pass. "ab中" passes with bounds 4 and 4 but gives 1 with 1 and 3, so
		// its measured length is 4, the Chinese character counting as two. A space gives 2 and
		// "a_" gives 3.
		assertEquals(0, GameSysUtilJniHelper.checkNikeName("ab中", 4, 4));
		assertEquals(1, GameSysUtilJniHelper.checkNikeName("ab中", 1, 3));
		assertEquals(2, GameSysUtilJniHelper.checkNikeName("a b", 1, 10));
		assertEquals(3, GameSysUtilJniHelper.checkNikeName("a_", 3, 10));
	}

	@Test
	public void deviceUuidIsHexAndStays() {
		String uuid = GameSysUtilJniHelper.getDeviceUUID();
		// The result is the stored UUID without its hyphens. It matches a new DeviceUuidFactory
		// because the value is kept in SharedPreferences.
		assertTrue(uuid, uuid.matches("[0-9a-f]{32}"));
		assertEquals(uuid, new DeviceUuidFactory(activity).getDeviceUuidStr().replace("-", ""));
	}

	@Test
	public void deviceModelAndVersion() {
		assertEquals(Build.MANUFACTURER + Build.MODEL, GameSysUtilJniHelper.getDeviceModel());
		assertEquals(Build.VERSION.RELEASE, GameSysUtilJniHelper.getDeviceVersion());
	}

	@Test
	public void ipAddressByNetwork() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network, the result is the loopback address.
		assertEquals("127.0.0.1", GameSysUtilJniHelper.getIPAddress());

		shadowOf(cm).setActiveNetworkInfo(connected(ConnectivityManager.TYPE_WIFI));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("192.0.2.5"));
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		assertEquals("192.0.2.5", GameSysUtilJniHelper.getIPAddress());

		shadowOf(cm).setActiveNetworkInfo(connected(ConnectivityManager.TYPE_MOBILE));
		String mobile = GameSysUtilJniHelper.getIPAddress();
		// The test does not fix the mobile address, so it only asserts that the result is not
		// loopback.
		assertFalse(mobile, InetAddress.getByName(mobile).isLoopbackAddress());
	}

	/**
	 * Builds a connected, available NetworkInfo of the given type with subtype 0.
	 */
	private static NetworkInfo connected(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
	}
}
